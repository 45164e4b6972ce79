/*
 * LinearLayoutManager built from a context alone, which means vertical orientation and no reversed
 * layout.
 */
package com.ym.ecpark.bugatti.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
