// Stand-in for Google Play Games (no registry here serves it): the achievements it defines for this game.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AchievementsClient {
    // A standard achievement, then an incremental one of 10 steps.
    private static final List<String> IDS = Arrays.asList("achievement_first_clear", "achievement_ten_stars");
    private static final String[] NAMES = {"First Clear", "Ten Stars"};
    private static final int[] TOTAL_STEPS = {0, 10};

    private final PlayerData data;

    AchievementsClient(PlayerData data) {
        this.data = data;
    }

    public Task<Intent> getAchievementsIntent() {
        return new Task<>(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"), null);
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        Log.i(PlayerData.TAG, "load achievements");
        List<Achievement> achievements = new ArrayList<>();
        for (int i = 0; i < IDS.size(); i++) {
            int steps = data.achievementSteps.getOrDefault(IDS.get(i), 0);
            boolean unlocked = steps >= unlockSteps(IDS.get(i));
            achievements.add(new Achievement(IDS.get(i), NAMES[i],
                    unlocked ? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED,
                    TOTAL_STEPS[i] == 0 ? Achievement.TYPE_STANDARD : Achievement.TYPE_INCREMENTAL,
                    TOTAL_STEPS[i], steps));
        }
        return new Task<>(new AnnotatedData<>(new AchievementBuffer(achievements)), null);
    }

    public void unlock(String id) {
        Log.i(PlayerData.TAG, "unlock " + id);
        if (IDS.contains(id))
            data.achievementSteps.put(id, unlockSteps(id));
    }

    public void increment(String id, int numSteps) {
        Log.i(PlayerData.TAG, "increment " + id + " " + numSteps);
        // Unknown ids are ignored; steps cap at the unlock count, so 8 plus 5 on ten stars gives
        // 10.
        if (IDS.contains(id))
            data.achievementSteps.put(id, Math.min(unlockSteps(id), data.achievementSteps.getOrDefault(id, 0) + numSteps));
    }

    /**
     * Standard achievements have 0 total steps, so they count as unlocked at 1 step.
     */
    private static int unlockSteps(String id) {
        return Math.max(1, TOTAL_STEPS[IDS.indexOf(id)]);
    }
}
