package common.util;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.SoftReference;


/**
 * AppUtils 的短名入口.
 */
public class t {
    public static SoftReference<RecyclerView.RecycledViewPool> b_3;
    /** 统计上报使用的 Context */
    public static Context d_4;
}
