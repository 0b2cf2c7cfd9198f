/*
 * A mime-type set that holds only GIF and carries the size filter it was built with.
 */
package com.zalrimex.tools.pictureselector;

import com.zhihu.matisse.MimeType;

import app.picker.GifSizeFilter;

import java.util.HashSet;

public class GifMimeTypes extends HashSet<MimeType> {

    public final GifSizeFilter filter;

    public GifMimeTypes(GifSizeFilter filter) {
      this.filter = filter;
      add(MimeType.GIF);

    }

}
