/*
 * Builds the tab list from a JSON preference, falling back to two built-in tabs when the setting
 * is absent or yields nothing usable. parseTabs accepts either a bare array or an object with a
 * "tabs" array. It keeps at most five entries whose url begins with "http" and fills a missing
 * title from the URL's host. The class also holds a single-thread executor, a main-looper handler
 * and a plain HTTP text fetcher.
 */
package app.cabinets.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.lanvovo.cabinets.R;

public abstract class TabConfigs {

    // ============================================================
    // 1. Константы и переменные
    // ============================================================
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posts work to the main thread; the executor above runs submitted tasks one at a time, in
     * order.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ============================================================
    // 2. Сетевые запросы
    // ============================================================
    public static String fetchText(String urlStr) throws IOException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlStr).openConnection();
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(6000);
            connection.setRequestProperty("Cache-Control", "no-cache");

            // Only HTTP 200 returns a body; any other status throws IllegalStateException. The
            // 6-second limits apply separately to connecting and to reading.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IllegalStateException("HTTP " + connection.getResponseCode());
            StringBuilder sb = new StringBuilder();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                String line;
                while ((line = br.readLine()) != null) sb.append(line);
            }
            return sb.toString();
        } finally {
            // The connection is disconnected even when the status check or the read throws.
            if (connection != null) connection.disconnect();
        }
    }

    // ============================================================
    // 3. Парсинг
    // ============================================================
    // Список вкладок: из настроек, иначе — два стандартных кабинета
    public static ArrayList<CabinetItem> loadTabs(Context context) {
        // A missing key gives null, which parseTabs turns into an empty list, and so the defaults
        // below are used.
        String raw = context.getSharedPreferences("cabinets", Context.MODE_PRIVATE).getString("tabs_json", null);
        ArrayList<CabinetItem> tabs = parseTabs(raw);
        // An empty result, whether from no setting, bad JSON or no valid entries, falls back to
        // the "main" and "assistant" tabs.
        if (tabs.isEmpty()) {
            tabs = new ArrayList<>();
            tabs.add(new CabinetItem("main", context.getString(R.string.tab_cabinet), "https://webui.cabinets.example/"));
            tabs.add(new CabinetItem("assistant", context.getString(R.string.tab_agent), "https://assistant.cabinets.example/"));
        }
        return tabs;
    }

    // Разбор JSON конфигурации вкладок: массив или объект {"tabs": []}, не более пяти вкладок
    public static ArrayList<CabinetItem> parseTabs(String json) {
        ArrayList<CabinetItem> tabs = new ArrayList<>();
        // Null or blank input returns an empty list rather than throwing.
        if (json == null || json.trim().isEmpty()) return tabs;
        
        try {
            JSONArray array;
            String trimmed = json.trim();
            
            if (trimmed.startsWith("[")) {
                array = new JSONArray(trimmed);
            } else {
                JSONObject root = new JSONObject(trimmed);
                // An object without a "tabs" array gives null here, and so an empty result.
                array = root.optJSONArray("tabs");
            }
            if (array == null) return tabs;
            
            // Stops after five kept tabs, and skipped entries do not count toward that limit; with
            // entries 0 and 1 invalid and 2 to 6 valid, the tabs come from indexes 2 to 6.
            for (int index = 0; index < array.length() && tabs.size() < 5; ++index) {
                JSONObject item = array.optJSONObject(index);
                if (item == null) continue;
                
                String url = item.optString("url", "").trim();
                // Only URLs beginning with "http" are kept, which covers both http and https; any
                // other entry is skipped without a log.
                if (!url.startsWith("http")) continue;
                
                String title = item.optString("title", "").trim();
                if (title.isEmpty()) {
                    try { 
                        String host = new URL(url).getHost(); 
                        // A titleless entry is labelled with its host name; if the URL cannot be
                        // parsed, the whole URL is used as the title.
                        title = host != null ? host : url; 
                    } catch (Exception ignored) { 
                        title = url; 
                    }
                }
                
                // The default id uses the array index, not the kept position, so the third element
                // gets "tab2" even when earlier entries were skipped.
                String id = item.optString("id", "tab" + index);
                tabs.add(new CabinetItem(id, title, url));
            }
        } catch (Exception e) { 
            // Malformed JSON is logged and yields an empty list, so loadTabs falls back to the
            // defaults.
            Log.w("Tabs", "bad config", e); 
            tabs = new ArrayList<>(); 
        }
        return tabs;
    }
}
