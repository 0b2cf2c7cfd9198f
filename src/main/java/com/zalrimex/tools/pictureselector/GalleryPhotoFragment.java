/*
 * Displays one album's media as a grid and relays selection events to the host activity. onAttach
 * requires the host to implement SelectionProvider, whose SelectedItemCollection backs every
 * adapter, and picks up the host's update and select listeners when it has them. loadAlbum may run
 * before the view exists; it then only records the album, and onActivityCreated replays it. Each
 * load rebuilds the grid and the adapter and replaces the AlbumMediaCollection, whose cursor
 * callbacks feed the current adapter.
 */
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
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.AlbumMediaCollection;
import com.zhihu.matisse.internal.model.SelectedItemCollection;
import com.zhihu.matisse.internal.ui.widget.MediaGridInset;
import com.zhihu.matisse.internal.utils.UIUtils;

public class GalleryPhotoFragment extends BaseFragment
    implements AlbumMediaCollection.AlbumMediaCallbacks, ImagePickerAdapter.UpdateListener, ImagePickerAdapter.SelectListener {

  public ImagePickerAdapter adapter;
  public RecyclerView recyclerView;
  public AlbumMediaCollection albumLoader;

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
    // This adapter has no listeners attached, and loadAlbum replaces it at once when an album is
    // pending.
    adapter = new ImagePickerAdapter(selectionProvider.getCursorProvider(), recyclerView);

    if (currentAlbum != null) {
      loadAlbum(currentAlbum);
    }
  }

  public void loadAlbum(Album album) {
    currentAlbum = album;
    // Without a view, only the album is kept; onActivityCreated calls back in once recyclerView
    // exists.
    if (recyclerView == null) {
      return;
    }

    SelectionSpec spec = SelectionSpec.getInstance();
    int spanCount;
    // A positive expected cell size overrides the fixed span count, and UIUtils derives the column
    // count from the context and that size.
    if (spec.gridExpectedSize > 0) {
      spanCount = UIUtils.spanCount(getContext(), spec.gridExpectedSize);
    } else {
      spanCount = spec.spanCount;
    }

    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));

    // Assign adapter
    getContext();
    SelectedItemCollection selection = selectionProvider.getCursorProvider();
    adapter = new ImagePickerAdapter(selection, recyclerView);
    adapter.updateListener = this;
    adapter.selectListener = this;
    int spacing = DeviceUtils.dpToPx(2);
    // The inset decoration is added only on the first load, so repeated loads don't stack spacing;
    // it keeps the span count of that first load.
    if (recyclerView.getItemDecorationCount() == 0) {
      recyclerView.addItemDecoration(new MediaGridInset(spanCount, spacing, false));
    }
    // Passing true discards the views held for the previous adapter instead of reusing them.
    recyclerView.swapAdapter(adapter, true);

    // The previous loader is torn down before a new one is created for this album.
    if (albumLoader != null) {
      albumLoader.onDestroy();
    }
    albumLoader = new AlbumMediaCollection();
    albumLoader.onCreate(getActivity(), this);
    albumLoader.load(album, spec.capture);
  }

  @Override
  public void onAlbumMediaReset() {
    // A reset clears the adapter's cursor so it no longer shows the released data.
    adapter.swapCursor((Cursor) null);
  }

  @Override
  public void onAlbumMediaLoad(Cursor cursor) {
    adapter.swapCursor(cursor);
  }

  @Override
  public void onDestroyView() {
    if (albumLoader != null) {
      albumLoader.onDestroy();
    }
    super.onDestroyView();
  }

  @Override
  public void onUpdate() {
    // Adapter updates reach the host only when the host implements UpdateListener.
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
      // Forwards currentAlbum rather than the album argument, and nothing happens when the host
      // does not implement SelectListener.
      itemSelectionListener.onMediaSelected(currentAlbum, item, index);
    }
  }

  /**
   * The host implements this so that every adapter this fragment creates shares one
   * SelectedItemCollection.
   */
  public interface SelectionProvider {
    SelectedItemCollection getCursorProvider();
  }
}
