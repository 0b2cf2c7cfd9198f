/*
 * Holds an image, a title and a page URL as public fields.
 */
package cn.garbevan.smartask.operational;

import com.zalrimex.utils.INoProguard;

public class YearBook implements INoProguard {
    public String img;
    public String title;
    public String h5Url;
}
