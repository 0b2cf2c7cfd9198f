/*
 * Shows a dialog listing the calling codes parsed from AREA_JSON and hands the tapped entry to
 * selectListener. activity must be set before show, and so must the cancel flags, since show reads
 * them when it builds the dialog.
 */
package com.zalrimex.views.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.gson.Gson;

import java.util.List;

import app.region.AreaCodeListType;

/**
 * 国家/地区区号选择 (底部列表)
 */
public class AreaCodePicker {

    public static class AreaItem {
        public String name;
        public int code;
    }

    public interface OnSelectListener {
        void onSelect(AreaItem item);
    }

    public static final String AREA_JSON = "[{\"name\":\"中国大陆\",\"code\":86},{\"name\":\"香港\",\"code\":852},"
            + "{\"name\":\"澳门\",\"code\":853},{\"name\":\"台湾\",\"code\":886},{\"name\":\"新加坡\",\"code\":65},"
            + "{\"name\":\"马来西亚\",\"code\":60},{\"name\":\"日本\",\"code\":81},{\"name\":\"韩国\",\"code\":82},"
            + "{\"name\":\"美国/加拿大\",\"code\":1},{\"name\":\"英国\",\"code\":44},{\"name\":\"澳大利亚\",\"code\":61}]";

    public Activity activity;
    public OnSelectListener selectListener;
    public boolean cancelable = true;
    public boolean outsideCancelable = true;
    public AlertDialog dialog;

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOutsideCancelable(boolean outsideCancelable) {
        this.outsideCancelable = outsideCancelable;
    }

    public void show() {
        // The list is parsed again on each show, using the list type from AreaCodeListType. Each
        // label is the name, a space, a plus sign and the code, so code 852 ends in " +852".
        final List<AreaItem> items = new Gson().fromJson(AREA_JSON, new AreaCodeListType().getType());
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).name + " +" + items.get(i).code;
        }
        dialog = new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (selectListener != null) {
                            // which indexes names, which were built in list order, so it picks the
                            // matching item.
                            selectListener.onSelect(items.get(which));
                        }
                    }
                })
                .setCancelable(cancelable)
                .create();
        // Dialog.setCanceledOnTouchOutside(true) also makes the dialog cancelable, so
        // setCancelable(false) only holds when outsideCancelable is false too.
        dialog.setCanceledOnTouchOutside(outsideCancelable);
        dialog.show();
    }
}
