/*
 * Callback that both junk providers fire after a check change and a list refresh.
 */
package app.clean.junk;

public interface JunkCheckListener {

    /**
     * 选中状态发生变化
     */
    public void onSelectionChanged();
}
