/*
 * Wraps game-services sign-in, achievements, leaderboards and cloud saves for one activity and
 * reports results through numbered CallJava calls. Sign-in, either silent at construction or
 * interactive through signIn and ActivityResult, ends in connected. connected builds the four
 * games clients and confirms them by fetching the current player; any failure goes to
 * onDisconnected, which nulls them. Each method that talks to a client first checks isSignedOut
 * and its own client field, so calls made before connection or after a failed sign-in return
 * silently. The three cloud-save methods share one snapshot name and one conflict policy, and
 * discard or commit the snapshot once it is read or written.
 */
package org.cocos2dx.cpp;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GpgManager {

    /**
     * Leaderboard ids read by loadLeaderBoardScores, one query per id.
     */
    private static final String LEADERBOARD_SCORE = "CgkIucCK38UcEAIQAw";
    private static final String LEADERBOARD_STAGE = "CgkIucCK38UcEAIQBA";
    private static final String LEADERBOARD_STAR = "CgkIucCK38UcEAIQBQ";

    /**
     * Request codes passed to startActivityForResult; ActivityResult handles only RC_SIGN_IN and
     * ignores the other results.
     */
    private static final int RC_ACHIEVEMENT_UI = 9002;
    private static final int RC_LEADERBOARD_UI = 9003;
    private static final int RC_SAVED_GAMES = 9004;
    private static final int RC_SIGN_IN = 9001;
    /**
     * Upper bound on the saves listed by the snapshot selection screen in showCloudUI.
     */
    private static final int maxNumberOfSavedGamesToShow = 5;
    /**
     * Conflict policy handed to every SnapshotsClient.open call in this class.
     */
    private static final int policy = 3;
    private final GoogleSignInClient mGoogleSignInClient;
    /**
     * Static, so every instance uses the activity of the most recently constructed manager for
     * clients, listeners and launching intents.
     */
    private static AppActivity sAppActivity = null;
    /**
     * These four clients are set together in connected and cleared together in onDisconnected;
     * null means there is no confirmed connection.
     */
    private AchievementsClient mAchievementsClient = null;
    private LeaderboardsClient mLeaderboardsClient = null;
    private SnapshotsClient mSnapshotsClient = null;
    private PlayersClient mPlayersClient = null;
    /**
     * Single snapshot slot opened by the load, save and timestamp methods.
     */
    private final String SAVE_GAME_NAME = "GameSaveCPP";
    /**
     * Last-modified time of the snapshot in milliseconds, set by getCloudLastModifyTime and sent
     * in seconds by SendCloudSaveTime; stays 0 until a read succeeds.
     */
    private long mLastTime;

    /**
     * Step counts of the last incremental achievement seen by loadAchievements; increment uses
     * them to turn an absolute progress value into a delta, so they stay 0 until achievements are
     * loaded.
     */
    private int mTotalStep = 0;
    private int mCurStep = 0;

    public GpgManager(AppActivity activity){
        sAppActivity = activity;

        // Requests the default games sign-in plus the snapshots scope that the cloud-save methods
        // need.
        mGoogleSignInClient = GoogleSignIn.getClient(sAppActivity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestScopes(Games.SCOPE_GAMES_SNAPSHOTS)
                        .build());
        // Starts connecting at once; the outcome arrives asynchronously through connected or
        // onDisconnected.
        signInSilently();
    }

    public void signInSilently() {
        if(mGoogleSignInClient == null)
            return;

        // The listener is bound to the activity, so it is dropped if the activity stops before the
        // task completes.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(sAppActivity,
                task -> {

                    if (task.isSuccessful()) {
                        connected(task.getResult());
                    } else {
                        onDisconnected();
                    }
                });
    }

    /**
     * Reads the cached account rather than the client fields, so it can return false while the
     * clients are still null before connected finishes; feature methods therefore test both.
     */
    public boolean isSignedOut() {
        return GoogleSignIn.getLastSignedInAccount(sAppActivity) == null;
    }

    public void signIn() {
        // The result is handled by ActivityResult with RC_SIGN_IN, which calls connected or
        // onDisconnected.
        startActivityForResult(sAppActivity, mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    public void signOut() {
        // With no cached account the method returns without calling onDisconnected, so no
        // disconnect code is sent.
        if (isSignedOut()) {
            return;
        }

        // onDisconnected runs whether or not the sign-out succeeded.
        mGoogleSignInClient.signOut().addOnCompleteListener(sAppActivity,
                task -> onDisconnected());
    }

    /**
     * Shared success path of silent and interactive sign-in.
     */
    private void connected(GoogleSignInAccount connectedAccount) {
        mAchievementsClient = Games.getAchievementsClient(sAppActivity, connectedAccount);
        mLeaderboardsClient = Games.getLeaderboardsClient(sAppActivity, connectedAccount);
        mSnapshotsClient = Games.getSnapshotsClient(sAppActivity, connectedAccount);
        mPlayersClient = Games.getPlayersClient(sAppActivity, connectedAccount);

        // Fetching the current player confirms the account works before onConnected is reported;
        // on failure the clients just built are cleared again.
        mPlayersClient.getCurrentPlayer().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                onConnected();
            } else {
                handleException(task.getException(), "gpg players isuue");
                onDisconnected();
            }
        });
    }

    public void onConnected() {
        CallJava.JavaToCppInt1(21, 1);
    }

    /**
     * Nulling the clients makes every feature method return early until connected runs again.
     */
    private void onDisconnected() {

        mAchievementsClient = null;
        mLeaderboardsClient = null;
        mSnapshotsClient = null;
        mPlayersClient = null;

        CallJava.JavaToCppInt1(22, 0);
    }

    public void showAchievements() {
        if (isSignedOut() || mAchievementsClient == null)
            return;

        // The intent is launched only if fetching it succeeds; failures go to handleException.
        mAchievementsClient.getAchievementsIntent().addOnSuccessListener(
                intent -> startActivityForResult(sAppActivity, intent, RC_ACHIEVEMENT_UI)
        ).addOnFailureListener(e ->
                handleException(e, "here was an issue communicating with achievements."));
    }

    public void loadAchievements() {
        if (isSignedOut() || mAchievementsClient == null)
            return;

        // Passing true forces a fresh load instead of cached data; nothing is reported when the
        // load fails or the buffer is null.
        mAchievementsClient.load(true).addOnSuccessListener(data -> {
            AchievementBuffer buffer = data.get();
            if (buffer != null) {
                JSONArray jsonArray = new JSONArray();
                // Each Achievement comes from the buffer, so all fields are read inside the loop
                // before release is called.
                for (int i = 0; i < buffer.getCount(); i++) {
                    Achievement achievement = buffer.get(i);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("id", achievement.getAchievementId());
                        obj.put("name", achievement.getName());
                        // state and type are stored as the library's integer constants.
                        obj.put("state", achievement.getState());
                        obj.put("type", achievement.getType());

                        // With several incremental achievements the last one in the buffer wins,
                        // since each overwrites the shared step fields.
                        if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
                            mTotalStep = achievement.getTotalSteps();
                            mCurStep = achievement.getCurrentSteps();
                        }
                    } catch (JSONException e) {
                    }

                    // A JSONException leaves the object partly filled, but it is still added.
                    jsonArray.put(obj);
                }
                buffer.release();
                // Called only after the whole buffer is converted, so one JSON array is sent per
                // load.
                onLoadAchievements(jsonArray.toString());
            }
        }).addOnFailureListener(e -> {
        });
    }

    public void onLoadAchievements(String json) {
        CallJava.JavaToCppChar1(23, json);
    }

    public void unlockAchievement(String aName) {
        if (isSignedOut() || mAchievementsClient == null)
            return;

        // Fire-and-forget; no completion listener is attached.
        mAchievementsClient.unlock(aName);
    }

    /**
     * Treats stepcnt as the new absolute progress and sends only the difference. With mTotalStep
     * 10 and mCurStep 3: stepcnt 7 sends 4 and leaves mCurStep at 7; stepcnt 15 is capped at 10
     * and sends 7; stepcnt 2 sends nothing.
     */
    public void increment(String aName, int stepcnt) {
        if (isSignedOut() || mAchievementsClient == null)
            return;

        // Counts as already complete, including the 0 == 0 case before any incremental achievement
        // has been loaded.
        if (mTotalStep == mCurStep)
            return;

        if (stepcnt == 0)
            return;

        if (mCurStep >= stepcnt)
            return;

        int nPrevStep = mCurStep;
        mCurStep = stepcnt;
        if (stepcnt > mTotalStep)
            mCurStep = mTotalStep;

        mAchievementsClient.increment(aName, mCurStep - nPrevStep);
    }

    public void showLeaderboards() {
        if (isSignedOut() || mLeaderboardsClient == null)
            return;

        mLeaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(
                intent -> startActivityForResult(sAppActivity, intent, RC_LEADERBOARD_UI)).addOnFailureListener(e -> {
                    handleException(e, "There was an issue communicating with leaderboards");
                });
    }

    /**
     * Issues three independent queries, each of which repeats the sign-in check.
     */
    public void loadLeaderBoardScores() {
        loadLeaderBoardScore(LEADERBOARD_SCORE);
        loadLeaderBoardScore(LEADERBOARD_STAGE);
        loadLeaderBoardScore(LEADERBOARD_STAR);
    }

    /**
     * Queries the current player's entry on one leaderboard and guards against a missing result.
     */
    public void loadLeaderBoardScore(String strLeaderBoard) {
        if (isSignedOut() || mLeaderboardsClient == null)
            return;

        mLeaderboardsClient.loadCurrentPlayerLeaderboardScore(strLeaderBoard, 2, 0)
                .addOnSuccessListener(sAppActivity, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> data) {
                        if (data == null || data.get() == null)
                            return;
                        data.get().getRawScore();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                    }
                });
    }

    public void submitScore(String strLeaderBoard, long score) {
        if (isSignedOut() || mLeaderboardsClient == null)
            return;

        // Submission is not tracked; no completion listener is attached.
        mLeaderboardsClient.submitScore(strLeaderBoard, score);
    }

    public void showCloudUI() {
        if (isSignedOut() || mSnapshotsClient == null) {
            return;
        }

        // The two true flags allow adding and deleting saves from the selection screen.
        Task<Intent> savedGamesIntentTask = mSnapshotsClient.getSelectSnapshotIntent(
                "See My Saves", true, true, maxNumberOfSavedGamesToShow);

        // Only success is handled; a failed intent request is silent.
        savedGamesIntentTask.addOnSuccessListener(intent -> startActivityForResult(sAppActivity, intent, RC_SAVED_GAMES));
    }

    public void getCloudLastModifyTime() {
        if (isSignedOut() || mSnapshotsClient == null) {
            return;
        }

        // Create-if-missing is true, so the first call creates an empty save.
        mSnapshotsClient.open(SAVE_GAME_NAME, true, policy)
                .addOnFailureListener(e -> {
                }).continueWith(task -> {
            // getResult throws when open failed, which fails this continuation but still reaches
            // the completion listener.
            Snapshot snapshot = task.getResult().getData();
            if (snapshot != null) {
                try {
                    // The timestamp is stored before the contents are read, so it is kept even if
                    // readFully throws.
                    mLastTime = snapshot.getMetadata().getLastModifiedTimestamp();
                    return snapshot.getSnapshotContents().readFully();
                } catch (IOException e) {
                    return null;
                } finally {
                    // discardAndClose releases the snapshot without writing on every path,
                    // including the IOException one.
                    mSnapshotsClient.discardAndClose(snapshot);
                }
            }
            return null;

        }).addOnCompleteListener(task -> {
                // Runs on success or failure, so a failed open sends the previous mLastTime, which
                // is 0 if nothing was ever read.
                SendCloudSaveTime();
        });
    }

    public void loadCloud() {
        if (isSignedOut() || mSnapshotsClient == null) {
            return;
        }

        mSnapshotsClient.open(SAVE_GAME_NAME, true, policy)
                .addOnFailureListener(e -> {
                }).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
            @Override
            public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {

                Snapshot snapshot = task.getResult().getData();
                if (snapshot != null) {
                    try {
                        return snapshot.getSnapshotContents().readFully();
                    } catch (IOException e) {
                        return null;
                    } finally {
                        mSnapshotsClient.discardAndClose(snapshot);
                    }
                }
                return null;
            }
        }).addOnCompleteListener(new OnCompleteListener<byte[]>() {
            @Override
            public void onComplete(Task<byte[]> task) {
                try {
                    // new String on a null result throws, as does getResult on a failed task, and
                    // both land in onLoadCloudFail; bytes are decoded with the platform default
                    // charset, matching getBytes in saveCloud.
                    onLoadCloud(new String(task.getResult()));
                } catch (Exception e) {
                    onLoadCloudFail();
                }
            }
        });
    }

    public void onLoadCloud(String cloudsave) {
        CallJava.nativeCppChar1(24, cloudsave);
    }

    public void onLoadCloudFail() {
        CallJava.JavaToCppInt1(25, 0);
    }

    public void saveCloud(String jsonsave) {
        if(isSignedOut() || mSnapshotsClient == null)
            return;

        mSnapshotsClient.open(SAVE_GAME_NAME, true,policy)
                .addOnFailureListener(e -> {
                }).continueWith(task -> {
            // The continuation only starts the commit and returns null at once, so success or
            // failure is reported from the commit listener; requireNonNull throws when open
            // returned a conflict instead of data, which fails the continuation.
            writeSnapshot(Objects.requireNonNull(task.getResult().getData()), jsonsave.getBytes()).addOnCompleteListener(commitTask -> {
                if (commitTask.isSuccessful()) {
                    CallJava.JavaToCppInt1(26, 0);
                } else {
                    CallJava.JavaToCppInt1(27, 1);
                }
            });
            return null;
        }).addOnFailureListener(e -> CallJava.JavaToCppInt1(27, 1));
    }

    /**
     * Replaces the snapshot contents with data and commits them with a fixed description;
     * commitAndClose also closes the snapshot, so it must not be used afterwards.
     */
    private Task<SnapshotMetadata> writeSnapshot(Snapshot snapshot,byte[] data) {
        snapshot.getSnapshotContents().writeBytes(data);
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .setDescription("A game save of SweetBurst")
                .build();
        return mSnapshotsClient.commitAndClose(snapshot,metadataChange);
    }

    private void SendCloudSaveTime(){
        // Converts milliseconds to whole seconds before narrowing to int, so 1234567 ms becomes
        // 1234.
        CallJava.nativeCppInt1(28,(int)(mLastTime / 1000));
    }

    /**
     * Only the sign-in request code is handled; achievement, leaderboard and saved-games results
     * fall through the switch.
     */
    public void ActivityResult(int requestCode, Intent data){
        switch (requestCode) {
            case RC_SIGN_IN:
                Task<GoogleSignInAccount> task =
                        GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    // getResult with ApiException.class rethrows a failed sign-in as that checked
                    // exception, which routes to onDisconnected.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    connected(account);
                } catch (ApiException e) {
                    onDisconnected();
                }
        }
    }

    private void handleException(Exception e, String details) {
    }

    // Starts an activity through the SafeDK brand-safety hook; a null intent is ignored.
    public static void startActivityForResult(AppActivity activity,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lorg/cocos2dx/cpp/AppActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
        activity.startActivityForResult(intent, requestCode);
    }
}
