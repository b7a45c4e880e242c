/*
 * Loads a drawable resource through the application context held by App, passing a null theme from
 * API 21 on and using the theme-less call before that.
 */
package app.clean.util;

import android.graphics.drawable.Drawable;
import android.os.Build;

import com.valnevex.guard.app.App;

import org.jetbrains.annotations.NotNull;

public final class DrawableUtils {

    @NotNull
    public static final DrawableUtils INSTANCE = new DrawableUtils();

    @NotNull
    public static Drawable getDrawable(int id) {
        if (Build.VERSION.SDK_INT >= 21) {
            return App.Companion.getContext().getResources().getDrawable(id, null);
        }
        return App.Companion.getContext().getResources().getDrawable(id);
    }
}
