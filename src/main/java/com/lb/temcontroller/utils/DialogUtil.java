/*
 * A toast helper, one progress dialog tracked in a static field, and a dialog built from a layout
 * whose listed views close it before telling the listener.
 */
package com.lb.temcontroller.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class DialogUtil {
    private static ProgressDialog sProgressDialog2;

    public interface OnDialogClickListener {
        void onClick(View view);
    }

    public static void toaseSMeg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showProgressDialog2(Context context, String msg) {
        // Dismisses any earlier dialog first, so only one is ever tracked.
        dimissProgressDialog2();
        sProgressDialog2 = ProgressDialog.show(context, null, msg);
    }

    public static void dimissProgressDialog2() {
        if (sProgressDialog2 != null) {
            sProgressDialog2.dismiss();
            // Nulling the field makes a second dismiss call do nothing.
            sProgressDialog2 = null;
        }
    }

    /**
     * ids 中的控件点击后关闭对话框并回调 listener
     */
    public static Dialog CreateDialog(Context context, int layoutRes, Integer[] ids, final OnDialogClickListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(layoutRes);
        for (Integer id : ids) {
            // Each id must exist in the layout or findViewById returns null and this throws; the
            // listener gets the clicked view, so one listener can tell buttons apart by id.
            dialog.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    listener.onClick(view);
                }
            });
        }
        // Returned unshown; the caller calls show().
        return dialog;
    }
}
