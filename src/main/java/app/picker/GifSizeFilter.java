/*
 * Applies the size and dimension rules of SizeFilter to a media type set that GifMimeTypes builds
 * with this filter as its argument.
 */
package app.picker;

import com.zalrimex.tools.pictureselector.GifMimeTypes;
import com.zhihu.matisse.MimeType;

import java.util.Set;

import app.support.picker.SizeFilter;

/**
 * 动图的尺寸与大小限制（规则同 SizeFilter），限制的类型集合为 GifMimeTypes
 */
public class GifSizeFilter extends SizeFilter {

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        super(minWidth, minHeight, maxSizeInBytes);
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return new GifMimeTypes(this);
    }
}
