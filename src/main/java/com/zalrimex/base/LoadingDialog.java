/*
 * Shows an app-wide loading dialog with a Lottie animation and optional text through static
 * loading and hide calls. A static weak reference holds the current dialog: loading creates one
 * only when none is held, hide dismisses and forgets it, and onDestroy forgets it too. The
 * animation plays while the dialog is resumed and pauses while it is paused.
 */
package com.zalrimex.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.lang.ref.WeakReference;

public class LoadingDialog extends BaseFragmentDialog {

    /**
     * Points at the current dialog; a new one is created only when this is null or cleared.
     */
    private static WeakReference<LoadingDialog> sDialogRef;
    private TextView mLoadingTv;
    private LottieAnimationView mLottieView;

    public static void loading(Context context) {
        loading(context, "Loading...");
    }

    public static void loading(Context context, String text) {

        // While a dialog is held, later calls are ignored, including their text.
        if (sDialogRef != null && sDialogRef.get() != null) {
            return;
        }

        final LoadingDialog dialog = new LoadingDialog();
        dialog.setCancelable(false);
        dialog.show(context);
        // The label is set when the dialog is shown; null or empty text hides it.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.mLoadingTv.setText(text);
                if (TextUtils.isEmpty(text)) {
                    dialog.mLoadingTv.setVisibility(View.GONE);
                } else {
                    dialog.mLoadingTv.setVisibility(View.VISIBLE);
                }
            }
        });
        sDialogRef = new WeakReference<>(dialog);
    }

    public static void hide() {

        if (sDialogRef != null && sDialogRef.get() != null) {
            sDialogRef.get().dismiss();
            sDialogRef = null;
        }
    }

    public static boolean isShowing() {
        return sDialogRef != null
                && sDialogRef.get() != null
                && sDialogRef.get().isVisible();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.loading_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLottieView = view.findViewById(R.id.loading_anim);
        mLoadingTv = view.findViewById(R.id.loading_text);
    }

    @Override
    public void onResume() {
        super.onResume();
        setDimBehind();
        if (mLottieView != null) {
            mLottieView.playAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLottieView != null) {
            mLottieView.pauseAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static ref only if it is this dialog, so a newer dialog stays tracked.
        if (sDialogRef != null && sDialogRef.get() == this) {
            sDialogRef = null;
        }
    }
}
