package qrcode.render.option.background;

/**
 * A still picture behind the code.
 */
public class StaticBackgroundLayer extends QrBackgroundLayer {
}
