package com.example.parkerbs.untils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The modal loading dialog the screens show while a request runs. The dialog is kept in the static
 * field, and the callers dismiss it when the reply comes, at times from OkHttp's thread (Dialog
 * posts that dismiss to its own thread).
 */
public class Alert {
    public static Dialog dialog;

    public static void customDialog(Context context, String msg) {
        dialog = ProgressDialog.show(context, null, msg, true, false);
    }
}
