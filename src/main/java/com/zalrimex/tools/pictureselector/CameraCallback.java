package com.zalrimex.tools.pictureselector;

import com.google.android.cameraview.CameraView;

public class CameraCallback extends CameraView.b {

  public final CameraFragment fragment;

  public CameraCallback(CameraFragment fragment) {
    this.fragment = fragment;
  }
}
