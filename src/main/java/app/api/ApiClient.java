/*
 * Sends JSON requests to the server and returns JSON. open builds the connection from the stored
 * base URL and attaches the stored cookie, and it writes any body. read checks the status, parses
 * the reply and always disconnects. login is the one call that writes the cookie and the login
 * that open and the other callers later read.
 */
package app.api;

import android.content.Context;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.cabinets.ui.ApiException;
import app.util.Session;

/**
 * JSON client of the assistant server. The base URL is the "api_url" setting in the "cabinets"
 * preferences; the session cookie and login live in Session.getPrefs.
 */
public final class ApiClient {

    /**
     * Signs in with the login and stores it together with the session cookie the server sets.
     */
    public static void login(Context context, String login) throws Exception {
        // Sends {"login": login} as the POST body.
        HttpURLConnection connection = open(context, "POST", "/api/login", new JSONObject().put("login", login));
        // Read before the body, as reading disconnects.
        String cookie = connection.getHeaderField("Set-Cookie");
        // read throws on 401, 403 or any other non-2xx status before the prefs edit below, so a
        // rejected login leaves the stored login and cookie unchanged.
        read(connection);
        // Only the name=value part is sent back, without the cookie's attributes.
        Session.getPrefs(context).edit()
            .putString("login", login)
            .putString("cookie", cookie == null ? "" : cookie.split(";", 2)[0])
            .apply();
    }

    /**
     * GET /api/name, where name may carry a query such as "chats?profile=p".
     */
    public static JSONObject fetchJson(Context context, String name) throws Exception {
        return request(context, "GET", "/api/" + name, null);
    }

    /**
     * Takes any method and a path that starts with "/". A null body sends no request body.
     */
    public static JSONObject request(Context context, String method, String path, JSONObject body) throws Exception {
        return read(open(context, method, path, body));
    }

    private static HttpURLConnection open(Context context, String method, String path, JSONObject body) throws IOException {
        String base = context.getSharedPreferences("cabinets", Context.MODE_PRIVATE).getString("api_url", "https://assistant.cabinets.example");
        // base and path are joined as they are, so base must not end with "/", or the URL gets a
        // double slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        // A timeout surfaces as an IOException, which callers treat like any other failure.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod(method);
        String cookie = Session.getPrefs(context).getString("cookie", "");
        // Before the first login, or when the server set no cookie, no Cookie header is sent.
        if (!cookie.isEmpty()) connection.setRequestProperty("Cookie", cookie);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Writing the body sends the request. The connection is then returned unread, and read
            // must be given it so that it gets disconnected.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    // 401 and 403 mean the session is not accepted; any other status outside 2xx is a plain failure.
    private static JSONObject read(HttpURLConnection connection) throws Exception {
        try {
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) throw new ApiException(code);
            // For example, 204 passes because 204 / 100 is 2, while 302 fails because 302 / 100 is
            // 3.
            if (code / 100 != 2) throw new IOException("HTTP " + code);
            StringBuilder sb = new StringBuilder();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = br.readLine()) != null) sb.append(line).append('\n');
            }
            String text = sb.toString().trim();
            // An empty body, as with a 204, gives an empty object, so callers' opt lookups return
            // their defaults.
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } finally {
            connection.disconnect();
        }
    }
}
