/*
 * Turns captured camera bytes into a mirrored JPEG and hands it to the next screen. run writes the
 * bytes to a temporary file and compresses it with Compressor; if that throws, it re-encodes the
 * decoded bitmap as JPEG itself. It then mirrors the result horizontally into a third file. Back
 * on the main thread it opens the preview screen when the activity's intent asks for it, and
 * otherwise opens the crop editor with uCrop extras built from the intent's CropOption. Each
 * temporary file is named by the current time in milliseconds.
 */
package app.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import com.zalrimex.tools.pictureselector.CameraCallback;
import com.zalrimex.tools.pictureselector.ImageEditActivity;
import com.zalrimex.tools.pictureselector.ImageSelector;
import com.zalrimex.tools.pictureselector.ImageSelectorPreviewActivity;

import common.util.AppUtils;

import app.common2.AppContext;
import app.common2.FileUtils;
import app.common2.Logger;
import app.task.Threads;
import image.compress.core.Compressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoSaveTask implements Runnable {
  public final byte[] data;
  public final CameraCallback fragment;

  public PhotoSaveTask(CameraCallback fragment, byte[] data) {
    this.fragment = fragment;
    this.data = data;
  }

  @Override
  public void run() {
    // Photo.
    File rawFile =
        new File(FileUtils.getTmpDir(fragment.cameraFragment.getContext()),
            System.currentTimeMillis() + ".jpg");

    // save data.
    byte[] data = this.data;
    FileOutputStream output = null;
    try {
      output = new FileOutputStream(rawFile);
      // A write failure is only logged, and the later steps still read whatever rawFile holds.
      output.write(data);
    } catch (IOException e) {
      Logger.logException(e);
    } finally {
      if(output != null) {
        try {
          output.close();
        } catch (IOException e) {
        }
      }
    }

    File outFile;
    try {
      Context c = AppContext.get();
      outFile = new Compressor.Builder(c).compress(rawFile.getAbsolutePath());
      // The raw file is removed once the compressed copy exists.
      rawFile.delete();
    } catch(Exception e) {
      Logger.logException(e);
      // 如果压缩失败，使用原图
      outFile =
          new File(FileUtils.getTmpDir(fragment.cameraFragment.getContext()),
              System.currentTimeMillis() + ".jpg");
      String sourcePath = rawFile.getAbsolutePath();
      String path;
      if(sourcePath.startsWith("file://")) {
        path = sourcePath.substring(7);
      } else {
        path = sourcePath;
      }
      Bitmap bitmap = BitmapFactory.decodeFile(path);
      if(bitmap != null) {
        try {
          int quality = 80;
          Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
          FileOutputStream fos;
          // Re-encodes at falling quality until the file is at most 10 MiB (10,485,760 bytes),
          // trying 80, 75, 70 and so on down to 5, so there are at most 16 writes. A failed encode
          // or a stream error also ends the loop.
          while(true) {
            fos = null;
            try {
              fos = new FileOutputStream(outFile);
              if (!bitmap.compress(compressFormat, quality, fos)) {
                fos.close();
                break;
              }
              fos.close();
            } catch (Exception ex) {
              if (fos != null) {
                try {
                  fos.close();
                } catch (Throwable ignored) {
                }
              }
              break;
            }
            if (outFile.length() > 1024 * 1024 * 10) {
              quality -= 5;
              if (quality > 0) {
                continue;
              }
            }

            break;
          }
          bitmap.recycle();
        } catch (Exception ex) {
        }
      }
      // Both branches delete rawFile once they are done with it.
      rawFile.delete();
    }

    // Flip Photo.
    final File flippedFile =
        new File(FileUtils.getTmpDir(fragment.cameraFragment.getContext()),
            System.currentTimeMillis() + ".jpg");
    Bitmap bitmap = BitmapFactory.decodeFile(outFile.getAbsolutePath());
    // If the result cannot be decoded, nothing is saved or opened and the task ends silently.
    if(bitmap == null) {
      return;
    }
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    Bitmap flippedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(flippedBitmap);

    Matrix matrix = new Matrix();
    // Scaling x by -1 mirrors the image left to right; createBitmap with this matrix gives a
    // same-size mirrored copy, which is then drawn onto flippedBitmap.
    matrix.postScale(-1, 1);   //镜像水平翻转
    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
        new Rect(0, 0, width, height), null);
    AppUtils.saveBitmap(flippedBitmap, flippedFile, Bitmap.CompressFormat.JPEG, 85, false);
    final String path = flippedFile.getAbsolutePath();
    final ArrayList<String> paths = new ArrayList<>(1);
    paths.add(path);
    Threads.runOnMain(new Runnable() {
      @Override
      public void run() {
        boolean preview = false;
        // The need_preview extra on the hosting activity's intent chooses between the preview
        // screen and the crop editor.
        if(fragment.cameraFragment.getActivity().getIntent().getBooleanExtra("need_preview", false)) {
          preview = true;
        }

        if(preview) {
          ImageSelectorPreviewActivity.start(fragment.cameraFragment.getActivity(), paths, 0, 25);

        } else {
          Intent intent1 = fragment.cameraFragment.getActivity().getIntent();
          ImageSelector.CropOption option = (ImageSelector.CropOption) intent1.getSerializableExtra("CropOption");
          Uri inputUri = AppUtils.getFileUri(fragment.cameraFragment.getContext(), path);
          Uri out = Uri.fromFile(new File(FileUtils.getTmpDir(fragment.cameraFragment.getContext()),
              System.currentTimeMillis() + ".jpg"));
          Intent intent = new Intent();
          Bundle data = new Bundle();
          data.putParcelable("com.yalantis.ucrop.InputUri", inputUri);
          data.putParcelable("com.yalantis.ucrop.OutputUri", out);
          data.putFloat("com.yalantis.ucrop.AspectRatioX", option.outputX);
          data.putFloat("com.yalantis.ucrop.AspectRatioY", option.outputY);
          int maxX = option.outputX;
          int maxY = option.outputY;
          // The maximum crop size is clamped to at least 10 on each axis, so an outputX of 0
          // becomes 10, while the aspect ratio keeps the raw values.
          if(maxX < 10) {
            maxX=10;
          }
          if(maxY < 10) {
            maxY=10;
          }
          data.putInt("com.yalantis.ucrop.MaxSizeX", maxX);
          data.putInt("com.yalantis.ucrop.MaxSizeY", maxY);
          Activity activity = fragment.cameraFragment.getActivity();
          intent.setClass(activity, ImageEditActivity.class);
          intent.putExtras(data);
          // The result returns to the activity's onActivityResult with request code 69.
          activity.startActivityForResult(intent, 69);
        }
      }
    });
  }
}
