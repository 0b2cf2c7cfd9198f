/*
 * Draws a Glide result into an ImageView and reports it to the request's callback together with
 * its intrinsic size. Animated GIFs take their own path: they are shown directly, set to loop
 * forever and started. The lifecycle hooks then stop and restart the stored GIF. On failure the
 * target tries a local drawable from the request url before it shows the error drawable and
 * notifies the callback.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

public class ImageViewTarget extends com.bumptech.glide.request.target.ImageViewTarget<Object> {
    public Object resource;

    public final ImageLoader.ImageRequest request;

    public ImageViewTarget(ImageLoader.ImageRequest request, ImageView view) {
        super(view);
        this.request = request;
    }

    // 加载失败时先尝试从本地资源加载
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        Drawable drawable = ImageLoader.ImageRequest.loadLocalDrawable(request.url);
        if (drawable != null) {
            // A local GIF goes through setResource, so it animates and reaches the callback. Any
            // other drawable is shown as a placeholder through onLoadStarted, and the callback is
            // not told about it.
            if (drawable instanceof GifDrawable) {
                setResource(drawable);
            } else {
                onLoadStarted(drawable);
            }
        } else {
            super.onLoadFailed(errorDrawable);
            if (request.callback != null) {
                request.callback.onLoadStarted(view, errorDrawable);
            }
        }
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        super.onLoadStarted(placeholder);
    }

    // view已脱离窗口或为GONE时按原始尺寸加载
    @Override
    public void getSize(@NonNull SizeReadyCallback cb) {
        // A detached view or a GONE view gets no layout pass to measure, so the original size is
        // reported instead of waiting for one.
        ViewTreeObserver observer = view.getViewTreeObserver();
        if (!observer.isAlive() || view.getVisibility() == View.GONE) {
            cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
        } else {
            super.getSize(cb);
        }
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition<? super Object> transition) {
        if (resource instanceof GifDrawable) {
            // GIFs skip the superclass, which would apply the transition, and go straight to
            // setResource.
            setResource(resource);
        } else {
            super.onResourceReady(resource, transition);
        }
    }

    // 停止动画
    @Override
    public void onStop() {
        if (resource instanceof GifDrawable) {
            ((GifDrawable) resource).stop();
        }
    }

    // 显示资源，启动动画并回调宽高
    @Override
    public void setResource(@Nullable Object resource) {
        // A null resource is ignored, so the stored resource stays and the callback is not called.
        if (resource == null) {
            return;
        }
        this.resource = resource;
        int width = 0, height = 0;
        if (resource instanceof Drawable) {
            Drawable drawable = (Drawable) resource;
            // A drawable with no fixed size has an intrinsic size of -1, and that value is passed
            // to the callback unchanged.
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
            ((ImageView) view).setImageDrawable(drawable);
        } else if (resource instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) resource;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            ((ImageView) view).setImageBitmap(bitmap);
        }
        if (resource instanceof GifDrawable) {
            ((GifDrawable) this.resource).setLoopCount(GifDrawable.LOOP_FOREVER);
            ((GifDrawable) this.resource).start();
        }
        if (request.callback != null) {
            request.callback.onResourceReady(view, resource, width, height);
        }
    }

    // 启动动画
    @Override
    public void onStart() {
        if (this.resource instanceof GifDrawable) {
            ((GifDrawable) this.resource).start();
        }
    }
}
