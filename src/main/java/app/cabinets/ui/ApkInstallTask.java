/*
 * Final step of the update flow, posted to the main thread with the checksum verdict. An APK that
 * failed the hash check is deleted. Otherwise, when installation was requested, the first signing
 * certificate of the file is compared with that of the installed app, and only a match goes on to
 * the system installer through a FileProvider URI. If this app is not yet allowed to install
 * packages, the matching unknown-sources settings page opens instead. When installation was not
 * requested, only a "downloaded" toast is shown.
 */
package app.cabinets.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Arrays;

import ru.lanvovo.cabinets.R;

public final class ApkInstallTask implements Runnable {
    /**
     * Result of the SHA-256 check done by ChecksumVerifier; false covers a mismatch, a read
     * failure and an empty expected hash alike.
     */
    public final boolean verified;
    public final File apkFile;
    public final Activity activity;
    /**
     * When false, a verified download is only announced and never handed to the installer.
     */
    public final boolean install;

    public ApkInstallTask(boolean verified, File apkFile, Activity act, boolean autoInstall) {
        this.verified = verified;
        this.apkFile = apkFile;
        this.activity = act;
        this.install = autoInstall;
    }

    @Override
    public final void run() {
        if (!verified) {
            apkFile.delete();
            UpdateManager.showToast(activity, activity.getString(R.string.toast_update_hash_fail));
        } else if (install) {
            if (!apkFile.exists()) {
                UpdateManager.showToast(activity, activity.getString(R.string.toast_update_failed));
                return;
            }
            // Устанавливаем только APK, подписанный тем же ключом, что и установленное приложение
            boolean sameSigner = false;
            try {
                PackageManager pm = activity.getPackageManager();
                int sdk = Build.VERSION.SDK_INT;
                // From API 28 signers come through signingInfo with GET_SIGNING_CERTIFICATES;
                // older releases fill only the signatures array. The flag and the field read below
                // must therefore both follow the SDK level.
                int flags = sdk >= Build.VERSION_CODES.P ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
                // Reads the archive's own signers without installing it; any exception from these
                // lookups is logged and leaves sameSigner false.
                PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), flags);
                PackageInfo installedInfo = pm.getPackageInfo(activity.getPackageName(), flags);
                Signature[] archiveSigners = null;
                Signature[] installedSigners = null;
                if (archiveInfo != null) {
                    if (sdk < Build.VERSION_CODES.P) {
                        archiveSigners = archiveInfo.signatures;
                    } else if (archiveInfo.signingInfo != null) {
                        archiveSigners = archiveInfo.signingInfo.getApkContentsSigners();
                    }
                }
                if (installedInfo != null) {
                    if (sdk >= Build.VERSION_CODES.P) {
                        if (installedInfo.signingInfo != null) {
                            installedSigners = installedInfo.signingInfo.getApkContentsSigners();
                        }
                    } else {
                        installedSigners = installedInfo.signatures;
                    }
                }
                // Only the first signer on each side is compared, byte for byte. A missing or
                // empty signer list on either side keeps sameSigner false, and the file is deleted
                // below.
                if (archiveSigners != null && installedSigners != null
                        && archiveSigners.length != 0 && installedSigners.length != 0) {
                    sameSigner = Arrays.equals(archiveSigners[0].toByteArray(), installedSigners[0].toByteArray());
                }
            } catch (Exception e) {
                Log.w("UpdateManager", "signature check failed", e);
            }

            if (!sameSigner) {
                apkFile.delete();
                UpdateManager.showToast(activity, activity.getString(R.string.toast_update_signature_fail));
            } else if (!activity.getPackageManager().canRequestPackageInstalls()) {
                UpdateManager.showToast(activity, activity.getString(R.string.toast_allow_unknown_sources));
                try {
                    activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                            Uri.parse("package:" + activity.getPackageName())));
                } catch (Exception ignored) {}
            } else {
                try {
                    // The authority is the package name plus ".updates" and must match a
                    // FileProvider configured to cover this file's folder; otherwise getUriForFile
                    // throws and the failure toast is shown.
                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".updates", apkFile);
                    // NEW_TASK plus the read grant let the package installer open the content URI
                    // of a file kept in this app's own storage.
                    activity.startActivity(new Intent("android.intent.action.VIEW")
                            .setDataAndType(uri, "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
                    UpdateManager.showToast(activity, activity.getString(R.string.toast_update_installing));
                } catch (Exception e) {
                    UpdateManager.showToast(activity, activity.getString(R.string.toast_update_failed));
                }
            }
        } else {
            UpdateManager.showToast(activity, activity.getString(R.string.toast_update_downloaded));
        }
    }
}
