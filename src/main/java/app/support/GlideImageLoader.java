package app.support;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * 外部图片加载代理类
 */
public class GlideImageLoader implements g.r.a.a.a {

    // 宽高都使用resize
    @Override
    public void a(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        g.e.a.c_2.b(context)
                .a(uri).a(placeholder).a(resize, resize)
                .b().a(imageView);
    }

    // 宽高都使用resize
    @Override
    public void b(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        g.e.a.c_2.b(context)
                .a(uri).a(placeholder).a(resize, resize)
                .b().a(imageView);
    }

    @Override
    public void a(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        g.e.a.c_2.b(context)
                .h()
                .a(uri)
                .a(resizeX, resizeY)
                .a(imageView);
    }

    @Override
    public void b(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        g.e.a.c_2.b(context)
                .a(uri)
                .a(resizeX, resizeY)
                .a(imageView);
    }

}
