package app.clean.util;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.drawable.Drawable;
import android.os.Build;

import com.valnevex.guard.app.App;

import org.jetbrains.annotations.NotNull;

public final class DrawableUtils {

    @NotNull
    public static final DrawableUtils INSTANCE = new DrawableUtils();

    /**
     * Always loads through the application context, so no activity theme applies. From API 21 the
     * overload with a null theme is used; before that, the single-argument form.
     */
    @NotNull
    public static Drawable getDrawable(int i) {
        if (Build.VERSION.SDK_INT >= 21) {
            Drawable drawable = App.Companion.getContext().getResources().getDrawable(i, null);
            Intrinsics.checkNotNullExpressionValue(drawable, "{\n            App.context.resources.getDrawable(id, null)\n        }");
            return drawable;
        }
        Drawable drawable2 = App.Companion.getContext().getResources().getDrawable(i);
        Intrinsics.checkNotNullExpressionValue(drawable2, "{\n            App.context.resources.getDrawable(id)\n        }");
        return drawable2;
    }
}
