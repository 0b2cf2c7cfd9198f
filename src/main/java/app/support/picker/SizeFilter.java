/*
 * A Matisse picker filter. It rejects an item whose pixel size is below the minimum or whose file
 * size is above the maximum, and the rejection holds a message.
 */
package app.support.picker;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.InputStream;
import java.util.EnumSet;
import java.util.Set;

import app.common2.FileUtils;

/**
 * 动图的尺寸与大小限制：宽高不小于 minWidth x minHeight，文件不大于 maxSize 字节
 */
public class SizeFilter extends Filter {

    /**
     * Lower bounds in pixels for width and height, and an upper bound in bytes for the file; all
     * are set once in the constructor.
     */
    private final int minWidth;
    private final int minHeight;
    private final int maxSize;

    public SizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return EnumSet.of(MimeType.GIF);
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // Items whose type is outside constraintTypes() are accepted without any checks.
        if (!needFiltering(context, item)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded: outWidth and outHeight are filled and no pixel memory is
        // allocated.
        options.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(item.getContentUri());
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // If the stream cannot be opened or read, the item is accepted.
            return null;
        } finally {
            FileUtils.closeQuietly(in);
        }
        // With minimum 100x100, an 80x200 image is rejected for width alone; a single bound
        // failing is enough.
        if (options.outWidth < minWidth || options.outHeight < minHeight || item.size > maxSize) {
            // The size in the message is maxSize divided by K squared, with integer division, so
            // any remainder is dropped.
            return new IncapableCause(String.format("图片需大于%dx%d且小于%dM", minWidth, minHeight, maxSize / (K * K)));
        }
        return null;
    }
}
