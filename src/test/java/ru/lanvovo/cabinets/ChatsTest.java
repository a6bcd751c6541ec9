/*
 * Robolectric tests for sign-in, the chat list, a single chat and the agents dashboard. They run
 * against a StandInServer started in @Before on a temporary folder. The folder holds users.json
 * with one allowed login, chats.json with two sessions, and api files for the snapshot, balance
 * and tickets. Tests edit these files, or point api_url at a port with no listener, to reach each
 * branch. The helpers drive the UI: pull simulates a swipe, row reads list rows, next names the
 * next started activity, and waitFor drains the main looper until background threads report back.
 */
package ru.lanvovo.cabinets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.api.ApiClient;
import app.util.Session;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatsTest {
    Application app = RuntimeEnvironment.getApplication();
    File dir;
    StandInServer server;

    @Before
    public void start() throws Exception {
        dir = Files.createTempDirectory("chats").toFile();
        new File(dir, "api").mkdir();
        write("users.json", "[\"anna\"]");
        StringBuilder messages = new StringBuilder();
        // Every entry ends with a comma, so the assistant message appended below closes a valid
        // array: chat s1 gets 19 user messages plus one reply, 20 in all, and s2 gets none.
        for (int i = 0; i < 19; i++) messages.append("{\"role\":\"user\",\"text\":\"m").append(i).append("\"},");
        write("chats.json", "[{\"session_id\":\"s1\",\"profile\":\"p1\",\"title\":\"Plan\",\"messages\":[" + messages
                + "{\"role\":\"assistant\",\"text\":\"hello\"}]},{\"session_id\":\"s2\",\"profile\":\"p2\",\"title\":\"Other\",\"messages\":[]}]");
        // Four entries: a named working agent with spend, an error agent with only status_text, an
        // entry of kind tool, and a bare id; the dashboard shows three cards, leaving the tool
        // out.
        write("api/snapshot.json", "{\"spend\":{\"rub\":12.5},\"agents\":[{\"id\":\"p1\",\"name\":\"Agent One\",\"state\":\"working\",\"task\":\"Report\","
                + "\"spend_rub\":3},{\"id\":\"p2\",\"kind\":\"agent\",\"state\":\"error\",\"status_text\":\"Broken\"},{\"id\":\"t\",\"kind\":\"tool\"},{\"id\":\"p3\"}]}");
        write("api/balance.json", "{\"account_rub\":1234.5,\"budget_remain\":100,\"budget\":200}");
        // Columns: new has 1 item, work 0 and review 6, so the summary reads 1, 0, 6 and the
        // review list is capped at 5.
        write("api/tickets.json", "{\"columns\":[{\"key\":\"new\",\"items\":[{\"title\":\"n\"}]},{\"key\":\"work\",\"items\":[]},{\"key\":\"review\",\"items\":["
                + "{\"title\":\"r1\"},{\"title\":\"r2\"},{\"title\":\"r3\"},{\"title\":\"r4\"},{\"title\":\"r5\"},{\"title\":\"r6\"}]}]}");
        server = StandInServer.start(dir, 0);
        api("http://127.0.0.1:" + server.port());
    }

    @After
    public void stop() {
        server.http.stop(0);
        // Files go before the folders holding them, and the empty name deletes dir itself last,
        // since File.delete removes only empty directories.
        for (String name : new String[] {"api/snapshot.json", "api/balance.json", "api/tickets.json", "api", "users.json", "chats.json", ""}) new File(dir, name).delete();
    }

    void write(String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
    }

    /**
     * Changes where the app sends its requests, since they are built from api_url in the
     * "cabinets" preferences.
     */
    void api(String url) {
        app.getSharedPreferences("cabinets", 0).edit().putString("api_url", url).commit();
    }

    // Points the API at a port nothing listens on.
    void down() throws Exception {
        // Port 0 yields a free port, and closing the socket at once leaves nothing listening, so
        // connections there fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            api("http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    /**
     * Writes the login and cookie straight into the session file, with no sign-in request.
     */
    void session(String login, String cookie) {
        Session.getPrefs(app).edit().putString("login", login).putString("cookie", cookie).commit();
    }

    /**
     * Up to 500 passes of 20 ms, about 10 seconds, idling the main looper each time, then
     * asserting the condition.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Down at y 10, a move to y 900, then up: an 890-pixel downward drag that SwipeRefreshLayout
     * takes as a pull.
     */
    static void pull(View swipe) {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 900, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 900, 0));
    }

    static View row(View list, int i) {
        // Rows sit inside the list's first child, so index i picks the i-th row there.
        return ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(i);
    }

    /**
     * Returns the class of the next started activity, or null when none was started.
     */
    static Class<?> next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Types text into the login field and taps the button; the sign-in may continue on a
     * background thread, so callers wait.
     */
    LoginActivity login(String text) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.views.input).setText(text);
        activity.views.button.performClick();
        return activity;
    }

    ChatsActivity chats(Intent intent) throws Exception {
        ChatsActivity activity = Robolectric.buildActivity(ChatsActivity.class, intent).setup().get();
        // Returns only after the first load has cleared loading.
        waitFor(() -> !activity.loading);
        return activity;
    }

    @Test
    public void loginSignsInKeepsSessionAndOpensChats() throws Exception {
        // Surrounding spaces are trimmed, so the stored login is the bare name.
        LoginActivity activity = login(" anna ");
        // The button is disabled while the request is in flight.
        assertFalse(activity.views.button.isEnabled());
        waitFor(activity::isFinishing);
        assertEquals("anna", Session.getLogin(app));
        assertTrue(Session.getPrefs(app).getString("cookie", "").startsWith("session="));
        assertEquals(ChatsActivity.class, next(activity));
    }

    @Test
    public void loginEmptyOrUnknownFails() throws Exception {
        LoginActivity activity = login("  ");
        // Blank input fails before any request: the error text sits in the input layout's second
        // child, the button stays enabled and no progress shows.
        assertEquals(app.getString(R.string.login_empty), text(((ViewGroup) activity.views.inputLayout).getChildAt(1)));
        assertTrue(activity.views.button.isEnabled());
        assertEquals(View.GONE, activity.views.progress.getVisibility());
        // An unlisted login reaches the server, fails with a toast, and stores nothing.
        LoginActivity failed = login("bob");
        waitFor(failed.views.button::isEnabled);
        assertEquals(app.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, failed.views.progress.getVisibility());
        assertFalse(failed.isFinishing());
        assertEquals("", Session.getLogin(app));
    }

    @Test
    public void storedLoginSignsInAtOnceSilentlyOnFailure() throws Exception {
        // A stored login with no cookie signs in as soon as the screen opens.
        session("anna", "");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(activity::isFinishing);
        assertEquals(ChatsActivity.class, next(activity));
        // When the stored login is rejected the screen stays open with no toast.
        session("bob", "");
        LoginActivity failed = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(failed.views.button::isEnabled);
        assertEquals(View.GONE, failed.views.progress.getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void chatsWithoutSessionOpenLogin() {
        // With no stored login the list screen finishes at once and opens login.
        ChatsActivity activity = Robolectric.buildActivity(ChatsActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class, next(activity));
    }

    @Test
    public void chatsListedForProfileAndTapOpensChat() throws Exception {
        ApiClient.login(app, "anna");
        ChatsActivity all = chats(new Intent(app, ChatsActivity.class));
        // Without a profile extra both chats are listed, and an empty profile behaves the same.
        assertEquals(2, all.adapter.items.size());
        assertEquals(View.GONE, all.binding.emptyView.getVisibility());
        assertEquals(View.GONE, all.binding.secondaryView.getVisibility());
        // emptyView already holds the generic empty text while hidden.
        assertEquals(app.getString(R.string.chats_empty), text(all.binding.emptyView));
        assertEquals(2, chats(new Intent(app, ChatsActivity.class).putExtra("profile", "")).adapter.items.size());
        // Profile p1 keeps only chat s1, and agent_name becomes the toolbar subtitle.
        ChatsActivity activity = chats(new Intent(app, ChatsActivity.class).putExtra("profile", "p1").putExtra("agent_name", "Agent One"));
        assertEquals("Agent One", ((android.widget.Toolbar) activity.binding.toolbar).getSubtitle().toString());
        View row = row(activity.binding.listView, 0);
        assertEquals(1, ((ViewGroup) ((ViewGroup) activity.binding.listView).getChildAt(0)).getChildCount());
        assertEquals("Plan", text(row.findViewById(R.id.row_title)));
        // A row's subtitle is the chat's last message, the assistant's reply.
        assertEquals("hello", text(row.findViewById(R.id.row_subtitle)));
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class, shadowOf(intent).getIntentClass());
        assertEquals("s1", intent.getStringExtra("session_id"));
        assertEquals("Plan", intent.getStringExtra("title"));
        // An unknown profile lists nothing and shows the profile-specific empty text.
        ChatsActivity none = chats(new Intent(app, ChatsActivity.class).putExtra("profile", "p9"));
        assertEquals(View.VISIBLE, none.binding.emptyView.getVisibility());
        assertEquals(app.getString(R.string.chats_empty_profile), text(none.binding.emptyView));
    }

    @Test
    public void chatsRefreshReloginAndNetworkError() throws Exception {
        // The stale cookie is replaced during the first load, which still lists chat s2.
        session("anna", "session=stale");
        ChatsActivity activity = chats(new Intent(app, ChatsActivity.class).putExtra("profile", "p2"));
        assertEquals(1, activity.adapter.items.size());
        assertNotEquals("session=stale", Session.getPrefs(app).getString("cookie", ""));
        // Sends a message outside the UI so chat s2 gets a reply as its last message.
        String reply = ApiClient.request(app, "POST", "/api/chat", new JSONObject().put("session_id", "s2").put("message", "new one")).getString("reply");
        pull(activity.binding.containerView);
        // The pull sets loading before the background thread runs.
        assertTrue(activity.loading);
        waitFor(() -> !activity.loading);
        assertEquals(reply, text(row(activity.binding.listView, 0).findViewById(R.id.row_subtitle)));
        down();
        pull(activity.binding.containerView);
        waitFor(() -> !activity.loading);
        // With the server down the network error shows in emptyView while the list is hidden.
        assertEquals(app.getString(R.string.network_error), text(activity.binding.emptyView));
        assertEquals(View.VISIBLE, activity.binding.emptyView.getVisibility());
        assertEquals(View.GONE, activity.binding.secondaryView.getVisibility());
        assertEquals(View.GONE, ((ViewGroup) activity.binding.containerView).getChildAt(0).getVisibility());
        api("http://127.0.0.1:" + server.port());
        // An empty login with a stale cookie is rejected, and the screen falls back to login.
        session("", "session=stale");
        ChatsActivity rejected = Robolectric.buildActivity(ChatsActivity.class).setup().get();
        waitFor(rejected::isFinishing);
        assertEquals(LoginActivity.class, next(rejected));
    }

    @Test
    public void chatsMenuOpensAgentsMainAndLogsOut() throws Exception {
        ApiClient.login(app, "anna");
        ChatsActivity activity = chats(new Intent(app, ChatsActivity.class));
        // Menu ids 1, 3 and 2 open agents, open main, and log out to the login screen, in that
        // order.
        assertTrue(shadowOf(activity).clickMenuItem(1));
        assertEquals(AgentsActivity.class, next(activity));
        assertTrue(shadowOf(activity).clickMenuItem(3));
        assertEquals(MainActivity.class, next(activity));
        assertTrue(shadowOf(activity).clickMenuItem(2));
        assertEquals(LoginActivity.class, next(activity));
        assertTrue(activity.isFinishing());
        // Logout leaves both login and cookie empty in the session file.
        assertEquals("", Session.getLogin(app));
        assertEquals("", Session.getPrefs(app).getString("cookie", ""));
    }

    @Test
    public void chatListsMessagesAndSends() throws Exception {
        ApiClient.login(app, "anna");
        Intent intent = new Intent(app, ChatActivity.class).putExtra("session_id", "s1").putExtra("title", "Plan");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("Plan", activity.binding.toolbar.getTitle().toString());
        // 19 user messages plus the reply give 20, and the list is scrolled toward the end.
        waitFor(() -> activity.adapter.messages.size() == 20);
        assertTrue(activity.binding.messageList.getScrollY() > 0);
        // Whitespace-only input is not sent and sending stays false.
        activity.binding.input.setText("   ");
        activity.binding.sendButton.performClick();
        assertFalse(activity.sending);
        activity.binding.input.setText("how are you");
        activity.binding.sendButton.performClick();
        // The user's message is added at once, the input is cleared and the thinking status shows.
        assertTrue(activity.sending);
        assertEquals(21, activity.adapter.messages.size());
        assertEquals("how are you", activity.adapter.messages.get(20).text);
        assertEquals("", activity.binding.input.getText().toString());
        assertEquals(app.getString(R.string.chat_thinking), text(activity.binding.statusText));
        assertEquals(View.VISIBLE, activity.binding.statusText.getVisibility());
        activity.binding.input.setText("again");
        // While a send is pending, a tap is ignored and its text stays in the input.
        activity.binding.sendButton.performClick();
        assertEquals(21, activity.adapter.messages.size());
        assertEquals("again", activity.binding.input.getText().toString());
        // The assistant's reply brings the count to 22 and ends the send.
        waitFor(() -> activity.adapter.messages.size() == 22);
        assertFalse(activity.sending);
        assertEquals("assistant", activity.adapter.messages.get(21).role);
        assertEquals(View.GONE, activity.binding.statusText.getVisibility());
    }

    @Test
    public void chatFailedSendRestoresTextAndBackCloses() throws Exception {
        ApiClient.login(app, "anna");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("session_id", "s1")).setup().get();
        waitFor(() -> activity.adapter.messages.size() == 20);
        // The server goes down after the load: the send fails, the text returns to the input and a
        // toast shows.
        down();
        activity.binding.input.setText("lost");
        activity.binding.sendButton.performClick();
        waitFor(() -> !activity.sending);
        assertEquals("lost", activity.binding.input.getText().toString());
        assertEquals(View.GONE, activity.binding.statusText.getVisibility());
        assertEquals(app.getString(R.string.chat_send_error), ShadowToast.getTextOfLatestToast());
        ArrayList<View> back = new ArrayList<>();
        // Finds the back arrow by its content description.
        activity.binding.toolbar.findViewsWithText(back, app.getString(R.string.back), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        back.get(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agentsShowFiguresCardsAndBoard() throws Exception {
        // The main screen's agents menu item opens this dashboard.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_agents));
        assertEquals(AgentsActivity.class, next(main));
        ApiClient.login(app, "anna");
        AgentsActivity activity = Robolectric.buildActivity(AgentsActivity.class).setup().get();
        waitFor(() -> !activity.loading);
        // Expected strings go through formatAmount, so the check does not depend on the locale's
        // separators.
        assertEquals(app.getString(R.string.account_balance, AgentsActivity.formatAmount(1234.5)), text(activity.binding.accountText));
        assertEquals(app.getString(R.string.spend_total, AgentsActivity.formatAmount(12.5)), text(activity.binding.spendText));
        assertEquals(app.getString(R.string.budget_remain_of, AgentsActivity.formatAmount(100), AgentsActivity.formatAmount(200)), text(activity.binding.budgetText));
        ViewGroup cards = activity.binding.agentsContainer;
        assertEquals(3, cards.getChildCount());
        // p2 has no name, so its id shows, its status_text fills the task line and it has no
        // spend; p3 has no state, shows idle, and its task line is hidden.
        String[][] expected = {{"Agent One", "agent_state_working", "Report", AgentsActivity.formatAmount(3)}, {"p2", "agent_state_error", "Broken", ""}, {"p3", "agent_state_idle", "", ""}};
        // Dot colours follow the state: primary for working, then error, then idle.
        int[] colors = {R.color.md_theme_light_primary, R.color.status_error, R.color.status_idle};
        for (int i = 0; i < 3; i++) {
            View card = cards.getChildAt(i);
            assertEquals(expected[i][0], text(card.findViewById(R.id.agentName)));
            assertEquals(app.getString(app.getResources().getIdentifier(expected[i][1], "string", app.getPackageName())), text(card.findViewById(R.id.agentStatus)));
            assertEquals(expected[i][2], text(card.findViewById(R.id.agentTask)));
            assertEquals(expected[i][3], text(card.findViewById(R.id.agentSpend)));
            assertEquals(app.getColor(colors[i]), ((GradientDrawable) card.findViewById(R.id.agentDot).getBackground()).getColor().getDefaultColor());
        }
        assertEquals(View.GONE, cards.getChildAt(2).findViewById(R.id.agentTask).getVisibility());
        assertEquals(app.getString(R.string.board_summary, 1, 0, 6), text(activity.binding.boardSummaryText));
        assertEquals(View.VISIBLE, activity.binding.reviewSection.getVisibility());
        // Six review items, but only five rows are shown.
        assertEquals(5, activity.binding.reviewList.getChildCount());
        // Tapping the first card opens the chats screen filtered to p1, with the agent's name as
        // subtitle and one chat.
        cards.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatsActivity.class, shadowOf(intent).getIntentClass());
        ChatsActivity chats = chats(intent);
        assertEquals("Agent One", ((android.widget.Toolbar) chats.binding.toolbar).getSubtitle().toString());
        assertEquals("Plan", chats.adapter.items.get(0).getString("title"));
        assertEquals(1, chats.adapter.items.size());
    }

    @Test
    public void agentsRefreshReloginAndNetworkError() throws Exception {
        session("anna", "session=stale");
        AgentsActivity activity = Robolectric.buildActivity(AgentsActivity.class).setup().get();
        // The stale cookie is replaced and the three cards load.
        waitFor(() -> activity.binding.agentsContainer.getChildCount() == 3);
        // Without account_rub the account shows unknown, rub 50 becomes the spend, and no budget
        // text shows; with tickets gone the board is unavailable.
        write("api/balance.json", "{\"rub\":50}");
        new File(dir, "api/tickets.json").delete();
        pull(activity.binding.swipeRefresh);
        waitFor(() -> !activity.loading);
        assertEquals(app.getString(R.string.account_unknown), text(activity.binding.accountText));
        assertEquals(app.getString(R.string.spend_total, AgentsActivity.formatAmount(50)), text(activity.binding.spendText));
        assertEquals("", text(activity.binding.budgetText));
        assertEquals(app.getString(R.string.board_unavailable), text(activity.binding.boardSummaryText));
        down();
        pull(activity.binding.swipeRefresh);
        waitFor(() -> !activity.loading);
        // With the server down the status text shows the network error.
        assertEquals(app.getString(R.string.network_error), text(activity.binding.statusText));
        assertEquals(View.VISIBLE, activity.binding.statusText.getVisibility());
        api("http://127.0.0.1:" + server.port());
        // A rejected stored login with a stale cookie sends the dashboard back to login.
        session("bob", "session=stale");
        AgentsActivity rejected = Robolectric.buildActivity(AgentsActivity.class).setup().get();
        waitFor(rejected::isFinishing);
        assertEquals(LoginActivity.class, next(rejected));
    }
}
