/*
 * Home-screen widget showing the cached feed's title, the first line of its last alert and the
 * last sync time; tapping it opens MainActivity. The static updateWidgets does all the work. It is
 * called by the system's onUpdate and directly by the events screen, the feed worker and the
 * mark-read receiver. It builds one RemoteViews and applies it to every placed widget instance.
 */
package ru.lanvovo.cabinets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.cabinets.ui.Feed;
import app.cabinets.ui.FeedAlert;
import app.cabinets.ui.FeedRepository;

public class HermesWidget extends AppWidgetProvider {

    @Override
    public final void onUpdate(
        Context context,
        AppWidgetManager appWidgetManager,
        int[] appWidgetIds
    ) {
        updateWidgets(context);
    }

    public static void updateWidgets(Context context) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        ComponentName component = new ComponentName(context, HermesWidget.class);
        int[] ids = mgr.getAppWidgetIds(component);
        // Without any placed widget it returns before reading the cache.
        if (ids == null || ids.length == 0) return;
        Feed feed = FeedRepository.loadCachedFeed(context);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_hermes);
        rv.setTextViewText(R.id.widget_title, context.getString(R.string.feed_title, feed.name));
        ArrayList<FeedAlert> alerts = feed.alerts;
        String lastText;
        if (alerts.isEmpty()) {
            lastText = context.getString(R.string.widget_empty);
        } else {
            // The last element of feed.alerts supplies the text; the list is read in its stored
            // order, not sorted here.
            lastText = alerts.get(alerts.size() - 1).firstLine();
            int truncateLength = 120;
            // Long lines are cut to 120 characters plus an ellipsis: a 150-character line shows as
            // 121 characters.
            if (lastText.length() > truncateLength) {
                lastText = lastText.substring(0, truncateLength);
                lastText = lastText + "\u2026";
            }
        }
        rv.setTextViewText(R.id.widget_last, lastText);
        long syncTs = feed.syncedAt;
        // syncedAt is in seconds and is scaled to milliseconds for Date; zero or less leaves the
        // line blank.
        if (syncTs > 0) {
            SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.getDefault());
            Date date = new Date(syncTs * 1000L);
            String timestamp = context.getString(R.string.widget_synced, fmt.format(date));
            rv.setTextViewText(R.id.widget_updated, timestamp);
        } else {
            rv.setTextViewText(R.id.widget_updated, "");
        }
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.widget_root, pending);
        for (int id : ids) {
            mgr.updateAppWidget(id, rv);
        }
    }
}
