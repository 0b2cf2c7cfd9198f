package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import g.e.a.p.i.h_2;
import g.e.a.p.i.j_2;

public class ViewTarget extends j_2<View, Object> {
    public final ImageLoader.ImageRequest request;

    public ViewTarget(ImageLoader.ImageRequest request, View view) {
        super(view);
        this.request = request;
    }

    // 加载失败时先尝试从本地资源加载
    @Override
    public void a(Drawable errorDrawable) {
        Drawable drawable = ImageLoader.ImageRequest.loadLocalDrawable(request.url);
        if (drawable != null) {
            a(drawable, null);
        } else if (request.callback != null) {
            request.callback.onLoadStarted(b, errorDrawable);
        }
    }

    // view已脱离窗口或为GONE时按原始尺寸加载
    @Override
    public void b(@NonNull h_2 cb) {
        ViewTreeObserver observer = b.getViewTreeObserver();
        if (!observer.isAlive() || b.getVisibility() == View.GONE) {
            cb.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
        } else {
            super.b(cb);
        }
    }

    @Override
    public void a(@NonNull Object resource, @Nullable g.e.a.p.j.b<? super Object> transition) {
        if (request.callback != null) {
            int width = 0, height = 0;
            if (resource instanceof Drawable) {
                Drawable drawable = (Drawable) resource;
                width = drawable.getMinimumWidth();
                height = drawable.getMinimumHeight();
            } else if (resource instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) resource;
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
            if (request.callback != null) {
                request.callback.onResourceReady(b, resource, width, height);
            }
        }
    }

    @Override
    public void b(Drawable placeholder) {
    }
}
