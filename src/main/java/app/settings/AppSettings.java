/*
 * Singleton store for app-wide flags and timestamps in the MMKV instance with id base_config. Each
 * accessor reads or writes one fixed key, and each getter returns its default when the key is
 * absent.
 */
package app.settings;

import org.jetbrains.annotations.NotNull;

/**
 * 全局偏好统一入口。
 */
public final class AppSettings extends MmkvConfig {

    @NotNull public static final AppSettings INSTANCE = new AppSettings();

    public AppSettings() {
        super("base_config");
    }

    public void setAppFirstStart(boolean isFirst) {
        getMmkv().encode("is_app_first_start", isFirst);
    }

    /**
     * Time getters return 0 when nothing has been stored yet.
     */
    public long getLastCleanProcessTime() {
        return getMmkv().decodeLong("last_clean_process_time", 0);
    }

    public long getUnlockRiskTime() {
        return getMmkv().decodeLong("unlock_risk_time", 0);
    }

    public long getShowWifiRiskTime() {
        return getMmkv().decodeLong("show_wifi_risk_time", 0);
    }

    /**
     * Defaults to true, so a fresh install counts as first start until setAppFirstStart(false) is
     * stored.
     */
    public boolean isAppFirstStart() {
        return getMmkv().decodeBool("is_app_first_start", true);
    }

    public boolean isAcceptPrivacyProtocolAndTerms() {
        // Defaults to false until setAcceptPrivacyProtocolAndTerms(true) is stored.
        return getMmkv().decodeBool("is_accept_privacy_protocol_and_terms", false);
    }

    public void setAcceptPrivacyProtocolAndTerms(boolean isAccept) {
        getMmkv().encode("is_accept_privacy_protocol_and_terms", isAccept);
    }

    public void setBoostUsedTime(long time) {
        getMmkv().encode("boost_used_time", time);
    }

    public void setLastCleanProcessTime(long time) {
        getMmkv().encode("last_clean_process_time", time);
    }
}
