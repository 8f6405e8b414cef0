package com.yy.android.oralpractice.update;

class DownloadFinishListener implements DownloadCallback {

    final DownloadClickListener parent;

    DownloadFinishListener(DownloadClickListener downloadClickListener) {
        parent = downloadClickListener;
    }

    @Override
    public void onFinished(boolean utkinstall) {
        if (parent.force) {
            parent.activity.finish();
        } else if (utkinstall) {
            parent.prefs.edit().putInt(parent.ignoreKey, 1).commit();
        }
    }
}
