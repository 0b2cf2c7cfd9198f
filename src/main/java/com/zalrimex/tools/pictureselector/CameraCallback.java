/*
 * Receives captured picture bytes from a CameraView and passes them, with this callback and so its
 * owning CameraFragment, to a PhotoSaveTask run in the background.
 */
package com.zalrimex.tools.pictureselector;

import com.google.android.cameraview.CameraView;

import app.picker.PhotoSaveTask;
import app.task.Threads;

public class CameraCallback extends CameraView.Callback {

  public final CameraFragment cameraFragment;

  public CameraCallback(CameraFragment fragment) {
    this.cameraFragment = fragment;
  }

  @Override
  public void onPictureTaken(CameraView cameraView, byte[] data) {
    Threads.runInBackground(new PhotoSaveTask(this, data));
  }
}
