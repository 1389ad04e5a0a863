// Stand-in for the Getui push SDK (not served; the push service can't be had). initialize gives the
// device a client id; a transparent message that arrives (transmit: what the push service would
// send, e.g. a payload file the runner delivers) is handed to the registered GTIntentService with a
// new task and message id; feedback is taken for delivered messages only.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private Class<? extends GTIntentService> intentService;
    private String clientId;
    private int sequence;
    private final Set<String> delivered = new HashSet<>();
    private final Set<String> feedback = new HashSet<>();

    public static PushManager getInstance() {
        return instance;
    }

    public synchronized void initialize(Context context) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
    }

    /** False before initialize, as the SDK has no client id to bind then. */
    public synchronized boolean bindAlias(Context context, String alias) {
        if (clientId == null || alias == null || alias.isEmpty()) {
            return false;
        }
        return true;
    }

    /** True for the first feedback on a message that was delivered. */
    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        String key = taskId + "/" + messageId;
        return delivered.contains(key) && feedback.add(key + "/" + actionId);
    }

    /**
     * A transparent message arrives: starts the registered intent service with it and returns that
     * intent, or null when the SDK was not initialized or no intent service is registered.
     */
    public synchronized Intent transmit(Context context, byte[] payload) {
        if (clientId == null || intentService == null) {
            return null;
        }
        sequence++;
        String taskId = "task" + sequence;
        String messageId = "msg" + sequence;
        delivered.add(taskId + "/" + messageId);
        GTTransmitMessage message = new GTTransmitMessage(context.getPackageName(), taskId, messageId,
                context.getPackageName(), clientId, payload);
        Intent intent = new Intent(context, intentService).putExtra(GTIntentService.EXTRA_MESSAGE, message);
        context.startService(intent);
        return intent;
    }
}
