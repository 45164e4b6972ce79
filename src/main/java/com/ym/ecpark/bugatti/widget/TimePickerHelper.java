package com.ym.ecpark.bugatti.widget;

import android.app.Activity;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Calendar;

/**
 * Date and time picker dialogs.
 */
public class TimePickerHelper {

    private Activity activity;

    public TimePickerHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Years from five years ago to next year.
     */
    public void showDateTimePicker(String title, TimePickerView.OnTimeSelectListener listener) {
        show(title, listener, -5);
    }

    /**
     * Years preset to this year and next year.
     */
    public void showDateTimeWithPresetYears(String title, TimePickerView.OnTimeSelectListener listener) {
        show(title, listener, 0);
    }

    private void show(String title, TimePickerView.OnTimeSelectListener listener, int fromYears) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        new TimePickerView.Builder(activity, listener)
                .setTitleText(title)
                .setRange(year + fromYears, year + 1)
                .build()
                .show();
    }
}
