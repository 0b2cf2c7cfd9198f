/*
 * Sets Glide's default bitmap decode format per device: low-RAM devices prefer RGB_565 at two
 * bytes per pixel, so a 1000×1000 image needs about 2 MB instead of 4 MB with ARGB_8888. The
 * @GlideModule annotation lets Glide's annotation processor find this module; no extra components
 * are registered.
 */
package cn.garbevan.smartask;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import app.common2.DeviceUtils;
import app.common2.Logger;

@GlideModule
public final class PopiAppGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context ctx, @NonNull GlideBuilder builder)
    {
        DecodeFormat format = DeviceUtils.isLowRamDevice(ctx) ?
                DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888;
        Logger.log(null, "format=" + format);
        RequestOptions options = new RequestOptions().format(format);
        builder.setDefaultRequestOptions(options);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

    }

}
