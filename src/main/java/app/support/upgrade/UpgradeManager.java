/*
 * Asks the server for the newest version and shows UpdateDialog when it is newer than the
 * installed one. Manual checks always get feedback; automatic checks show the dialog once per
 * process unless the update is marked not to be ignored.
 */
package app.support.upgrade;

import android.app.Activity;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;
import com.zalrimex.tools.upgrade.UpdateDialog;
import com.zalrimex.tools.upgrade.UpdateInfo;

import app.common.ApiConfig;
import app.common2.AppInfoUtil;
import common.util.AppUtils;

/**
 * 检查新版本：有更新时弹出 UpdateDialog
 */
public class UpgradeManager {

    /**
     * Holds the last successful response, even when it is not newer than the installed version.
     */
    public static UpdateInfo updateInfo;

    /** 本进程内已自动弹出过（非手动检查只弹一次，除非 notIgnore） */
    public static boolean shown;

    public static void checkUpgrade(Activity activity, boolean manual) {
        check(activity, manual);
    }

    public static void check(final Activity activity, final boolean manual) {
        new VersionRequest(AppInfoUtil.getVersionCode(activity)).send(new BaseRequest.ObjectCallBack<UpdateInfo>() {
            @Override
            public void onResponse(int code, String desc, UpdateInfo info) {
                // A failed request or empty body ends silently, even for a manual check.
                if (code != BaseRequest.RET_OK || info == null) {
                    return;
                }
                updateInfo = info;
                // Equal or lower server versions count as current; only a manual check says so.
                if (info.versionCode <= AppInfoUtil.getVersionCode(activity)) {
                    if (manual) {
                        AppUtils.showToast("已是最新版本");
                    }
                    return;
                }
                // The dialog opens on a manual check, when notIgnore is nonzero, or on the first
                // automatic check of the process. It also needs no open UpdateDialog and a live
                // activity. For example, a second automatic check with notIgnore 0 shows nothing.
                if ((manual || info.notIgnore != 0 || !shown) && UpdateDialog.instance == null
                        && !activity.isFinishing()) {
                    shown = true;
                    UpdateDialog dialog = new UpdateDialog();
                    dialog.updateInfo = info;
                    // The static instance is set before attaching, so a response that arrives at
                    // the same time sees it and does not open a second dialog.
                    UpdateDialog.instance = dialog;
                    dialog.attachContext(activity);
                }
            }
        });
    }

    public static class VersionRequest extends BaseRequest {
        /**
         * GET request that sends the platform and installed version code; the response is parsed
         * into UpdateInfo.
         */
        public VersionRequest(int versionCode) {
            options.method = HttpMethod.GET;
            options.responseClass = UpdateInfo.class;
            params.put("platform", "android");
            params.put("versionCode", String.valueOf(versionCode));
        }

        @Override
        public String getUrl() {
            return ApiConfig.apiUrl + "/app/version";
        }
    }
}
