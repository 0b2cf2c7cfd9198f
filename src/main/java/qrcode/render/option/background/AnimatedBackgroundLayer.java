package qrcode.render.option.background;

import java.io.File;

/**
 * A GIF behind the code: the code is drawn over each of its frames, and the animated result is written to outputFile.
 */
public class AnimatedBackgroundLayer extends QrBackgroundLayer {
    public File inputFile;
    public File outputFile;
}
