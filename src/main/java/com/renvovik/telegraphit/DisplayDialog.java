/*
 * Wraps an AlertDialog that shows a message with optional Ok and Cancel buttons. The constructor
 * sets the message and showTheDialog adds the buttons. A press reports back through
 * DialogCallback.callback with the location string and true for Ok or false for Cancel.
 */
package com.renvovik.telegraphit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DisplayDialog {
    Context ctx;
    AlertDialog.Builder abDialog;
    private DialogCallback intrfaceClass;
    /**
     * Set in showTheDialog and passed back as the callback id, so the caller can tell which dialog
     * was answered.
     */
    String loctn = null;

    public DisplayDialog (Activity context, String msg, DialogCallback mClass) {
        this.ctx = context;
        this.intrfaceClass = mClass;
        this.abDialog = new AlertDialog.Builder(context);
        // Cancelable means back or an outside tap closes the dialog with no callback call.
        this.abDialog.setCancelable(true);
        abDialog.setMessage(msg);
    }

    /**
     * With both flags false the dialog shows only the message and can only be cancelled.
     */
    public void showTheDialog(String loc, boolean okBtn, boolean cancelBtn) {
        this.loctn = loc;
        if (okBtn) {
            abDialog.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            intrfaceClass.callback(loctn, true);
                        }
                    }
            );
        }

        if (cancelBtn) {
            abDialog.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            intrfaceClass.callback(loctn, false);
                        }
                    }
            );
        }

        // Builder.show() builds and shows its own dialog, so the object from create() here is not
        // the one shown.
        abDialog.create();
        abDialog.show();
    }

}
