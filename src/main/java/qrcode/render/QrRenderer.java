/*
 * Draws a QR code into a square ARGB bitmap. ZXing encodes the content as UTF-8 and the background
 * colour fills the canvas. The background picture is then scaled into the area inside the border,
 * each module is painted as a square over it, and a logo is centred on top. For an animated layer
 * with an output file, render calls itself once per decoded GIF frame with a temporary static
 * layer placed in options, and encodes each frame's pixels into a GIF. options is changed during
 * that loop and put back afterwards, so it must not be used by another render at the same time.
 */
package qrcode.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.github.sumimakito.awesomeqr.RenderResult;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import qrcode.render.option.QrRenderOptions;
import qrcode.render.option.background.AnimatedBackgroundLayer;
import qrcode.render.option.background.QrBackgroundLayer;
import qrcode.render.option.background.StaticBackgroundLayer;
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
        // The module edge is fractional. For example, size 300, border 20 and a 25-module matrix
        // give (300 - 40) / 25 = 10.4 px, so modules need not sit on whole pixels.
        float unit = (size - 2F * border) / matrix.getWidth();
        QrColorScheme color = options.color;
        // Without a colour scheme, modules are opaque black and white over an opaque white
        // background.
        int dark = color == null ? 0xFF000000 : color.dark;
        int light = color == null ? 0xFFFFFFFF : color.light;
        int background = color == null ? 0xFFFFFFFF : color.background;

        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(background);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        QrBackgroundLayer layer = options.background;
        Bitmap picture = layer == null ? null : layer.bitmap;
        // An animated layer without its own bitmap decodes its input file as a single image, which
        // is used for the returned still bitmap.
        if (picture == null && layer instanceof AnimatedBackgroundLayer && ((AnimatedBackgroundLayer) layer).inputFile != null) {
            picture = BitmapFactory.decodeFile(((AnimatedBackgroundLayer) layer).inputFile.getAbsolutePath());
        }
        if (picture != null) {
            // With no clippingRect the whole picture is used, stretched to fill the square inside
            // the border whatever its aspect ratio.
            Rect src = layer.clippingRect != null ? layer.clippingRect : new Rect(0, 0, picture.getWidth(), picture.getHeight());
            // The default alpha 0.6 gives (int) (255 * 0.6) = 153. The module loop below sets its
            // own alpha for every square.
            paint.setAlpha((int) (255 * layer.alpha));
            canvas.drawBitmap(picture, src, new RectF(border, border, size - border, size - border), paint);
        }
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                boolean on = matrix.get(x, y) == 1;
                paint.setColor(on ? dark : light);
                // setAlpha after setColor replaces the colour's own alpha. Dark modules are
                // therefore always opaque, and light ones are 128 of 255 over a picture so it
                // shows through.
                paint.setAlpha(on ? 255 : picture == null ? 255 : 128);
                float left = border + x * unit, top = border + y * unit;
                canvas.drawRect(left, top, left + unit, top + unit, paint);
            }
        }
        QrLogoLayer logo = options.logo;
        if (logo != null && logo.bitmap != null) {
            // The logo edge is a fraction of the whole size, border included. With size 300 and
            // the default scale 0.2 it is 60 px, placed from (300 - 60) / 2 = 120.
            float logoSize = size * logo.scale;
            float start = (size - logoSize) / 2;
            // Resets the alpha left by the last module so the logo is drawn opaque.
            paint.setAlpha(255);
            // A null source rect takes the whole logo bitmap, stretched into the square.
            canvas.drawBitmap(logo.bitmap, null, new RectF(start, start, start + logoSize, start + logoSize), paint);
        }
        if (layer instanceof AnimatedBackgroundLayer && ((AnimatedBackgroundLayer) layer).outputFile != null) {
            AnimatedBackgroundLayer animated = (AnimatedBackgroundLayer) layer;
            // each frame of the input GIF under the code, written as a GIF with the frames' delays
            StandardGifDecoder frames = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
            try (InputStream in = new FileInputStream(animated.inputFile)) {
                frames.read(in, (int) animated.inputFile.length());
            }
            // One buffer of size * size ARGB ints is reused and refilled for every frame.
            int[] pixels = new int[size * size];
            try (OutputStream os = new FileOutputStream(animated.outputFile)) {
                GifEncoder gif = new GifEncoder(os, size, size, 0);
                for (int i = 0; i < frames.getFrameCount(); i++) {
                    // advance must come first, because getNextDelay and getNextFrame refer to the
                    // frame it has just moved to.
                    frames.advance();
                    int delay = frames.getNextDelay();
                    // A static layer sends the nested render down the still path, so the recursion
                    // goes only one level deep.
                    StaticBackgroundLayer frame = new StaticBackgroundLayer();
                    frame.bitmap = frames.getNextFrame();
                    frame.clippingRect = layer.clippingRect;
                    frame.alpha = layer.alpha;
                    options.background = frame;
                    // The nested call encodes the matrix and draws modules and logo again for each
                    // frame; only its bitmap's pixels are kept.
                    render(options).getBitmap().getPixels(pixels, 0, size, 0, 0, size, size);
                    gif.addImage(pixels, size, new ImageOptions().setDelay(delay, TimeUnit.MILLISECONDS));
                }
                // Restores the caller's layer so options leaves this call as it came in.
                options.background = layer;
                if (frames.getFrameCount() == 0) { // not readable as a GIF: the still picture alone
                    out.getPixels(pixels, 0, size, 0, 0, size, size);
                    gif.addImage(pixels, size, new ImageOptions());
                }
                gif.finishEncoding();
            }
            // The returned bitmap is the still drawn before the frame loop, not any frame of the
            // GIF.
            return new RenderResult(out, animated.outputFile, RenderResult.OutputType.GIF);
        }
        return new RenderResult(out, null, RenderResult.OutputType.Still);
    }
}
