/*
 * Tests GpgManager, the Play Games plugin: sign-in through the account screen, achievements,
 * scores, the built-in screens and cloud saves. Robolectric records the screens the activity
 * starts. The sign-in result reaches GpgManager through AppActivity.onActivityResult, which passes
 * on the request code and intent. Results are read from the "cpp" log and from the calls logged
 * under "PlayGames". After sign-out, every call must do nothing.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

public class PlayGamesTest extends StartedApp {
    private static final String STARS = "achievement_ten_stars";

    private GpgManager gpg() {
        return activity.mGpgManager;
    }

    // The player signs in on the account screen (or leaves it), then what was logged is forgotten.
    private void signIn(boolean ok) {
        gpg().signIn();
        // Drops the next plainly started activity, if there is one, so the next line reads the
        // screen started for a result.
        shadowOf(activity).getNextStartedActivity();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", screen.intent.getAction());
        shadowOf(activity).callOnActivityResult(screen.requestCode,
                ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, ok ? screen.intent : null);
    }

    private void signedIn() {
        signIn(true);
        ShadowLog.clear();
    }

    @Test
    public void signInThroughTheAccountScreen() {
        // Before any sign-in, the start has sent only message 22 with 0.
        assertEquals(List.of("nativeCppInt1(22, 0)"), cpp());
        signIn(false);
        signIn(true);
        // The cancelled sign-in sends 22 again; the successful one sends 21 with 1.
        assertEquals(Arrays.asList("nativeCppInt1(22, 0)", "nativeCppInt1(22, 0)", "nativeCppInt1(21, 1)"), cpp());
    }

    @Test
    public void achievementsLoadWithWhatWasUnlocked() {
        signedIn();
        gpg().unlockAchievement("achievement_first_clear");
        gpg().loadAchievements();
        gpg().increment(STARS, 10);
        gpg().loadAchievements();
        assertEquals(Arrays.asList(
                "nativeCppChar1(23, [{\"id\":\"achievement_first_clear\",\"name\":\"First Clear\",\"state\":0,\"type\":0},"
                        + "{\"id\":\"achievement_ten_stars\",\"name\":\"Ten Stars\",\"state\":1,\"type\":1}])",
                "nativeCppChar1(23, [{\"id\":\"achievement_first_clear\",\"name\":\"First Clear\",\"state\":0,\"type\":0},"
                        + "{\"id\":\"achievement_ten_stars\",\"name\":\"Ten Stars\",\"state\":0,\"type\":1}])"), cpp());
    }

    @Test
    public void incrementSendsOnlyNewStepsUpToTheTotal() {
        signedIn();
        gpg().loadAchievements();
        // Each value is the player's total so far, and only the rise over the highest total sent
        // is incremented, capped at 10. For 0, 4, 4, 3, 7, 20 and 12 that gives 4, then 3 (7 - 4),
        // then 3 (10 - 7), and nothing for the rest.
        for (int steps : new int[]{0, 4, 4, 3, 7, 20, 12})
            gpg().increment(STARS, steps);
        assertEquals(Arrays.asList("load achievements", "increment " + STARS + " 4", "increment " + STARS + " 3",
                "increment " + STARS + " 3"), logs("PlayGames"));
    }

    @Test
    public void scoresAreSubmittedAndTheBoardsRead() {
        signedIn();
        gpg().submitScore("CgkIucCK38UcEAIQAw", 1234);
        gpg().loadLeaderBoardScores();
        // A single load reads three leaderboards, in this order.
        assertEquals(Arrays.asList("submitScore CgkIucCK38UcEAIQAw 1234", "load score CgkIucCK38UcEAIQAw",
                "load score CgkIucCK38UcEAIQBA", "load score CgkIucCK38UcEAIQBQ"), logs("PlayGames"));
    }

    @Test
    public void screensStart() {
        signedIn();
        gpg().showAchievements();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(activity).getNextStartedActivity().getAction());
        gpg().showLeaderboards();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(activity).getNextStartedActivity().getAction());
        gpg().showCloudUI();
        // Each screen is started as a plain activity, not for a result.
        assertEquals("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void gameIsSavedThenLoaded() {
        signedIn();
        gpg().getCloudLastModifyTime();
        gpg().loadCloud();
        gpg().saveCloud("{\"stage\": 12}");
        long savedAt = System.currentTimeMillis() / 1000;
        gpg().loadCloud();
        gpg().getCloudLastModifyTime();
        // With no save yet, the time is 0 and the load is empty; the save reports 26 with 0, and
        // the next load returns the saved text.
        assertEquals(Arrays.asList("nativeCppInt1(28, 0)", "nativeCppChar1(24, )", "nativeCppInt1(26, 0)",
                "nativeCppChar1(24, {\"stage\": 12})"), cpp().subList(0, 4));
        // Pulls the number out of the fifth message; it is in seconds, so it must lie within one
        // second of the save.
        long sentAt = Long.parseLong(cpp().get(4).replaceAll("nativeCppInt1\\(28, (\\d+)\\)", "$1"));
        assertTrue(Math.abs(sentAt - savedAt) <= 1);
    }

    @Test
    public void saveFailsWhileTheSaveIsOpenElsewhere() {
        signedIn();
        // The save "GameSaveCPP" is opened elsewhere first and left open, so the plugin's save is
        // expected to report 27 with 1.
        Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity)).open("GameSaveCPP", true, 3);
        gpg().saveCloud("{\"stage\": 12}");
        assertEquals(List.of("nativeCppInt1(27, 1)"), cpp());
    }

    @Test
    public void callsWhileSignedOutDoNothing() {
        signedIn();
        gpg().signOut();
        // A second sign-out adds no message; only the first sends 22 with 0.
        gpg().signOut();
        gpg().showAchievements();
        gpg().showLeaderboards();
        gpg().showCloudUI();
        gpg().loadAchievements();
        gpg().unlockAchievement("achievement_first_clear");
        gpg().increment(STARS, 3);
        gpg().submitScore("CgkIucCK38UcEAIQAw", 1234);
        gpg().loadLeaderBoardScores();
        gpg().saveCloud("{}");
        gpg().loadCloud();
        gpg().getCloudLastModifyTime();
        assertEquals(List.of("nativeCppInt1(22, 0)"), cpp());
        assertEquals(List.of(), logs("PlayGames"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
