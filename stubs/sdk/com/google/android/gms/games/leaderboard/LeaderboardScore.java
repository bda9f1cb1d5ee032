package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Play games' LeaderboardScore: the player's rank on a leaderboard, 1 for the best.
 */
public interface LeaderboardScore {
    long getRank();
}
