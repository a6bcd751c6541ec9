/*
 * Fetches and caches the alert feed. loadFeed requests "feed", parses it, and only then stores the
 * raw JSON with its sync time. loadCachedFeed parses that stored JSON again, and markSeen stores
 * the last seen alert time for FeedWorker. Work is meant to go through the single-thread executor,
 * and results come back through mainHandler.
 */
package app.cabinets.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiClient;

/**
 * Loads the alert feed from the API, keeps the last one in the "cabinets" prefs ("feed_json" and
 * its sync time "feed_synced_at") and stores the seen time that FeedWorker reads.
 */
public abstract class FeedRepository {

    /**
     * A single thread, so feed jobs run one at a time in the order they were submitted.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so whatever is posted here runs on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Fetches and caches the feed. Null when the request or its JSON fails; the cache then stays.
    public static Feed loadFeed(Context context) {
        try {
            JSONObject json = ApiClient.fetchJson(context, "feed");
            // Truncates to whole seconds; for example, 5999 ms gives 5 s.
            long syncedAt = System.currentTimeMillis() / 1000L;
            // Parsed before saving, so a reply that fails to parse is never cached.
            Feed feed = parse(json, syncedAt);
            // apply updates the in-memory prefs at once and writes to disk in the background.
            context.getSharedPreferences("cabinets", Context.MODE_PRIVATE).edit()
                    .putString("feed_json", json.toString())
                    .putLong("feed_synced_at", syncedAt)
                    .apply();
            return feed;
        } catch (Exception e) {
            Log.w("Feed", "load failed", e);
            // ApiException is caught here as well, so callers cannot tell a lost session from a
            // network failure.
            return null;
        }
    }

    // Without a cache this is an empty feed with sync time 0.
    public static Feed loadCachedFeed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("cabinets", Context.MODE_PRIVATE);
        try {
            // The default "{}" gives no alerts and name "".
            return parse(new JSONObject(prefs.getString("feed_json", "{}")), prefs.getLong("feed_synced_at", 0L));
        } catch (JSONException e) {
            // Only JSON that parsed once is cached, so this is not reached.
            throw new IllegalStateException(e);
        }
    }

    // Kept as the double's raw long bits, as FeedWorker reads it.
    public static void markSeen(Context context, double seconds) {
        context.getSharedPreferences("cabinets", Context.MODE_PRIVATE).edit()
                .putLong("feed_seen_ts", Double.doubleToRawLongBits(seconds))
                .apply();
    }

    // {"name": "...", "alerts": [{"timestamp": seconds, "text": "..."}, ...]}, oldest first.
    static Feed parse(JSONObject json, long syncedAt) throws JSONException {
        ArrayList<FeedAlert> alerts = new ArrayList<>();
        JSONArray array = json.optJSONArray("alerts");
        for (int i = 0; array != null && i < array.length(); i++) {
            // getJSONObject, getDouble and getString throw on a missing or unusable field, so one
            // bad alert fails the whole parse.
            JSONObject item = array.getJSONObject(i);
            alerts.add(new FeedAlert(item.getDouble("timestamp"), item.getString("text")));
        }
        return new Feed(json.optString("name"), syncedAt, alerts);
    }
}
