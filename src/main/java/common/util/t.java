package common.util;

import cn.garbevan.smartask.login.AccountBindHelper;
import android.content.Context;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import app.router.Router;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


/**
 * AppUtils 的短名入口.
 */
public class t {
    public static SoftReference<RecyclerView.RecycledViewPool> b_3;
    /** 统计上报使用的 Context */
    public static Context d_4;

    /** 日期: yyyy年MM月dd日 */
    public static String a(Context context, long ms) {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(ms));
    }

    /** 剪贴板里的 popi 文本: 绑定码交给 AccountBindHelper, 其余的链接交给路由 */
    public static boolean a(Context context, String url) {
        return AccountBindHelper.checkKeyword(context, url) || Router.route(url);
    }

    public static <T> T a(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    /** 按权重计数: 中文字符算 cnWeight, 其它算 enWeight */
    public static int a(String text, int cnWeight, int enWeight) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            count += (c >= 0x4e00 && c <= 0x9fa5) ? cnWeight : enWeight;
        }
        return count;
    }

    /** 裁剪结果 Uri 对应的文件路径 */
    public static String a(Uri uri) {
        return uri == null ? null : uri.getPath();
    }

    public static Uri b(Context context, String path) {
        return Uri.fromFile(new File(path));
    }
}
