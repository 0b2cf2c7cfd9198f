/*
 * Shrinks an image file into a JPEG in the app's temp directory. Builder.compress first reads only
 * the image bounds, then picks a power-of-two sample size that brings the long side to 1280 or
 * less and decodes at that size. It then lowers JPEG quality from 75 in steps of 10 while the
 * output is over maxSize KB.
 */
package image.compress.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.common2.FileUtils;

/**
 * 图片压缩：长边缩到 1280 以内，存为 JPEG（临时目录）
 */
public class Compressor {

    public static class Builder {

        private static final int MAX_SIDE = 1280;

        private final Context context;

        /** 目标大小（KB），超过时逐步降低质量 */
        public int maxSize = 1024;

        public Builder(Context context) {
            this.context = context;
        }

        public File compress(String path) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // E.g. 4000×3000: 4000/1 and 4000/2 exceed 1280, but 4000/4 = 1000 does not, so sample
            // is 4.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // Null means the file could not be decoded as an image; it is reported as an
            // IOException, so callers get one failure type.
            if (bitmap == null) {
                throw new IOException("cannot decode " + path);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int quality = 75;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            // maxSize is in KB, so 1024 means 1,048,576 bytes. Quality goes 75, 65, 55, 45, 35, 25
            // and then stops, so the output can still be larger than maxSize.
            while (bytes.size() > maxSize * 1024 && quality > 30) {
                quality -= 10;
                bytes.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            }
            // Recycled only after the last encode, since every quality step re-encodes from this
            // bitmap.
            bitmap.recycle();
            // The timestamp prefix keeps repeated compressions of the same file apart; the source
            // name keeps its own extension before ".jpg".
            File out = new File(FileUtils.getTmpDir(context), System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
            FileOutputStream os = new FileOutputStream(out);
            try {
                bytes.writeTo(os);
            } finally {
                FileUtils.closeQuietly(os);
            }
            return out;
        }
    }
}
