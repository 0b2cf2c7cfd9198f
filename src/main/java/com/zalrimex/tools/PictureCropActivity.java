/*
 * Activity that adds nothing to BaseActivity; onCreate only forwards to the superclass.
 */
package com.zalrimex.tools;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalrimex.base.BaseActivity;

public class PictureCropActivity extends BaseActivity {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
