/*
 * Closes the activity after a forced update stops; otherwise, when the user cancelled, marks the
 * version ignored so silent checks skip it.
 */
package com.yy.android.oralpractice.update;

class DownloadFinishListener implements DownloadCallback {

    final DownloadClickListener parent;

    DownloadFinishListener(DownloadClickListener downloadClickListener) {
        parent = downloadClickListener;
    }

    @Override
    public void onFinished(boolean cancelled) {
        if (parent.force) {
            parent.activity.finish();
        } else if (cancelled) {
            parent.prefs.edit().putInt(parent.ignoreKey, 1).commit();
        }
    }
}
