/*
 * Shows and hides the soft keyboard through the system InputMethodManager. It guesses whether the
 * keyboard is open by comparing the window's visible frame with the decor view's height. Loading
 * the class also opens the keyboard MMKV store.
 */
package app.common2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import app.storage.MmkvStore;

/**
 * 输入法相关.
 */
public class KeyboardUtils {

    public static MmkvStore keyboardPrefs;

    static {
        // 初始化存储并预读键盘记录，结果不使用
        keyboardPrefs = new MmkvStore("keyboard");
        keyboardPrefs.getInt("keyboard", 0);
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view must belong to an Activity context, or the cast fails. Focus is cleared
            // from the old view so the target can take it before the keyboard is requested.
            Activity activity = (Activity) view.getContext();
            if (activity.getCurrentFocus() != null) {
                activity.getCurrentFocus().clearFocus(); // Kill current focus
            }
            view.requestFocus(); // Request focus
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 强制隐藏输入法.
     *
     * @param view 软键盘所在的view
     */
    public static void hideKeyboardForView(@NonNull View view) {
        // The manager comes from the application context, so any attached view works. The view's
        // window token identifies the window whose keyboard is hidden.
        InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            view.clearFocus();
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static boolean isKeyboardShown(Activity activity) {
        final int maxHeight = activity.getWindow().getDecorView().getHeight();
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // Uses integer math. With a decor height of 2400 the threshold is 1600, so a visible frame
        // ending at 1500 counts as keyboard shown and one ending at 2400 does not.
        return maxHeight * 2 / 3 > r.bottom;
    }

    /**
     * 按token强制隐藏输入法.
     *
     * @param token InputMethodManager.hideSoftInputFromWindow
     */
    public static void hideKeyboardByToken(IBinder token) {
        InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS leaves on screen a keyboard that was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
