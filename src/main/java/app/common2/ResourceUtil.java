/*
 * Static access to app resources, colors, drawables and bitmaps, all going through one Resources
 * object fetched lazily from AppContext.
 */
package app.common2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.zalrimex.base.R;

import java.io.File;

public class ResourceUtil {
  public static boolean initialized;
  public static Resources resources;

  static {
    AppContext.getContext().getPackageName();
    String separator = File.separator;
    AppContext.getContext().getPackageName();
    initialized = false;
  }

  public static int getDividerColor() {
    return getColor2(R.color.color_list_divider);
  }
  public static Resources getResources2() {
    // Checked again inside the class lock so that concurrent first calls fetch Resources once;
    // later calls skip locking.
    if (resources == null) {
      synchronized(ResourceUtil.class) {
        if (resources == null) {
          resources = AppContext.getContext().getResources();
        }
      }
    }
    return resources;
  }
  public static Drawable getDrawable2(int id) {
    return getResources2().getDrawable(id);
  }
  public static String drawableUri(int resId) {
    return "drawable://" + resId;
  }
  public static Bitmap decodeBitmap(int resId) {
    return BitmapFactory.decodeResource(getResources2(), resId);
  }

  public static int parseColor(String str) {
    // Throws IllegalArgumentException for text Color cannot parse.
    return Color.parseColor(str);
  }

  public static int getColor2(int resId) {
    return getResources2().getColor(resId);
  }
}
