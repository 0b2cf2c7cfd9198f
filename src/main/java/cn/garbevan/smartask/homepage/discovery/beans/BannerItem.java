/*
 * Data holder for a single banner entry: link, image and title.
 */
package cn.garbevan.smartask.homepage.discovery.beans;

import com.zalrimex.utils.INoProguard;

public class BannerItem implements INoProguard {
    public String url;
    public String img;
    public String title;
}
