// Stand-in for Matisse (com.zhihu.matisse, not served): the picker screen of the builder API, a grid of all images with numbered picks and an apply button.
package com.zhihu.matisse.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.AlbumMediaCollection;
import com.zhihu.matisse.internal.model.SelectedItemCollection;
import com.zhihu.matisse.internal.ui.widget.SquareFrameLayout;
import com.zhihu.matisse.internal.utils.UIUtils;

import java.util.ArrayList;

public class MatisseActivity extends AppCompatActivity implements AlbumMediaCollection.AlbumMediaCallbacks,
        AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private final AlbumMediaCollection mMediaCollection = new AlbumMediaCollection();
    private final SelectedItemCollection mSelectedCollection = new SelectedItemCollection(this);
    private SelectionSpec mSpec;
    private CursorAdapter mAdapter;
    private Button mApplyButton;
    private int mCellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSpec = SelectionSpec.getInstance();
        setTheme(mSpec.themeId);
        super.onCreate(savedInstanceState);
        if (!mSpec.hasInited) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (mSpec.needOrientationRestriction()) {
            setRequestedOrientation(mSpec.orientation);
        }
        mSelectedCollection.onCreate(savedInstanceState);

        int spanCount = mSpec.gridExpectedSize > 0 ? UIUtils.spanCount(this, mSpec.gridExpectedSize) : mSpec.spanCount;
        mCellSize = getResources().getDisplayMetrics().widthPixels / spanCount;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(this);
        grid.setNumColumns(spanCount);
        grid.setOnItemClickListener(this);
        mAdapter = new MediaAdapter(this);
        grid.setAdapter(mAdapter);
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mApplyButton = new Button(this);
        mApplyButton.setOnClickListener(this);
        root.addView(mApplyButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        updateApplyButton();

        mMediaCollection.onCreate(this, this);
        // Only the all-media album is shown here; unlike Matisse, this stub has no album switcher.
        mMediaCollection.load(new Album(Album.ALBUM_ID_ALL, null, Album.ALBUM_NAME_ALL, 0), mSpec.capture);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mSelectedCollection.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMediaCollection.onDestroy();
    }

    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        mAdapter.swapCursor(cursor);
    }

    @Override
    public void onAlbumMediaReset() {
        mAdapter.swapCursor(null);
    }

    /**
     * Unlike Matisse, which opens a preview on a thumbnail tap when preview is enabled, a tap here
     * always toggles the pick.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Item item = Item.valueOf((Cursor) mAdapter.getItem(position));
        if (mSelectedCollection.isSelected(item)) {
            mSelectedCollection.remove(item);
        } else {
            IncapableCause cause = mSelectedCollection.isAcceptable(item);
            IncapableCause.handleCause(this, cause);
            if (cause != null) {
                return;
            }
            mSelectedCollection.add(item);
        }
        mAdapter.notifyDataSetChanged();
        // Unlike Matisse, no OnSelectedListener set in the spec is told of the new selection.
        updateApplyButton();
    }

    private void updateApplyButton() {
        int count = mSelectedCollection.count();
        mApplyButton.setText(count == 0 ? "完成" : "完成(" + count + ")");
        mApplyButton.setEnabled(count > 0);
    }

    @Override
    public void onClick(View v) {
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, new ArrayList<Uri>(mSelectedCollection.asListOfUri()));
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, new ArrayList<String>(mSelectedCollection.asListOfString()));
        // Unlike Matisse, the result carries no original-image flag.
        setResult(RESULT_OK, result);
        finish();
    }

    /** One square cell a picture: the thumbnail and, when picked, its number (or a mark when not countable). */
    private class MediaAdapter extends CursorAdapter {

        MediaAdapter(Context context) {
            super(context, null, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            SquareFrameLayout cell = new SquareFrameLayout(context);
            cell.addView(new ImageView(context));
            TextView check = new TextView(context);
            check.setTextColor(Color.WHITE);
            check.setBackgroundColor(0xff03a9f4);
            check.setGravity(Gravity.CENTER);
            cell.addView(check, new SquareFrameLayout.LayoutParams(mCellSize / 4, mCellSize / 4, Gravity.TOP | Gravity.END));
            return cell;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            Item item = Item.valueOf(cursor);
            ViewGroup cell = (ViewGroup) view;
            ImageView image = (ImageView) cell.getChildAt(0);
            int resize = (int) (mCellSize * mSpec.thumbnailScale);
            if (mSpec.imageEngine != null) {
                if (item.isGif()) {
                    mSpec.imageEngine.loadGifThumbnail(context, resize, null, image, item.getContentUri());
                } else {
                    mSpec.imageEngine.loadThumbnail(context, resize, null, image, item.getContentUri());
                }
            }
            TextView check = (TextView) cell.getChildAt(1);
            int checkedNum = mSelectedCollection.checkedNumOf(item);
            check.setVisibility(checkedNum == SelectedItemCollection.UNCHECKED ? View.GONE : View.VISIBLE);
            check.setText(mSpec.countable ? String.valueOf(checkedNum) : "✓");
        }
    }
}
