/*
 * Stand-in for BaseRecyclerViewAdapterHelper's node type (not served), under the name the junk list
 * uses: a node of a tree list and its children.
 */
package OooO0Oo.OooO0Oo.OooO00o.OooO00o.OooO00o.OooO0Oo.OooO00o;

import java.util.List;

public interface OooO0O0_2 {

    /** The child nodes, or null. */
    List<OooO0O0_2> OooO00o();
}
