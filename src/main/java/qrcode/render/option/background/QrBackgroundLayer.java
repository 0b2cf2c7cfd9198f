package qrcode.render.option.background;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A picture behind the code: the part clippingRect of bitmap, drawn with alpha.
 */
public abstract class QrBackgroundLayer {
    public Bitmap bitmap;
    public Rect clippingRect;
    public float alpha = 0.6F;
}
