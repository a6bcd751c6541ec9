/*
 * Runs on UpdateManager's executor after a download succeeds. It hashes the APK with SHA-256 and
 * hands the verdict to ApkInstallTask on the main handler. The hex digest is compared with the
 * expected value without regard to case. Any read or digest error becomes an empty string, which
 * cannot match a non-empty expected hash.
 */
package app.cabinets.ui;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

public final class ChecksumVerifier implements Runnable {
    public final String expectedSha256;
    public final File apkFile;
    public final Activity activity;
    public final boolean install;

    public ChecksumVerifier(String sha256, File apkFile, Activity act, boolean autoInstall) {
        this.expectedSha256 = sha256;
        this.apkFile = apkFile;
        this.activity = act;
        this.install = autoInstall;
    }

    @Override
    public final void run() {
        boolean ok = false;
        String expected = expectedSha256;
        // An empty expected hash skips hashing and leaves ok false, so the file is not verified.
        if (!expected.isEmpty()) {
            String computed;
            try (InputStream stream = new FileInputStream(apkFile)) {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] buffer = new byte[8192];
                int read;
                while ((read = stream.read(buffer)) > 0) digest.update(buffer, 0, read);
                StringBuilder sb = new StringBuilder();
                // Each byte becomes two lowercase hex digits, so the 32-byte digest gives 64
                // characters; Locale.US keeps the formatting independent of the device locale.
                for (byte b : digest.digest()) sb.append(String.format(Locale.US, "%02x", b));
                computed = sb.toString();
            } catch (Exception e) {
                Log.w("UpdateManager", "sha256 failed", e);
                computed = "";
            }
            ok = computed.equalsIgnoreCase(expected);
        }
        UpdateManager.mainHandler.post(new ApkInstallTask(ok, apkFile, activity, install));
    }
}
