/*
 * Lets the presenter drive the result screen: showResult sets a title and two text lines, and
 * showGuide sets the suggestion card, which gets a null intent when hidden.
 */
package app.result;

import app.base.BaseView;

import android.content.Intent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ResultView extends BaseView {

    void showResult(@NotNull String title, @NotNull String content1, @NotNull String content2);

    void showGuide(boolean show, int drawable, @NotNull String title, @NotNull String desc, @NotNull String operate, @Nullable Intent intent, boolean hasScan);
}
