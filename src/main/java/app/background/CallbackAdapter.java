/*
 * A single object serves as a swipe-to-refresh listener, a database open-helper factory and a
 * window-insets listener, and its target is cast to whatever each callback needs. Only onRefresh
 * reads kind. The other two callbacks cast target directly, to a Context and to a
 * BottomNavigationView respectively.
 */
package app.background;

import android.content.Context;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.cabinets.ui.EventsLoadTask;
import app.cabinets.ui.FeedRepository;

import database.OpenCallback;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import db.sqlite.DatabaseConfiguration;

import kotlin.jvm.internal.Intrinsics;

import ru.lanvovo.cabinets.AgentsActivity;
import ru.lanvovo.cabinets.ChatsActivity;
import ru.lanvovo.cabinets.EventsActivity;

import sqlite.HelperFactory;
import sqlite.OpenHelper;

import sqliteimpl.SqliteHelper;

public final class CallbackAdapter implements HelperFactory, SwipeRefreshLayout.OnRefreshListener, OnApplyWindowInsetsListener {
    public final int kind;
    public final Object target;

    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onRefresh() {
        // Kinds 2 and 3 reload the agents and chats screens. Every other value treats target as an
        // EventsActivity.
        switch (this.kind) {
            case 2:
                ((AgentsActivity) this.target).loadData();
                break;
            case 3:
                ((ChatsActivity) this.target).loadData();
                break;
            default:
                EventsActivity eventsActivity = (EventsActivity) this.target;
                // The events load does not run inline. It is queued on FeedRepository.executor
                // inside a TaskRunnable, using the application context.
                FeedRepository.executor.execute(new TaskRunnable(eventsActivity.getApplicationContext(), 14, new EventsLoadTask(eventsActivity, 2)));
                break;
        }
    }

    @Override
    public OpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        Context context = (Context) this.target;
        OpenCallback openCallback = databaseConfiguration.callback;
        Intrinsics.checkNotNullParameter(openCallback, "callback");
        String name = databaseConfiguration.name;
        // A null or empty name is rejected before any helper is built.
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
        }
        return new SqliteHelper(context, name, openCallback, true, true);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets primaryInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        Insets secondaryInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
        // The top padding comes from the system bars and the bottom padding from the keyboard.
        // With the keyboard hidden, the ime bottom inset is usually 0, and the navigation view's
        // bottom padding still clears the system bar.
        view.setPadding(0, primaryInsets.top, 0, secondaryInsets.bottom);
        ((BottomNavigationView) this.target).setPadding(0, 0, 0, primaryInsets.bottom);
        // The insets are returned unchanged rather than consumed.
        return insets;
    }
}
