/*
 * The year range applies only when startYear is above zero, from 1 January 00:00 of startYear to
 * 31 December 23:59:59 of endYear. The pickers start at setDate's moment, or else at the time the
 * Builder was made. The time handed to the listener has zero seconds and milliseconds, and the
 * dialog is dismissed after the listener returns.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for Android-PickerView 3.x's TimePickerView: a dialog (built in code) with a title, a
 * DatePicker, a 24-hour TimePicker and a "确定" button that hands the picked moment to the listener.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String title = "";
        private int startYear;
        private int endYear;
        private Calendar date = Calendar.getInstance();

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setRange(int startYear, int endYear) {
            this.startYear = startYear;
            this.endYear = endYear;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Dialog dialog;

    @SuppressWarnings("deprecation")
    private TimePickerView(final Builder b) {
        Context context = b.context;
        TextView titleView = new TextView(context);
        titleView.setText(b.title);
        final DatePicker datePicker = new DatePicker(context);
        if (b.startYear > 0) {
            Calendar min = Calendar.getInstance();
            min.clear();
            min.set(b.startYear, Calendar.JANUARY, 1);
            datePicker.setMinDate(min.getTimeInMillis());
            min.set(b.endYear, Calendar.DECEMBER, 31, 23, 59, 59);
            datePicker.setMaxDate(min.getTimeInMillis());
        }
        datePicker.updateDate(b.date.get(Calendar.YEAR), b.date.get(Calendar.MONTH), b.date.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(b.date.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(b.date.get(Calendar.MINUTE));
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                b.listener.onTimeSelect(picked.getTime(), v);
                dialog.dismiss();
            }
        });
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(titleView);
        content.addView(datePicker);
        content.addView(timePicker);
        content.addView(confirm);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(scroll);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
