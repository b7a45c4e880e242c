package com.valnevex.guard.sweep.model;

/**
 * The kinds of junk a scan reports.
 */
public enum ScanCategory {
    CATEGORY_CACHE,
    CATEGORY_PROCESS,
    CATEGORY_JUNK,
    CATEGORY_APK,
    CATEGORY_OTHER
}
