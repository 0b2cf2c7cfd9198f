package qrcode.render.option.background;

import java.io.File;

/**
 * A GIF behind the code: its first frame is used, and the result is written to outputFile.
 */
public class AnimatedBackgroundLayer extends QrBackgroundLayer {
    public File inputFile;
    public File outputFile;
}
