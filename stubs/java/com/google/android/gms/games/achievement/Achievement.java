// Stand-in for Google Play Games (no registry here serves it): an achievement as loaded.
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;

    private final String achievementId;
    private final String name;
    private final int state;
    private final int type;
    private final int totalSteps;
    private final int currentSteps;

    /**
     * Public constructor here; in Play Games, Achievement is an interface whose instances come
     * only from a load.
     */
    public Achievement(String achievementId, String name, int state, int type, int totalSteps, int currentSteps) {
        this.achievementId = achievementId;
        this.name = name;
        this.state = state;
        this.type = type;
        this.totalSteps = totalSteps;
        this.currentSteps = currentSteps;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }
}
