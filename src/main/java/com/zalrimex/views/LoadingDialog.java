/*
 * Shows one loading dialog at a time, with a Lottie animation and an optional text line. The
 * dialog is tracked through a weak static reference. showWithText builds and attaches an instance
 * only when none is live, so further calls while one is showing keep the first text.
 * dismissLoading and onDestroy both clear the reference. The animation follows pause and resume,
 * and onResume dims the area behind the dialog to half.
 */
package com.zalrimex.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.zalrimex.base.R;

import app.base.BaseDialog;
import app.common2.Logger;

import java.lang.ref.WeakReference;

public class LoadingDialog extends BaseDialog {

    /**
     * Null, or a cleared reference, means no dialog is live; the weak reference keeps this static
     * field from holding the dialog alive.
     */
    public static WeakReference<LoadingDialog> sInstance;

    public static void showWithText(Context context, String text, boolean cancelable) {
        if (null == sInstance || null == sInstance.get()) {
            LoadingDialog instance = new LoadingDialog();
            instance.setCancelableFlag(cancelable);
            instance.attachContext(context);
            // The text is applied when the dialog shows. A null or empty text hides the line
            // instead of leaving a blank row.
            instance.showListener = di -> {
                instance.loadingText.setText(text);
                if (TextUtils.isEmpty(text)) {
                    instance.loadingText.setVisibility(View.GONE);
                } else {
                    instance.loadingText.setVisibility(View.VISIBLE);
                }
            };
            // If the dialog object already exists, the listener is set on it directly.
            Dialog dialog = instance.getDialog();
            if (null != dialog) {
                dialog.setOnShowListener(instance.showListener);
            }
            sInstance = new WeakReference<>(instance);
        }
    }

    public static void show(Context context) {
        // The default text is "Loading..." and the dialog cannot be cancelled.
        showWithText(context, "Loading...", false);
    }

    public static void dismissLoading() {
        if (null != sInstance && null != sInstance.get()) {
            sInstance.get().dismissSafely();
            // Clearing the reference lets the next show call build a fresh instance.
            sInstance = null;
        }
    }

    public LottieAnimationView lottieView;

    public TextView loadingText;

    @Override
    public int getLayoutResId() {
        return R.layout.loading_layout;
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        lottieView = root.findViewById(R.id.loading_anim);
        loadingText = root.findViewById(R.id.loading_text);
    }

    @Override
    public void onDestroy() {
        if (null != lottieView) {
            lottieView.cancelAnimation();
        }
        // Cleared here too, so a dialog closed any other way does not block later show calls.
        sInstance = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != lottieView) {
            lottieView.pauseAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (null != dialog && null != dialog.getWindow()) {
            try {
                WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
                windowParams.dimAmount = 0.5f;
                dialog.getWindow().setAttributes(windowParams);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } catch (Throwable e) {
                Logger.logException(e);
            }
        } else {
            // Without a window the dim value goes into the inherited dimAmount field instead.
            dimAmount = 0.5f;
        }

        if (null != lottieView) {
            lottieView.playAnimation();
        }
    }
}
