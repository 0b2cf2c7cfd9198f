package com.zalrimex.tools.pictureselector;

import com.zhihu.matisse.MimeType;

import app.picker.GifSizeFilter;

import java.util.HashSet;

public class GifSizeFilter$1 extends HashSet<MimeType> {

    public final GifSizeFilter filter;

    public GifSizeFilter$1(GifSizeFilter filter) {
      this.filter = filter;
      add(MimeType.GIF);

    }

}
