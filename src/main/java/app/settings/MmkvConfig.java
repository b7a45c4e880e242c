/*
 * Base for MMKV-backed settings: each subclass names one MMKV instance, which the constructor
 * opens in multi-process mode and getMmkv shares.
 */
package app.settings;

import com.tencent.mmkv.MMKV;

import org.jetbrains.annotations.NotNull;

public abstract class MmkvConfig {
    @NotNull public final String id;
    public final MMKV mmkv;

    public MmkvConfig(@NotNull String id) {
        this.id = id;
        this.mmkv = MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE);
    }

    public final MMKV getMmkv() {
        return mmkv;
    }
}
