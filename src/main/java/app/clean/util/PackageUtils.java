package app.clean.util;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.valnevex.guard.app.App;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Package lookups through the application context's PackageManager. Failures are turned into
 * fallback values rather than thrown.
 */
public final class PackageUtils {

    @NotNull
    public static final Companion Companion = new Companion(null);
    @NotNull
    public static final PackageUtils INSTANCE = new PackageUtils();

    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final PackageUtils getInstance() {
            return PackageUtils.INSTANCE;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final PackageUtils getInstance() {
        return INSTANCE;
    }

    /**
     * An empty label falls back to the label of the launcher activity, and no launcher activity or
     * any exception there yields an empty string. The fallback is returned untrimmed.
     */
    public final String getAppLabel(ApplicationInfo applicationInfo) {
        PackageManager packageManager = getPackageManager();
        CharSequence applicationLabel = packageManager.getApplicationLabel(applicationInfo);
        Intrinsics.checkNotNullExpressionValue(applicationLabel, "pm.getApplicationLabel(info)");
        CharSequence charSequence = applicationLabel;
        if (applicationLabel.length() == 0) {
            try {
                CharSequence charSequence2 = null;
                Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(applicationInfo.packageName);
                ComponentName component = launchIntentForPackage == null ? null : launchIntentForPackage.getComponent();
                // 128 is PackageManager.GET_META_DATA.
                ActivityInfo activityInfo = component == null ? null : packageManager.getActivityInfo(component, 128);
                if (activityInfo != null) {
                    charSequence2 = activityInfo.loadLabel(packageManager);
                }
                return charSequence2 == null ? "" : charSequence2.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        // trim leading and trailing whitespace and control characters
        String obj = charSequence.toString();
        int length = obj.length() - 1;
        int i = 0;
        boolean z = false;
        // Characters at or below code 32 count as blank. z switches from scanning forward from the
        // start to scanning backward from the end. For example, "  Notes\t" keeps indices 2 to 6
        // and gives "Notes". An all-blank label ends with i past length, giving "".
        while (i <= length) {
            boolean z2 = Intrinsics.compare(obj.charAt(!z ? i : length), 32) <= 0;
            if (z) {
                if (!z2) {
                    break;
                }
                length--;
            } else if (z2) {
                i++;
            } else {
                z = true;
            }
        }
        String substring = obj.subSequence(i, length + 1).toString();
        return substring;
    }

    @NotNull
    public final String getAppName(@NotNull String str) {
        Intrinsics.checkNotNullParameter(str, "packageName");
        try {
            PackageManager packageManager = getPackageManager();
            return getAppLabel(packageManager.getApplicationInfo(str, 0));
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    @Nullable
    public final String getPackageNameFromApk(@NotNull String str) {
        Intrinsics.checkNotNullParameter(str, "apkPath");
        ApplicationInfo parseApkInfo = parseApkInfo(str);
        if (parseApkInfo == null) {
            return null;
        }
        return parseApkInfo.packageName;
    }

    /**
     * On devices whose manufacturer matches the check below, compared case-insensitively, this
     * always returns null without reading the file. Flag 1 is PackageManager.GET_ACTIVITIES. Any
     * exception also yields null.
     */
    @Nullable
    public final ApplicationInfo parseApkInfo(@NotNull String str) {
        boolean isXiaomi;
        Intrinsics.checkNotNullParameter(str, "apkPath");
        isXiaomi = StringsKt.equals("xiaomi", Build.MANUFACTURER, true);
        if (isXiaomi) {
            return null;
        }
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = null;
            PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(str, 1);
            if ((packageArchiveInfo == null ? null : packageArchiveInfo.applicationInfo) != null && packageArchiveInfo != null) {
                applicationInfo = packageArchiveInfo.applicationInfo;
            }
            if (applicationInfo != null) {
                // Info parsed from an archive carries no install location, so both source paths
                // are pointed at the archive file.
                applicationInfo.sourceDir = str;
                applicationInfo.publicSourceDir = str;
            }
            return applicationInfo;
        } catch (Exception unused) {
            return null;
        }
    }

    @NotNull
    public final PackageManager getPackageManager() {
        PackageManager packageManager;
        // Locks on the Kotlin class object. isPackageInstalled holds the same lock when it calls
        // this, which works because Java monitors are reentrant.
        synchronized (Reflection.getOrCreateKotlinClass(PackageUtils.class)) {
            packageManager = App.Companion.getContext().getPackageManager();
            Intrinsics.checkNotNullExpressionValue(packageManager, "App.context.packageManager");
        }
        return packageManager;
    }

    public final boolean isPackageInstalled(@NotNull String str) {
        Intrinsics.checkNotNullParameter(str, "pkgName");
        synchronized (Reflection.getOrCreateKotlinClass(PackageUtils.class)) {
            PackageManager packageManager = getPackageManager();
            try {
                // Throws NameNotFoundException when the package is absent, and that maps to false.
                packageManager.getPackageInfo(str, 1);
            } catch (Exception unused) {
                return false;
            }
        }
        return true;
    }
}
