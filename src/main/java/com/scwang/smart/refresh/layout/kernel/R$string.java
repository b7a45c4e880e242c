package com.scwang.smart.refresh.layout.kernel;

/**
 * String resource ids of the refresh layout kernel.
 */
public final class R$string {
    /**
     * Compile-time constant, so callers inline it and must be recompiled after changes.
     */
    public static final int stringResourceId = 0x7f0e01fe;
    public R$string() {
    }
    
}
