/*
 * Opens an area-code picker when the area-code view is tapped, and hands the chosen code back to
 * the login screen through an AreaCodeSelectListener.
 */
package cn.garbevan.smartask.login;

import android.view.View;

import com.zalrimex.views.picker.AreaCodePicker;

public class AreaCodeClickListener implements View.OnClickListener {
    public final PhoneLoginActivity activity;

    public AreaCodeClickListener(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A new picker is built on each tap. It can be dismissed by cancelling or by touching
        // outside it.
        AreaCodePicker picker = new AreaCodePicker();
        picker.activity = activity.getActivity();
        picker.selectListener = new AreaCodeSelectListener(this);
        picker.setCancelable(true);
        picker.setOutsideCancelable(true);
        picker.show();
    }
}
