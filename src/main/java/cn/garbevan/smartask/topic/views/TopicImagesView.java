/*
 * Shows a topic's pictures either as one large image or as a grid. bindImages picks the mode from
 * the list size. Exactly one URL goes to the single image view, sized from the "w" and "h" query
 * parameters in the URL when present. Any other count goes to a non-scrolling grid with two or
 * three columns. Clicks in either mode go to the listener set through setOnItemClickListener, with
 * position 0 for the single image. Grids share one RecyclerView pool held in a soft reference on
 * AppUtils, so many of these views can reuse each other's item views.
 */
package cn.garbevan.smartask.topic.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.common2.DeviceUtils;
import app.imageloader.ImageLoader;
import app.recycler.touch.ItemClickListener;
import app.topic.adapter.TopicImageAdapter;

import cn.garbevan.smartask.R;

import com.zalrimex.views.CompatImageView;
import com.zalrimex.views.recyclerview.BaseRecyclerView;

import common.util.AppUtils;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Locale;

import ui.adapter.SingleTypeAdapter;

public class TopicImagesView extends ConstraintLayout {
    public CompatImageView singleImage;
    public BaseRecyclerView gridList;
    public ItemClickListener itemClickListener;
    public SingleTypeAdapter<String> adapter;

    public TopicImagesView(Context context) {
        this(context, null, 0);
    }

    public TopicImagesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicImagesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.topic_images_layout, this, true);
        singleImage = findViewById(R.id.single_image);
        gridList = findViewById(R.id.multiple_grid);

        singleImage.setAdjustViewBounds(true);
        // The single image's height is kept between half the screen width and 4/3 of it. On a
        // 1080px-wide screen that is 540 to 1440px.
        singleImage.setMaxHeight(DeviceUtils.getScreenWidth() * 4/3);
        singleImage.setMinimumHeight(DeviceUtils.getScreenWidth() / 2);
        singleImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(0, v);
                }
            }
        });

        // one view pool shared by all image grids
        RecyclerView.RecycledViewPool pool = AppUtils.recyclerPoolRef == null ? null : AppUtils.recyclerPoolRef.get();
        // The soft reference can be cleared under memory pressure. A fresh pool is then created
        // and stored for later grids, while grids already holding the old pool keep using it.
        if (pool == null) {
            pool = new RecyclerView.RecycledViewPool();
            AppUtils.recyclerPoolRef = new SoftReference<>(pool);
        }
        gridList.setRecycledViewPool(pool);
        // Tells RecyclerView that adapter changes do not alter the grid's own size, so item
        // updates need no relayout of the grid.
        gridList.setHasFixedSize(true);
        gridList.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(position, view);
                }
            }
        });
        gridList.setAllowScroll(false);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only exactly one URL takes the single-image branch. An empty list goes to the grid branch.
     */
    public void bindImages(List<String> imgList) {
        if(imgList.size() == 1) {
            singleImage.setVisibility(VISIBLE);
            gridList.setVisibility(GONE);

            final String imgUrl = imgList.get(0);
            LayoutParams params = (LayoutParams) singleImage.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            // Both values default to 0 when the parameter is absent, and that selects one of the
            // fallback branches below.
            int imgWidth = AppUtils.getQueryInt(Uri.parse(imgUrl), "w", 0);
            int imgHeight = AppUtils.getQueryInt(Uri.parse(imgUrl), "h", 0);
            if (imgWidth > 0 && imgHeight > 0) {
                // The ratio is clamped to between 3:4 and 2:1. Example: w=1000 and h=300 gives a
                // ratio of 3.33, so h becomes 500 and the result is "h,1000:500". w=600 and h=1200
                // gives 0.5, so h becomes 800 and the result is "h,600:800".
                if (1.0f * imgWidth / imgHeight > 2) {
                    imgHeight = imgWidth / 2;
                } else if(1.0f * imgWidth / imgHeight < 0.75f) {
                    imgHeight = (int) (imgWidth/0.75f);
                }
                // A height of 0 plus an "h," ratio makes ConstraintLayout compute the height from
                // the width.
                params.height = 0;
                // dimension ratio
                params.dimensionRatio = String.format(Locale.US, "h,%d:%d", imgWidth, imgHeight);
            } else if (imgUrl.endsWith(".gif")) {
                // A GIF with no size parameters is shown square.
                params.height = 0;
                params.dimensionRatio = "h,1:1";
            } else {
                // With no size information, the image wraps its content within the minimum and
                // maximum heights set in the constructor.
                params.height = LayoutParams.WRAP_CONTENT;
            }
            // The params are set back on every bind, because the ratio changes from image to
            // image.
            singleImage.setLayoutParams(params);
            singleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ImageLoader.RequestFactory factory = ImageLoader.getRequestFactory(singleImage);
            ImageLoader.ImageRequest req = new ImageLoader.ImageRequest(factory.requestManager, imgUrl);
            // The placeholder shows until the image finishes loading.
            req.options.placeholder(R.drawable.bg_topic_img);
            req.into(singleImage);

        } else {
            singleImage.setVisibility(GONE);
            gridList.setVisibility(VISIBLE);
            // The adapter is created once and reused on later binds. If the grid already holds a
            // SingleTypeAdapter, that adapter is adopted. Spacing is applied only together with a
            // new TopicImageAdapter, so it is not added again on each bind.
            if(adapter == null) {
                RecyclerView.Adapter gridAdapter = gridList.getAdapter();
                if(gridAdapter == null || !(gridAdapter instanceof SingleTypeAdapter)) {
                    adapter = new TopicImageAdapter(this);
                    gridList.setAdapter(adapter);
                    gridList.setItemSpacing(DeviceUtils.dpToPx(4), 0);
                } else {
                    adapter = (SingleTypeAdapter<String>) gridAdapter;
                }
            }
            // Up to 4 images use 2 columns, so 4 images form a 2x2 grid. 5 or more images use 3
            // columns.
            if(imgList.size() <= 4) {
                gridList.setupGridLayout(2);
            } else {
                gridList.setupGridLayout(3);
            }
            adapter.setItems(imgList, false);
        }
    }

}
