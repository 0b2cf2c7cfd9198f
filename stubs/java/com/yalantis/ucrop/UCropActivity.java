// Stand-in for uCrop (com.yalantis.ucrop, not served): the crop screen; it reads uCrop's extras, shows the image in a UCropView (with a crop button when no layout is given) and saves the crop as JPEG.
package com.yalantis.ucrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.UCropView;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends AppCompatActivity {

    public static final int RESULT_ERROR = 96;
    private static final String EXTRA_PREFIX = "com.yalantis.ucrop";

    protected GestureCropImageView mGestureCropImageView;
    protected OverlayView mOverlayView;
    private Uri outputUri;
    private int maxSizeX;
    private int maxSizeY;

    /** The screen's layout; it holds one UCropView. 0 shows a bare UCropView. */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UCropView cropView;
        // In uCrop the crop screen is its own fixed layout with a toolbar crop action, not a bare
        // view with a button.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            cropView = findCropView(findViewById(android.R.id.content));
        } else {
            // bare screen: the crop view and a button that crops
            cropView = new UCropView(this);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            Button crop = new Button(this);
            crop.setText("完成");
            crop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cropAndSaveImage();
                }
            });
            root.addView(crop);
            setContentView(root);
        }
        mGestureCropImageView = cropView.getCropImageView();
        mOverlayView = cropView.getOverlayView();

        Intent intent = getIntent();
        Uri inputUri = intent.getParcelableExtra(EXTRA_PREFIX + ".InputUri");
        outputUri = intent.getParcelableExtra(EXTRA_PREFIX + ".OutputUri");
        maxSizeX = intent.getIntExtra(EXTRA_PREFIX + ".MaxSizeX", 0);
        maxSizeY = intent.getIntExtra(EXTRA_PREFIX + ".MaxSizeY", 0);
        float ratioX = intent.getFloatExtra(EXTRA_PREFIX + ".AspectRatioX", 0);
        float ratioY = intent.getFloatExtra(EXTRA_PREFIX + ".AspectRatioY", 0);
        try {
            mGestureCropImageView.setSourceBitmap(decode(inputUri));
        } catch (Exception e) {
            setResultError(e);
            finish();
            return;
        }
        mGestureCropImageView.setTargetAspectRatio(ratioX > 0 && ratioY > 0 ? ratioX / ratioY : 0);
        // With no aspect ratio this stub turns freestyle cropping on, while uCrop keeps freestyle
        // off unless its options ask for it and crops to the source image's ratio.
        mOverlayView.setFreestyleCropMode(ratioX > 0 && ratioY > 0 ? 0 : 1);
    }

    private static UCropView findCropView(View view) {
        if (view instanceof UCropView) {
            return (UCropView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                UCropView found = findCropView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        throw new IllegalStateException("The crop layout has no UCropView");
    }

    /** Decodes the input with a sample size that keeps it near 2048 px on its longer side. */
    private Bitmap decode(Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // The limit here is a fixed 2048 px, where uCrop derives it from the screen size. For a
        // 5000 px long side, 5000/2 = 2500 ≥ 2048 raises the sample size to 2, then 5000/4 = 1250
        // stops the loop, so the image decodes at about 2500 px.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= 2048) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IllegalArgumentException("Cannot decode " + uri);
        }
        return bitmap;
    }

    /** Crops, writes the JPEG to the output Uri and finishes with RESULT_OK and the output Uri (RESULT_ERROR on failure). */
    protected void cropAndSaveImage() {
        try {
            // This stub crops and saves at once on the main thread, while uCrop does both in a
            // background task and also returns the crop aspect ratio.
            Bitmap cropped = mGestureCropImageView.crop(maxSizeX, maxSizeY);
            try (OutputStream out = getContentResolver().openOutputStream(outputUri)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent()
                    .putExtra(EXTRA_PREFIX + ".OutputUri", outputUri)
                    .putExtra(EXTRA_PREFIX + ".ImageWidth", cropped.getWidth())
                    .putExtra(EXTRA_PREFIX + ".ImageHeight", cropped.getHeight()));
        } catch (Exception e) {
            setResultError(e);
        }
        finish();
    }

    private void setResultError(Throwable throwable) {
        setResult(RESULT_ERROR, new Intent().putExtra(EXTRA_PREFIX + ".Error", throwable));
    }
}
