/*
 * Shows one static layout when the activity is created, and adds no other logic.
 */
package com.valnevex.guard.screens;

import android.app.Activity;
import android.os.Bundle;

import com.fair.clear.keep.R;

public class ThirdScreenActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This class gives the views in this layout no listeners or data.
        setContentView(R.layout.ic_com_valnevex_guard_zlegda0_activity_mjffvc2);
    }
}
