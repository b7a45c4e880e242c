/*
 * Shows a single static layout when created, and does nothing else with the saved state.
 */
package com.valnevex.guard.screens;

import android.app.Activity;
import android.os.Bundle;

import com.fair.clear.keep.R;

public class FirstScreenActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated again on every creation, including when a configuration change
        // rebuilds the activity.
        setContentView(R.layout.ic_com_valnevex_guard_zlegda0_activity_lwcoha0);
    }
}
