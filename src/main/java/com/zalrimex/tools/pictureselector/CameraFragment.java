/*
 * Shows a camera preview with capture, lens-switch and flash-cycle buttons wired to a CameraView.
 * The preview starts only after a camera permission request made in onResume is granted, and it
 * stops in onPause. The permissionRequested flag is cleared in onStart and set from the denial
 * state in onPause, so a resume asks for permission at most once. Captured data goes to the
 * CameraCallback built in the constructor.
 */
package com.zalrimex.tools.pictureselector;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrimex.base.R;
import com.zalrimex.views.AlertDialog;
import com.google.android.cameraview.CameraView;

import app.base.BaseFragment;
import app.common2.PermissionHelper;

public class CameraFragment extends BaseFragment {

  public CameraView cameraView;
  public CameraView.Callback cameraCallback;
  public ImageView flashButton;

  /**
   * True once a request has been made since the last start, or after a pause while camera access
   * is denied; onResume asks only when it is false.
   */
  public boolean permissionRequested = false;

  public CameraFragment() {
    cameraCallback = new CameraCallback(this);
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    return inflater.inflate(R.layout.layout_image_selector_camera, container, false);
  }

  @Override
  public void onPause() {
    cameraView.stop();
    // Once the camera may be used, the next resume starts it again.
    permissionRequested = PermissionHelper.isPermissionDenied(getContext(), Manifest.permission.CAMERA);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (!permissionRequested) {
      // Set before requesting, so later resumes skip the request until onStart or a pause with
      // access granted clears the flag.
      permissionRequested = true;
      String[] permissions = {Manifest.permission.CAMERA};
      PermissionHelper.requestPermissions(
          getActivity(),
          permissions,
          new PermissionHelper.PermissionRequest() {
            @Override
            public void onGranted() {
              // Any exception from start is reported in an alert whose only button dismisses it,
              // and the preview stays stopped.
              try {
                cameraView.start();
              } catch (Exception e) {
                AlertDialog.createDialog(getContext(), "打开相机失败，请检查相机是否被占用", "")
                    .show(
                        new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                          }
                        });
              }
            }
          });
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Clearing the flag here makes every return to the started state request permission again in
    // the following onResume.
    permissionRequested = false;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    cameraView = (CameraView) findView(R.id.camera_view);
    // Registering the callback once per view sends takePicture results to CameraCallback.
    cameraView.addCallback(cameraCallback);

    setClickListenerById(
        R.id.btn_capture,
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Taps before permission is granted, or after a failed start, do nothing because the
            // camera is not open.
            if (cameraView.isCameraOpened()) {
              cameraView.takePicture();
            }
          }
        });
    setClickListenerById(
        R.id.camera_switch_btn,
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Facing toggles between 1 and 0, and the flash button is visible only while facing is
            // 0.
            if (cameraView.getFacing() == 1) {
              cameraView.setFacing(0);
              flashButton.setVisibility(View.VISIBLE);
            } else {
              cameraView.setFacing(1);
              flashButton.setVisibility(View.GONE);
            }
          }
        });

    flashButton = (ImageView) findView(R.id.camera_flash_btn);
    flashButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Flash cycles from 3 to 0 to 1 and back to 3, setting the matching icon at each step;
            // any other current value falls back to 3.
            if (cameraView.getFlash() == 3) {
              cameraView.setFlash(0);
              flashButton.setImageResource(R.drawable.camera_flash_close);
            } else if (cameraView.getFlash() == 0) {
              cameraView.setFlash(1);
              flashButton.setImageResource(R.drawable.camera_flash_open);
            } else if (cameraView.getFlash() == 1) {
              cameraView.setFlash(3);
              flashButton.setImageResource(R.drawable.camera_flash_auto);
            } else {
              cameraView.setFlash(3);
              flashButton.setImageResource(R.drawable.camera_flash_auto);
            }
          }
        });

    // The initial state matches the switch handler's facing-1 branch: flash is set to 3 and its
    // button is hidden.
    cameraView.setFacing(1);
    cameraView.setFlash(3);
    flashButton.setVisibility(View.GONE);
  }
}
