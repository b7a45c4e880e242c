/*
 * Immutable value holder for one scan risk: a title, content text, action text and an int level,
 * all fixed at construction.
 */
package app.clean.model;

import org.jetbrains.annotations.NotNull;

public final class RiskItem {

    @NotNull
    public static final Companion Companion = new Companion();

    @NotNull
    public final String riskTitle;

    @NotNull
    public final String riskContent;

    @NotNull
    public final String riskAction;


    public final int level;

    public RiskItem(@NotNull String riskTitle, @NotNull String riskContent, @NotNull String riskAction, int level) {
        this.riskTitle = riskTitle;
        this.riskContent = riskContent;
        this.riskAction = riskAction;
        this.level = level;
    }

    /**
     * Holds no members; it only gives the static Companion field a type.
     */
    public static final class Companion {
    }
}
