/*
 * Fluent builder that records dialog settings in a DialogParams and turns them into a CommonDialog
 * in create; show creates the dialog and shows it in one call. Each setter returns this so calls
 * can be chained, and a button's text and listener are always set together.
 */
package com.yy.android.educommon.widget;

import android.content.Context;

public class CommonDialogBuilder {

    private final DialogParams params;

    public CommonDialogBuilder(Context context) {
        params = new DialogParams(context);
    }

    public CommonDialogBuilder setTitle(CharSequence title) {
        params.title = title;
        return this;
    }

    public CommonDialogBuilder setMessage(CharSequence message) {
        params.message = message;
        return this;
    }

    public CommonDialogBuilder setPositiveButton(CharSequence text, OnDialogButtonClickListener listener) {
        params.positiveText = text;
        params.positiveListener = listener;
        return this;
    }

    public CommonDialogBuilder setNegativeButton(CharSequence text, OnDialogButtonClickListener listener) {
        params.negativeText = text;
        params.negativeListener = listener;
        return this;
    }

    public CommonDialog create() {
        CommonDialog dialog = new CommonDialog(params.context);
        params.apply(dialog);
        // Both flags default to false, so an untouched builder gives a dialog that cannot be
        // cancelled.
        dialog.setCancelable(params.cancelable);
        if (params.cancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        // This call runs after the cancelable branch, so the final outside-touch setting is always
        // params.canceledOnTouchOutside.
        dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        return dialog;
    }

    /**
     * Returns the dialog already shown.
     */
    public CommonDialog show() {
        CommonDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
