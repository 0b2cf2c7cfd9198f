/*
 * Picks the push channel number from the device brand.
 */
package app.popi.im.vendor;

import android.content.Context;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.tencent.imsdk.utils.IMFunc;

import app.common2.AppContext;

/**
 * 厂商推送通道: 按手机品牌区分; 上报推送 token 时作为 firmPlatform.
 * 1 小米, 2 华为, 3 魅族, 4 vivo, 5 OPPO, 0 其它 (FCM).
 */
public class PushVendor {
    /**
     * The checks run in a fixed order and the first match wins. A device that matches no brand
     * gets 0. Only the Meizu check takes the application context.
     */
    public static int getPlatform() {
        Context context = AppContext.get();
        if (IMFunc.isBrandXiaoMi()) {
            return 1;
        } else if (IMFunc.isBrandHuawei()) {
            return 2;
        } else if (MzSystemUtils.isBrandMeizu(context)) {
            return 3;
        } else if (IMFunc.isBrandVivo()) {
            return 4;
        } else if (IMFunc.isBrandOppo()) {
            return 5;
        }
        return 0;
    }
}
