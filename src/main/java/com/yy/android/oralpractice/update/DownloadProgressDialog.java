/*
 * Non-cancelable dialog that shows download progress as a bar and a percent label, with a cancel
 * button. Back presses and button clicks both go to one DialogActionListener, as CANCEL and
 * CANCEL_BUTTON. Views are looked up in the constructor, so setCancelText and setProgress work
 * before show().
 */
package com.yy.android.oralpractice.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.android.oralpractice.R;

public class DownloadProgressDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView progressText;
    private Button cancelButton;

    DialogActionListener listener = null;

    public DownloadProgressDialog(Context context) {
        super(context, R.style.download_update_dialog);
        setContentView(R.layout.download_update_dialog);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressText = (TextView) findViewById(R.id.progress_text);
        cancelButton = (Button) findViewById(R.id.cancelButton);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    public DownloadProgressDialog setCancelText(String text) {
        cancelButton.setText(text);
        // The click listener is attached only here, so the button does nothing until setCancelText
        // is called.
        cancelButton.setOnClickListener(new CancelClickListener(this));
        return this;
    }

    /**
     * Does not call super, so back never dismisses the dialog; the listener only receives CANCEL.
     */
    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onAction(DialogActionListener.CANCEL);
        }
    }

    public DownloadProgressDialog setActionListener(DialogActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    public void setProgress(int cur) {
        if (progressBar != null && progressText != null) {
            progressBar.setProgress(cur);
            progressText.setText(cur + "%");
        }
    }

}
