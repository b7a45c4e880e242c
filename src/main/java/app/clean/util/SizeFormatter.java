/*
 * Turns a byte count into a short size with binary steps of 1024 and one fraction digit, as one
 * string or as a number and unit pair.
 */
package app.clean.util;

import java.text.DecimalFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SizeFormatter {

    @NotNull
    public static final SizeFormatter INSTANCE = new SizeFormatter();

    @NotNull
    public static String formatSize(@Nullable Long size) {
        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        // Null and zero give 0B; otherwise the first bound the size stays under picks the unit, so
        // 1536 is under 1048576 and 1536/1024 = 1.5 gives 1.5KB, while 512 gives 512.0B.
        return (size == null || size.longValue() == 0) ? "0B" : size.longValue() < 1024 ? decimalFormat.format((double) size.longValue()) + "B" : size.longValue() < 1048576 ? decimalFormat.format((double) size.longValue() / 1024) + "KB" : size.longValue() < 1073741824 ? decimalFormat.format((double) size.longValue() / 1048576) + "MB" : decimalFormat.format((double) size.longValue() / 1073741824) + "GB";
    }

    @NotNull
    public static String[] formatSizeParts(@Nullable Long size) {
        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        if (size == null || size.longValue() == 0) {
            // Zero gives a bare 0 with no fraction digit, unlike the 1.0 that 1024 bytes produces.
            return new String[]{"0", "B"};
        }
        return size.longValue() < 1024 ? new String[]{decimalFormat.format((double) size.longValue()), "B"} : size.longValue() < 1048576 ? new String[]{decimalFormat.format((double) size.longValue() / 1024), "KB"} : size.longValue() < 1073741824 ? new String[]{decimalFormat.format((double) size.longValue() / 1048576), "MB"} : new String[]{decimalFormat.format((double) size.longValue() / 1073741824), "GB"};
    }
}
