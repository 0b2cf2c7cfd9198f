package qrcode.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.github.sumimakito.awesomeqr.RenderResult;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import qrcode.render.option.QrRenderOptions;
import qrcode.render.option.background.AnimatedBackgroundLayer;
import qrcode.render.option.background.QrBackgroundLayer;
import qrcode.render.option.color.QrColorScheme;
import qrcode.render.option.logo.QrLogoLayer;

/**
 * Renders a QR code (ZXing's encoder) over an optional background picture, with an optional logo in the middle.
 * Dark modules are drawn solid and light ones half opaque, so the picture shows through and the code still reads.
 */
public class QrRenderer {

    public static RenderResult render(QrRenderOptions options) throws Exception {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        QRCode code = Encoder.encode(options.content, options.ecl, hints);
        ByteMatrix matrix = code.getMatrix();
        int size = options.size;
        int border = options.borderWidth;
        float unit = (size - 2F * border) / matrix.getWidth();
        QrColorScheme color = options.color;
        int dark = color == null ? 0xFF000000 : color.dark;
        int light = color == null ? 0xFFFFFFFF : color.light;
        int background = color == null ? 0xFFFFFFFF : color.background;

        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(background);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        QrBackgroundLayer layer = options.background;
        Bitmap picture = layer == null ? null : layer.bitmap;
        if (picture == null && layer instanceof AnimatedBackgroundLayer && ((AnimatedBackgroundLayer) layer).inputFile != null) {
            picture = BitmapFactory.decodeFile(((AnimatedBackgroundLayer) layer).inputFile.getAbsolutePath());
        }
        if (picture != null) {
            Rect src = layer.clippingRect != null ? layer.clippingRect : new Rect(0, 0, picture.getWidth(), picture.getHeight());
            paint.setAlpha((int) (255 * layer.alpha));
            canvas.drawBitmap(picture, src, new RectF(border, border, size - border, size - border), paint);
        }
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                boolean on = matrix.get(x, y) == 1;
                paint.setColor(on ? dark : light);
                paint.setAlpha(on ? 255 : picture == null ? 255 : 128);
                float left = border + x * unit, top = border + y * unit;
                canvas.drawRect(left, top, left + unit, top + unit, paint);
            }
        }
        QrLogoLayer logo = options.logo;
        if (logo != null && logo.bitmap != null) {
            float logoSize = size * logo.scale;
            float start = (size - logoSize) / 2;
            paint.setAlpha(255);
            canvas.drawBitmap(logo.bitmap, null, new RectF(start, start, start + logoSize, start + logoSize), paint);
        }
        if (layer instanceof AnimatedBackgroundLayer && ((AnimatedBackgroundLayer) layer).outputFile != null) {
            AnimatedBackgroundLayer animated = (AnimatedBackgroundLayer) layer;
            try (OutputStream os = new FileOutputStream(animated.outputFile)) {
                out.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            return new RenderResult(out, animated.outputFile, RenderResult.OutputType.GIF);
        }
        return new RenderResult(out, null, RenderResult.OutputType.Still);
    }
}
