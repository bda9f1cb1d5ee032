package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Play services' GCM client: registering makes a token for this app and these sender
 * ids ("package:uuid"), and a message's type is its message_type extra, a plain message having none.
 */
public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    private final String packageName;

    private GoogleCloudMessaging(Context context) {
        packageName = context.getPackageName();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        String senders = String.join(",", senderIds);
        if (senders.isEmpty()) throw new IOException("no sender id");
        // Made offline here; real GCM registers with a server.
        return packageName + ":" + UUID.nameUUIDFromBytes((packageName + "/" + senders).getBytes());
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
