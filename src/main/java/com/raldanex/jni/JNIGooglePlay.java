package com.raldanex.jni;

import com.raldanex.googleplay.GooglePlayAdapter;

/**
 * Every call goes through HandleRequest with one of the adapter's action codes; the second argument
 * means something different for each action.
 */
public class JNIGooglePlay {
    public static void ShowLeaderboard(String leaderboardId, String score) {
        GooglePlayAdapter.gplayInstance.HandleRequest(leaderboardId,
                score,
                GooglePlayAdapter.SHOW_LEADERBOARD);
    }

    public static void ShowAchievements(String achievementIds) {
        // Achievements need no leaderboard, so an empty string fills that slot.
        GooglePlayAdapter.gplayInstance.HandleRequest("",
                achievementIds,
                GooglePlayAdapter.SHOW_ACHIEVEMENTS);
    }

    public static void SendAchievement(String achievementId) {
        // The achievement id travels in the data slot.
        GooglePlayAdapter.gplayInstance.HandleRequest("",
                achievementId,
                GooglePlayAdapter.SEND_ACHIEVEMENTS);
    }

    public static void SendScore(String leaderboardId, String score) {
        // The score is passed as a string in the data slot.
        GooglePlayAdapter.gplayInstance.HandleRequest(leaderboardId,
                score,
                GooglePlayAdapter.SEND_SCORE);
    }

    public static void GetPlayerRank(String leaderboardId, String score) {
        GooglePlayAdapter.gplayInstance.HandleRequest(leaderboardId,
                score,
                GooglePlayAdapter.GET_PLAYER_RANK);
    }

    public static void GetPlayerRankForce(String leaderboardId, String score) {
        // Same arguments as GetPlayerRank but with the forced action.
        GooglePlayAdapter.gplayInstance.HandleRequest(leaderboardId,
                score,
                GooglePlayAdapter.GET_PLAYER_RANK_FORCE);
    }

    public static native void nativeOnRequestComplete();

    public static native void nativeOnAchievUnlocked(String achievementId);

    public static native void nativeOnSendRank(int rank);

    public static native void nativeOnUserNotSigned();

    public static native void nativeOnRequsetFailed();
}
