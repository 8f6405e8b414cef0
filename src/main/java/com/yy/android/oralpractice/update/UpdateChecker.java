/*
 * Decides what to show once an upgrade response arrives. A response with no data does nothing, and
 * a version id that is not newer than the installed one gives a toast only in non-silent mode.
 * Otherwise a dialog offers download or dismissal, unless the check is silent, not forced, and the
 * version was marked ignored. A failed request shows a toast only in non-silent mode.
 */
package com.yy.android.oralpractice.update;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.yy.android.educommon.crash.DebugLogger;
import com.yy.android.educommon.upgrade.UpgradeRes;
import com.yy.android.educommon.util.AppInfo;
import com.yy.android.educommon.util.ToastUtil;
import com.yy.android.educommon.widget.CommonDialogBuilder;

/**
 *
 * 用于处理版本更新检测的结果：下载文件并提示安装、忽略此版本
 */
public class UpdateChecker {

    private boolean silent;

    private int currentVersionId;

    /**
     * 构造方法
     *
     * @param context 用于读取当前版本号
     * @param silent true表示silence检测更新，false表示强制检测。
     */
    public UpdateChecker(Context context, boolean silent) {
        currentVersionId = AppInfo.getVersionCode(context);
        this.silent = silent;
    }

    public void showResult(Activity activity, UpgradeRes result) {
        if (result == null || result.data == null) {
            return;
        }

        DebugLogger.log(this, result.toString());
        if (currentVersionId >= result.data.getVersionId()) {
            if (!silent) {
                ToastUtil.show(activity, "当前版本已为最新版本");
            }
            return;
        }

        // Forced only when the server's force field is exactly 1; any other value makes the update
        // optional.
        boolean mustUpdate = result.data.getForce() == 1;

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // One key per version id, so ignoring one version does not hide a later one.
        final String ignoreKey = "ORAL_IGNOE_VERSION_" + result.data.getVersionId();
        // Example: a silent check of an unforced version stored as ignored (value 1) shows
        // nothing, while a non-silent check shows the dialog even for an ignored version.
        if (mustUpdate || !silent || prefs.getInt(ignoreKey, 0) != 1) {
            String updateInfo = result.data.getUpdateInfo();
            String title = "v" + result.data.getVersion();
            if (mustUpdate) {
                title += "(必须升级此版本)";
            }
            String cancelText = mustUpdate ? "退出应用" : "稍后再说";
            new CommonDialogBuilder(activity).setTitle(title).setMessage(updateInfo)
                    .setPositiveButton("立即更新", new DownloadClickListener(this, result, activity, mustUpdate, prefs, ignoreKey))
                    .setNegativeButton(cancelText, new IgnoreVersionListener(this, mustUpdate, activity, prefs, ignoreKey)).show();
        }
    }

    public void showFailure(Activity activity) {
        if (!silent) {
            ToastUtil.show(activity, "获取更新失败,请重试");
        }
    }
}
