// Stand-in for Google Play Games (no registry here serves it): the leaderboards keep the player's best score.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    private final PlayerData data;

    LeaderboardsClient(PlayerData data) {
        this.data = data;
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return new Task<>(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"), null);
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int leaderboardCollection) {
        Log.i(PlayerData.TAG, "load score " + leaderboardId);
        Long best = data.bestScores.get(leaderboardId);
        return new Task<>(new AnnotatedData<>(best == null ? null : new LeaderboardScore(best)), null);
    }

    public void submitScore(String leaderboardId, long score) {
        Log.i(PlayerData.TAG, "submitScore " + leaderboardId + " " + score);
        // Always keeps the larger score, unlike Play Games, whose leaderboards can rank smaller
        // scores as better.
        data.bestScores.merge(leaderboardId, score, Math::max);
    }
}
