package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play games' Leaderboards: keeps each player's best score per leaderboard id, and
 * ranks the signed-in player (PLAYER) among them, the highest score first.
 */
public class Leaderboards {
    public static final String PLAYER = "me";
    /** Best score by player, by leaderboard id; a test may add other players' scores. */
    public final Map<String, Map<String, Long>> scores = new HashMap<>();

    public interface LoadPlayerScoreResult {
        Status getStatus();

        LeaderboardScore getScore();
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        client.checkConnected();
        scores.computeIfAbsent(leaderboardId, id -> new HashMap<>()).merge(PLAYER, score, Math::max);
    }

    /** Answers with no score while the player has none on the leaderboard. */
    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int timeSpan, int collection) {
        // Time span and collection are ignored: every rank is all-time among all kept scores.
        client.checkConnected();
        Map<String, Long> board = scores.getOrDefault(leaderboardId, Map.of());
        Long best = board.get(PLAYER);
        LeaderboardScore score = best == null ? null
                : () -> 1 + board.values().stream().filter(other -> other > best).count();
        return callback -> callback.onResult(new LoadPlayerScoreResult() {
            public Status getStatus() {
                return () -> GamesStatusCodes.STATUS_OK;
            }

            public LeaderboardScore getScore() {
                return score;
            }
        });
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        client.checkConnected();
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboard", leaderboardId);
    }
}
