package com.zalrimex.tools.pictureselector;

import java.io.Serializable;

public class ImageSelector$CropOption implements Serializable {

  public int outputX = 360;
  public int outputY = 360;

  public int aspectX = 1;
  public int aspectY = 1;

  public boolean includeGif = true;

  public boolean circleCrop;

  public static ImageSelector$CropOption create() {
    return new ImageSelector$CropOption();
  }

  public ImageSelector$CropOption setIncludeGif(boolean includeGif) {
    this.includeGif = includeGif;
    return this;
  }

  public ImageSelector$CropOption setOutputAspectX(int x) {
    this.aspectX = x;
    return this;
  }

  public ImageSelector$CropOption setOutputAspectY(int y) {
    this.aspectY = y;
    return this;
  }

  public ImageSelector$CropOption setOutputWidth(int x) {
    this.outputX = x;
    return this;
  }

  public ImageSelector$CropOption setOutputHeight(int y) {
    this.outputY = y;
    return this;
  }

  public ImageSelector$CropOption setCircleCrop(boolean cropCircle) {
    this.circleCrop = cropCircle;
    return this;
  }
}
