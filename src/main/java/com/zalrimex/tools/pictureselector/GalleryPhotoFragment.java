package com.zalrimex.tools.pictureselector;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrimex.base.R;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;

import app.base.BaseFragment;
import app.common2.DeviceUtils;
import app.picker.ImagePickerAdapter;
import g.r.a.c.c.b;
import g.r.a.c.c.c_2;

public class GalleryPhotoFragment extends BaseFragment
    implements b.a, ImagePickerAdapter.UpdateListener, ImagePickerAdapter.SelectListener {

  public ImagePickerAdapter adapter;
  public RecyclerView recyclerView;
  public b albumLoader;

  public SelectionProvider selectionProvider;
  public ImagePickerAdapter.UpdateListener updateListener;
  public ImagePickerAdapter.SelectListener itemSelectionListener;
  public Album currentAlbum;

  @Override
  @Nullable
  public View onCreateView(
      LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.layout_image_selector_gallery, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    recyclerView = view.findViewById(R.id.recyclerview);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    recyclerView.setHasFixedSize(true);

    getContext();
    adapter = new ImagePickerAdapter(selectionProvider.getCursorProvider(), recyclerView);

    if (currentAlbum != null) {
      loadAlbum(currentAlbum);
    }
  }

  public void loadAlbum(Album album) {
    currentAlbum = album;
    if (recyclerView == null) {
      return;
    }

    g.r.a.c.a.b spec = g.r.a.c.a.b.b_2.a;
    int spanCount;
    if (spec.n > 0) {
      spanCount = g.p.a.a.a(getContext(), spec.n);
    } else {
      spanCount = spec.m;
    }

    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));

    // Assign adapter
    getContext();
    c_2 selection = selectionProvider.getCursorProvider();
    adapter = new ImagePickerAdapter(selection, recyclerView);
    adapter.updateListener = this;
    adapter.selectListener = this;
    int spacing = DeviceUtils.dpToPx(2);
    recyclerView.addItemDecoration(new g.r.a.c.d.d.d_2(spanCount, spacing, false));
    recyclerView.swapAdapter(adapter, true);

    if (albumLoader != null) {
      albumLoader.a();
    }
    albumLoader = new b();
    albumLoader.a(getActivity(), this);
    albumLoader.a(album, spec.k);
  }

  @Override
  public void e() {
    adapter.b((Cursor) null);
  }

  @Override
  public void b(Cursor cursor) {
    adapter.b(cursor);
  }

  @Override
  public void onDestroyView() {
    if (albumLoader != null) {
      albumLoader.a();
    }
    super.onDestroyView();
  }

  @Override
  public void onUpdate() {
    if (updateListener != null) {
      updateListener.onUpdate();
    }
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    if (context instanceof SelectionProvider) {
      selectionProvider = (SelectionProvider) context;
    } else {
      throw new IllegalStateException("Context must implement SelectionProvider.");
    }
    if (context instanceof ImagePickerAdapter.UpdateListener) {
      updateListener = (ImagePickerAdapter.UpdateListener) context;
    }
    if (context instanceof ImagePickerAdapter.SelectListener) {
      itemSelectionListener = (ImagePickerAdapter.SelectListener) context;
    }
  }

  @Override
  public void onMediaSelected(Album album, Item item, int index) {
    if (itemSelectionListener != null) {
      itemSelectionListener.onMediaSelected(currentAlbum, item, index);
    }
  }

  public interface SelectionProvider {
    c_2 getCursorProvider();
  }
}
