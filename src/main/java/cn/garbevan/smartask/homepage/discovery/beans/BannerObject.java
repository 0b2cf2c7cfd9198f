/*
 * Groups a section title with its banner entries; PopiItem parses its JSON payload into this
 * shape.
 */
package cn.garbevan.smartask.homepage.discovery.beans;

import com.zalrimex.utils.INoProguard;

import java.util.List;

public class BannerObject  implements INoProguard {
    public String itemTitle;
    public List<BannerItem> bannerList;
}
