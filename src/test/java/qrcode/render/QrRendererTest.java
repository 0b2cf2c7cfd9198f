/*
 * Robolectric test that QrRenderer keeps an animated background animated. It writes a two-frame 4
 * by 4 GIF into the cache directory, with one red and one blue frame of 100 ms each. It then
 * renders a QR code over it through an AnimatedBackgroundLayer and parses the output with Glide's
 * GIF header parser.
 */
package qrcode.render;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.github.sumimakito.awesomeqr.RenderResult;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import qrcode.render.option.QrRenderOptions;
import qrcode.render.option.background.AnimatedBackgroundLayer;

/** The user card's code over a GIF background stays a GIF, one frame per frame of the background. */
@RunWith(RobolectricTestRunner.class)
public class QrRendererTest {

    @Test
    public void animatedBackgroundGivesAnAnimatedCode() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File background = new File(dir, "bg.gif");
        try (OutputStream os = new FileOutputStream(background)) {
            // The arguments are width, height and loop count; a loop count of 0 means the GIF
            // repeats forever.
            GifEncoder gif = new GifEncoder(os, 4, 4, 0);
            // Sixteen pixels fill one 4 by 4 frame, each an opaque ARGB colour.
            int[] red = new int[16], blue = new int[16];
            Arrays.fill(red, 0xFFFF0000);
            Arrays.fill(blue, 0xFF0000FF);
            gif.addImage(red, 4, new ImageOptions().setDelay(100, TimeUnit.MILLISECONDS));
            gif.addImage(blue, 4, new ImageOptions().setDelay(100, TimeUnit.MILLISECONDS));
            gif.finishEncoding();
        }
        AnimatedBackgroundLayer layer = new AnimatedBackgroundLayer();
        layer.inputFile = background;
        layer.outputFile = new File(dir, "qr.tmp");
        QrRenderOptions options = new QrRenderOptions();
        options.content = "https://example.org/u/1";
        options.size = 120;
        options.ecl = ErrorCorrectionLevel.M;
        options.background = layer;

        RenderResult result = QrRenderer.render(options);
        // An animated background must give GIF output rather than a still image.
        assertEquals(RenderResult.OutputType.GIF, result.getType());
        byte[] written = Files.readAllBytes(result.getGifOutputFile().toPath());
        // Two background frames must give two frames of the rendered code.
        assertEquals(2, new GifHeaderParser().setData(written).parseHeader().getNumFrames()); // before: one JPEG frame
    }
}
