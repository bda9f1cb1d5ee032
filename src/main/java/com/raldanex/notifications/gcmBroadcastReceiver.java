package com.raldanex.notifications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class gcmBroadcastReceiver extends WakefulBroadcastReceiver
{
    @Override
    public void onReceive(Context context,Intent intent)
    {
        //	Explicitly specify that gcmIntentService will handle the intent.
        Log.d("AndroidLog", "gcmBroadcastReceiver onReceive");
        // Sends the same intent on to gcmIntentService inside this package.
        ComponentName comp = new ComponentName(context.getPackageName(),gcmIntentService.class.getName());
        //	Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        // Marks the broadcast as handled for ordered delivery.
        setResultCode(Activity.RESULT_OK);
    }
}
