/*
 * Runs the main screen: a pager of web cabinet pages, one per configured tab, with a bottom
 * navigation bar, a toolbar, an offline banner and a biometric lock overlay. onCreate binds the
 * layout, restores the saved tab from the "cabinets" preferences, wires the pager, menu and
 * callbacks, starts network monitoring, decides whether to lock, and schedules update checks,
 * post-update notes and a one-time notification permission request. The lifecycle methods share
 * state through public fields and that preferences file: onPause records the pause time and tab,
 * onResume uses the pause time to relock and runs throttled update checks, and onStart and onStop
 * pair the download receiver registration. showUpdateDialog shows at most one release per activity
 * until forceCheckUpdates clears its flag. Incoming web links pick a tab by host and either load
 * at once or are stored in pendingUrls under that tab's index.
 */
package ru.lanvovo.cabinets;

import app.background.CallbackAdapter;
import app.background.TaskRunnable;

import app.cabinets.ui.CabinetItem;
import app.cabinets.ui.CabinetPage;
import app.cabinets.ui.DialogClickListener;
import app.cabinets.ui.FeedRepository;
import app.cabinets.ui.MainActivityTask;
import app.cabinets.ui.MultiAdapter;
import app.cabinets.ui.NoOpRunnable;
import app.cabinets.ui.NotesSaveListener;
import app.cabinets.ui.PageBackCallback;
import app.cabinets.ui.SettingsSaveListener;
import app.cabinets.ui.SnapshotFilter;
import app.cabinets.ui.TabConfigs;
import app.cabinets.ui.ToolbarClickListener;
import app.cabinets.ui.UpdateConfirmListener;
import app.cabinets.ui.UpdateManager;
import app.cabinets.ui.UpdateRelease;
import app.cabinets.ui.WebViewResultHandler;

import app.callbacks.ActivityCallback;

import app.pager.PageChangeListener;

import app.alerts.InitCallback;

import app.receiver.ReceiverCompat;

import app.support.BiometricAuth;

import app.system.DownloadReceiver;
import app.system.NetworkCallbackHandler;

import app.updates.UpdateInfo;

import L0.f_2;

import P.A0_2;
import P.C0_2;
import P.G_2;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.SoftwareKeyboardControllerCompat;
import androidx.core.view.WindowCompat;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import ui.views.MainLayoutBinding;
import ui.views.SettingsBinding;

import org.json.JSONObject;

/**
 * Fields are public, and the listeners and tasks built below are each handed this activity, so
 * they can read and change this shared state.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Bottom-navigation icons matched to tabs by position; setupTabMenu wraps around with a modulo
     * when there are more tabs than icons.
     */
    public static final int[] TAB_ICONS = {
            R.drawable.ic_person_24,
            R.drawable.ic_description_24,
            R.drawable.ic_shopping_cart_24,
            R.drawable.ic_headset_mic_24,
            R.drawable.ic_school_24
    };

    /**
     * Set once in onCreate from the inflated layout; most methods use it without a null check, so
     * they must not run before that point.
     */
    public MainLayoutBinding binding;
    /**
     * Tab configurations loaded in onCreate; a tab's list index is also its pager position, its
     * menu order and its key in pendingUrls.
     */
    public ArrayList<CabinetItem> tabs;
    /**
     * Its items array is read as CabinetPage[] by getPageAt and applyNetworkState, and its slots
     * may be null.
     */
    public MultiAdapter pagerAdapter;
    public ValueCallback fileChooserCallback;
    public PermissionRequest pendingPermissionRequest;
    /**
     * Index of the shown tab, saved as "tab" in onPause and read back and clamped to the tab range
     * in onCreate.
     */
    public int currentTab = 0;
    public volatile boolean ready = false;

    public long lockStartTime = 0L;

    public ConnectivityManager connectivityManager;
    public NetworkCallbackHandler networkCallback;

    /**
     * True from the moment the lock overlay is shown; while it is true, onResume skips its feed
     * and initialisation work.
     */
    public boolean locked = false;
    /**
     * Set when no lock is needed at startup; onResume only considers relocking when it is true.
     */
    public boolean unlockedOnce = false;
    /**
     * Taken from elapsedRealtime, a clock that is unaffected by wall-clock changes, so the lock
     * delay in onResume is measured correctly.
     */
    public long pausedAt = 0L;
    /**
     * Stops showUpdateDialog from stacking dialogs; only forceCheckUpdates resets it.
     */
    public boolean updateDialogShown = false;

    /**
     * Deep-link URLs waiting for a tab whose page is not yet loaded, keyed by tab index; a second
     * link for the same tab replaces the first.
     */
    public final HashMap<Integer, String> pendingUrls = new HashMap<>();

    /**
     * Result launchers are registered in field initializers because the activity result API
     * requires registration before the activity reaches the STARTED state.
     */
    public final ActivityResultLauncher<Intent> fileChooserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new WebViewResultHandler(this, 4));
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new WebViewResultHandler(this, 5));
    public final ActivityResultLauncher<String> notificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityCallback(6));

    /**
     * Registered in onStart and unregistered in onStop, so it receives broadcasts only while the
     * activity is visible.
     */
    public final DownloadReceiver downloadReceiver = new DownloadReceiver(2, this);

    // Opens links outside the app's own host in an external app; returns true when the link was handed off.
    public static boolean handleExternalUri(MainActivity activity, Uri uri) {
        // A missing scheme becomes "", which matches none of the schemes checked below, so the
        // method returns false.
        String scheme = uri.getScheme() == null ? "" : uri.getScheme();
        if (scheme.equals("http") || scheme.equals("https")) {
            String host = uri.getHost() == null ? "" : uri.getHost();
            // The app's host and any subdomain of it stay inside the app; every other http or
            // https host falls through to the external launch below.
            if (host.equals("portal.example") || host.endsWith(".portal.example")) {
                return false;
            }
        } else if (!scheme.equals("mailto") && !scheme.equals("tel") && !scheme.equals("tg")) {
            return false;
        }
        // True is returned even when startActivity throws, for example when no installed app
        // handles the link, because the exception is swallowed.
        try {
            activity.startActivity(new Intent("android.intent.action.VIEW", uri));
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The splash screen must be installed before super.onCreate; on API 31 and later the
        // platform splash implementation is used.
        SplashScreen.Impl splashScreen;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            splashScreen = new SplashScreen.Impl31(this);
        } else {
            splashScreen = new SplashScreen.Impl(this);
        }
        splashScreen.install();
        super.onCreate(savedInstanceState);
        splashScreen.setKeepOnScreenCondition(new WebViewResultHandler(this, 6));
        splashScreen.setOnExitAnimationListener(new ActivityCallback(5));
        // Inflated with no parent; the root is handed to setContentView only after every required
        // child has been found.
        View rootView = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // Look up the layout's views; a missing one is reported by its resource name.
        MainLayoutBinding inflated = null;
        // missingId always holds the id currently being checked and moves forward as each view is
        // found, so if the pager is absent, for example, the exception below names the pager.
        int missingId = R.id.app_bar;
        if (ViewBindings.findChildViewById(rootView, R.id.app_bar) != null) {
            missingId = R.id.bottom_nav;
            BottomNavigationView bottomNav = (BottomNavigationView) ViewBindings.findChildViewById(rootView, R.id.bottom_nav);
            if (bottomNav != null) {
                missingId = R.id.content;
                if (ViewBindings.findChildViewById(rootView, R.id.content) != null) {
                    missingId = R.id.lock_button;
                    MaterialButton unlockButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.lock_button);
                    if (unlockButton != null) {
                        missingId = R.id.lock_overlay;
                        LinearLayout lockLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.lock_overlay);
                        if (lockLayout != null) {
                            missingId = R.id.offline_banner;
                            TextView offlineBanner = (TextView) ViewBindings.findChildViewById(rootView, R.id.offline_banner);
                            if (offlineBanner != null) {
                                missingId = R.id.pager;
                                ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, R.id.pager);
                                if (pager != null) {
                                    missingId = R.id.progress_bar;
                                    LinearProgressIndicator progress = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView,
                                            R.id.progress_bar);
                                    if (progress != null) {
                                        // The layout root must be a FrameLayout, or this cast
                                        // throws ClassCastException.
                                        FrameLayout root = (FrameLayout) rootView;
                                        missingId = R.id.toolbar;
                                        MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
                                        if (toolbar != null) {
                                            inflated = new MainLayoutBinding(root, bottomNav, unlockButton,
                                                    lockLayout, offlineBanner, pager, progress, toolbar);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached with a null binding only when one of the lookups above failed, and the error
        // names that view's resource.
        if (inflated == null) {
            String resourceName = rootView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = inflated;
        setContentView(binding.root);
        // From here on, content is laid out behind the system bars instead of being inset by the
        // window.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        Window window = getWindow();
        SoftwareKeyboardControllerCompat keyboardController = new SoftwareKeyboardControllerCompat(binding.root);
        f_2 controller;
        // On API 30 and later the window's insets controller is passed in and the window stored
        // alongside it; older versions pass the window itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            C0_2 controller30 = new C0_2(window.getInsetsController(), keyboardController);
            controller = controller30;
            controller30.f = window;
        } else {
            controller = new A0_2(window, keyboardController);
        }
        // lightBars is false only when the night bits of uiMode say night. Any other value, including
        // an undefined mode, leaves it true.
        boolean lightBars = !((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
        controller.a0(lightBars);
        controller.Z(lightBars);
        // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview; clearing it
        // in the other branch means a changed setting takes effect at the next creation.
        if (BiometricAuth.getPrefs(this).getBoolean("hide_preview", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        CallbackAdapter insetsListener = new CallbackAdapter(5, binding.bottomNav);
        G_2.u(binding.root, insetsListener);
        SharedPreferences prefs = getSharedPreferences("cabinets", MODE_PRIVATE);
        this.tabs = TabConfigs.loadTabs(this);
        // The saved tab may be out of range if the tab list has shrunk; it is clamped a few lines
        // below.
        this.currentTab = prefs.getInt("tab", 0);
        setSupportActionBar(binding.toolbar);
        this.pagerAdapter = new MultiAdapter(this);
        binding.pager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive, so neighbouring pages are not
        // rebuilt on every swipe.
        binding.pager.setOffscreenPageLimit(1);
        // The clamp guards against stale indexes: with 3 tabs a saved 7 becomes min(7, 2) = 2, and
        // with no tabs max(0, -1) gives 0.
        this.currentTab = Math.max(0, Math.min(currentTab, tabs.size() - 1));
        binding.pager.setCurrentItem(currentTab, false);
        // This runs after the clamp because setupTabMenu calls getItem(currentTab), which throws
        // for an index outside the menu.
        setupTabMenu();
        binding.pager.registerOnPageChangeCallback(new PageChangeListener(this));
        binding.toolbar.setOnClickListener(new ToolbarClickListener(this, 1));
        getOnBackPressedDispatcher().addCallback(this, new PageBackCallback(this));
        // Sets the toolbar title and subtitle for the restored tab without moving the pager again.
        selectTab(currentTab);
        // Posted on the root view, so it runs on the main thread 8 seconds later, as long as the
        // view is still attached.
        binding.root.postDelayed(new MainActivityTask(this, 0), 8000L);
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        this.connectivityManager = (ConnectivityManager) getSystemService("connectivity");
        if (this.connectivityManager != null) {
            this.networkCallback = new NetworkCallbackHandler(1, this);
            try {
                // A failed registration is ignored; networkCallback stays set, and onDestroy's
                // unregister call is wrapped in its own try.
                this.connectivityManager.registerDefaultNetworkCallback(networkCallback);
            } catch (Exception e) {
            }
            // The current state is applied right away, so the banner and cache mode are correct
            // before any network change arrives.
            applyNetworkState(isNetworkAvailable());
        }
        binding.unlockButton.setOnClickListener(new ToolbarClickListener(this, 0));
        // The overlay is hidden when the lock setting is off or biometrics are unavailable; only
        // when both allow it does the activity start locked.
        if (!getSharedPreferences("cabinets", MODE_PRIVATE).getBoolean("lock_enabled", true)) {
            unlockedOnce = true;
            binding.lockOverlay.setVisibility(View.GONE);
        } else if (!BiometricAuth.isAvailable(this)) {
            unlockedOnce = true;
            binding.lockOverlay.setVisibility(View.GONE);
        } else {
            locked = true;
            binding.lockOverlay.setVisibility(View.VISIBLE);
            // The delay posts task variant 3 to run after 350 ms instead of during onCreate.
            binding.root.postDelayed(new MainActivityTask(this, 3), 350L);
        }
        checkUpdatesIfDue();
        SharedPreferences prefs2 = getSharedPreferences("cabinets", MODE_PRIVATE);
        int lastVc = prefs2.getInt("last_run_vc", 0);
        // A last_run_vc of 0 means no earlier run was recorded, so no notes are shown. Any value
        // from 1 to 8 shows the stored "notes_9" text once.
        if (lastVc != 0 && lastVc < 9) {
            String notes = prefs2.getString("notes_9", "");
            if (!notes.isEmpty()) {
                AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this);
                String str = "?";
                try {
                    // If the package lookup fails, the title uses "?" as the version name.
                    str = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e2) {
                }
                String title = getString(R.string.update_installed_message, str);
                AlertController.AlertParams params = builder.P;
                params.mTitle = title;
                params.mMessage = notes.trim();
                params.mPositiveButtonText = "OK";
                params.mPositiveButtonListener = null;
                builder.show();
                // The notes are removed after the dialog is shown, so they are never shown twice.
                prefs2.edit().remove("notes_9").apply();
            }
        }
        // Written on every launch, so from the next launch on the check above sees 9 and skips the
        // dialog.
        prefs2.edit().putInt("last_run_vc", 9).apply();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SharedPreferences prefs3 = getSharedPreferences("cabinets", MODE_PRIVATE);
            // The flag is stored before the request is launched, so the prompt is made at most
            // once no matter how the user answers.
            if (!prefs3.getBoolean("asked_notifications", false) && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                prefs3.edit().putBoolean("asked_notifications", true).apply();
                this.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
            }
        }
        // Posted to the pager, so it runs after the current layout pass on the main thread.
        binding.pager.post(new MainActivityTask(this, 1));
        // The work runs on the shared tab executor, with the application context passed in instead
        // of the activity.
        TabConfigs.executor.execute(new TaskRunnable(getApplicationContext(), 17, new MainActivityTask(this, 2)));
    }

    /**
     * Rebuilds the bottom menu from tabs. Each item's id is its index plus 1000 and its order is
     * its index, so tab 2 has id 1002.
     */
    public final void setupTabMenu() {
        binding.bottomNav.getMenu().clear();
        for (int i = 0; i < tabs.size(); i++) {
            MenuItem item = binding.bottomNav.getMenu().add(Menu.NONE, i + 1000, i, tabs.get(i).title);
            if (i < TAB_ICONS.length) {
                item.setIcon(TAB_ICONS[i]);
            } else {
                // Icons repeat by position: with five icons, tab 7 takes icon 7 % 5 = 2.
                item.setIcon(TAB_ICONS[i % TAB_ICONS.length]);
            }
            item.setCheckable(true);
        }
        binding.bottomNav.setOnItemSelectedListener(new WebViewResultHandler(this, 1));
        // With no tabs the menu is empty and getItem would throw, so nothing is checked.
        if (!tabs.isEmpty()) {
            binding.bottomNav.getMenu().getItem(currentTab).setChecked(true);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // DOWNLOAD_COMPLETE is the system download manager's completion broadcast.
        IntentFilter downloadFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the not-exported flag is passed straight to the platform; older versions
            // go through the compat helper with the same flag.
            registerReceiver(downloadReceiver, downloadFilter, null, null, RECEIVER_NOT_EXPORTED);
        } else {
            ReceiverCompat.registerReceiver(this, downloadReceiver, downloadFilter, null, null, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent, not the one that started the
        // activity.
        setIntent(intent);
        handleDeepLink(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Relocking requires an earlier unlocked state, the lock setting on and biometrics
        // available.
        if (unlockedOnce && getSharedPreferences("cabinets", MODE_PRIVATE).getBoolean("lock_enabled", true) && BiometricAuth.isAvailable(this)) {
            // The delay setting is in seconds: 60 gives 60000 ms, so a resume 45 s after pausing
            // stays unlocked, while a delay of 0 relocks on every resume.
            long delayMs = getSharedPreferences("cabinets", MODE_PRIVATE).getInt("lock_delay_sec", 0) * 1000L;
            if (android.os.SystemClock.elapsedRealtime() - pausedAt >= delayMs) {
                locked = true;
                binding.lockOverlay.setVisibility(View.VISIBLE);
                binding.root.postDelayed(new MainActivityTask(this, 3), 200L);
            }
        }
        // Skipped while locked, including when the block above has just relocked.
        if (!locked) {
            InitCallback.init(this);
            // The seen time is passed as seconds with a fraction: the current milliseconds divided
            // by 1000.
            FeedRepository.markSeen(this, System.currentTimeMillis() / 1000.0d);
            FeedRepository.executor.execute(new TaskRunnable(getApplicationContext(), 14, new MainActivityTask(this, 5)));
        }
        SharedPreferences sp = getSharedPreferences("cabinets", MODE_PRIVATE);
        if (sp.getBoolean("auto_check_updates", true)) {
            long last = sp.getLong("lastResumeCheck", 0);
            // Throttled to every 30 minutes (1,800,000 ms) under its own key; checkUpdatesIfDue
            // below uses "lastUpdateCheck", so a single resume can start two checks with different
            // handlers.
            if (System.currentTimeMillis() - last >= 30 * 60 * 1000L) {
                sp.edit().putLong("lastResumeCheck", System.currentTimeMillis()).apply();
                UpdateManager.checkForUpdates(this, new WebViewResultHandler(this, 3));
            }
        }
        checkUpdatesIfDue();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Read by onResume to decide whether the lock delay has passed.
        pausedAt = android.os.SystemClock.elapsedRealtime();
        // Writes WebView cookies to storage so cabinet sessions outlast the process.
        CookieManager.getInstance().flush();
        // Lets onCreate reopen the same tab next time.
        getSharedPreferences("cabinets", MODE_PRIVATE).edit().putInt("tab", currentTab).apply();
    }

    @Override
    public final void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws for a receiver that is not registered; that exception is
            // ignored.
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onDestroy() {
        // The network callback is unregistered before super.onDestroy; both references must exist,
        // and a failure is ignored.
        if (connectivityManager != null && networkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    public final void requestUnlock() {
        // Hands the biometric helper task variant 4 and a no-op runnable as its two callbacks.
        BiometricAuth.authenticate(this, new MainActivityTask(this, 4), new NoOpRunnable());
    }

    public final void checkUpdatesIfDue() {
        SharedPreferences prefs = getSharedPreferences("cabinets", MODE_PRIVATE);
        // The auto-update setting defaults to true when it has never been saved.
        if (!prefs.getBoolean("auto_check_updates", true)) return;
        long last = prefs.getLong("lastUpdateCheck", 0);
        // Six hours is 21,600,000 ms; a check at 10:00 blocks further checks here until 16:00.
        if (System.currentTimeMillis() - last < 6L * 60L * 60L * 1000L) return;
        // The timestamp is saved before the check starts, so a failed check still waits out the
        // full interval.
        prefs.edit().putLong("lastUpdateCheck", System.currentTimeMillis()).apply();
        UpdateManager.checkForUpdates(this, new WebViewResultHandler(this, 2));
    }

    /**
     * Shows one release in a dialog; the flag is set before the dialog is built, so later calls
     * return early even if building it fails.
     */
    public final void showUpdateDialog(UpdateRelease result) {
        if (updateDialogShown) return;
        // No dialog is shown for an activity that is finishing.
        if (isFinishing()) return;
        updateDialogShown = true;

        StringBuilder message = new StringBuilder();
        message.append("\u0412\u0435\u0440\u0441\u0438\u044f ").append(result.version);
        String channel = UpdateManager.getUpdateChannel(this);
        // The beta marker is added only when the saved channel is exactly "beta".
        if ("beta".equals(channel)) {
            message.append(" \u00b7 \u0431\u0435\u0442\u0430");
        }
        message.append("\n\n");
        String notes = result.notes;
        // Notes that are blank after trimming are left out, so the message ends with the version
        // line and a blank line.
        if (notes != null && !notes.trim().isEmpty()) {
            message.append(notes.trim());
        }
        // The download listener gets the untrimmed notes, or "" when there are none, together with
        // the version code and the release.
        final String notesForHistory = notes == null ? "" : notes;

        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this);
        AlertController.AlertParams params = builder.P;
        params.mTitle = params.mContext.getText(R.string.update_available);
        params.mMessage = message.toString();
        NotesSaveListener downloadListener = new NotesSaveListener(this, notesForHistory, result.versionCode, result);
        params.mPositiveButtonText = params.mContext.getText(R.string.download_apk);
        params.mPositiveButtonListener = downloadListener;
        params.mNegativeButtonText = params.mContext.getText(R.string.update_later);
        params.mNegativeButtonListener = null;
        builder.show();
    }

    /**
     * Updates only the toolbar text for a tab; it changes neither the pager nor currentTab. An
     * index out of range is clamped, and an empty tab list does nothing.
     */
    public final void selectTab(int index) {
        if (tabs == null || tabs.isEmpty()) return;
        int clamped = Math.max(0, Math.min(index, tabs.size() - 1));

        binding.toolbar.setTitle(tabs.get(clamped).title);

        // The subtitle is the page's own title when the page exists and has a non-empty title;
        // otherwise it is the default subtitle string.
        binding.toolbar.setSubtitle(
                getPageAt(clamped) != null
                        && getPageAt(clamped).title != null
                        && !getPageAt(clamped).title.isEmpty()
                        ? getPageAt(clamped).title
                        : getString(R.string.subtitle));
    }

    /**
     * Without a ConnectivityManager the app is treated as online. Otherwise it needs an active
     * network that reports internet capability.
     */
    public final boolean isNetworkAvailable() {
        if (connectivityManager == null) return true;
        Network active = connectivityManager.getActiveNetwork();
        if (active == null) return false;
        NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(active);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public final void applyNetworkState(boolean online) {
        // The banner is hidden online and shown offline, even before the adapter exists.
        binding.offlineBanner.setVisibility(online ? View.GONE : View.VISIBLE);
        if (pagerAdapter == null) return;
        // Only pages already in the adapter's array get the new cache mode (LOAD_DEFAULT online,
        // LOAD_CACHE_ELSE_NETWORK offline).
        // Null slots are skipped.
        for (CabinetPage page : (CabinetPage[]) pagerAdapter.items) {
            if (page != null && page.webView != null) {
                page.webView.getSettings().setCacheMode(online ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        }
    }

    /**
     * Returns null for a missing adapter, a negative or too-large index, or a slot not yet filled,
     * so callers must check the result.
     */
    public final CabinetPage getPageAt(int index) {
        if (pagerAdapter == null) return null;
        if (index >= 0) {
            CabinetPage[] pages = (CabinetPage[]) pagerAdapter.items;
            if (index < pages.length) {
                return pages[index];
            }
        }
        return null;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true; an unknown id goes to the superclass.
        int id = item.getItemId();
        if (id == R.id.action_refresh) {
            CabinetPage page = getPageAt(currentTab);
            // With no page the refresh is skipped; with one, the error view is hidden before the
            // WebView is reloaded.
            if (page != null) {
                page.binding.errorView.setVisibility(View.GONE);
                page.webView.reload();
            }
            return true;
        } else if (id == R.id.action_update_check) {
            forceCheckUpdates();
            return true;
        } else if (id == R.id.action_open_browser) {
            String url;
            CabinetPage page = getPageAt(currentTab);
            // Opens the page's current URL if the WebView has one, else the tab's configured URL.
            if (page != null && page.webView != null && page.webView.getUrl() != null) {
                url = page.webView.getUrl();
            } else {
                url = tabs.get(currentTab).url;
            }
            try {
                // Failures such as no browser being installed are ignored.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (Exception e) {
            }
            return true;
        } else if (id == R.id.action_clear_cache) {
            // Only cache-dir files accepted by SnapshotFilter(0) are counted; listFiles returns
            // null on an I/O error, which is treated as empty.
            File[] files = getCacheDir().listFiles(new SnapshotFilter(0));
            long totalSize = 0;
            if (files != null) {
                for (File f : files) {
                    totalSize += f.length();
                }
            }
            // Bytes to megabytes: 3,145,728 bytes gives 3.0, shown with one decimal in the default
            // locale.
            double sizeMb = totalSize / 1048576.0;
            String sizeStr = String.format(Locale.getDefault(), "%.1f \u041c\u0411", sizeMb);
            // An empty or unreadable cache gives a toast and no dialog.
            if (totalSize <= 0) {
                Toast.makeText(this, R.string.cache_empty, Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this);
                AlertController.AlertParams params = builder.P;
                params.mTitle = params.mContext.getText(R.string.cache_cleared_title);
                params.mMessage = getString(R.string.cache_size_message, sizeStr);
                DialogClickListener clearListener = new DialogClickListener(this, 0);
                params.mPositiveButtonText = params.mContext.getText(R.string.clear);
                params.mPositiveButtonListener = clearListener;
                params.mNegativeButtonText = params.mContext.getText(R.string.cancel);
                params.mNegativeButtonListener = null;
                builder.show();
            }
            return true;
        } else if (id == R.id.action_settings) {
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_settings, null, false);
            // Look up the dialog's views; a missing one is reported by its resource name.
            int missingId = R.id.channel_beta;
            if (ViewBindings.findChildViewById(dialogView, R.id.channel_beta) != null) {
                missingId = R.id.channel_stable;
                if (ViewBindings.findChildViewById(dialogView, R.id.channel_stable) != null) {
                    missingId = R.id.delay_immediate;
                    if (ViewBindings.findChildViewById(dialogView, R.id.delay_immediate) != null) {
                        missingId = R.id.delay_5min;
                        if (ViewBindings.findChildViewById(dialogView, R.id.delay_5min) != null) {
                            missingId = R.id.delay_1min;
                            if (ViewBindings.findChildViewById(dialogView, R.id.delay_1min) != null) {
                                missingId = R.id.delay_30min;
                                if (ViewBindings.findChildViewById(dialogView, R.id.delay_30min) != null) {
                                    missingId = R.id.radio_channel;
                                    RadioGroup channelGroup = (RadioGroup) ViewBindings.findChildViewById(dialogView, R.id.radio_channel);
                                    if (channelGroup != null) {
                                        missingId = R.id.radio_lock_delay;
                                        RadioGroup delayGroup = (RadioGroup) ViewBindings.findChildViewById(dialogView, R.id.radio_lock_delay);
                                        if (delayGroup != null) {
                                            missingId = R.id.switch_auto_update;
                                            MaterialSwitch updatesSwitch = (MaterialSwitch) ViewBindings.findChildViewById(dialogView, R.id.switch_auto_update);
                                            if (updatesSwitch != null) {
                                                missingId = R.id.switch_hide_preview;
                                                MaterialSwitch hidePreviewSwitch = (MaterialSwitch) ViewBindings.findChildViewById(dialogView,
                                                        R.id.switch_hide_preview);
                                                if (hidePreviewSwitch != null) {
                                                    missingId = R.id.switch_lock;
                                                    MaterialSwitch lockSwitch = (MaterialSwitch) ViewBindings.findChildViewById(dialogView,
                                                            R.id.switch_lock);
                                                    if (lockSwitch != null) {
                                                        // The dialog's root view must be a ScrollView, or
                                                        // this cast throws.
                                                        ScrollView scrollView = (ScrollView) dialogView;
                                                        SettingsBinding dialogBinding = new SettingsBinding(scrollView,
                                                                channelGroup, delayGroup, updatesSwitch,
                                                                hidePreviewSwitch, lockSwitch);
                                                        SharedPreferences prefs = getSharedPreferences("cabinets", MODE_PRIVATE);
                                                        lockSwitch.setChecked(getSharedPreferences("cabinets", MODE_PRIVATE)
                                                                .getBoolean("lock_enabled", true));
                                                        int delay = getSharedPreferences("cabinets", MODE_PRIVATE)
                                                                .getInt("lock_delay_sec", 0);
                                                        // Stored seconds map to the smallest option that
                                                        // covers them. 0 or less is immediate, up to 60 is
                                                        // one minute, up to 300 is five minutes, and
                                                        // anything larger is fifteen; e.g. 120 selects five
                                                        // minutes.
                                                        delayGroup.check(delay <= 0 ? R.id.delay_immediate
                                                                : delay <= 60 ? R.id.delay_1min
                                                                : delay <= 300 ? R.id.delay_5min : R.id.delay_30min);
                                                        hidePreviewSwitch.setChecked(getSharedPreferences("cabinets", MODE_PRIVATE)
                                                                .getBoolean("hide_preview", false));
                                                        // Switches and groups start from the stored values,
                                                        // with the same defaults used elsewhere: lock on, no
                                                        // preview hiding, auto-update on.
                                                        updatesSwitch.setChecked(prefs.getBoolean("auto_check_updates",
                                                                true));
                                                        boolean isBeta = "beta".equals(UpdateManager.getUpdateChannel(this));
                                                        // Any channel other than "beta", including one never
                                                        // saved, checks the stable option.
                                                        channelGroup.check(isBeta ? R.id.channel_beta : R.id.channel_stable);
                                                        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this);
                                                        AlertController.AlertParams params = builder.P;
                                                        params.mTitle = params.mContext.getText(R.string.settings);
                                                        params.mView = scrollView;
                                                        // The save listener receives the bound views and the
                                                        // preferences, so the choices are written only on
                                                        // Save; Cancel just closes.
                                                        SettingsSaveListener saveListener = new SettingsSaveListener(this,
                                                                dialogBinding, prefs);
                                                        params.mPositiveButtonText = params.mContext.getText(R.string.save);
                                                        params.mPositiveButtonListener = saveListener;
                                                        params.mNegativeButtonText = params.mContext.getText(R.string.cancel);
                                                        params.mNegativeButtonListener = null;
                                                        builder.show();
                                                        return true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when a required dialog view is missing.
            String message = "Missing required view with ID: "
                    .concat(dialogView.getResources().getResourceName(missingId));
            throw new NullPointerException(message);
        } else if (id == R.id.action_events) {
            startActivity(new Intent(this, EventsActivity.class));
            return true;
        } else if (id == R.id.action_agents) {
            startActivity(new Intent(this, AgentsActivity.class));
            return true;
        } else if (id == R.id.action_about) {
            // The stored update manifest is parsed for a rollback target; a missing or unparsable
            // manifest leaves installed null.
            String manifest = getSharedPreferences("cabinets", MODE_PRIVATE).getString("update_manifest", null);
            UpdateInfo installed;
            if (manifest != null) {
                try {
                    installed = UpdateManager.parsePrevious(new JSONObject(manifest));
                } catch (Exception e) {
                    installed = null;
                }
            } else {
                installed = null;
            }
            StringBuilder aboutMsg = new StringBuilder();
            String vName = "?";
            try {
                // Each package lookup falls back on its own: "?" for the name and 0 for the code.
                vName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            aboutMsg.append("\u0412\u0435\u0440\u0441\u0438\u044f ").append(vName);
            aboutMsg.append(" (");
            int vCode = 0;
            try {
                vCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e2) {
            }
            aboutMsg.append(vCode);
            aboutMsg.append(")");
            aboutMsg.append("\n\u041a\u0430\u043d\u0430\u043b: ");
            aboutMsg.append("beta".equals(UpdateManager.getUpdateChannel(this)) ? getString(R.string.setting_channel_beta) : getString(R.string.setting_channel_stable));
            aboutMsg.append("\n\n");
            // Lists every tab as its title and URL, one per line.
            for (CabinetItem tab : tabs) {
                aboutMsg.append("\u2022 ").append(tab.title).append(" \u2014 ").append(tab.url).append('\n');
            }
            aboutMsg.append("\n\u0421\u0435\u0441\u0441\u0438\u0438 \u043a\u0430\u0431\u0438\u043d\u0435\u0442\u043e\u0432 ")
                    .append("\u0445\u0440\u0430\u043d\u044f\u0442\u0441\u044f \u043e\u0442\u0434\u0435\u043b\u044c\u043d\u043e, ")
                    .append("\u0432\u0445\u043e\u0434 \u043d\u0443\u0436\u0435\u043d \u043e\u0434\u0438\u043d \u0440\u0430\u0437.");
            AlertDialog.Builder aboutBuilder = new MaterialAlertDialogBuilder(this);
            AlertController.AlertParams params = aboutBuilder.P;
            params.mTitle = params.mContext.getText(R.string.about);
            params.mMessage = aboutMsg.toString();
            params.mPositiveButtonText = "OK";
            params.mPositiveButtonListener = null;
            DialogClickListener neutralListener = new DialogClickListener(this, 1);
            params.mNeutralButtonText = params.mContext.getText(R.string.delete_agent);
            params.mNeutralButtonListener = neutralListener;
            // The rollback button is added only for a parsed manifest with a positive version
            // code, and its label carries that version's name.
            if (installed != null && installed.versionCode > 0) {
                String rollbackLabel = getString(R.string.rollback) + " " + installed.versionName;
                UpdateConfirmListener rollbackListener = new UpdateConfirmListener(this, installed, 0);
                params.mNegativeButtonText = rollbackLabel;
                params.mNegativeButtonListener = rollbackListener;
            }
            aboutBuilder.show();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Clearing the flag lets the result of a manual check show a dialog even if one was already
     * shown in this activity.
     */
    public final void forceCheckUpdates() {
        Toast.makeText(this, R.string.checking_updates, Toast.LENGTH_SHORT).show();
        updateDialogShown = false;
        UpdateManager.checkForUpdates(this, new WebViewResultHandler(this, 0));
    }

    /**
     * Routes an incoming http or https link to the tab whose host matches; any other intent, URI
     * or scheme is ignored.
     */
    public final void handleDeepLink(Intent intent) {
        if (intent == null) return;
        Uri uri = intent.getData();
        if (uri == null) return;
        String scheme = uri.getScheme() == null ? "" : uri.getScheme();
        if (!scheme.equals("http") && !scheme.equals("https")) return;
        String host = uri.getHost();
        if (host == null) return;
        int foundTab = -1;
        for (int i = 0; i < tabs.size(); i++) {
            String tabHost = Uri.parse(tabs.get(i).url).getHost();
            if (tabHost != null && (tabHost.equalsIgnoreCase(host) ||
                    tabHost.equalsIgnoreCase("www." + host) ||
                    host.equalsIgnoreCase("www." + tabHost))) {
                foundTab = i;
                break;
            }
        }
        // A link for an unknown host is opened externally and then cleared from the intent.
        if (foundTab < 0) {
            try {
                startActivity(new Intent("android.intent.action.VIEW", uri));
            } catch (Exception e) {
            }
            intent.setData(null);
            return;
        }
        String url = uri.toString();
        CabinetPage page = getPageAt(foundTab);
        // A loaded page loads the link at once; otherwise the link waits in pendingUrls under that
        // tab's index.
        if (page != null && page.loaded) {
            page.webView.loadUrl(url);
        } else {
            pendingUrls.put(foundTab, url);
        }
        currentTab = foundTab;
        // The pager is moved without animation, and the toolbar is then updated to match.
        binding.pager.setCurrentItem(foundTab, false);
        selectTab(foundTab);
        // Clearing the data means the intent no longer carries the link once it has been routed.
        intent.setData(null);
    }
}
