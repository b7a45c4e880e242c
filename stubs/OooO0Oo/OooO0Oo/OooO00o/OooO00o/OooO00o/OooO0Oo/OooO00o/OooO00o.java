/*
 * Stand-in for BaseRecyclerViewAdapterHelper's expandable node (not served), under the name the junk
 * list uses: a node whose children show only while it is expanded.
 */
package OooO0Oo.OooO0Oo.OooO00o.OooO00o.OooO00o.OooO0Oo.OooO00o;

public abstract class OooO00o implements OooO0O0_2 {

    private boolean expanded = true;

    /** Whether the node is expanded. */
    public boolean OooO0O0() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
