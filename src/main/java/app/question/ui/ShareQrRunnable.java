/*
 * Builds the QR code for a user's share link and shows it in the card screen. Without a background
 * image it draws a plain code with the logo. With one, it renders a styled code over that image,
 * animated when the path ends in ".gif", into a temporary file. It then decodes that file with a
 * QR reader and replaces the saved QR file and reloads the view only when the decoded text equals
 * the share link. View updates are posted to the main thread, so run can be called from a worker.
 */
package app.question.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import app.common2.DeviceUtils;
import app.common2.FileUtils;
import app.common2.Logger;
import app.common2.ResourceUtil;
import app.imageloader.ImageLoader;
import app.task.Threads;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.question.UserCardActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.sumimakito.awesomeqr.RenderResult;
import com.google.zxing.DecodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import common.util.AppUtils;

import qrcode.render.QrRenderer;
import qrcode.render.option.QrRenderOptions;
import qrcode.render.option.background.AnimatedBackgroundLayer;
import qrcode.render.option.background.QrBackgroundLayer;
import qrcode.render.option.background.StaticBackgroundLayer;
import qrcode.render.option.color.QrColorScheme;
import qrcode.render.option.logo.QrLogoLayer;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.Hashtable;

public class ShareQrRunnable implements Runnable {
    public final UserCardActivity activity;

    public final String imagePath;

    public ShareQrRunnable(UserCardActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        // Sizes are given in dp and converted to pixels: a 250 dp code with a 10 dp border.
        int qrSize = DeviceUtils.dpToPx(250);
        Bitmap logo = ResourceUtil.decodeBitmap(R.drawable.logo);
        String qr = activity.userInfo.getShareUrl();
        int margin = DeviceUtils.dpToPx(10);

        // The logo edge is one sixth of the code size, so a 600 px code gets a 100 px logo; only
        // the plain-code branch uses it.
        int logoSize = qrSize / 6;
        if (!TextUtils.isEmpty(imagePath)) {
            // The render goes to a sibling ".tmp" file first, so the current QR file survives if
            // the new one turns out unreadable.
            String tmpQr = activity.qrPath + ".tmp";

            boolean isGif = false;
            String image = imagePath;
            // The GIF check is a case-sensitive suffix match, so a path ending in ".GIF" takes the
            // static-image branch.
            if (!TextUtils.isEmpty(image) && image.endsWith(".gif")) {
                isGif = true;
            }

            QrBackgroundLayer backgroundLayer = null;
            if (isGif) {
                backgroundLayer = new AnimatedBackgroundLayer();
                ((AnimatedBackgroundLayer) backgroundLayer).inputFile = new File(image);
                ((AnimatedBackgroundLayer) backgroundLayer).outputFile = new File(tmpQr);
                // The animated background is clipped to a fixed 600 by 600 area and drawn at 70%
                // opacity.
                backgroundLayer.clippingRect = new Rect(0, 0, 600, 600);
                backgroundLayer.alpha = 0.7F;
            } else if (!TextUtils.isEmpty(imagePath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                // If the file can't be decoded, the background stays null and the code is rendered
                // with no background.
                if (bitmap != null) {
                    backgroundLayer = new StaticBackgroundLayer();
                    backgroundLayer.bitmap = bitmap;
                    backgroundLayer.clippingRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    backgroundLayer.alpha = 0.7F;
                }
            }

            QrLogoLayer logoLayer = null;
            if (logo != null) {
                logoLayer = new QrLogoLayer();
                logoLayer.bitmap = logo;

                logoLayer.borderRadius = 10;
                logoLayer.borderWidth = 10;

                // The logo is drawn at 15% of the code size, with a border radius and width of 10.
                logoLayer.scale = 0.15F;

                RectF logoRectF = new RectF(0.0F, 0.0F, logo.getWidth(), logo.getHeight());
            }

            /* qr colors */
            QrColorScheme style = new QrColorScheme(false, 0, 0, 0, 15);
            style.light = Color.WHITE;
            style.dark = Color.BLACK;
            style.background = Color.WHITE;
            style.auto = false;

            /* qr property */
            QrRenderOptions property = new QrRenderOptions();
            property.content = qr;
            property.size = qrSize;
            property.borderWidth = margin;
            // Medium error correction lets the code stay readable while the background and logo
            // cover part of its modules.
            property.ecl = ErrorCorrectionLevel.M;
            property.patternScale = 0.35F;
            property.roundedPatterns = true;
            property.clearBorder = true;
            property.color = style;

            // set qr property layer, recycling the bitmap of a layer that gets replaced
            QrBackgroundLayer oldBackground = property.background;
            if (oldBackground != null && oldBackground.bitmap != null && !oldBackground.bitmap.isRecycled()) {
                oldBackground.bitmap.recycle();
                oldBackground.bitmap = null;
            }
            property.background = backgroundLayer;
            if (logoLayer != null) {
                QrLogoLayer oldLogo = property.logo;
                if (oldLogo != null && oldLogo.bitmap != null && !oldLogo.bitmap.isRecycled()) {
                    oldLogo.bitmap.recycle();
                    oldLogo.bitmap = null;
                }
                property.logo = logoLayer;
            }

            RenderResult result = null;
            File bitmapFile = null;
            try {
                result = QrRenderer.render(property);
                // A GIF render writes to the output file set on the layer. A static render returns
                // a bitmap, which is saved here as a JPEG at quality 80; a failed save leaves
                // bitmapFile null.
                if (isGif) {
                    bitmapFile = result.getGifOutputFile();
                } else {
                    File saveFile = new File(tmpQr);
                    boolean success = AppUtils.saveBitmap(result.getBitmap(), saveFile, Bitmap.CompressFormat.JPEG, 80, false);
                    bitmapFile = success ? saveFile : null;
                }
            } catch (Exception e) {
                // Render and save failures are only logged; bitmapFile stays null, so nothing is
                // verified, replaced or shown.
                Logger.error(e);
            }

            Logger.log(null, "file=" + bitmapFile);
            if (bitmapFile != null) {
                String imagePath = bitmapFile.getAbsolutePath();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                // The sample size targets a height of about 400 px: a 1000 px tall image gives
                // 1000 / 400 = 2, which halves it. Images under 400 px give 0, which is reset to
                // 1.
                options.inSampleSize = options.outHeight / 400;
                if (options.inSampleSize <= 0) {
                    options.inSampleSize = 1; // without scaling
                }
                // inSampleSize == 2 表示缩小1/2 ,inSampleSize==4表示缩小到1/4, inSampleSize==8表示缩小到1/8
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565; // <-- we use this to reduce the memory
                Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);

                String content = "";
                if (bmp != null) {
                    // The UTF-8 hint lets the reader decode non-ASCII characters in the share
                    // link.
                    Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
                    hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
                    int width = bmp.getWidth();
                    int height = bmp.getHeight();
                    int[] _pixels = new int[width * height];

                    bmp.getPixels(_pixels, 0, width, 0, 0, width, height);
                    RGBLuminanceSource lum = new RGBLuminanceSource(width, height, _pixels); //得到亮度值的图像对象
                    BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(lum));
                    QRCodeReader qrcodeReader = new QRCodeReader();
                    try {
                        content = qrcodeReader.decode(binaryBitmap, hints).getText(); //解析图像，得到二维码中的字符
                    } catch (Exception e) {
                        // A decode failure leaves the content empty, which can't equal a non-empty
                        // share link, so the result is treated as unreadable.
                        content = "";
                    }
                }

                Logger.log(null, "qrContent=" + content);
                boolean success = TextUtils.equals(content, qr);
                if (success) {
                    // The old file is deleted first so the rename of the temporary file has a free
                    // target.
                    FileUtils.deleteFile(activity.qrPath);
                    FileUtils.renameFile(tmpQr, activity.qrPath);

                    Threads.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            Logger.log(null, "mUserQRPath=" + activity.qrPath);
                            ImageLoader.ImageRequest request = ImageLoader.getRequestFactory(activity.qrImageView).load(activity.qrPath);
                            // Memory and disk caching are turned off because every new code is
                            // saved under the same path, and a cached copy would show the previous
                            // code.
                            request.options.skipMemoryCache(true);
                            request.options.diskCacheStrategy(DiskCacheStrategy.NONE);
                            request.into(activity.qrImageView);
                        }
                    });
                } else {
                    // When the decoded text doesn't match, the existing QR file and view are kept
                    // and the user is told that this background makes an unreadable code.
                    AppUtils.showToast("该背景合成的二维码无法被识别");
                }
            }
        } else {
            // The plain branch builds the code straight from the share link, with error correction
            // level "Q" and the logo at logoSize, and shows it without any read-back check.
            final Bitmap bitmap = AppUtils.createQrCode(activity.userInfo.getShareUrl(), qrSize, "Q", 0, Color.BLACK, Color.WHITE, logo, logoSize, null);
            Threads.runOnMain(new Runnable() {
                @Override
                public void run() {
                    activity.qrImageView.setImageBitmap(bitmap);
                }
            });
        }
    }
}
