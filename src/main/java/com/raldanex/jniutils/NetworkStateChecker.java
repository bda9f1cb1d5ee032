/*
 * Reports whether the active network is connected or connecting; with no active network the null
 * check makes it return false.
 */
package com.raldanex.jniutils;

import android.content.Context;
import android.net.ConnectivityManager;

public final class NetworkStateChecker {
	public static boolean isOnline(Context context) {
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());
	}
}
