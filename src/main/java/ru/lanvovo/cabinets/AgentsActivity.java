/*
 * Builds the agents screen from its layout, wires pull-to-refresh to CallbackAdapter kind 2, and
 * starts the first load. Every load runs AgentsTask on a new thread, guarded by the loading flag.
 * handler is bound to the main looper, and formatAmount produces the money strings shown on the
 * screen.
 */
package ru.lanvovo.cabinets;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import app.background.CallbackAdapter;
import app.binding.AgentsBinding;
import app.cabinets.ui.AgentsTask;

/**
 * Agents dashboard: account, spend and budget, one card per agent and the board summary. AgentsTask
 * loads the data and BackgroundTask type 2 draws it.
 */
public class AgentsActivity extends AppCompatActivity {

    public AgentsBinding binding;
    public final Handler handler = new Handler(Looper.getMainLooper());
    // Set before a load thread starts; while it is true, loadData starts no other thread.
    public boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null parent with attach false leaves root unattached until setContentView adopts it.
        View root = getLayoutInflater().inflate(R.layout.activity_agents, null, false);
        binding = new AgentsBinding(root);
        setContentView(root);
        setSupportActionBar(binding.toolbar);
        binding.swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.md_theme_light_primary));
        binding.swipeRefresh.setOnRefreshListener(new CallbackAdapter(2, this));
        // The first fetch starts at creation, so the screen fills without a pull.
        loadData();
    }

    public final void loadData() {
        // A pull while a load runs returns here, so this method never starts a second AgentsTask
        // thread.
        if (loading) return;
        loading = true;
        // Hides the status or error text left by an earlier attempt before the new one starts.
        binding.statusText.setVisibility(View.GONE);
        new Thread(new AgentsTask(this, 0)).start();
    }

    // Runs after a successful re-login, when loading is still set from the failed load.
    public final void reload() {
        loading = false;
        loadData();
    }

    // Roubles with two decimals and grouped thousands, e.g. 1 234,50 ₽.
    public static String formatAmount(double amount) {
        // The locale, not the format string, supplies the grouping mark and the comma decimal; a
        // negative amount keeps its minus sign.
        return String.format(new Locale("ru"), "%,.2f ₽", amount);
    }
}
