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

import app.base.BaseFragment;
import app.picker.AlbumAdapter;
import app.picker.AlbumPopup;
import app.common.tools.picker.AlbumPopupClickListener;
import app.common2.FileUtils;

import e.b.f.u;
import e.k.a.g_2;
import e.k.a.m;
import common.util.t;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ImageSelectorActivity extends BaseActivity implements g.r.a.c.c.a.a_2, AdapterView.OnItemSelectedListener,
        GalleryPhotoFragment.SelectionProvider, View.OnClickListener, g.r.a.c.d.c.a.c_2, g.r.a.c.d.c.a.e_2, g.r.a.c.d.c.a.f_2 {

    public final g.r.a.c.c.a albumCollection = new g.r.a.c.c.a();
    public TextView selectedAlbumView;
    public TextView titleView;
    public TextView nextButton;
    public AlbumPopup albumPopup;
    public AlbumAdapter albumAdapter;
    public TabPagerAdapter pagerAdapter;
    public g.r.a.c.a.b spec;
    public g.r.a.c.e.b captureHelper;
    public g.r.a.c.c.c_2 selectedItemCollection = new g.r.a.c.c.c_2(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        spec = g.r.a.c.a.b.b_2.a;
        super.onCreate(savedInstanceState);
        if (!spec.q) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.layout_image_selector_activity);

        if (spec.a()) {
            setRequestedOrientation(spec.e);
        }

        if (spec.k) {
            captureHelper = new g.r.a.c.e.b(this);

            throw new RuntimeException("Don't forget to set CaptureStrategy.");
        }
        titleView = findViewById(R.id.title);
        nextButton = findViewById(R.id.btn_next);
        CompatViewPager viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.a(new ViewPager.k_2() {
            @Override
            public void b(int position) {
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
        selectedItemCollection.a(savedInstanceState);

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        nextButton.setOnClickListener(this);

        selectedAlbumView = findViewById(R.id.selected_album);
        albumAdapter = new AlbumAdapter(this, null, false);

        // anchor the album list popup to the selected-album label
        albumPopup = new AlbumPopup(this);
        albumPopup.onItemSelectedListener = this;
        albumPopup.selectedTextView = selectedAlbumView;
        albumPopup.selectedTextView.setVisibility(View.GONE);
        albumPopup.selectedTextView.setOnClickListener(new AlbumPopupClickListener(albumPopup));
        albumPopup.selectedTextView.setOnTouchListener(new u(albumPopup.popup, albumPopup.selectedTextView));
        albumPopup.popup.r = selectedAlbumView;
        albumPopup.popup.a(albumAdapter);
        albumPopup.adapter = albumAdapter;

        albumCollection.a_4 = new WeakReference<>(this);
        albumCollection.b = getSupportLoaderManager();
        albumCollection.c = this;
        if (savedInstanceState != null) {
            albumCollection.d = savedInstanceState.getInt("state_current_selection");
        }
        albumCollection.b.a(1, null, albumCollection);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (albumCollection.b != null) {
            albumCollection.b.a(1);
        }
        albumCollection.c = null;
        spec.v = null;
        spec.r = null;
    }

    @Override
    public void a(final Cursor cursor) {
        albumAdapter.swapCursor(cursor);
        // select default album.
        final Cursor cursor2 = cursor;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cursor2.moveToPosition(albumCollection.d);
                int selection = albumCollection.d;
                albumPopup.popup.f(selection);
                albumPopup.selectAlbum(ImageSelectorActivity.this, selection);

                Album album = Album.a(cursor2);
                if (album.b() && g.r.a.c.a.b.b_2.a.k) {
                    album.a();
                }
                loadAlbumMedia(album);
            }
        });
    }

    @Override
    public void d() {
        albumAdapter.swapCursor(null);
    }

    public final void loadAlbumMedia(Album album) {
        if (!album.b() || album.d != 0L) {
            BaseFragment[] fragments = pagerAdapter.fragments;
            ((GalleryPhotoFragment) (fragments.length > 0 ? fragments[0] : null)).loadAlbum(album);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        albumCollection.d = position;

        albumAdapter.getCursor().moveToPosition(position);

        Album album = Album.a(albumAdapter.getCursor());
        if (album.b() && g.r.a.c.a.b.b_2.a.k) {
            album.a();
        }
        loadAlbumMedia(album);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onUpdate() {
        if (spec.r != null) {
            spec.r.a(selectedItemCollection.c(), selectedItemCollection.b());
        }
    }

    @Override
    public void a(Album album, Item item, int adapterPosition) {
        Intent intent = new Intent(this, AlbumPreviewActivity.class);
        intent.putExtra("extra_album", album);
        intent.putExtra("extra_item", item);
        intent.putExtra("extra_default_bundle", selectedItemCollection.f());
        startActivityForResult(intent, 23);
    }

    @Override
    public void a() {
        if (captureHelper != null) {
            captureHelper.a(this, 24);
        }
    }

    @Override
    public g.r.a.c.c.c_2 getCursorProvider() {
        return selectedItemCollection;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        selectedItemCollection.b(outState);
        outState.putInt("state_current_selection", albumCollection.d);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 23) {
            Bundle resultBundle = data.getBundleExtra("extra_result_bundle");
            ArrayList<Item> selected = resultBundle.getParcelableArrayList("state_selection");
            int collectionType = resultBundle.getInt("state_collection_type", 0);
            boolean apply = data.getBooleanExtra("extra_result_apply", false);
            if (apply) {
                Intent result = new Intent();
                ArrayList<Uri> selectedUris = new ArrayList<>();
                ArrayList<String> selectedPaths = new ArrayList<>();
                if (selected != null) {
                    for (Item item : selected) {
                        selectedUris.add(item.c);
                        selectedPaths.add(g.p.a.a.a(this, item.c));
                    }
                }
                result.putParcelableArrayListExtra("extra_result_selection", selectedUris);
                result.putStringArrayListExtra("extra_result_selection_path", selectedPaths);
                setResult(RESULT_OK, result);
                finish();
            } else {
                selectedItemCollection.a(selected, collectionType);
                // refresh the gallery's check states
                BaseFragment fragment = null;
                BaseFragment[] fragments = pagerAdapter.fragments;
                if (fragments.length > 0) {
                    fragment = fragments[0];
                }
                if (fragment instanceof GalleryPhotoFragment) {
                    GalleryPhotoFragment galleryPhotoFragment = (GalleryPhotoFragment) fragment;
                    galleryPhotoFragment.adapter.a_4.b();
                }

            }
        } else if (requestCode == 24) {
            Uri selectedUri = captureHelper.c;
            String selectedPath = captureHelper.d;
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
            Uri resultUri = data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
            Intent result = new Intent();
            ArrayList<String> selectedPaths = new ArrayList<>();
            selectedPaths.add(t.a(resultUri));
            result.putStringArrayListExtra("extra_result_selection_path", selectedPaths);
            setResult(RESULT_OK, result);
            finish();
        } else if (requestCode == 25) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 26) {
            setResult(RESULT_OK, data);
            finish();
        }


    }

    public static class TabPagerAdapter extends m {

        public String[] titles = {"图库", "拍照"};
        public BaseFragment[] fragments = {new GalleryPhotoFragment(), new CameraFragment()};

        public TabPagerAdapter(@NonNull g_2 fm) {
            super(fm, 1);
        }

        @Override
        public int a() {
            return fragments.length;
        }

        @NonNull
        @Override
        public Fragment b(int position) {
            return fragments[position];
        }

        @Nullable
        @Override
        public CharSequence a(int position) {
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
            intent.putExtra("extra_default_bundle", selectedItemCollection.f());
            intent.putExtra("extra_result_original_enable", false);
            startActivityForResult(intent, 23);
        } else if (v.getId() == R.id.originalLayout) {
            int count = selectedItemCollection.d();
            int countOverMaxSize = 0;
            for (int i = 0; i < count; i++) {
                Item item = selectedItemCollection.a().get(i);
                if (item.b() && g.r.a.c.e.c_2.a(item.d) > spec.u) {
                    countOverMaxSize++;
                }
            }
            if (countOverMaxSize > 0) {
                g.r.a.c.d.d.c_2.a("", getString(R.string.error_over_original_count, countOverMaxSize, spec.u)).a(getSupportFragmentManager(), g.r.a.c.d.d.c_2.class.getName());
                return;
            }
            if (spec.v != null) {
                spec.v.a(false);
            }

        } else if (v.getId() == R.id.btn_cancel) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_next) {
            boolean needPreview = getIntent().getBooleanExtra("need_preview", false);
            ArrayList<String> imagePaths = (ArrayList<String>) selectedItemCollection.b();
            if (imagePaths.isEmpty()) return;
            if (needPreview) {
                ImageSelectorPreviewActivity.start(ImageSelectorActivity.this.getActivity(), imagePaths, 0, 25);
                return;
            }
            String path = imagePaths.get(0);
            if (TextUtils.isEmpty(path)) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            // 先处理几种不需要剪切的
            if (path.endsWith(".gif")) {
                Intent result = new Intent();
                ArrayList<Uri> selectedUris = (ArrayList<Uri>) selectedItemCollection.c();
                result.putParcelableArrayListExtra("extra_result_selection", selectedUris);
                result.putStringArrayListExtra("extra_result_selection_path", imagePaths);
                result.putExtra("extra_result_original_enable", false);
                setResult(RESULT_OK, result);
                finish();
                return;
            }
            ImageSelector.CropOption cropOption = (ImageSelector.CropOption) ImageSelectorActivity.this.getIntent().getSerializableExtra("CropOption");
            Uri inputUri = t.b(v.getContext(), path);
            Uri outUri = Uri.fromFile(new File(FileUtils.getTmpDir(getContext()), System.currentTimeMillis() + ".jpg"));
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("com.yalantis.ucrop.InputUri", inputUri);
            bundle.putParcelable("com.yalantis.ucrop.OutputUri", outUri);
            float outputX = cropOption.outputX;
            float outputY = cropOption.outputY;
            bundle.putFloat("com.yalantis.ucrop.AspectRatioX", outputX);
            bundle.putFloat("com.yalantis.ucrop.AspectRatioY", outputY);
            outputX = cropOption.outputX;
            outputY = cropOption.outputY;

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
            activity.startActivityForResult(intent, 69);
        }
    }
}
