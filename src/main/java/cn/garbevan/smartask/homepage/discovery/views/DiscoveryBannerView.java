package cn.garbevan.smartask.homepage.discovery.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.discovery.beans.BannerItem;
import cn.garbevan.smartask.homepage.discovery.beans.BannerObject;

import app.discovery.banner.BannerClickListener;
import app.imageloader.ImageLoader;

/** The feed's banner card: a title and a row of images, each opening its url. */
public class DiscoveryBannerView extends LinearLayout {

    public static class Holder {
        public final ImageView imageView;

        public Holder(ImageView imageView) {
            this.imageView = imageView;
        }
    }

    public TextView titleView;
    public LinearLayout listView;

    public DiscoveryBannerView(Context context) {
        this(context, null);
    }

    public DiscoveryBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        LayoutInflater.from(context).inflate(R.layout.discovery_banner_view, this, true);
        titleView = findViewById(R.id.banner_title);
        listView = findViewById(R.id.banner_list);
    }

    public void bind(BannerObject banner) {
        listView.removeAllViews();
        if (banner == null) {
            return;
        }
        titleView.setText(banner.itemTitle);
        if (banner.bannerList == null) {
            return;
        }
        for (BannerItem item : banner.bannerList) {
            ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.discovery_banner_item, listView, false);
            ImageLoader.load(imageView, item.img);
            imageView.setOnClickListener(new BannerClickListener(new Holder(imageView), item));
            listView.addView(imageView);
        }
    }
}
