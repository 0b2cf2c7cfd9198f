/*
 * Hosts a two-tab picker, with a gallery grid and a camera fragment, driven by the shared
 * SelectionSpec singleton, and returns the user's choice as a RESULT_OK intent carrying
 * extra_result_selection URIs and/or extra_result_selection_path strings. AlbumCollection loads
 * albums into AlbumAdapter. onAlbumLoad and onItemSelected turn the chosen cursor row into an
 * Album and hand it to the gallery fragment. The current selection lives in
 * SelectedItemCollection, which preview screens overwrite and onSaveInstanceState persists.
 * onActivityResult dispatches on request codes 23, 24, 69, 25 and 26, and most branches finish
 * this activity with a result.
 */
package com.zalrimex.tools.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.base.R;
import com.zalrimex.views.CompatViewPager;
import com.zalrimex.views.tablayout.SlidingTabLayout;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.ui.AlbumPreviewActivity;
import com.zhihu.matisse.internal.ui.SelectedPreviewActivity;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.AlbumCollection;
import com.zhihu.matisse.internal.model.SelectedItemCollection;
import com.zhihu.matisse.internal.ui.widget.IncapableDialog;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;
import com.zhihu.matisse.internal.utils.PathUtils;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import app.base.BaseFragment;
import app.picker.AlbumAdapter;
import app.picker.AlbumPopup;
import app.picker.ImagePickerAdapter;
import app.picker.PopupShowListener;
import app.common2.FileUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import common.util.AppUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ImageSelectorActivity extends BaseActivity implements AlbumCollection.AlbumCallbacks, AdapterView.OnItemSelectedListener,
        GalleryPhotoFragment.SelectionProvider, View.OnClickListener, ImagePickerAdapter.UpdateListener, ImagePickerAdapter.SelectListener, ImagePickerAdapter.CaptureListener {

    public final AlbumCollection albumCollection = new AlbumCollection();
    public TextView selectedAlbumView;
    public TextView titleView;
    public TextView nextButton;
    public AlbumPopup albumPopup;
    public AlbumAdapter albumAdapter;
    public TabPagerAdapter pagerAdapter;
    public SelectionSpec spec;
    public MediaStoreCompat captureHelper;
    /**
     * Built with this activity at field init; its saved state is restored later in onCreate
     * through selectedItemCollection.onCreate(savedInstanceState).
     */
    public SelectedItemCollection selectedItemCollection = new SelectedItemCollection(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        spec = SelectionSpec.getInstance();
        super.onCreate(savedInstanceState);
        // Without an initialised SelectionSpec there is nothing to configure the picker with, so
        // the screen closes as cancelled before any layout is set.
        if (!spec.hasInited) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.layout_image_selector_activity);

        if (spec.needOrientationRestriction()) {
            setRequestedOrientation(spec.orientation);
        }

        // With capture enabled a CaptureStrategy is mandatory: a null strategy throws here and
        // aborts onCreate.
        if (spec.capture) {
            captureHelper = new MediaStoreCompat(this);
            if (spec.captureStrategy == null)
                throw new RuntimeException("Don't forget to set CaptureStrategy.");
            captureHelper.setCaptureStrategy(spec.captureStrategy);
        }
        titleView = findViewById(R.id.title);
        nextButton = findViewById(R.id.btn_next);
        CompatViewPager viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // After recreation FragmentPagerAdapter reuses the fragments already in the
        // FragmentManager instead of calling getItem, so the fresh instances built by the adapter
        // are swapped for the restored ones. This keeps fragments[0], which loadAlbumMedia and
        // onActivityResult call into, pointing at the fragment actually on screen.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof GalleryPhotoFragment) {
                pagerAdapter.fragments[0] = (BaseFragment) restored;
            } else if (restored instanceof CameraFragment) {
                pagerAdapter.fragments[1] = (BaseFragment) restored;
            }
        }
        viewPager.setAdapter(pagerAdapter);
        // Page 0 is the gallery, with the album label and next button shown and the title hidden.
        // Any other page hides those two and shows the title with the camera tab's text.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    selectedAlbumView.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    selectedAlbumView.setVisibility(View.INVISIBLE);
                    nextButton.setVisibility(View.INVISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText("拍照");
                }
            }
        });
        SlidingTabLayout tabs = findViewById(R.id.tab_layout);
        tabs.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Restores the previous selection, if any, from the saved bundle.
        selectedItemCollection.onCreate(savedInstanceState);

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        nextButton.setOnClickListener(this);

        selectedAlbumView = findViewById(R.id.selected_album);
        // Starts without a cursor; onAlbumLoad swaps the loaded one in and onAlbumReset clears it
        // again.
        albumAdapter = new AlbumAdapter(this, null, false);

        // anchor the album list popup to the selected-album label
        albumPopup = new AlbumPopup(this);
        albumPopup.selectedListener = this;
        albumPopup.titleView = selectedAlbumView;
        // The label starts hidden; only the page-change listener above makes it visible.
        albumPopup.titleView.setVisibility(View.GONE);
        albumPopup.titleView.setOnClickListener(new PopupShowListener(albumPopup));
        albumPopup.titleView.setOnTouchListener(albumPopup.popup.createDragToOpenListener(albumPopup.titleView));
        albumPopup.popup.setAnchorView(selectedAlbumView);
        albumPopup.popup.setAdapter(albumAdapter);
        albumPopup.adapter = albumAdapter;

        // Order matters: callbacks are bound first, then the saved album index is restored, so
        // that the load reports back to onAlbumLoad and that method reselects the album chosen
        // before recreation.
        albumCollection.onCreate(this, this);
        albumCollection.onRestoreInstanceState(savedInstanceState);
        albumCollection.loadAlbums();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        albumCollection.onDestroy();
        // Clears callbacks on the singleton so it holds none of this activity's listeners once the
        // screen is gone.
        spec.onCheckedListener = null;
        spec.onSelectedListener = null;
    }

    @Override
    public void onAlbumLoad(final Cursor cursor) {
        albumAdapter.swapCursor(cursor);
        // select default album.
        final Cursor cursor2 = cursor;
        // The album selection and media load run in a later main-thread message rather than inside
        // the loader callback itself.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Positions the cursor on the remembered album so that Album.valueOf below reads
                // that row.
                cursor2.moveToPosition(albumCollection.getCurrentSelection());
                int selection = albumCollection.getCurrentSelection();
                albumPopup.popup.setSelection(selection);
                albumPopup.selectAlbum(ImageSelectorActivity.this, selection);

                Album album = Album.valueOf(cursor2);
                // With capture on, the all-media album is counted one higher through
                // addCaptureCount, as in onItemSelected.
                if (album.isAll() && SelectionSpec.getInstance().capture) {
                    album.addCaptureCount();
                }
                loadAlbumMedia(album);
            }
        });
    }

    @Override
    public void onAlbumReset() {
        albumAdapter.swapCursor(null);
    }

    public final void loadAlbumMedia(Album album) {
        // Media are skipped only for an all-media album with zero count. For example, with capture
        // enabled that album has a count of at least 1 after addCaptureCount, so it is always
        // loaded.
        if (!album.isAll() || album.getCount() != 0L) {
            BaseFragment[] fragments = pagerAdapter.fragments;
            ((GalleryPhotoFragment) (fragments.length > 0 ? fragments[0] : null)).loadAlbum(album);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the index so onSaveInstanceState can persist it as state_current_selection.
        albumCollection.setStateCurrentSelection(position);

        // The adapter's cursor is moved to the tapped row before Album.valueOf reads from it.
        albumAdapter.getCursor().moveToPosition(position);

        Album album = Album.valueOf(albumAdapter.getCursor());
        if (album.isAll() && SelectionSpec.getInstance().capture) {
            album.addCaptureCount();
        }
        loadAlbumMedia(album);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onUpdate() {
        if (spec.onSelectedListener != null) {
            // Reports the current selection to the spec's listener both as URIs and as path
            // strings.
            spec.onSelectedListener.onSelected(selectedItemCollection.asListOfUri(), selectedItemCollection.asListOfString());
        }
    }

    @Override
    public void onMediaSelected(Album album, Item item, int adapterPosition) {
        // Opens the album preview on the tapped item with the current selection; its result comes
        // back through the requestCode 23 branch of onActivityResult.
        Intent intent = new Intent(this, AlbumPreviewActivity.class);
        intent.putExtra("extra_album", album);
        intent.putExtra("extra_item", item);
        intent.putExtra("extra_default_bundle", selectedItemCollection.getDataWithBundle());
        startActivityForResult(intent, 23);
    }

    @Override
    public void onCapture() {
        if (captureHelper != null) {
            // Without a captureHelper, which is only built when spec.capture is set, the request
            // is ignored. The result arrives as requestCode 24.
            captureHelper.dispatchCaptureIntent(this, 24);
        }
    }

    @Override
    public SelectedItemCollection getCursorProvider() {
        return selectedItemCollection;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        selectedItemCollection.onSaveInstanceState(outState);
        // Saves the album index next to the selection so the same album can be reselected after
        // recreation.
        outState.putInt("state_current_selection", albumCollection.getCurrentSelection());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results from preview, camera or crop leave the current selection
        // untouched.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 23) {
            // For an OK preview result, data and its extra_result_bundle are read without null
            // checks.
            Bundle resultBundle = data.getBundleExtra("extra_result_bundle");
            ArrayList<Item> selected = resultBundle.getParcelableArrayList("state_selection");
            int collectionType = resultBundle.getInt("state_collection_type", 0);
            boolean apply = data.getBooleanExtra("extra_result_apply", false);
            // When the user applied from the preview, the preview's list is returned directly.
            // Otherwise it replaces this screen's selection and the grid is redrawn.
            if (apply) {
                Intent result = new Intent();
                ArrayList<Uri> selectedUris = new ArrayList<>();
                ArrayList<String> selectedPaths = new ArrayList<>();
                if (selected != null) {
                    for (Item item : selected) {
                        selectedUris.add(item.uri);
                        selectedPaths.add(PathUtils.getPath(this, item.uri));
                    }
                }
                result.putParcelableArrayListExtra("extra_result_selection", selectedUris);
                result.putStringArrayListExtra("extra_result_selection_path", selectedPaths);
                setResult(RESULT_OK, result);
                finish();
            } else {
                // Replaces the whole selection with what the user left checked in the preview.
                selectedItemCollection.overwrite(selected, collectionType);
                // refresh the gallery's check states
                BaseFragment fragment = null;
                BaseFragment[] fragments = pagerAdapter.fragments;
                if (fragments.length > 0) {
                    fragment = fragments[0];
                }
                if (fragment instanceof GalleryPhotoFragment) {
                    GalleryPhotoFragment galleryPhotoFragment = (GalleryPhotoFragment) fragment;
                    galleryPhotoFragment.adapter.notifyDataSetChanged();
                }

            }
        } else if (requestCode == 24) {
            // The photo's URI and path come from captureHelper, which recorded them when
            // dispatching the capture intent; data is not read here.
            Uri selectedUri = captureHelper.getCurrentPhotoUri();
            String selectedPath = captureHelper.getCurrentPhotoPath();
            ArrayList<Uri> selectedUris = new ArrayList<>();
            selectedUris.add(selectedUri);
            ArrayList<String> selectedPaths = new ArrayList<>();
            selectedPaths.add(selectedPath);
            Intent result = new Intent();
            result.putParcelableArrayListExtra("extra_result_selection", selectedUris);
            result.putStringArrayListExtra("extra_result_selection_path", selectedPaths);
            setResult(RESULT_OK, result);
            finish();
        } else if (requestCode == 69) {
            // The crop result returns only a path list, without the URI list that other branches
            // include.
            Uri resultUri = data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
            Intent result = new Intent();
            ArrayList<String> selectedPaths = new ArrayList<>();
            selectedPaths.add(AppUtils.getPathOrNull(resultUri));
            result.putStringArrayListExtra("extra_result_selection_path", selectedPaths);
            setResult(RESULT_OK, result);
            finish();
        } else if (requestCode == 25) {
            // Code 25 is the ImageSelectorPreviewActivity started from the next button; its result
            // intent is passed through unchanged, as is the one for 26.
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 26) {
            setResult(RESULT_OK, data);
            finish();
        }


    }

    /**
     * Tab titles and fragments are index-aligned arrays. The fragments are created with the
     * adapter and may be replaced by restored ones in onCreate.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter {

        public String[] titles = {"图库", "拍照"};
        public BaseFragment[] fragments = {new GalleryPhotoFragment(), new CameraFragment()};

        public TabPagerAdapter(@NonNull FragmentManager fm) {
            // The value 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only
            // the visible tab reaches the resumed state.
            super(fm, 1);
        }

        @Override
        public int getCount() {
            // The page count follows the fragments array, so titles must have at least as many
            // entries.
            return fragments.length;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_preview) {
            Intent intent = new Intent(this, SelectedPreviewActivity.class);
            intent.putExtra("extra_default_bundle", selectedItemCollection.getDataWithBundle());
            intent.putExtra("extra_result_original_enable", false);
            // Shares requestCode 23 with the album preview, so its result goes through the same
            // apply-or-overwrite branch.
            startActivityForResult(intent, 23);
        } else if (v.getId() == R.id.originalLayout) {
            // Counts selected images whose size exceeds originalMaxSize MB. For example, with a
            // limit of 5 and selected images of 6 MB and 8 MB, countOverMaxSize becomes 2, an
            // error dialog is shown and the listener is not called.
            int count = selectedItemCollection.count();
            int countOverMaxSize = 0;
            for (int i = 0; i < count; i++) {
                Item item = selectedItemCollection.asList().get(i);
                if (item.isImage() && PhotoMetadataUtils.getSizeInMB(item.size) > spec.originalMaxSize) {
                    countOverMaxSize++;
                }
            }
            if (countOverMaxSize > 0) {
                IncapableDialog.newInstance("", getString(R.string.error_over_original_count, countOverMaxSize, spec.originalMaxSize)).show(getSupportFragmentManager(), IncapableDialog.class.getName());
                return;
            }
            if (spec.onCheckedListener != null) {
                spec.onCheckedListener.onCheck(false);
            }

        } else if (v.getId() == R.id.btn_cancel) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_next) {
            boolean needPreview = getIntent().getBooleanExtra("need_preview", false);
            ArrayList<String> imagePaths = (ArrayList<String>) selectedItemCollection.asListOfString();
            // An empty selection makes the next button a no-op.
            if (imagePaths.isEmpty()) return;
            if (needPreview) {
                // When the caller asked for a preview, the whole list goes to
                // ImageSelectorPreviewActivity with code 25, whose result onActivityResult
                // forwards.
                ImageSelectorPreviewActivity.start(ImageSelectorActivity.this.getActivity(), imagePaths, 0, 25);
                return;
            }
            // Without a preview, only the first selected path is cropped.
            String path = imagePaths.get(0);
            if (TextUtils.isEmpty(path)) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            // 先处理几种不需要剪切的
            if (path.endsWith(".gif")) {
                Intent result = new Intent();
                ArrayList<Uri> selectedUris = (ArrayList<Uri>) selectedItemCollection.asListOfUri();
                result.putParcelableArrayListExtra("extra_result_selection", selectedUris);
                result.putStringArrayListExtra("extra_result_selection_path", imagePaths);
                result.putExtra("extra_result_original_enable", false);
                setResult(RESULT_OK, result);
                finish();
                return;
            }
            // The launching intent must carry a CropOption extra, since its fields are read below
            // without a null check.
            ImageSelector.CropOption cropOption = (ImageSelector.CropOption) ImageSelectorActivity.this.getIntent().getSerializableExtra("CropOption");
            Uri inputUri = AppUtils.getFileUri(v.getContext(), path);
            // The crop output goes to a new .jpg in the temp directory, named by the current time
            // in milliseconds.
            Uri outUri = Uri.fromFile(new File(FileUtils.getTmpDir(getContext()), System.currentTimeMillis() + ".jpg"));
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("com.yalantis.ucrop.InputUri", inputUri);
            bundle.putParcelable("com.yalantis.ucrop.OutputUri", outUri);
            float outputX = cropOption.outputX;
            float outputY = cropOption.outputY;
            // The crop aspect ratio is the requested output size itself, so outputX 800 and
            // outputY 600 give a 4:3 ratio.
            bundle.putFloat("com.yalantis.ucrop.AspectRatioX", outputX);
            bundle.putFloat("com.yalantis.ucrop.AspectRatioY", outputY);
            outputX = cropOption.outputX;
            outputY = cropOption.outputY;

            // Each maximum side is the requested size truncated to int, with a floor of 10. For
            // example, 800×600 gives 800×600, 12.7 becomes 12, and 3.5 or 1 becomes 10.
            int maxOutputX = 10;
            int maxOutputY = 10;
            if (outputX > maxOutputX) {
                maxOutputX = (int) (outputX);
            }
            if (outputY > maxOutputY) {
                maxOutputY = (int) (outputY);
            }

            bundle.putInt("com.yalantis.ucrop.MaxSizeX", (int) (maxOutputX));
            bundle.putInt("com.yalantis.ucrop.MaxSizeY", (int) (maxOutputY));
            Activity activity = ImageSelectorActivity.this.getActivity();
            intent.setClass(activity, ImageEditActivity.class);
            intent.putExtras(bundle);
            // Code 69 is the crop request whose output URI the onActivityResult branch for 69
            // reads.
            activity.startActivityForResult(intent, 69);
        }
    }
}
