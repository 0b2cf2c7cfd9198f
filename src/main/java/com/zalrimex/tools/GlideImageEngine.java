/*
 * Adapts Matisse's image-loading hooks to Glide. Thumbnails, GIF ones included, decode as still
 * bitmaps with the given placeholder and are center-cropped into a resize-by-resize square. Full
 * images load at high priority at the requested size. GIFs load through asGif so they animate, and
 * that matches supportAnimatedGif returning true.
 */
package com.zalrimex.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * Describe: Matisse 使用的 Glide 图片加载引擎
 */
public class GlideImageEngine implements ImageEngine {
    /**
     * For example, resize 240 decodes a 240 by 240 bitmap, with centerCrop trimming the longer
     * side.
     */
    @Override
    public void loadThumbnail(
            Context context,
            int resize,
            Drawable placeholder,
            ImageView imageView,
            Uri uri) {
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .placeholder(placeholder)
                .override(resize, resize)
                .centerCrop()
                .into(imageView);
    }

    /**
     * GIF thumbnails go through asBitmap just like static ones, so the grid shows a still frame.
     */
    @Override
    public void loadGifThumbnail(
            Context context,
            int resize,
            Drawable placeholder,
            ImageView imageView,
            Uri uri) {
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .placeholder(placeholder)
                .override(resize, resize)
                .centerCrop()
                .into(imageView);
    }

    /**
     * No transformation is set here: override only sizes the decode, and Glide picks the fit from
     * the ImageView's scale type.
     */
    @Override
    public void loadImage(
            Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .into(imageView);
    }

    /**
     * asGif decodes to an animated drawable, whereas loadImage lets Glide pick the resource type.
     */
    @Override
    public void loadGifImage(
            Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context)
                .asGif()
                .load(uri)
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .into(imageView);
    }

    /**
     * Tells Matisse it may hand GIFs to loadGifImage.
     */
    @Override
    public boolean supportAnimatedGif() {
        return true;
    }
}
