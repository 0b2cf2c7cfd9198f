package qrcode.render.option.logo;

import android.graphics.Bitmap;

/**
 * A logo in the middle of the code, scale of its size.
 */
public class QrLogoLayer {
    public Bitmap bitmap;
    public float borderRadius;
    public float borderWidth;
    public float scale = 0.2F;
}
