package app.clean.junk;

import OooO0Oo.OooO0Oo.OooO00o.OooO00o.OooO00o.OooO0Oo.OooO00o.OooO0O0_2;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JunkAdapter extends com.chad.library.adapter.base.BaseNodeAdapter {

    public JunkAdapter(JunkCheckListener listener) {
        // Providers register view types 1 and 2; OoooOO0 must return the same numbers.
        OoooOOo(new JunkGroupProvider(listener));
        OoooOOo(new JunkDetailProvider(listener));
    }

    @Override
    public int OoooOO0(@NotNull List<? extends OooO0O0_2> list, int i) {
        OooO0O0_2 data = list.get(i);
        if (data instanceof JunkGroup) {
            return 1;
        } else if (data instanceof JunkDetail) {
            return 2;
        } else {
            // Items of any other class get -1, which neither registered provider handles.
            return -1;
        }
    }
}
