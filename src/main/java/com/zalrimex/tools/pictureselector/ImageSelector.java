/*
 * Holds CropOption, a serializable set of crop settings with chained setters. By default the
 * output is 360 by 360 with a 1:1 aspect, GIFs are included and the crop is not circular.
 */
package com.zalrimex.tools.pictureselector;

import java.io.Serializable;

/** 图片选择的选项 */
public class ImageSelector {

  /**
   * Serializable so the options can travel in an Intent or a Bundle.
   */
  public static class CropOption implements Serializable {

    public int outputX = 360;
    public int outputY = 360;

    public int aspectX = 1;
    public int aspectY = 1;

    public boolean includeGif = true;

    public boolean circleCrop;

    /**
     * Each setter returns this, so a call such as create().setOutputWidth(720).setCircleCrop(true)
     * reads as one chain.
     */
    public static CropOption create() {
      return new CropOption();
    }

    public CropOption setIncludeGif(boolean includeGif) {
      this.includeGif = includeGif;
      return this;
    }

    public CropOption setOutputAspectX(int x) {
      this.aspectX = x;
      return this;
    }

    public CropOption setOutputAspectY(int y) {
      this.aspectY = y;
      return this;
    }

    public CropOption setOutputWidth(int x) {
      this.outputX = x;
      return this;
    }

    public CropOption setOutputHeight(int y) {
      this.outputY = y;
      return this;
    }

    public CropOption setCircleCrop(boolean cropCircle) {
      this.circleCrop = cropCircle;
      return this;
    }
  }
}
