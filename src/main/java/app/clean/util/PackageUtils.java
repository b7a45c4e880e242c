/*
 * Answers package questions through the PackageManager of the application context held by App: an
 * app's display label, its name by package, the ApplicationInfo inside an APK archive, and whether
 * a package is installed. getAppName feeds getApplicationInfo into getAppLabel, and
 * getPackageNameFromApk builds on parseApkInfo. Failures are caught and turned into fallback
 * values such as an empty string, the package name, null or false rather than thrown, and
 * getPackageManager and isPackageInstalled synchronize on the object Reflection returns for the
 * PackageUtils class.
 */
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
        // Only a zero-length label takes the fallback; a label made only of spaces is non-empty
        // and trims down to an empty string instead.
        if (applicationLabel.length() == 0) {
            try {
                CharSequence label = null;
                Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(applicationInfo.packageName);
                ComponentName component = launchIntentForPackage == null ? null : launchIntentForPackage.getComponent();
                ActivityInfo activityInfo = component == null ? null : packageManager.getActivityInfo(component, PackageManager.GET_META_DATA);
                if (activityInfo != null) {
                    label = activityInfo.loadLabel(packageManager);
                }
                return label == null ? "" : label.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        // trim leading and trailing whitespace and control characters
        String label = applicationLabel.toString();
        int end = label.length() - 1;
        int start = 0;
        boolean fromEnd = false;
        // Characters at or below code 32 count as blank. fromEnd switches from scanning forward from
        // the start to scanning backward from the end. For example, "  Notes\t" keeps indices 2 to 6
        // and gives "Notes". An all-blank label ends with start past end, giving "".
        while (start <= end) {
            boolean blank = label.charAt(!fromEnd ? start : end) <= ' ';
            if (fromEnd) {
                if (!blank) {
                    break;
                }
                end--;
            } else if (blank) {
                start++;
            } else {
                fromEnd = true;
            }
        }
        return label.substring(start, end + 1);
    }

    @NotNull
    public final String getAppName(@NotNull String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        try {
            PackageManager packageManager = getPackageManager();
            // An unknown package makes getApplicationInfo throw, so the package name itself comes
            // back in place of a label.
            return getAppLabel(packageManager.getApplicationInfo(packageName, 0));
        } catch (Exception e) {
            e.printStackTrace();
            return packageName;
        }
    }

    @Nullable
    public final String getPackageNameFromApk(@NotNull String apkPath) {
        Intrinsics.checkNotNullParameter(apkPath, "apkPath");
        ApplicationInfo applicationInfo = parseApkInfo(apkPath);
        // Null covers an unreadable archive, any exception, and every call on devices matching the
        // manufacturer check in parseApkInfo.
        if (applicationInfo == null) {
            return null;
        }
        return applicationInfo.packageName;
    }

    /**
     * On devices whose manufacturer matches the check below, compared case-insensitively, this
     * always returns null without reading the file. Any exception also yields null.
     */
    @Nullable
    public final ApplicationInfo parseApkInfo(@NotNull String apkPath) {
        Intrinsics.checkNotNullParameter(apkPath, "apkPath");
        boolean isXiaomi = StringsKt.equals("xiaomi", Build.MANUFACTURER, true);
        if (isXiaomi) {
            return null;
        }
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = null;
            PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            // The condition holds only when both the PackageInfo and its applicationInfo are
            // non-null.
            if ((packageArchiveInfo == null ? null : packageArchiveInfo.applicationInfo) != null && packageArchiveInfo != null) {
                applicationInfo = packageArchiveInfo.applicationInfo;
            }
            if (applicationInfo != null) {
                // Pointing both source paths at the archive lets resource lookups made through
                // this ApplicationInfo, such as its label or icon, read from that file.
                applicationInfo.sourceDir = apkPath;
                applicationInfo.publicSourceDir = apkPath;
            }
            return applicationInfo;
        } catch (Exception unused) {
            return null;
        }
    }

    @NotNull
    public final PackageManager getPackageManager() {
        // The lock covers only fetching the manager, not any later call made on it.
        synchronized (Reflection.getOrCreateKotlinClass(PackageUtils.class)) {
            return App.Companion.getContext().getPackageManager();
        }
    }

    public final boolean isPackageInstalled(@NotNull String pkgName) {
        Intrinsics.checkNotNullParameter(pkgName, "pkgName");
        // getPackageManager locks again while this lock is held; Java monitors are reentrant, so a
        // second entry on the same object by this thread does not block.
        synchronized (Reflection.getOrCreateKotlinClass(PackageUtils.class)) {
            PackageManager packageManager = getPackageManager();
            try {
                // Any exception, not only an unknown package, counts as not installed; the
                // returned PackageInfo itself is discarded.
                packageManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            } catch (Exception unused) {
                return false;
            }
        }
        return true;
    }
}
