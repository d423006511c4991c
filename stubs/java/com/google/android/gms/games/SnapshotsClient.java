// Stand-in for Google Play Games (no registry here serves it): saved games. A snapshot opens as last committed
// (empty when there is none yet) and stays open until it is committed or discarded; opening it again meanwhile
// fails. A commit keeps its bytes and stamps the time.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class SnapshotsClient {
    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }

    private static final int STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE = 4002;

    private final PlayerData data;

    SnapshotsClient(PlayerData data) {
        this.data = data;
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        return new Task<>(new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT"), null);
    }

    /**
     * createIfNotFound and conflictPolicy are ignored: a missing snapshot always opens empty,
     * while Play Games can fail the open when it is not to be created.
     */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        Log.i(PlayerData.TAG, "open " + name);
        if (!data.openSaves.add(name))
            return new Task<>(null, new ApiException(STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE));
        Snapshot snapshot = new Snapshot(new SnapshotMetadata(name, data.saveTimes.getOrDefault(name, 0L)),
                new SnapshotContents(data.saves.getOrDefault(name, new byte[0])));
        return new Task<>(new DataOrConflict<>(snapshot), null);
    }

    /**
     * The metadata change is ignored, unlike Play Games, which applies its description to the
     * saved game.
     */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        String name = snapshot.getMetadata().getUniqueName();
        Log.i(PlayerData.TAG, "commitAndClose " + name);
        data.openSaves.remove(name);
        try {
            data.saves.put(name, snapshot.getSnapshotContents().readFully());
        } catch (IOException e) {
            return new Task<>(null, e);
        }
        data.saveTimes.put(name, System.currentTimeMillis());
        return new Task<>(new SnapshotMetadata(name, data.saveTimes.get(name)), null);
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        Log.i(PlayerData.TAG, "discardAndClose " + snapshot.getMetadata().getUniqueName());
        data.openSaves.remove(snapshot.getMetadata().getUniqueName());
        return new Task<>(null, null);
    }
}
