/*
 * Wraps Glide in a small fluent builder. Each with(...) overload stores the application context
 * once and returns a RequestManagerWrap. Its load turns a URL or drawable id into a
 * DrawableTypeRequestWrap, which collects options in a RequestOptions. Then into(...) builds the
 * Glide request, attaches one shared logging listener, and hands the result to a custom target
 * that reports to a Callback. The Callback's declared generic Bitmap argument decides whether the
 * image is decoded as a Bitmap. On failure, each target first tries to resolve the URL as a local
 * drawable before it reports the failure.
 */
package com.zalrimex.repository.image;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zalrimex.thread.Scheduler;
import com.zalrimex.utils.LogUtil;
import com.zalrimex.utils.MethodCompat;
import com.zalrimex.utils.NumberUtil;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class ImageLoader {

	public final static String PREFIX_DRAWABLE = "android://drawable/";
	
	// Application context captured by the first init call that gets a non-null context;
	// fixDrawableLoad reads it directly, so it stays null until some with, clear or trim call has
	// run.
	private static Context mContext;
	// One lazily created listener is shared by every request that inject builds.
	private static RequestListener mRequestListener;
	
	private static RequestListener getRequestListener() {
		if (mRequestListener == null) {
			synchronized (ImageLoader.class) {
				if (mRequestListener == null) {
					mRequestListener = new RequestListener() {
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
							// Failures are only logged; OutOfMemoryError causes are also passed to
							// LogUtil.logError on their own.
							String msg = "onLoadFailed: model=" + model + ", target:" + target + ", isFirstResource:" + isFirstResource;
							if (e != null) {
								msg += "; cause=" + e.getMessage();
								List<Throwable> throwables = e.getCauses();
								if (throwables != null) {
									for (Throwable throwable : throwables) {
										if (throwable instanceof OutOfMemoryError) {
											LogUtil.logError(throwable);
										}
									}
								}
							}
							LogUtil.w("ImageLoader", msg);
							// Returning false lets Glide go on to call the target's onLoadFailed,
							// where the local drawable fallback and the Callback run.
							return false;
						}
						
						@Override
						public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
							return false;
						}
					};
				}
			}
		}
		return mRequestListener;
	}
	
	private static void init(Context context) {
		if (context != null && mContext == null) {
			synchronized (ImageLoader.class) {
				if (mContext == null) {
					// Keeping the application context rather than the given one means a later
					// Activity or Fragment passed in is never stored.
					mContext = context.getApplicationContext();
				}
			}
		}
	}
	
	private static Context getContext() {
		return mContext;
	}
	
	// Subclasses override only the hooks they need. The view argument is null when the load went
	// through into(Callback), and T is read by reflection in isBitmapCallback to choose Bitmap
	// decoding.
	public static class Callback<V extends View, T> {
		protected void onLoadFailed(V view, Drawable errorDrawable) { }
		protected void onLoadStarted(V view, Drawable placeholderDrawable) { }
		protected void onLoadCompleted(V view, T source, int intrinsicWidth, int intrinsicHeight) { }
	}
	
	public static void clearCache(Context context) { 
		init(context);
		clearMemory(context);
		// Glide requires clearDiskCache off the main thread, so clearCache must be called from a
		// background thread.
		Glide.get(context).clearDiskCache(); 
	}
	
	public static void clearMemory(final Context context) { 
		init(context);
		// Posted through Scheduler because Glide requires clearMemory on the main thread, which
		// lets clearMemory itself be called from any thread.
		Scheduler.runOnMainThread(new Runnable() { @Override public void run() { Glide.get(context).clearMemory(); } });
	}
	
	public static void trimMemory(Context context, int level) {
		init(context);
		Glide.get(context).trimMemory(level);
	}
	
	public static RequestManagerWrap with(Context context) {
		init(context);
		// Every with overload ends here with the stored application context, so requests follow
		// the application-wide RequestManager and not the lifecycle of the Activity or Fragment
		// passed in.
		return new RequestManagerWrap(Glide.with(getContext()));
	}

	public static RequestManagerWrap with(View context) {
		return with(context.getContext());
	}
	
	public static void showImage(View targetView, String url) {
		// Passing null picks the Drawable overload and clears any placeholder.
		with(targetView).load(url).placeholder(null).into(targetView);
	}
	
	public static RequestManagerWrap with(Activity activity) {
		return with((Context)activity);
	}
	
	public static RequestManagerWrap with(Fragment fragment) {
		return with(fragment.getActivity());
	}
	
	public static RequestManagerWrap with(androidx.fragment.app.Fragment fragment) {
		return with(fragment.getActivity());
	}

	public static RequestManagerWrap with(FragmentActivity activity) {
		return with((Context)activity);
	}

	public static class RequestManagerWrap {

		RequestManager base;

		RequestManagerWrap(RequestManager base) {
			this.base = base;
		}

		public DrawableTypeRequestWrap load(String url) {
			return new DrawableTypeRequestWrap(base, url);
		}

		public DrawableTypeRequestWrap load(int drawableResourceId) {
			return new DrawableTypeRequestWrap(base, PREFIX_DRAWABLE + drawableResourceId);
		}
	}

	public static class DrawableTypeRequestWrap {

		RequestManager base;

		/**
		 * Shared by every builder call and then mutated again inside into, so reusing one wrapper
		 * for a second into carries over the size override set by the first.
		 */
		RequestOptions requestOptions;
		TransitionOptions transitionOptions;
		Callback callback;
		String url;

		DrawableTypeRequestWrap(RequestManager self, String url) {
			this.url = url;
			base = self;
			requestOptions = new RequestOptions();
		}


		/**
		 * Loads the resource with the given width and height in pixels.
		 *
		 * @param width The width in pixels to use to load the resource.
		 * @param height The height in pixels to use to load the resource.
		 */
		public DrawableTypeRequestWrap override(int width, int height) {
			requestOptions.override(width, height);
			return this;
		}

		/**
		 * Sets the priority to be used to determine what order in which pending target loads should happen.
		 * This is not a guarantee, it is only a best effort to respect the requested priority.
		 */
		public DrawableTypeRequestWrap priority(int priority) {
			// The int indexes Priority's declaration order; a value outside 0 to values().length -
			// 1 throws ArrayIndexOutOfBoundsException.
			requestOptions.priority(Priority.values()[priority]);
			return this;
		}
		
		public DrawableTypeRequestWrap format(DecodeFormat format) {
			requestOptions.format(format);
			return this;
		}

		/**
		 * Sets one or more transformations that will be applied when the load completes.
		 *
		 * @param transformations Any number of transformations, combined into one.
		 */
		public DrawableTypeRequestWrap transform(Transformation... transformations) {
			requestOptions.transform(new MultiTransformation(transformations));
			return this;
		}

		/**
		 * Sets the animation resource used as transition when the resource is shown.
		 */
		public DrawableTypeRequestWrap animate(int animationId) {
			// Replaces any earlier transition; into applies it only when set.
			transitionOptions = GenericTransitionOptions.with(animationId);
			return this;
		}

		/**
		 * Sets the {@link Drawable} to be displayed while the request is in progress.
		 *
		 * @param resId The id of the {@link Drawable} resource to load.
		 */
		public DrawableTypeRequestWrap placeholder(int resId) {
			requestOptions.placeholder(resId);
			return this;
		}

		/**
		 * Sets the {@link Drawable} to be displayed while the request is in progress.
		 *
		 *
		 *@param drawable The {@link Drawable} to display.
		 */
		public DrawableTypeRequestWrap placeholder(Drawable drawable) {
			requestOptions.placeholder(drawable);
			return this;
		}

		public DrawableTypeRequestWrap callback(Callback callback) {
			this.callback = callback;
			return this;
		}

		public void into(Callback<?, ?> callback) {
			// The callback must be stored before load(url) runs, because load checks it to choose
			// between Bitmap and Drawable decoding.
			callback(callback);

			// An empty or null URL returns without any Callback hook firing, neither started nor
			// failed.
			if (TextUtils.isEmpty(url)) {
				LogUtil.w("empty image url");
				return;
			}

			RequestBuilder requestBuilder = load(url);
			if (transitionOptions != null) {
				requestBuilder.transition(transitionOptions);
			}

			// With no view to measure, the load falls back to the source's full size unless
			// override was set explicitly.
			if (!requestOptions.isValidOverride()) {
				requestOptions.override(Target.SIZE_ORIGINAL);
			}
			inject(requestBuilder).apply(requestOptions).into(createSimpleTarget());
		}

		public <T extends View> void into(T target) {
			// Reuses whatever callback was set earlier through callback(...), possibly null.
			into(target, callback);
		}

        public <T extends View> void into(T target, Callback<T, ?> callback) {
			callback(callback);

			if (TextUtils.isEmpty(url)) {
				LogUtil.w("empty image url");
				return;
			}

            ViewTarget viewTarget = target instanceof ImageView ?
					createImageViewTarget((ImageView) target) : createViewTarget(target);

			RequestBuilder requestBuilder = load(url);
			if (transitionOptions != null) {
				requestBuilder.transition(transitionOptions);
			}

			ViewGroup.LayoutParams params = target.getLayoutParams();
			// When either dimension is WRAP_CONTENT and no explicit override exists, the image
			// loads at full source size instead of the size measured from the view.
			if (!requestOptions.isValidOverride()
					&& params != null
					&& (params.width == ViewGroup.LayoutParams.WRAP_CONTENT || params.height == ViewGroup.LayoutParams.WRAP_CONTENT)) {
				requestOptions.override(Target.SIZE_ORIGINAL);
			}

			inject(requestBuilder).apply(requestOptions).into(viewTarget);
        }

		private RequestBuilder load(String url) {
			RequestBuilder requestBuilder;
			if (url.startsWith(PREFIX_DRAWABLE)) {
				int drawableId = NumberUtil.toInt(url.substring(19));
				if (isBitmapCallback(callback)) {
					requestBuilder = base.asBitmap().load(drawableId);
				} else {
					requestBuilder = base.load(drawableId);
				}
			} else {
				// Only URLs with this media-store prefix are parsed into a Uri; every other
				// string, including file paths and http URLs, goes to Glide as a String model.
				if (url.startsWith("content://media/")) {
					if (isBitmapCallback(callback)) {
						requestBuilder = base.asBitmap().load(Uri.parse(url));
					} else {
						requestBuilder = base.load(Uri.parse(url));
					}
				} else {
					if (isBitmapCallback(callback)) {
						requestBuilder = base.asBitmap().load(url);
					} else {
						requestBuilder = base.load(url);
					}
				}
			}

			return requestBuilder;
		}

		private RequestBuilder inject(RequestBuilder builder) {
			// Adds the shared listener on top of any listener the builder already holds.
			return builder.addListener(getRequestListener());
		}

		// The local drawable that a failed load falls back to, as its Bitmap for a Bitmap-typed
		// callback; null when none resolves.
		private Object fallbackResource() {
			// Called from each target's onLoadFailed. For a Bitmap callback, a drawable that is
			// not a BitmapDrawable yields null, so the failure is reported instead.
			Drawable drawable = fixDrawableLoad(url);
			if (drawable != null && isBitmapCallback(callback)) {
				return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
			}
			return drawable;
		}

		// True when the callback's subclass declares Bitmap as one of its type arguments.
		private static boolean isBitmapCallback(Callback<?, ?> callback) {
			if (callback == null) {
				return false;
			}
			// Only the direct superclass is inspected. For example, class A extends
			// Callback<ImageView, Bitmap> gives true, but class B extends A sees the
			// non-parameterized A and gives false.
			Type superType = callback.getClass().getGenericSuperclass();
			if (superType == null) {
				return false;
			}
			if (superType instanceof ParameterizedType) {
				Type[] actualTypeArguments = ((ParameterizedType) superType).getActualTypeArguments();
				if (actualTypeArguments != null && actualTypeArguments.length > 0) {
					for (Type type : actualTypeArguments) {
						if (Bitmap.class.equals(type)) {
							return true;
						}
					}
				}
			}
			return false;
		}

		private Target createSimpleTarget() {
			// Used when there is no view: the resource reaches only the Callback, with a null
			// view.
			return new SimpleTarget() {

				@Override
				public void onLoadStarted(@Nullable Drawable placeholder) {
					super.onLoadStarted(placeholder);
					if (callback != null) {
						callback.onLoadStarted(null, placeholder);
					}
				}

				@Override
				public void onLoadFailed(@Nullable Drawable errorDrawable) {
					Object resource = fallbackResource();
					if (resource != null) {
						// A resolved fallback is delivered as a success with no transition, so the
						// Callback gets onLoadCompleted instead of onLoadFailed.
						onResourceReady(resource, null);
					} else {
						super.onLoadFailed(errorDrawable);
						if (callback != null) {
							callback.onLoadFailed(null, errorDrawable);
						}
					}
				}

				@Override
				public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
					if (callback == null) {
						return;
					}
					// Sizes come from getMinimumWidth/Height for drawables and the pixel size for
					// bitmaps; any other resource type reports 0 by 0.
					int intrinsicWidth = 0, intrinsicHeight = 0;
					if (resource instanceof Drawable) {
						intrinsicWidth = ((Drawable) resource).getMinimumWidth();
						intrinsicHeight = ((Drawable) resource).getMinimumHeight();
					} else if (resource instanceof Bitmap) {
						intrinsicWidth = ((Bitmap) resource).getWidth();
						intrinsicHeight = ((Bitmap) resource).getHeight();
					}
					if (callback != null) {
						callback.onLoadCompleted(null, resource, intrinsicWidth, intrinsicHeight);
					}
				}
			};
		}

        private ViewTarget createViewTarget(View view) {
            // For a view that is not an ImageView nothing is drawn into it; the resource reaches
            // only the Callback, which must display it.
            return new ViewTarget<View, Object>(view) {
				@Override
				public void getSize(SizeReadyCallback cb) {
					// A detached tree or a GONE view does not get the layout pass Glide waits on
					// for a size, so the original size is reported at once.
					if (view.getViewTreeObserver().isAlive() && view.getVisibility() != View.GONE) {
						super.getSize(cb);
					} else {
						cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
					}
				}

				@Override
				public void onLoadStarted(@Nullable Drawable placeholder) {
					super.onLoadStarted(placeholder);
					if (callback != null) {
						callback.onLoadStarted(view, placeholder);
					}
				}

				@Override
				public void onLoadFailed(@Nullable Drawable errorDrawable) {
					Object resource = fallbackResource();
					if (resource != null) {
						onResourceReady(resource, null);
					} else {
						super.onLoadFailed(errorDrawable);
						if (callback != null) {
							callback.onLoadFailed(view, errorDrawable);
						}
					}
				}

				@Override
				public void onResourceReady(@NonNull Object resource, @Nullable Transition<? super Object> transition) {
					if (callback == null) {
						return;
					}
					int intrinsicWidth = 0, intrinsicHeight = 0;
					if (resource instanceof Drawable) {
						intrinsicWidth = ((Drawable) resource).getMinimumWidth();
						intrinsicHeight = ((Drawable) resource).getMinimumHeight();
					} else if (resource instanceof Bitmap) {
						intrinsicWidth = ((Bitmap) resource).getWidth();
						intrinsicHeight = ((Bitmap) resource).getHeight();
					}
					if (callback != null) {
						callback.onLoadCompleted(view, resource, intrinsicWidth, intrinsicHeight);
					}
				}
			};
        }

        private ImageViewTarget createImageViewTarget(ImageView imageView) {
            return new ImageViewTarget(imageView) {

				// Last non-null resource shown, kept so onStart and onStop can resume or pause it
				// when it is a GifDrawable.
				Object mResource;

				@Override
				public void getSize(SizeReadyCallback cb) {
					if (view.getViewTreeObserver().isAlive() && view.getVisibility() != View.GONE) {
						super.getSize(cb);
					} else {
						cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
					}
				}

				@Override
				public void onLoadStarted(@Nullable Drawable placeholder) {
					super.onLoadStarted(placeholder);
					if (callback != null) {
						callback.onLoadStarted(view, placeholder);
					}
				}

				@Override
				public void onLoadFailed(@Nullable Drawable errorDrawable) {
					Object resource = fallbackResource();
					if (resource != null) {
						onResourceReady(resource, null);
					} else {
						super.onLoadFailed(errorDrawable);
						if (callback != null) {
							callback.onLoadFailed(view, errorDrawable);
						}
					}
				}

				@Override
				public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
					// GIFs skip the superclass path, so no transition is applied and setResource
					// starts the animation itself.
					if (resource instanceof GifDrawable) {
						setResource(resource);
					} else {
						super.onResourceReady(resource, transition);
					}
				}

				@Override
				protected void setResource(@Nullable Object resource) {
					// Null resources are ignored, so mResource keeps the previous image and
					// onLoadCompleted fires only for real resources.
					if (resource == null) return;

					mResource = resource;
					int intrinsicWidth = 0, intrinsicHeight = 0;
					if (resource instanceof Drawable) {
						// Unlike the other targets, this target reports intrinsic size for
						// drawables, not minimum size.
						intrinsicWidth = ((Drawable) resource).getIntrinsicWidth();
						intrinsicHeight = ((Drawable) resource).getIntrinsicHeight();
						((ImageView)view).setImageDrawable((Drawable) resource);
					} else if (resource instanceof Bitmap) {
						intrinsicWidth = ((Bitmap) resource).getWidth();
						intrinsicHeight = ((Bitmap) resource).getHeight();
						((ImageView)view).setImageBitmap((Bitmap) resource);
					}
					// GIFs are set to loop endlessly and started here, since the superclass path
					// that would start an Animatable was skipped.
					if (mResource instanceof GifDrawable) {
						((GifDrawable) mResource).setLoopCount(GifDrawable.LOOP_FOREVER);
						((GifDrawable) mResource).start();
					}
					if (callback != null) {
						callback.onLoadCompleted(view, resource, intrinsicWidth, intrinsicHeight);
					}
				}

				@Override
				public void onStart() {
					// Follows the RequestManager's lifecycle callbacks to resume or pause an
					// animating GIF.
					if (mResource != null && mResource instanceof GifDrawable) {
						((GifDrawable)mResource).start();
					}
				}

				@Override
				public void onStop() {
					if (mResource != null && mResource instanceof GifDrawable) {
						((GifDrawable)mResource).stop();
					}
				}
			};
        }

		private static Drawable fixDrawableLoad(String url) {
			if (TextUtils.isEmpty(url)) {
				return null;
			}
			if (url.startsWith("android.resource://drawable/")) {
				url = url.substring(28);
			} else if (url.startsWith("drawable://")){
				url = url.substring(11);
			}
			try {
				int resId = Integer.valueOf(url);
				return MethodCompat.getDrawable(mContext, resId);
			} catch (Throwable e) {
				// When parsing fails, the remaining string is passed to the String overload, which
				// here also receives URLs carrying PREFIX_DRAWABLE, since those match neither
				// stripped prefix.
				return MethodCompat.getDrawable(mContext, url);
			}
		}
	}
}
