/*
 * Classifies each launch as first install, first launch after an upgrade, or ordinary start by
 * comparing the passed version code with the one stored in the MMKV instance app_version.
 * checkVersion writes the stored old and current version fields synchronously, then posts the
 * matching VersionListener callback to the main thread. The callback therefore runs after
 * checkVersion returns and sees the updated values.
 */
package app.settings;

import android.os.Handler;
import android.os.Looper;

import org.jetbrains.annotations.NotNull;

/**
 * 版本与首次启动判定。
 * 区分"首次安装 / 版本升级后首次 / 常规启动"三种情况，在主线程回调给调用方。
 */
public final class VersionConfig extends MmkvConfig {

    @NotNull public static final VersionConfig INSTANCE = new VersionConfig();

    public VersionConfig() {
        super("app_version");
    }


    public void checkVersion(int nowVersion, @NotNull String versionName,
                             @NotNull VersionListener listener) {
        // is_new_user defaults to true, so only the first call ever takes this branch, and it
        // stores false at once.
        boolean isNewUser = getMmkv().decodeBool("is_new_user", true);
        if (isNewUser) {
            getMmkv().encode("is_new_user", false);
            setOldVersion(0);
            setOldVersionName("");
            setCurVersion(nowVersion);
            setNewVersionName(versionName);
            new Handler(Looper.getMainLooper()).post(() -> dispatchNewUser(listener));

        } else if (nowVersion <= getCurVersion()) {
            new Handler(Looper.getMainLooper()).post(() -> dispatchStart(listener));

        } else {
            // Example: stored code 5 named 1.5, called with 6 and 1.6; old becomes 5 and 1.5,
            // current becomes 6 and 1.6, and onVersionInfo receives 5 and 1.5.
            setOldVersion(getCurVersion());
            setOldVersionName(getNewVersionName());
            setCurVersion(nowVersion);
            setNewVersionName(versionName);
            new Handler(Looper.getMainLooper()).post(() -> dispatchVersionInfo(listener));
        }
    }

    public static void dispatchNewUser(VersionListener listener) {
        listener.onNewUser();
    }

    public static void dispatchStart(VersionListener listener) {
        listener.onStart();
    }

    public static void dispatchVersionInfo(VersionListener listener) {
        VersionConfig config = INSTANCE;
        listener.onVersionInfo(config.getOldVersion(), config.getOldVersionName());
    }

    public interface VersionListener {
        default void onNewUser() {}

        void onVersionInfo(int oldVersion, @NotNull String oldVersionName);

        default void onStart() {}
    }


    public int getCurVersion() {
        // decodeInt returns 0 when the key is absent.
        return getMmkv().decodeInt("cur_version");
    }

    @NotNull
    public String getNewVersionName() {
        String name = getMmkv().decodeString("new_version_name");
        return name == null ? "" : name;
    }

    public int getOldVersion() {
        return getMmkv().decodeInt("old_version");
    }

    @NotNull
    public String getOldVersionName() {
        String name = getMmkv().decodeString("old_version_name");
        return name == null ? "" : name;
    }

    public void setNewVersionName(String version) {
        getMmkv().encode("new_version_name", version);
    }

    public void setCurVersion(int version) {
        getMmkv().encode("cur_version", version);
    }

    public void setOldVersion(int version) {
        getMmkv().encode("old_version", version);
    }

    public void setOldVersionName(String versionName) {
        getMmkv().encode("old_version_name", versionName);
    }
}
