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

import app.imageload.c_2;
import app.imageload.h_2;
import g.e.a.p.f_2;
import g.e.a.p.g_2;
import g.e.a.p.i.i_2;
import g.e.a.p.i.j_2;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class ImageLoader {

    public static class ImageCallback<V extends View, T> {
        public void onLoadStarted(V view, Drawable errorDrawable) {}

        // 子类需重写此方法
        public void onResourceReady(V view, T resource, int width, int height) {
            throw null;
        }
    }

    public static class ImageRequest {

        public h_2 requestManager;
        public g_2 options;
        public String url;
        public ImageCallback callback;
        public boolean resizeEnabled = true;

        public ImageRequest(h_2 requestManager, String url) {
            this.url = url;
            this.requestManager = requestManager;
            this.options = new g_2();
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
                    Context mAppContext = appContext;
                    try {
                        Class<?> rClass = Class.forName(mAppContext.getPackageName() + ".R$drawable");
                        Object drawableRes = 0;
                        try {
                            Field fId = rClass.getDeclaredField(R_name);
                            fId.setAccessible(true);
                            drawableRes = fId.get(null);
                        } catch (Throwable ignored2) {}
                        drawable = AppUtils.getDrawableSafe(mAppContext, (Integer) drawableRes);
                    } catch (Throwable ignored3) {
                    }
                }
            }
            return drawable;
        }

        public void into(ImageCallback<?, ?> callback) {
            this.callback = callback;
            if (TextUtils.isEmpty(url)) {
                Logger.e(null, "empty image url");
            } else {
                g.e.a.g_2 glideRequest = buildRequest(url);
                if (!this.options.d()) {
                    this.options.a(Integer.MIN_VALUE);
                }
                glideRequest.a(ImageLoader.getRequestListener()).a(this.options).a(new DrawableTarget(this));
            }
        }

        public <T extends View> void into(T view) {
            this.callback = callback;
            if (TextUtils.isEmpty(url)) {
                Logger.e(null, "empty image url");
                return;
            }
            if (resizeEnabled && view.getWidth() > 0) {
                if (url.contains("garbevan-client-file") && (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png"))) {
                    if (url.contains("?")) {
                        url += String.format("&x-oss-process=image/resize,w_%d,limit_1", view.getWidth());
                    } else {
                        url += String.format("?x-oss-process=image/resize,w_%d,limit_1", view.getWidth());
                    }
                }
            }
            j_2 target;
            if (view instanceof ImageView) {
                target = new ImageViewTarget(this, (ImageView) view);
            } else {
                target = new ViewTarget(this, view);
            }
            g.e.a.g_2 request = buildRequest(url);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (!this.options.d() && (params != null && (params.width == ViewGroup.LayoutParams.WRAP_CONTENT || params.height == ViewGroup.LayoutParams.WRAP_CONTENT))) {
                this.options.a(Integer.MIN_VALUE);
            }
            request.a(ImageLoader.getRequestListener()).a(this.options).a(target);
        }

        public final g.e.a.g_2 buildRequest(@NonNull String url) {
            g.e.a.g_2 glideRequest;
            if (url.startsWith("android://drawable/")) {
                int resourceId = AppUtils.parseIntOrZero(url.substring(19));
                if (isBitmapCallback(this.callback)) {
                    glideRequest = requestManager.e().a(Integer.valueOf(resourceId));
                } else {
                    glideRequest = requestManager.a(Integer.valueOf(resourceId));
                }
            } else if (url.startsWith("content://media/")) {
                if (isBitmapCallback(this.callback)) {
                    glideRequest = requestManager.e().a(Uri.parse(url));
                } else {
                    glideRequest = requestManager.a(Uri.parse(url));
                }
            } else {
                if (isBitmapCallback(this.callback)) {
                    glideRequest = requestManager.e().a(url);
                } else {
                    glideRequest = requestManager.a(url);
                }
            }
            return glideRequest;
        }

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
        public h_2 requestManager;
        public RequestFactory(h_2 requestManager) {
            this.requestManager = requestManager;
        }
        public ImageRequest load(String url) {
            return new ImageRequest(requestManager, url);
        }
    }

    public static Context appContext;
    public static f_2 requestListener;

    public static f_2 getRequestListener() {
        if (null == requestListener) {
            synchronized (ImageLoader.class) {
                if (null == requestListener) {
                    requestListener = new f_2() {
                        @Override
                        public boolean a(@Nullable GlideException e, Object model, i_2 target, boolean isFirstResource) {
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
                        public boolean a(Object resource, Object model, i_2 target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    };
                }
            }
        }
        return requestListener;
    }

    public static RequestFactory getRequestFactory(Context context) {
        initAppContext(context);
        return new RequestFactory(c_2.b(appContext));
    }

    public static void initAppContext(Context context) {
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
        c_2.a(context).a(level);
    }

    public static void load(View view, String url) {
        RequestFactory requestFactory = ImageLoader.getRequestFactory(view.getContext());
        ImageRequest request = new ImageRequest(requestFactory.requestManager, url);
        request.options.a((Drawable) null);
        request.into(view);
    }

    public static RequestFactory getRequestFactory(View view) {
        return getRequestFactory(view.getContext());
    }
}
