// Stand-in for Google Play Games' Games (a sign-in service): keeps what was submitted, no service.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public static final class Leaderboards {
        /** Leaderboard id to the last score submitted to it. */
        public static final Map<String, Long> scores = new HashMap<>();

        /**
         * Play Games keeps a player's best score on a leaderboard, while this map keeps the last
         * score submitted, even a lower one.
         */
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            checkConnected(client);
            scores.put(leaderboardId, score);
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent(ACTION_SHOW_LEADERBOARDS);
        }
    }

    public static final class Achievements {
        /** Achievement id to the sum of the steps incremented on it. */
        public static final Map<String, Integer> steps = new HashMap<>();

        /**
         * Play Games caps an incremental achievement at its total steps, while this map adds every
         * increment without a limit.
         */
        public static void increment(GoogleApiClient client, String achievementId, int numSteps) {
            checkConnected(client);
            steps.merge(achievementId, numSteps, Integer::sum);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent(ACTION_SHOW_ACHIEVEMENTS);
        }
    }
}
