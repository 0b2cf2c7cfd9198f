package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import g.e.a.p.i.e_2;
import g.e.a.p.i.h_2;

public class ImageViewTarget extends e_2 {
    public Object resource;

    public final ImageLoader.ImageRequest request;

    public ImageViewTarget(ImageLoader.ImageRequest request, ImageView view) {
        super(view);
        this.request = request;
    }

    // 加载失败时先尝试从本地资源加载
    @Override
    public void a(Drawable errorDrawable) {
        Drawable drawable = ImageLoader.ImageRequest.loadLocalDrawable(request.url);
        if (drawable != null) {
            if (drawable instanceof g.e.a.l.k.g.c_2) {
                a((Object) drawable);
            } else {
                b(drawable);
            }
        } else {
            b((Object) null);
            ((ImageView) b).setImageDrawable(errorDrawable);
            if (request.callback != null) {
                request.callback.onLoadStarted(b, errorDrawable);
            }
        }
    }

    @Override
    public void b(Drawable placeholder) {
        b((Object) null);
        ((ImageView) b).setImageDrawable(placeholder);
    }

    // view已脱离窗口或为GONE时按原始尺寸加载
    @Override
    public void b(h_2 cb) {
        ViewTreeObserver observer = b.getViewTreeObserver();
        if (!observer.isAlive() || b.getVisibility() == View.GONE) {
            cb.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
        } else {
            super.b(cb);
        }
    }

    @Override
    public void a(@NonNull Object resource, @Nullable g.e.a.p.j.b transition) {
        if (resource instanceof g.e.a.l.k.g.c_2) {
            a(resource);
        } else {
            b(resource);
        }
    }

    // 停止动画
    @Override
    public void b() {
        if (resource instanceof g.e.a.l.k.g.c_2) {
            ((g.e.a.l.k.g.c_2) resource).stop();
        }
    }

    // 显示资源，启动动画并回调宽高
    @Override
    public void a(Object resource) {
        if (resource == null) {
            return;
        }
        this.resource = resource;
        int width = 0, height = 0;
        if (resource instanceof Drawable) {
            Drawable drawable = (Drawable) resource;
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
            ((ImageView) b).setImageDrawable(drawable);
        } else if (resource instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) resource;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            ((ImageView) b).setImageBitmap(bitmap);
        }
        if (resource instanceof g.e.a.l.k.g.c_2) {
            ((g.e.a.l.k.g.c_2) this.resource).g_4 = -1;
            ((g.e.a.l.k.g.c_2) this.resource).start();
        }
        if (request.callback != null) {
            request.callback.onResourceReady(b, resource, width, height);
        }
    }

    // 启动动画
    @Override
    public void a() {
        if (this.resource instanceof g.e.a.l.k.g.c_2) {
            ((g.e.a.l.k.g.c_2) this.resource).start();
        }
    }
}
