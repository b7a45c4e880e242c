/*
 * Shows a single layout when created, with no fields, listeners or extra lifecycle handling.
 */
package com.valnevex.guard.screens;

import android.app.Activity;
import android.os.Bundle;

import com.fair.clear.keep.R;

public class SecondScreenActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // savedInstanceState is only passed to the superclass, and this class reads nothing from
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_com_valnevex_guard_zlegda0_activity_iqstmb1);
    }
}
