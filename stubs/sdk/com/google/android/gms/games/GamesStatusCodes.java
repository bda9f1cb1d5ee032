package com.google.android.gms.games;

/**
 * Stand-in for Play games' GamesStatusCodes: the status of a games call that succeeded.
 */
public class GamesStatusCodes {
    public static final int STATUS_OK = 0;
}
