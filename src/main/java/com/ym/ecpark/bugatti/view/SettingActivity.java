/*
 * Shows the settings screen: it loads the settings layout and puts up a toolbar titled "设置", with
 * no other behavior.
 */
package com.ym.ecpark.bugatti.view;

import android.os.Bundle;

import com.ym.ecpark.bugatti.ActivityStackManager;
import com.ym.ecpark.bugatti.R;
import com.ym.ecpark.bugatti.base.BaseActivity;
import com.ym.ecpark.bugatti.widget.ToolbarHelper;

public class SettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The toolbar is set up on ActivityStackManager's current activity rather than on this
        // instance directly.
        ToolbarHelper.getInstance().initToolbar(ActivityStackManager.getInstance().currentActivity(), "设置");
    }
}
