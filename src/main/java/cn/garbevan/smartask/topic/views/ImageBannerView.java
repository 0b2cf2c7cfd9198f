/*
 * Shows a list of image paths either as one zoomable PhotoView or as a ViewPager2 of pages, and
 * switches between the two by the list size. showImages stores the list and picks the view.
 * ImageBannerAdapter and BannerPageListener get this view, so they can reach its fields: the
 * click, select and indicator listeners, scaleType and zoomable. getCurrImgPath reports the shown
 * image for saving. setCanSave both gates that path and sets the window's FLAG_SECURE. scaleType
 * and zoomable are read only in the single-image branch of showImages, so they must be set before
 * it is called.
 */
package cn.garbevan.smartask.topic.views;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.viewpager2.widget.ViewPager2;

import cn.garbevan.smartask.R;

import com.zalrimex.views.photoview.PhotoView;

import app.imageloader.ImageLoader;
import app.common2.AppContext;
import app.common2.DeviceUtils;
import app.common2.Logger;
import app.recycler.touch.DividerItemDecoration;
import app.recycler.touch.ItemClickListener;
import app.topic.adapter.BannerPageListener;
import app.topic.adapter.ImageBannerAdapter;
import ui.adapter.SingleTypeAdapter;

import java.util.List;

public class ImageBannerView extends FrameLayout {
    /**
     * Used when the list does not hold exactly one image, including an empty list.
     */
    public ViewPager2 viewPager;
    public SingleTypeAdapter<String> pagerAdapter;
    public PhotoView singleImage;

    public List<String> imagePaths;

    public ItemClickListener itemClickListener;
    public PagerIndicatorView indicatorView;
    public ImageSelectListener imageSelectListener;
    public ImageView.ScaleType scaleType;
    public boolean zoomable = false;
    /**
     * When false, getCurrImgPath returns "" instead of a path.
     */
    public boolean canSave = true;

    public ImageBannerView(@NonNull Context context) {
        this(context, null);
    }

    public ImageBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageBannerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ImageBannerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr,
                           @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(R.layout.image_banner_view, this, true);
        viewPager = findViewById(R.id.content_pager);
        // The adapter and the page callback get this view, so they can use its listeners and
        // settings.
        pagerAdapter = new ImageBannerAdapter(ImageBannerView.this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new BannerPageListener(this));

        // The 5dp gap between pages is added only above API level 23.
        if (Build.VERSION.SDK_INT > 23) {
            viewPager.addItemDecoration(new DividerItemDecoration(DeviceUtils.dpToPx(5), 0));
        }
        singleImage = (PhotoView) findViewById(R.id.image_view);
    }

    public void showImages(List<String> imageList, int defaultIdx) {
        imagePaths = imageList;
        // imageList must not be null. Exactly one image uses the PhotoView; any other size,
        // including zero, goes to the pager.
        if (imagePaths.size() == 1) {
            if (scaleType != null) {
                singleImage.setScaleType(scaleType);
                singleImage.setZoomable(zoomable);
            } else {
                // Without a scale type, both the PhotoView's scale type and its zoom setting are
                // left as they were.
                Logger.log((String) null, "mScaleType=null");
            }
            // Names the view "image_detail" so it can take part in a shared-element transition
            // with that name.
            singleImage.setTransitionName("image_detail");
            singleImage.setVisibility(VISIBLE);
            viewPager.setVisibility(GONE);

            ImageLoader.ImageRequest imageRequest = ImageLoader.getRequestFactory(singleImage).load(imageList.get(0));
            // Resizing is turned off when the image can be zoomed, and on otherwise.
            imageRequest.resizeEnabled = !zoomable;
            imageRequest.into(singleImage);
            singleImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The single image reports itself as position 0 to the same listener the
                        // pager items use.
                        itemClickListener.onItemClick(0, singleImage);
                    }
                }
            });
        } else {
            viewPager.setVisibility(VISIBLE);
            singleImage.setVisibility(GONE);
            // The list goes to the adapter before the page is set, so defaultIdx refers to a
            // loaded item.
            pagerAdapter.setItems(imageList, false);
            viewPager.setCurrentItem(defaultIdx, false);
        }
    }

    /**
     * Returns "" when saving is disabled or there are no images; otherwise it returns the only
     * image, or the pager's current page, for example index 2 of a list with four images.
     */
    public String getCurrImgPath() {
        if (!canSave) {
            return "";
        }
        if (imagePaths == null || imagePaths.isEmpty()) {
            return "";
        }
        if (imagePaths.size() == 1) {
            return imagePaths.get(0);
        }
        return imagePaths.get(viewPager.getCurrentItem());
    }

    public void setCanSave(boolean canSave) {
        this.canSave = canSave;
        // Applies to the whole host window: FLAG_SECURE blocks screenshots and screen recording
        // while saving is disabled, and is cleared again when saving is allowed.
        Activity activity = AppContext.getActivity(getContext());
        if (canSave) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public void setImage(List<String> images) {
        showImages(images, 0);
    }

    public interface ImageSelectListener {
        void onImageSelect(int position, String path);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setIndicatorView(PagerIndicatorView indicator) {
        indicatorView = indicator;
    }

    public void setOnImageSelectListener(ImageSelectListener listener) {
        this.imageSelectListener = listener;
    }
}
