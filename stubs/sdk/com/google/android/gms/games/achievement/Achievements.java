package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Play games' Achievements: keeps the ids of the achievements the player unlocked.
 */
public class Achievements {
    public final Set<String> unlocked = new HashSet<>();

    public interface UpdateAchievementResult {
        Status getStatus();
    }

    public void unlock(GoogleApiClient client, String id) {
        client.checkConnected();
        unlocked.add(id);
    }

    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        unlock(client, id);
        // The callback runs at once with STATUS_OK, where Play games answers later with the
        // server's status.
        return callback -> callback.onResult(() -> () -> GamesStatusCodes.STATUS_OK);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        client.checkConnected();
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }
}
