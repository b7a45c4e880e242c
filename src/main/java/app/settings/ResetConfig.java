/*
 * Singleton store, in the MMKV instance with id reset_config, of a used flag and a timestamp for
 * each key the caller supplies.
 */
package app.settings;

import org.jetbrains.annotations.NotNull;

/** 按键记录的使用标记与时间戳。 */
public final class ResetConfig extends MmkvConfig {

    @NotNull public static final ResetConfig INSTANCE = new ResetConfig();

    public ResetConfig() {
        super("reset_config");
    }

    public boolean isKeyUsed(@NotNull String key) {
        // Keys are suffixed, so key "clean" is stored as clean_used and clean_time; unset keys
        // read as false and 0.
        return getMmkv().decodeBool(key + "_used", false);
    }

    public long getKeyTime(@NotNull String key) {
        return getMmkv().decodeLong(key + "_time", 0);
    }

    public void setKeyUsed(@NotNull String key, boolean used) {
        getMmkv().encode(key + "_used", used);
    }

    public void setKeyTime(@NotNull String key, long time) {
        getMmkv().encode(key + "_time", time);
    }

}
