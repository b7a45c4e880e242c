/*
 * Shows one fixed layout when the activity is created, and holds no state or other logic.
 */
package com.valnevex.guard.screens;

import android.app.Activity;
import android.os.Bundle;

import com.fair.clear.keep.R;

public class FifthScreenActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires this call to the superclass, and the framework throws
        // SuperNotCalledException if it is left out.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_com_valnevex_guard_zlegda0_activity_xchdte4);
    }
}
