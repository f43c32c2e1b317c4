/*
 * STAND-IN for Google Cloud Messaging: register() makes this phone's token from the sender id and
 * the package; no Google server is reached. Messages arrive as Intents whose "message_type" extra
 * names their type.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        return "gcm-" + Integer.toHexString((senderIds[0] + context.getPackageName()).hashCode());
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
