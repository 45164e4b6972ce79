/*
 * Builds confirm/cancel dialogs: a plain message, a message with a title, and an SA spinner. Every
 * show method goes through create, which first dismisses the dialog held in the static field and
 * then stores the new one there, so at most one of these dialogs is open through this helper.
 * Cancel always closes the dialog. Confirm runs the caller's listener in place of closing, so that
 * listener has to call dismissDialog itself.
 */
package com.ym.ecpark.bugatti.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ym.ecpark.bugatti.R;
import com.ym.ecpark.bugatti.retrofit.response.SaListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示对话框: message, title + message and SA spinner dialogs. One dialog at a time.
 */
public class AlertDialogHelper {

    /**
     * Receives both the display name and the id of the SA chosen in the spinner.
     */
    public interface OnSaSelectedListener {
        void onSaSelected(String saName, String saId);
    }

    /**
     * The one dialog shared by every show method, replaced by create and cleared by dismissDialog.
     */
    private static Dialog dialog;

    /**
     * A null listener makes confirm only close the dialog.
     */
    public static void showMessageDialog(Activity activity, String message, View.OnClickListener listener) {
        // The title passed on is null, so the title view keeps the visibility its layout gives it.
        showTitleMessageDialog(activity, message, null, listener);
    }

    public static void showTitleMessageDialog(Activity activity, String message, String title,
                                              View.OnClickListener listener) {
        Dialog d = create(activity, R.layout.dialog_message, listener);
        TextView titleTv = (TextView) d.findViewById(R.id.dialog_tv_title);
        // A null or empty title leaves the title view untouched, so it is only made visible when
        // real text is given.
        if (title != null && !title.isEmpty()) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        }
        ((TextView) d.findViewById(R.id.dialog_tv_message)).setText(message);
        d.show();
    }

    /**
     * Lists the SA names; the spinner's selection (the first name at start) goes to saListener.
     */
    public static void showSpinnerDialog(Activity activity, View.OnClickListener listener,
                                         final List<SaListResponse.Sa> saList,
                                         final OnSaSelectedListener saListener) {
        Dialog d = create(activity, R.layout.dialog_spinner_sa, listener);
        List<String> names = new ArrayList<>();
        // The names are added in saList order, so spinner position i is saList index i in the
        // listener below.
        for (SaListResponse.Sa sa : saList) {
            names.add(sa.saName);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) d.findViewById(R.id.dialog_spinner_sa);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, selecting position 2 reports the name and id of saList.get(2).
                saListener.onSaSelected(saList.get(position).saName, saList.get(position).saId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The spinner reports its first item only once laid out; report it now as well.
        if (!saList.isEmpty()) {
            // With an empty list this call is skipped, and saListener is never called until the
            // user selects something.
            saListener.onSaSelected(saList.get(0).saName, saList.get(0).saId);
        }
        d.show();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a second call does
        // nothing.
        dialog = null;
    }

    private static Dialog create(Activity activity, int layoutId, View.OnClickListener listener) {
        // Closes any previous dialog before its reference is overwritten.
        dismissDialog();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        };
        // A given listener takes the place of close, so confirm no longer dismisses on its own.
        dialog.findViewById(R.id.dialog_btn_confirm).setOnClickListener(listener != null ? listener : close);
        // Cancel never calls the caller's listener.
        dialog.findViewById(R.id.dialog_btn_cancel).setOnClickListener(close);
        return dialog;
    }
}
