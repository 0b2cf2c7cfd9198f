package cn.garbevan.smartask;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;

import common.util.t;

import app.common2.DeviceUtils;
import app.common2.Logger;
import app.imageload.c_2;
import app.imageload.d_2;
import app.imageload.e_2;
import g.e.a.n.a;
import g.e.a.p.g_2;

@GlideModule
public final class PopiAppGlideModule extends a {

    @Override
    public void a(@NonNull Context ctx, @NonNull d_2 builder)
    {
        DecodeFormat format = DeviceUtils.isLowRamDevice(ctx) ?
                DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888;
        Logger.log(null, "format=" + format);
        g_2 options = new g_2().a(format);
        e_2 factory = new e_2(builder, options);
        t.a(factory, "Argument must not be null");
        builder.l = factory;
    }

    @Override
    public void a(@NonNull Context context, @NonNull c_2 glide, @NonNull Registry registry) {

    }

}
