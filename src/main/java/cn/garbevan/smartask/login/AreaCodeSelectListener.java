/*
 * Writes the picked area code back to the login screen, into both its numeric field and its
 * visible label.
 */
package cn.garbevan.smartask.login;

import com.zalrimex.views.picker.AreaCodePicker;

public class AreaCodeSelectListener implements AreaCodePicker.OnSelectListener {

    public AreaCodeSelectListener(AreaCodeClickListener l) {
        clickListener = l;
    }

    public final AreaCodeClickListener clickListener;

    @Override
    public void onSelect(AreaCodePicker.AreaItem item) {
        // The numeric areaCode is what SmsCodeRequest later sends. The label only shows it with a
        // leading "+".
        clickListener.activity.areaCode = item.code;
        clickListener.activity.areaCodeView.setText("+" + item.code);
    }
}
