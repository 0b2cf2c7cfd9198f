/*
 * Thin subclass of the AppCompat check box with no added behavior; the code and XML constructors
 * pass straight to the parent.
 */
package cn.garbevan.smartask.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/** The app's check box ("同时转发" / "同时评论"). */
public class PopiCheckBox extends AppCompatCheckBox {
    public PopiCheckBox(Context context) {
        super(context);
    }

    public PopiCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
