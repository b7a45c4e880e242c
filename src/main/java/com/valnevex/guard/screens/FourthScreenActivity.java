/*
 * Shows one fixed layout resource when created, with no added behavior.
 */
package com.valnevex.guard.screens;

import android.app.Activity;
import android.os.Bundle;

import com.fair.clear.keep.R;

public class FourthScreenActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout ID comes from the R class of another package, so renaming that resource
        // breaks compilation here.
        setContentView(R.layout.ic_com_valnevex_guard_zlegda0_activity_gjpxgd3);
    }
}
