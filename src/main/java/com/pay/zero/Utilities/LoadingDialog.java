package com.pay.zero.Utilities;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message that blocks the screen while a request runs.
 */
public class LoadingDialog {

    private final ProgressDialog progressDialog;

    public LoadingDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
    }

    public void show(String message) {
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hide() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
