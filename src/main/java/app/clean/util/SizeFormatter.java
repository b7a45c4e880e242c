package app.clean.util;

import kotlin.jvm.internal.Intrinsics;

import java.text.DecimalFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SizeFormatter {

    @NotNull
    public static final SizeFormatter INSTANCE = new SizeFormatter();

    /**
     * Null and zero give "0B". Units step by powers of 1024 with one decimal from "#.0": 512 gives
     * "512.0B", 1536 gives "1.5KB", 1048576 gives "1.0MB". Negative values fall into the byte
     * branch.
     */
    @NotNull
    public static String formatSize(@Nullable Long l) {
        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        return (l == null || l.longValue() == 0) ? "0B" : l.longValue() < 1024 ? Intrinsics.stringPlus(decimalFormat.format((double) l.longValue()), "B") : l.longValue() < 1048576 ? Intrinsics.stringPlus(decimalFormat.format((double) l.longValue() / 1024), "KB") : l.longValue() < 1073741824 ? Intrinsics.stringPlus(decimalFormat.format((double) l.longValue() / 1048576), "MB") : Intrinsics.stringPlus(decimalFormat.format((double) l.longValue() / 1073741824), "GB");
    }

    /**
     * Same thresholds as formatSize, split into number and unit. Zero gives "0", not "0.0".
     */
    @NotNull
    public static String[] formatSizeParts(@Nullable Long l) {
        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        String[] strArr = {"0", "B"};
        if (l == null || l.longValue() == 0) {
            return strArr;
        }
        return l.longValue() < 1024 ? new String[]{decimalFormat.format((double) l.longValue()), "B"} : l.longValue() < 1048576 ? new String[]{decimalFormat.format((double) l.longValue() / 1024), "KB"} : l.longValue() < 1073741824 ? new String[]{decimalFormat.format((double) l.longValue() / 1048576), "MB"} : new String[]{decimalFormat.format((double) l.longValue() / 1073741824), "GB"};
    }
}
