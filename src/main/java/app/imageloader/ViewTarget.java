/*
 * Hands a Glide result for a view that is not an ImageView to the request's callback without
 * drawing anything, so the callback has to show the image. On failure it first tries a local
 * drawable from the url. A detached or GONE view is loaded at original size.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

public class ViewTarget extends com.bumptech.glide.request.target.ViewTarget<View, Object> {
    public final ImageLoader.ImageRequest request;

    public ViewTarget(ImageLoader.ImageRequest request, View view) {
        super(view);
        this.request = request;
    }

    // 加载失败时先尝试从本地资源加载
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        Drawable drawable = ImageLoader.ImageRequest.loadLocalDrawable(request.url);
        if (drawable != null) {
            // A local drawable is reported as a normal success, with no transition.
            onResourceReady(drawable, null);
        } else if (request.callback != null) {
            request.callback.onLoadStarted(view, errorDrawable);
        }
    }

    // view已脱离窗口或为GONE时按原始尺寸加载
    @Override
    public void getSize(@NonNull SizeReadyCallback cb) {
        ViewTreeObserver observer = view.getViewTreeObserver();
        // A view that will not be laid out cannot be measured, so Glide is given the original size
        // instead of waiting.
        if (!observer.isAlive() || view.getVisibility() == View.GONE) {
            cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
        } else {
            super.getSize(cb);
        }
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition<? super Object> transition) {
        if (request.callback != null) {
            int width = 0, height = 0;
            if (resource instanceof Drawable) {
                Drawable drawable = (Drawable) resource;
                // The minimum size is the intrinsic size floored at 0, so a drawable with no fixed
                // size reports 0.
                width = drawable.getMinimumWidth();
                height = drawable.getMinimumHeight();
            } else if (resource instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) resource;
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
            if (request.callback != null) {
                request.callback.onResourceReady(view, resource, width, height);
            }
        }
    }

    /**
     * Left empty, so the start of a load is not reported to the callback.
     */
    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
    }
}
