/*
 * Click handler for a discovery banner: it keeps the banner item and, when the view is tapped,
 * passes the item's url to the router.
 */
package app.discovery.banner;

import android.view.View;

import cn.garbevan.smartask.homepage.discovery.beans.BannerItem;
import cn.garbevan.smartask.homepage.discovery.views.DiscoveryBannerView;

import app.router.Router;

public class BannerClickListener implements View.OnClickListener {

    public final BannerItem item;

    public BannerClickListener(DiscoveryBannerView.Holder holder, BannerItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Router.route(item.url);
    }

}
