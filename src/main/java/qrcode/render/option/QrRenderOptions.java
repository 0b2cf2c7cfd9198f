package qrcode.render.option;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import qrcode.render.option.background.QrBackgroundLayer;
import qrcode.render.option.color.QrColorScheme;
import qrcode.render.option.logo.QrLogoLayer;

/**
 * What to render: the content, size and border, error correction, colours, background and logo.
 */
public class QrRenderOptions {
    public String content;
    public int size;
    public int borderWidth;
    public ErrorCorrectionLevel ecl = ErrorCorrectionLevel.M;
    public float patternScale = 1F;
    public boolean roundedPatterns;
    public boolean clearBorder;
    public QrColorScheme color;
    public QrBackgroundLayer background;
    public QrLogoLayer logo;
}
