/*
 * Builds a bottom-anchored share sheet whose grid holds one icon-and-label cell per share target;
 * tapping a cell passes that cell's action id to `listener` and then dismisses the dialog.
 * `onViewCreated` fills the grid in a fixed order: options shown only when particular other apps
 * are installed, then an option with id 99 that is always added, then any caller-supplied
 * `shareItems`. `createOptionView` builds each cell and needs `shareGrid` to be assigned already,
 * because the current child count picks the cell's column. So cells must be created and added one
 * at a time. `shareItems` is read only while the view is being created, but `listener` is read at
 * click time.
 */
package cn.garbevan.smartask.share;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseDialog;
import app.common2.AppInfoUtil;
import app.common2.DeviceUtils;
import app.common2.ResourceUtil;

import cn.garbevan.third_acount.R;

import common.util.AppUtils;

import java.util.List;

public class ShareOptionDialog extends BaseDialog {

    /**
     * A caller-defined extra target. Its `actionId` reaches the listener unchanged, so reusing a
     * built-in id (1 to 5 or 99) would make it indistinguishable from that option.
     */
    public static class ShareItem {
        public String label;
        @DrawableRes public int iconRes;
        public int actionId;

        public ShareItem(String label, int iconRes, int actionId) {
            this.label = label;
            this.iconRes = iconRes;
            this.actionId = actionId;
        }
    }

    public List<ShareItem> shareItems;
    public OptionSelectedListener listener;

    public GridLayout shareGrid;

    @Override
    public int getLayoutResId() {
        return R.layout.share_option_dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle inState) {
        super.onViewCreated(view, inState);

        shareGrid = (GridLayout) findView(R.id.share_option_ly);
        // Forces the grid to the full screen width so the weighted columns share the whole width.
        AppUtils.setSize(shareGrid, DeviceUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

        // Grid order follows these calls, not the ids. The fourth and fifth checks add ids 5 then
        // 4, so the displayed order and the numeric order differ.
        if (AppInfoUtil.isPackageInstalled(getContext(), "com.tencent.mm")) {
            shareGrid.addView(createOptionView("微信", R.drawable.share_wechat_icon, 1));
            shareGrid.addView(createOptionView("朋友圈", R.drawable.share_timeline_icon, 2));
        }
        if (AppInfoUtil.isPackageInstalled(getContext(), "com.sina.weibo")) {
            shareGrid.addView(createOptionView("微博", R.drawable.share_weibo_icon, 3));
        }
        if (AppInfoUtil.isPackageInstalled(getContext(), "com.tencent.mobileqq")) {
            shareGrid.addView(createOptionView("QQ", R.drawable.share_qq_icon, 5));
        }
        if (AppInfoUtil.isPackageInstalled(getContext(), "com.qzone")) {
            shareGrid.addView(createOptionView("QQ空间", R.drawable.share_qzone_icon, 4));
        }
        shareGrid.addView(createOptionView("更多", R.drawable.share_more_icon, 99));

        // A null or empty list adds nothing beyond the built-in options.
        if (shareItems != null && shareItems.size()>0) {
            for(ShareItem item : shareItems) {
                shareGrid.addView(createOptionView(item.label, item.iconRes, item.actionId));
            }
        }
    }

    /**
     * Returns a vertically stacked icon-over-text cell already bound to its click action. The
     * caller must add the cell to `shareGrid` before creating the next one.
     */
    public final View createOptionView(String text, @DrawableRes int icon, final int actionId) {
        int padding = DeviceUtils.dpToPx(10);
        int iconSize = DeviceUtils.dpToPx(50);
        TextView optionView = new TextView(getContext());
        optionView.setText(text);

        Drawable drawable = ResourceUtil.getDrawable2(icon);
        // `setCompoundDrawables` draws with the drawable's existing bounds, so without this 50dp
        // square bound the icon would have no size.
        drawable.setBounds(0, 0, iconSize, iconSize);
        optionView.setCompoundDrawables(null, drawable, null, null);
        optionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        optionView.setTextColor(ResourceUtil.getColor2(R.color.text_dark));
        optionView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        optionView.setPadding(padding, padding, padding, padding);

        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The column comes from the cells already in the grid, counted before this one is added.
        // For example, with 4 columns and 5 existing children, this cell goes in column 5 % 4 = 1.
        // Weight 1F spreads the columns evenly.
        layoutParams.columnSpec = GridLayout.spec(shareGrid.getChildCount() % shareGrid.getColumnCount(),
            1, 1F);
        optionView.setLayoutParams(layoutParams);

        optionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog still dismisses when no listener is set; the tap is then simply lost.
                if (listener != null) {
                    listener.onOptionSelected(actionId);
                }
                dismissSafely();
            }
        });
        return optionView;
    }

    @Override
    public void onConfigureWindow(Dialog dialog, WindowManager.LayoutParams params) {
        // Anchors the window to the bottom edge at full width so the sheet slides up from below.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        }
    }

    public interface OptionSelectedListener {
        void onOptionSelected(int action);
    }
}
