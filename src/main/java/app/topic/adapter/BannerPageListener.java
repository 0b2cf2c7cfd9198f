/*
 * Mirrors pager page changes onto the banner: the indicator moves to the selected page, and the
 * image listener gets that page's index and path.
 */
package app.topic.adapter;

import androidx.viewpager2.widget.ViewPager2;

import cn.garbevan.smartask.topic.views.ImageBannerView;

public class BannerPageListener extends ViewPager2.OnPageChangeCallback {

    public final ImageBannerView bannerView;

    public BannerPageListener(ImageBannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override public void onPageSelected(int position) {
        // 设置指示器的选中位置
        if (bannerView.indicatorView != null) {
            bannerView.indicatorView.setSelectedIndex(position);
        }
        // 回调选中的图片
        if (bannerView.imageSelectListener != null) {
            // The adapter's item order must match the pager pages, or the wrong path is reported.
            String path = bannerView.pagerAdapter.getItem(position);
            bannerView.imageSelectListener.onImageSelect(position, path);
        }
    }
}
