/*
 * Shows a one-button message dialog from a static call. Each xshow builds a fresh instance holding
 * the context, the text and an optional listener, then builds and shows the dialog. The instance
 * itself is the positive button's click handler and passes the click on to the caller's listener
 * when one was given.
 */
package com.obnonia.proutils.alerts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obnonia.proutils.R;

/**
 * Day-to-day way to show alerts inside the application.
 *
 */
public class HisAlert implements DialogInterface.OnClickListener {

    private final Context context;
    private final String  message;
    private final DialogInterface.OnClickListener okButtonListener;

    private HisAlert(Context context, String message, DialogInterface.OnClickListener okButtonListener) {
        this.context = context;
        this.message = message;
        this.okButtonListener = okButtonListener;
    }

    private void showAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.OK), this);

        builder.create().show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With the two-argument xshow the listener is null, so a click only closes the dialog.
        if (okButtonListener != null) okButtonListener.onClick(dialog, which);
    }

    public static void xshow(Context context, String message) {
        new HisAlert(context, message, null).showAlert();
    }

     public static void xshow(Context context, String message, DialogInterface.OnClickListener okButtonListener) {
        new HisAlert(context, message, okButtonListener).showAlert();
    }

}
