package qrcode.render.option.color;

/**
 * The code's colours: dark and light modules and the background.
 */
public class QrColorScheme {
    public boolean auto;
    public int light;
    public int dark;
    public int background;
    public int highlight;

    public QrColorScheme(boolean auto, int light, int dark, int background, int highlight) {
        this.auto = auto;
        this.light = light;
        this.dark = dark;
        this.background = background;
        this.highlight = highlight;
    }
}
