// Stand-in for Matisse (com.zhihu.matisse, not served): the preview of a tapped image, with a check toggle and an apply button; it hands the selection back.
package com.zhihu.matisse.internal.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.SelectedItemCollection;

public class AlbumPreviewActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String EXTRA_ALBUM = "extra_album";
    public static final String EXTRA_ITEM = "extra_item";
    public static final String EXTRA_DEFAULT_BUNDLE = "extra_default_bundle";
    public static final String EXTRA_RESULT_BUNDLE = "extra_result_bundle";
    public static final String EXTRA_RESULT_APPLY = "extra_result_apply";

    private final SelectedItemCollection mSelectedCollection = new SelectedItemCollection(this);
    private Item mItem;
    private TextView mCheckView;
    private Button mApplyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matisse pages through every item of the album passed in EXTRA_ALBUM, starting at this
        // one. This stub ignores EXTRA_ALBUM and shows only this item.
        mItem = getIntent().getParcelableExtra(EXTRA_ITEM);
        mSelectedCollection.onCreate(savedInstanceState != null ? savedInstanceState : getIntent().getBundleExtra(EXTRA_DEFAULT_BUNDLE));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xcc000000);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        mCheckView = new TextView(this);
        mCheckView.setTextColor(Color.WHITE);
        mCheckView.setOnClickListener(this);
        bar.addView(mCheckView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mApplyButton = new Button(this);
        mApplyButton.setOnClickListener(this);
        bar.addView(mApplyButton);
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        SelectionSpec spec = SelectionSpec.getInstance();
        if (spec.imageEngine != null && mItem != null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            if (mItem.isGif() && spec.imageEngine.supportAnimatedGif()) {
                spec.imageEngine.loadGifImage(this, metrics.widthPixels, metrics.heightPixels, image, mItem.getContentUri());
            } else {
                spec.imageEngine.loadImage(this, metrics.widthPixels, metrics.heightPixels, image, mItem.getContentUri());
            }
        }
        updateViews();
    }

    private void updateViews() {
        int checkedNum = mItem == null ? SelectedItemCollection.UNCHECKED : mSelectedCollection.checkedNumOf(mItem);
        // Matisse shows the pick number only in countable mode and a plain check mark otherwise.
        // This stub always shows the number.
        mCheckView.setText(checkedNum == SelectedItemCollection.UNCHECKED ? "○ 选择" : "● 已选 " + checkedNum);
        int count = mSelectedCollection.count();
        mApplyButton.setText(count == 0 ? "完成" : "完成(" + count + ")");
        mApplyButton.setEnabled(count > 0);
    }

    @Override
    public void onClick(View v) {
        if (v == mCheckView && mItem != null) {
            if (mSelectedCollection.isSelected(mItem)) {
                mSelectedCollection.remove(mItem);
            } else {
                IncapableCause cause = mSelectedCollection.isAcceptable(mItem);
                IncapableCause.handleCause(this, cause);
                if (cause == null) {
                    mSelectedCollection.add(mItem);
                }
            }
            updateViews();
        } else if (v == mApplyButton) {
            sendBackResult(true);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mSelectedCollection.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        sendBackResult(false);
        super.onBackPressed();
    }

    private void sendBackResult(boolean apply) {
        // Matisse also puts into the result whether the original-size option is on. This stub
        // sends only the selection and the apply flag.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT_BUNDLE, mSelectedCollection.getDataWithBundle());
        intent.putExtra(EXTRA_RESULT_APPLY, apply);
        setResult(RESULT_OK, intent);
    }
}
