package com.zalrimex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalrimex.base.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J15: the alert dialog's buttons and the bottom action sheet. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private FragmentActivity activity;
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean gone(app.base.BaseDialog dialog) {
        return activity.getSupportFragmentManager().findFragmentByTag(dialog.dialogTag()) == null;
    }

    @Test
    public void confirmDialogReportsWhichButton() {
        AlertDialog dialog = AlertDialog.createDialog(activity, "确定删除该动态？");
        dialog.show((d, which) -> {
            events.add(which);
            d.dismiss();
        });
        idle();
        assertTrue(dialog.getDialog().isShowing());
        View root = dialog.getView();
        TextView cancel = root.findViewById(R.id.cancel);
        TextView ok = root.findViewById(R.id.other1);
        assertEquals("确定删除该动态？", ((TextView) root.findViewById(R.id.alert_content)).getText().toString());
        assertEquals("取消", cancel.getText().toString());
        assertEquals("确定", ok.getText().toString());

        ok.performClick();
        idle();
        assertEquals(Arrays.asList(1), events);
        assertTrue(gone(dialog));
    }

    @Test
    public void singleButtonWithoutListenerCloses() {
        AlertDialog dialog = AlertDialog.createDialogWithButtons(activity, "修改成功！", "该动态已改为 仅自己可见", "知道了", "");
        dialog.showDialog();
        idle();
        View root = dialog.getView();
        assertEquals(View.GONE, root.findViewById(R.id.other1).getVisibility());
        root.findViewById(R.id.cancel).performClick();
        idle();
        assertTrue(gone(dialog));
    }

    @Test
    public void actionSheetReportsRowAndCancel() {
        BaseSheetDialog sheet = BaseSheetDialog.newInstance(activity, Arrays.asList("禁止提问", "禁止提问并举报"));
        sheet.setTitle("禁止提问");
        sheet.setShowCancel(true);
        sheet.listener = new BaseSheetDialog.ActionListener() {
            @Override
            public void onActionClick(int position, String text) {
                events.add(position + ":" + text);
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        };
        sheet.showDialog();
        idle();
        LinearLayout rows = sheet.getView().findViewById(R.id.sheet_actions);
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick();
        idle();
        assertEquals(Arrays.asList("1:禁止提问并举报"), events);
        assertTrue(gone(sheet));

        BaseSheetDialog again = BaseSheetDialog.newInstance(activity, Arrays.asList("A"));
        again.listener = sheet.listener;
        again.setShowCancel(true);
        again.showDialog();
        idle();
        again.getView().findViewById(R.id.sheet_cancel).performClick();
        idle();
        assertEquals("cancel", events.get(1));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(again.dialogTag()));
    }
}
