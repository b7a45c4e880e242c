/*
 * Resolves a color resource id to its color int, through ContextCompat on API 23 and later and
 * through the older Resources.getColor call below that.
 */
package app.clean.util;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

import org.jetbrains.annotations.NotNull;

public final class ColorUtils {

    @NotNull
    public static final ColorUtils INSTANCE = new ColorUtils();

    public static int getColor(@NotNull Context context, int id) {
        Intrinsics.checkNotNullParameter(context, "context");
        return Build.VERSION.SDK_INT >= 23 ? ContextCompat.getColor(context, id) : context.getResources().getColor(id);
    }
}
