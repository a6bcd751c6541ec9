/*
 * Handles the notification's mark-read action: it records the current time in seconds as seen,
 * clears notifications and refreshes the widget. Intents with any other action are ignored.
 */
package ru.lanvovo.cabinets;

import app.alerts.InitCallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.cabinets.ui.FeedRepository;

public class MarkReadReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        if (!"ru.lanvovo.cabinets.MARK_READ".equals(intent.getAction())) return;
        FeedRepository.markSeen(context, System.currentTimeMillis() / 1000.0);
        InitCallback.clearNotifications(context);
        HermesWidget.updateWidgets(context);
    }

}
