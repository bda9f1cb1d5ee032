/*
 * Robolectric tests that drive JNIGooglePlay's static calls on a launched AppActivity. They check
 * the native callbacks in Native.calls and the scores and achievements stored in Games.
 * Leaderboards and achievements are named by string resource names such as leaderboard_best_score,
 * while the stores hold them under the resolved resource strings.
 */
package com.raldanex.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.games.Games;
import com.raldanex.jni.JNIGooglePlay;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.Device;
import standin.Native;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {
    private static final String BOARD = "leaderboard_best_score";
    private static final String DONE = "JNIGooglePlay.nativeOnRequestComplete[]";
    private static final String FAILED = "JNIGooglePlay.nativeOnRequsetFailed[]";
    private AppActivity activity;

    /** Starts the game from a known state, on a Play device or on one without Play services. */
    private void start(boolean playDevice) {
        // The adapter's static flags survive between tests, so they are reset to make each launch
        // check Play services again.
        GooglePlayAdapter.googlePlayServiceChecked = false;
        GooglePlayAdapter.googlePlayServiceStatusOk = false;
        Games.Leaderboards.scores.clear();
        Games.Achievements.unlocked.clear();
        // The second argument picks whether the device has Play services.
        activity = Device.launch(null, playDevice).get();
        Native.calls.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scores by player for the best-score leaderboard, or null when nothing was submitted.
     */
    private Map<String, Long> board() {
        return Games.Leaderboards.scores.get(activity.getString(R.string.leaderboard_best_score));
    }

    @Test
    public void withoutPlayServicesRequestFails() {
        start(false);
        JNIGooglePlay.ShowLeaderboard(BOARD, "42");
        idle();
        // Without Play services the user is reported as not signed in before the request fails,
        // and a toast is shown.
        assertEquals(List.of("JNIGooglePlay.nativeOnUserNotSigned[]", FAILED), Native.calls);
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(board());
    }

    @Test
    public void showLeaderboard() {
        start(true);
        JNIGooglePlay.ShowLeaderboard(BOARD, "42");
        idle();
        assertEquals(List.of(DONE), Native.calls);
        // The score string "42" is stored as 42 for the signed-in player "me".
        assertEquals(Map.of("me", 42L), board());
        IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        // The leaderboard screen is started for a result, with SHOW_LEADERBOARD as its request
        // code.
        assertEquals(GooglePlayAdapter.SHOW_LEADERBOARD, shown.requestCode);
        assertEquals(activity.getString(R.string.leaderboard_best_score), shown.intent.getStringExtra("leaderboard"));
    }

    @Test
    public void showAchievements() {
        start(true);
        JNIGooglePlay.ShowAchievements("achievement_first_win;achievement_ten_wins;");
        idle();
        // The trailing empty entry of the list is dropped; the completion callback comes before
        // one unlock callback per achievement, each named by its resource name.
        assertEquals(List.of(DONE, "JNIGooglePlay.nativeOnAchievUnlocked[achievement_first_win]",
                "JNIGooglePlay.nativeOnAchievUnlocked[achievement_ten_wins]"), Native.calls);
        assertEquals(Set.of(activity.getString(R.string.achievement_first_win),
                activity.getString(R.string.achievement_ten_wins)), Games.Achievements.unlocked);
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS",
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void sendAchievementAndScoreRightAfterTheStart() {
        start(true);
        // Both calls are made before the main looper has run, and both must still be applied.
        JNIGooglePlay.SendScore(BOARD, "70");
        JNIGooglePlay.SendAchievement("achievement_ten_wins");
        idle();
        assertEquals(Map.of("me", 70L), board());
        assertEquals(Set.of(activity.getString(R.string.achievement_ten_wins)), Games.Achievements.unlocked);
    }

    @Test
    public void playerRank() {
        start(true);
        Games.Leaderboards.scores.put(activity.getString(R.string.leaderboard_best_score),
                new HashMap<>(Map.of("ann", 50L, "bob", 10L)));
        // With ann at 50 and bob at 10, a score of 30 ranks second.
        JNIGooglePlay.GetPlayerRankForce(BOARD, "30");
        idle();
        assertEquals(List.of("JNIGooglePlay.nativeOnSendRank[2]"), Native.calls);
        // The best score is kept: 60, not the 0 sent with the request.
        Native.calls.clear();
        JNIGooglePlay.SendScore(BOARD, "60");
        JNIGooglePlay.GetPlayerRank(BOARD, "0");
        // GetPlayerRank answers without idling the looper, and the kept 60 beats ann's 50 for rank
        // 1.
        assertEquals(List.of("JNIGooglePlay.nativeOnSendRank[1]"), Native.calls);
    }
}
