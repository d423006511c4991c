// Stand-in for Google Play Games (no registry here serves it): the player's data, kept in memory for this app.
package com.google.android.gms.games;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class PlayerData {
    static final String TAG = "PlayGames";

    private static PlayerData sData;

    private final Context context;
    final Map<String, Integer> achievementSteps = new HashMap<>();
    final Map<String, Long> bestScores = new HashMap<>();
    final Map<String, byte[]> saves = new HashMap<>();
    final Map<String, Long> saveTimes = new HashMap<>();
    final Set<String> openSaves = new HashSet<>();

    private PlayerData(Context context) {
        this.context = context;
    }

    static PlayerData of(Context context) {
        Context app = context.getApplicationContext();
        if (sData == null || sData.context != app)
            sData = new PlayerData(app);
        return sData;
    }
}
