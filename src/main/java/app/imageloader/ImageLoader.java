/*
 * Builds Glide loads from url strings and sends their results to a view or to an ImageCallback. A
 * static factory ties each request to a RequestManager made from the application context, which is
 * stored once and also used for local drawable lookups. An ImageRequest picks a Glide model from
 * the url prefix and picks bitmap decoding by inspecting the callback's generic type. It then
 * passes the load to one of three targets, and each falls back to loadLocalDrawable when the load
 * fails.
 */
package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import common.util.AppUtils;

import app.common2.Logger;

import app.text.StringHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

public class ImageLoader {

    public static class ImageCallback<V extends View, T> {
        /**
         * The targets here call this only after a load has failed and no local drawable was found,
         * passing Glide's error drawable.
         */
        public void onLoadStarted(V view, Drawable errorDrawable) {}

        // 子类需重写此方法
        public void onResourceReady(V view, T resource, int width, int height) {
            // The base body throws a NullPointerException, so any callback that receives a
            // successful load must override this method.
            throw null;
        }
    }

    public static class ImageRequest {

        public RequestManager requestManager;
        public RequestOptions options;
        public String url;
        /**
         * Set by into before buildRequest runs, because buildRequest reads it to decide on bitmap
         * decoding.
         */
        public ImageCallback callback;
        public boolean resizeEnabled = true;

        public ImageRequest(RequestManager requestManager, String url) {
            this.url = url;
            this.requestManager = requestManager;
            this.options = new RequestOptions();
        }

        public static Drawable loadLocalDrawable(String url) {
            Drawable drawable = null;
            if (!TextUtils.isEmpty(url)) {
                String R_name = url;
                if (url.startsWith("android.resource://drawable/")) {
                    R_name = url.substring(28);
                } else if (url.startsWith("drawable://")) {
                    R_name = url.substring(11);
                }
                try {
                    // 从本地资源加载。目前只适用于加载drawable目录下图片资源
                    int resId = Integer.valueOf(R_name);
                    drawable = AppUtils.getDrawableSafe(appContext, resId);
                } catch (Throwable ignored) {
                    // If appContext was never set, getPackageName below throws inside the outer
                    // try and the method returns null.
                    Context mAppContext = appContext;
                    try {
                        Class<?> rClass = Class.forName(mAppContext.getPackageName() + ".R$drawable");
                        Object drawableRes = 0;
                        try {
                            Field fId = rClass.getDeclaredField(R_name);
                            fId.setAccessible(true);
                            // If the field lookup fails, drawableRes stays 0 and that id is passed
                            // on.
                            drawableRes = fId.get(null);
                        } catch (Throwable ignored2) {}
                        drawable = AppUtils.getDrawableSafe(mAppContext, (Integer) drawableRes);
                    } catch (Throwable ignored3) {
                    }
                }
            }
            return drawable;
        }

        /**
         * A DrawableTarget has no view to measure, so the original size is requested unless the
         * options already carry an override. An empty url is only logged: nothing is loaded and
         * the callback is not called.
         */
        public void into(ImageCallback<?, ?> callback) {
            this.callback = callback;
            if (TextUtils.isEmpty(url)) {
                Logger.e(null, "empty image url");
            } else {
                RequestBuilder glideRequest = buildRequest(url);
                if (!this.options.isValidOverride()) {
                    this.options.override(Target.SIZE_ORIGINAL);
                }
                glideRequest.addListener(ImageLoader.getRequestListener()).apply(this.options).into(new DrawableTarget(this));
            }
        }

        /**
         * An ImageView gets an ImageViewTarget, which draws into it; any other view gets a
         * ViewTarget, which only notifies the callback.
         */
        public <T extends View> void into(T view) {
            this.callback = callback;
            if (TextUtils.isEmpty(url)) {
                Logger.e(null, "empty image url");
                return;
            }
            // Example: for a view 300 px wide, a matching ".../a.jpg" becomes
            // ".../a.jpg?x-oss-process=image/resize,w_300,limit_1", or gets "&" instead of "?"
            // when a query already exists. No resize is added before layout has given the view a
            // width. The url field itself is rewritten, so the failure fallbacks later see the new
            // url.
            if (resizeEnabled && view.getWidth() > 0) {
                if (url.contains("garbevan-client-file") && (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png"))) {
                    if (url.contains("?")) {
                        url += String.format(Locale.US, "&x-oss-process=image/resize,w_%d,limit_1", view.getWidth());
                    } else {
                        url += String.format(Locale.US, "?x-oss-process=image/resize,w_%d,limit_1", view.getWidth());
                    }
                }
            }
            com.bumptech.glide.request.target.ViewTarget target;
            if (view instanceof ImageView) {
                target = new ImageViewTarget(this, (ImageView) view);
            } else {
                target = new ViewTarget(this, view);
            }
            RequestBuilder request = buildRequest(url);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // With wrap_content, Glide has no fixed size to aim for, so the original size is used
            // unless an override was set.
            if (!this.options.isValidOverride() && (params != null && (params.width == ViewGroup.LayoutParams.WRAP_CONTENT || params.height == ViewGroup.LayoutParams.WRAP_CONTENT))) {
                this.options.override(Target.SIZE_ORIGINAL);
            }
            request.addListener(ImageLoader.getRequestListener()).apply(this.options).into(target);
        }

        public final RequestBuilder buildRequest(@NonNull String url) {
            RequestBuilder glideRequest;
            if (url.startsWith("android://drawable/")) {
                int resourceId = AppUtils.parseIntOrZero(url.substring(19));
                if (isBitmapCallback(this.callback)) {
                    glideRequest = requestManager.asBitmap().load(Integer.valueOf(resourceId));
                } else {
                    glideRequest = requestManager.load(Integer.valueOf(resourceId));
                }
            } else if (url.startsWith("content://media/")) {
                if (isBitmapCallback(this.callback)) {
                    glideRequest = requestManager.asBitmap().load(Uri.parse(url));
                } else {
                    glideRequest = requestManager.load(Uri.parse(url));
                }
            } else {
                if (isBitmapCallback(this.callback)) {
                    glideRequest = requestManager.asBitmap().load(url);
                } else {
                    glideRequest = requestManager.load(url);
                }
            }
            return glideRequest;
        }

        /**
         * Returns true when the callback class's generic superclass has Bitmap among its type
         * arguments, as with new ImageCallback<ImageView, Bitmap>() {}. A plain ImageCallback
         * instance has Object as its superclass, which is not parameterized, so the result is
         * false.
         */
        public static boolean isBitmapCallback(ImageCallback<?, ?> callback) {
            if (callback == null) return false;
            Type mySuperClass1 = callback.getClass().getGenericSuperclass();
            if (mySuperClass1 == null) return false;
            if (mySuperClass1 instanceof ParameterizedType) {
                ParameterizedType mySuperClass = (ParameterizedType) mySuperClass1;
                Type[] types = mySuperClass.getActualTypeArguments();
                if (types != null && types.length > 0) {
                    for (Type type : types) {
                        if (Bitmap.class.equals(type)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    public static class RequestFactory {
        public RequestManager requestManager;
        public RequestFactory(RequestManager requestManager) {
            this.requestManager = requestManager;
        }
        public ImageRequest load(String url) {
            return new ImageRequest(requestManager, url);
        }
    }

    /**
     * Holds the application context once initAppContext has run. loadLocalDrawable reads it, so it
     * must be set before any fallback lookup.
     */
    public static Context appContext;
    public static RequestListener<Object> requestListener;

    /**
     * Lazily creates one shared listener. Both of its methods return false, so Glide still
     * notifies the target; the listener only logs failures, adding the exception message and
     * logging each OutOfMemoryError among the causes.
     */
    public static RequestListener<Object> getRequestListener() {
        if (null == requestListener) {
            synchronized (ImageLoader.class) {
                if (null == requestListener) {
                    requestListener = new RequestListener<Object>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                            String errorMsg = "onLoadFailed: model=" + model + ", target:" + target + ", isFirstResource:" + isFirstResource;
                            if (e != null) {
                                errorMsg = StringHelper.newBuilderPair(errorMsg, "; cause=").append(e.getMessage()).toString();
                                List<Throwable> causes = e.getCauses();
                                if (causes != null) {
                                    for (Throwable cause : causes) {
                                        if (cause instanceof OutOfMemoryError) {
                                            Logger.log(6, null, "", cause);
                                        }
                                    }
                                }
                            }
                            Logger.e("ImageLoader", errorMsg);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    };
                }
            }
        }
        return requestListener;
    }

    /**
     * Binding Glide to the application context keeps requests from following any activity's
     * lifecycle.
     */
    public static RequestFactory getRequestFactory(Context context) {
        initAppContext(context);
        return new RequestFactory(Glide.with(appContext));
    }

    public static void initAppContext(Context context) {
        // The first non-null context wins; later calls leave the stored one unchanged.
        if (context != null && appContext == null) {
            synchronized (ImageLoader.class) {
                if (appContext == null) {
                    appContext = context.getApplicationContext();
                }
            }
        }
    }

    public static void trimMemory(Context context, int level) {
        ImageLoader.initAppContext(context);
        Glide.get(context).trimMemory(level);
    }

    public static void load(View view, String url) {
        RequestFactory requestFactory = ImageLoader.getRequestFactory(view.getContext());
        ImageRequest request = new ImageRequest(requestFactory.requestManager, url);
        // With a null placeholder, no placeholder image is shown while this load runs.
        request.options.placeholder((Drawable) null);
        request.into(view);
    }

    public static RequestFactory getRequestFactory(View view) {
        return getRequestFactory(view.getContext());
    }
}
