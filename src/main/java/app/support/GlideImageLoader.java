/*
 * Implements Matisse's ImageEngine with Glide, so the picker loads thumbnails and previews through
 * Glide. Each method starts a request bound to the given context, resizes to the requested pixel
 * size and loads into the given ImageView.
 */
package app.support;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * 外部图片加载代理类
 */
public class GlideImageLoader implements ImageEngine {

    // 宽高都使用resize
    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // The placeholder shows until the square, center-cropped thumbnail arrives.
        Glide.with(context)
                .load(uri).placeholder(placeholder).override(resize, resize)
                .centerCrop().into(imageView);
    }

    // 宽高都使用resize
    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // Built identically to loadThumbnail.
        Glide.with(context)
                .load(uri).placeholder(placeholder).override(resize, resize)
                .centerCrop().into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // asBitmap decodes a single frame, so an animated source shows as a still image here.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .override(resizeX, resizeY)
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // Without asBitmap, Glide can choose an animated drawable for a GIF source.
        Glide.with(context)
                .load(uri)
                .override(resizeX, resizeY)
                .into(imageView);
    }

    @Override
    public boolean supportAnimatedGif() {
        // Returning true tells Matisse that this engine can display animated GIFs.
        return true;
    }

}
