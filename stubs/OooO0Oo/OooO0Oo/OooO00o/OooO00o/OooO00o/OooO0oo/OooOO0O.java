/*
 * Stand-in for BaseRecyclerViewAdapterHelper's node provider (not served), under the names the junk
 * list uses: binds the rows of one view type and hears their taps.
 */
package OooO0Oo.OooO0Oo.OooO00o.OooO00o.OooO00o.OooO0oo;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import OooO0Oo.OooO0Oo.OooO00o.OooO00o.OooO00o.OooO0Oo.OooO00o.OooO0O0_2;

public abstract class OooOO0O {

    /** The context of the list, set when the adapter creates this provider's first row. */
    public Context OooO00o_3;
    public BaseNodeAdapter adapter;

    /** The row layout. */
    public abstract int OooO0oo();

    /** The view type this provider binds. */
    public abstract int OooO0oO();

    /** Binds one row. */
    public abstract void OooO00o(BaseViewHolder holder, OooO0O0_2 item);

    /** The adapter this provider is registered with. */
    public BaseNodeAdapter OooOo00() {
        return adapter;
    }

    /** A tap on a row. */
    public void OooOO0o(BaseViewHolder helper, View view, OooO0O0_2 data, int position) {
    }
}
