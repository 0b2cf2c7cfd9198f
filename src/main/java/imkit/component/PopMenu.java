/*
 * Holds the settings and state of a pop-up row of text items; the code that builds the PopupWindow
 * and its item views reads these fields. The constructor scales default sizes from dp to pixels by
 * screen density and builds a dark rounded background. Listener decides whether the menu may show
 * and receives item taps with the view and position the menu was opened on. TextListener can also
 * format each item's label. dismiss closes the window only when one exists and is showing.
 */
package imkit.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/** A row of text items popped up over a view (the chat's message menu); the caller lays it out. */
public class PopMenu {
    public interface Listener {
        boolean canShow(View anchor, View contextView, int contextPosition);

        void onItemClick(View contextView, int contextPosition, int index);
    }

    public interface TextListener extends Listener {
        CharSequence formatText(Object data, View contextView, int contextPosition, int index, String text);
    }

    public final Context context;
    public View anchorView;
    public List<String> itemTexts;
    public Listener listener;
    public PopupWindow popupWindow;
    public float offsetX;
    public float offsetY;
    /**
     * The view and list position the menu was opened on; they are passed back to the listener with
     * each item tap.
     */
    public View contextView;
    public int contextPosition;
    public Drawable backgroundDrawable;
    public View indicatorView;
    public int itemHeight;
    public int textColor = Color.WHITE;
    public float textSize;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public Drawable leftItemBackground;
    public Drawable rightItemBackground;
    public Drawable singleItemBackground;
    /**
     * Colours are ARGB ints; the 0xff alpha byte makes them opaque.
     */
    public int pressedColor = 0xff555555;
    public int dividerWidth;
    public int dividerColor = 0xff9b9b9b;
    public int popupWidth;
    public int popupHeight;
    public int indicatorWidth;
    public int indicatorHeight;
    public float cornerRadius;

    public PopMenu(Context context) {
        this.context = context;
        // E.g. density 3 gives 120 px item height, 42 px text, 36 px side padding, 3 px dividers
        // and 18 px corners.
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        textSize = 14 * density;
        paddingLeft = paddingRight = (int) (12 * density);
        // At least 1 px, so the divider stays visible where a density below 1, such as 0.75, would
        // truncate to 0.
        dividerWidth = Math.max(1, (int) density);
        cornerRadius = 6 * density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xff333333);
        bg.setCornerRadius(cornerRadius);
        backgroundDrawable = bg;
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
