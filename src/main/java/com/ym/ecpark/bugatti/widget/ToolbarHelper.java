/*
 * Lazily created singleton that sets up the activity's toolbar: the title text, a back arrow that
 * acts like the back key and, through initToolbarWithFilter, a filter button. It keeps no state
 * between calls.
 */
package com.ym.ecpark.bugatti.widget;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ym.ecpark.bugatti.R;

/**
 * Sets up the included layout_toolbar: title, back arrow and the optional filter button.
 */
public class ToolbarHelper {

    private static ToolbarHelper instance;

    private ToolbarHelper() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static ToolbarHelper getInstance() {
        if (instance == null) {
            instance = new ToolbarHelper();
        }
        return instance;
    }

    /**
     * The activity's layout must contain the toolbar and toolbar_tv_title ids, because both
     * lookups are used without a null check.
     */
    public void initToolbar(final Activity activity, String title) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ((TextView) activity.findViewById(R.id.toolbar_tv_title)).setText(title);
        toolbar.setNavigationIcon(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed, so any back handling the activity overrides also
                // applies to the arrow.
                activity.onBackPressed();
            }
        });
    }

    public void initToolbarWithFilter(Activity activity, String title, View.OnClickListener listener) {
        // Title and back arrow are set up as in initToolbar, and then the filter button is made
        // visible and wired.
        initToolbar(activity, title);
        View filterBtn = activity.findViewById(R.id.toolbar_btn_filter);
        filterBtn.setVisibility(View.VISIBLE);
        filterBtn.setOnClickListener(listener);
    }

    /**
     * No activity or view is kept, so there is nothing to drop.
     */
    public void release() {
    }
}
