package com.raldanex.jni;

import com.raldanex.googleplay.GooglePlayAdapter;

/**
 * Every call goes through HandleRequest with a request code from 1 to 6; the second argument means
 * something different for each code.
 */
public class JNIGooglePlay {
    public static void ShowLeaderboard(String leaderboardId, String callbackId) {
        GooglePlayAdapter.gplayInstance.HandleRequest(leaderboardId,
                callbackId,
                1);
    }

    public static void ShowAchievements(String callbackId) {
        // Achievements need no leaderboard, so an empty string fills that slot.
        GooglePlayAdapter.gplayInstance.HandleRequest("",
                callbackId,
                2);
    }

    public static void SendAchievement(String achievementId) {
        // The achievement id travels in the callback slot.
        GooglePlayAdapter.gplayInstance.HandleRequest("",
                achievementId,
                3);
    }

    public static void SendScore(String leaderboardId, String score) {
        // The score is passed as a string in the callback slot.
        GooglePlayAdapter.gplayInstance.HandleRequest(leaderboardId,
                score,
                4);
    }

    public static void GetPlayerRank(String leaderboardId, String playerId) {
        GooglePlayAdapter.gplayInstance.HandleRequest(leaderboardId,
                playerId,
                5);
    }

    public static void GetPlayerRankForce(String leaderboardId, String playerId) {
        // Same arguments as GetPlayerRank but with code 6.
        GooglePlayAdapter.gplayInstance.HandleRequest(leaderboardId,
                playerId,
                6);
    }

    public static native void nativeOnRequestComplete();

    public static native void nativeOnAchievUnlocked(String callbackId);

    public static native void nativeOnSendRank(int rank);

    public static native void nativeOnUserNotSigned();

    public static native void nativeOnRequsetFailed();
}
