/*
 * Hands a finished Glide load to an ImageRequest's callback when there is no view to draw into, so
 * the callback gets null as its view. A failed load first retries the request url as a local
 * drawable and reports it as a success if one is found. Otherwise the failure reaches the callback
 * through onLoadStarted, with the error drawable.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class DrawableTarget extends SimpleTarget<Object> {

    public final ImageLoader.ImageRequest request;

    public DrawableTarget(ImageLoader.ImageRequest request) {
        super();
        this.request = request;
    }

    // 加载失败时先尝试从本地资源加载
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        Drawable drawable = ImageLoader.ImageRequest.loadLocalDrawable(request.url);
        if (drawable != null) {
            // A null transition is enough here because the resource is only passed on, never
            // animated.
            onResourceReady(drawable, null);
        } else if (request.callback != null) {
            request.callback.onLoadStarted(null, errorDrawable);
        }
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition<? super Object> transition) {
        if (request.callback != null) {
            int width = 0, height = 0;
            if (resource instanceof Drawable) {
                Drawable drawable = (Drawable) resource;
                // The minimum size is the intrinsic size floored at 0, so a drawable with no fixed
                // size reports 0 instead of -1.
                width = drawable.getMinimumWidth();
                height = drawable.getMinimumHeight();
            } else if (resource instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) resource;
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
            if (request.callback != null) {
                request.callback.onResourceReady(null, resource, width, height);
            }
        }
    }
}
