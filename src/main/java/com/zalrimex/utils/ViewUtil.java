/*
 * Static helpers that apply common changes to views. They cover text and images looked up by id,
 * compound drawables sized from resources, padding and margins changed one side at a time, list
 * measurement, hit tests and a screenshot saved to a temporary JPEG. Id-based overloads resolve
 * the view with findViewById and hand off to the view-based version, which does the null check and
 * logs through LogUtil. Margin setters read the current margins and funnel all four values into
 * setMargins, which creates params when the view has none.
 */
package com.zalrimex.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrimex.repository.image.ImageLoader;
import com.zalrimex.thread.Scheduler;

import app.common2.FileUtils;
import common.util.AppUtils;

import java.io.File;
import java.lang.reflect.Field;

public class ViewUtil {
	
	/**
	 * The cast is unchecked; a missing id gives null, which the TextView overload logs instead of
	 * throwing.
	 */
	public static void setText(View v, int id, CharSequence text){
		TextView tv = (TextView) v.findViewById(id);
		setText(tv, text);
	}
	
	public static void setText(Activity a, int id, CharSequence text){
		TextView tv = (TextView) a.findViewById(id);
		setText(tv, text);
	}
	
	public static void setText(TextView v, CharSequence text){
		if(v != null){
			v.setText(text);
		}else{
			LogUtil.w("textView=null; text="+text);
		}
	}
	
	public static void showImage(View v, int id, String url){
		ImageView iv = (ImageView)v.findViewById(id);
		showImage(iv, url, 0);
	}
	
	public static void showImage(View v, int id, String url, int placeHolder){
		ImageView iv = (ImageView)v.findViewById(id);
		showImage(iv, url, placeHolder);
	}
	
	public static void showImage(Activity a, int id, String url){
		ImageView iv = (ImageView)a.findViewById(id);
		showImage(iv, url, 0);
	}
	
	public static void showImage(Activity a, int id, String url, int placeHolder){
		ImageView iv = (ImageView)a.findViewById(id);
		showImage(iv, url, placeHolder);
	}
	
	/**
	 * A non-empty url is loaded by ImageLoader with the placeholder shown in the meantime. An
	 * empty or null url shows the placeholder directly, and a placeholder of 0 leaves the current
	 * image untouched.
	 */
	public static void showImage(ImageView iv, String url, int placeHolder){
		if(iv != null){
			if(!TextUtils.isEmpty(url)){
				ImageLoader.with(iv).load(url).placeholder(placeHolder).into(iv);
			}else{
				if(placeHolder != 0){
					iv.setImageResource(placeHolder);
				}
			}
		}else{
			LogUtil.w("imageView=null; url="+url);
		}
	}
	
	/**
	 * setCompoundDrawables uses the bounds as given, so they are set here; width and height choose
	 * the drawn size whatever the bitmap's own size. Like every setter below, it clears the other
	 * three sides.
	 */
	public static void setTopDrawable(TextView tv, Bitmap bm, int width, int height){
		Drawable d = new BitmapDrawable(bm);
		d.setBounds(0, 0, width, height);
		tv.setCompoundDrawables(null, d, null, null);
	}
	
	/**
	 * Sized to the drawable's minimum width and height.
	 */
	public static void setTopDrawable(TextView tv, int drawableId){
		Drawable d = ResourceUtil.getDrawable(drawableId);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		tv.setCompoundDrawables(null, d, null, null);
	}
	
	public static void setTopDrawable(TextView tv, int drawableId, int width, int height){
		Drawable d = ResourceUtil.getDrawable(drawableId);
		d.setBounds(0, 0, width, height);
		tv.setCompoundDrawables(null, d, null, null);
	}
	
	public static void setLeftDrawable(TextView tv, int drawableId){
		Drawable d = ResourceUtil.getDrawable(drawableId);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		tv.setCompoundDrawables(d, null, null, null);
	}
	
	public static void setRightDrawable(TextView tv, int drawableId){
		Drawable d = ResourceUtil.getDrawable(drawableId);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		tv.setCompoundDrawables(null, null, d, null);
	}
	
	/**
	 * Accepts null to remove the right drawable; left, top and bottom are cleared either way.
	 */
	public static void setRightDrawable(TextView tv, Drawable d){
		if(d != null){
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		}
		tv.setCompoundDrawables(null, null, d, null);
	}
	
	public static void setBottomDrawable(TextView tv, int id){
		Drawable d = ResourceUtil.getDrawable(id);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		tv.setCompoundDrawables(null, null, null, d);
	}
	
	/**
	 * An id of 0 or below leaves that side empty, so setDrawable(tv, icon, 0, 0, 0) shows only a
	 * left icon.
	 */
	public static void setDrawable(TextView tv, int leftId, int topId, int rightId, int bottomId){
		Drawable left = null;
		Drawable top = null;
		Drawable right = null;
		Drawable bottom = null;
		if(leftId > 0){
			left = ResourceUtil.getDrawable(leftId);
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
		}
		if(topId > 0){
			top = ResourceUtil.getDrawable(topId);
			top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
		}
		if(rightId > 0){
			right = ResourceUtil.getDrawable(rightId);
			right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
		}
		if(bottomId > 0){
			bottom = ResourceUtil.getDrawable(bottomId);
			bottom.setBounds(0, 0, bottom.getMinimumWidth(), bottom.getMinimumHeight());
		}
		tv.setCompoundDrawables(left, top, right, bottom);
	}
	
	public static void clearDrawable(TextView tv){
		tv.setCompoundDrawables(null, null, null, null);
	}
	
	/**
	 * Each single-side padding setter keeps the other three sides as they are and does nothing for
	 * a null view.
	 */
	public static void setPaddingLeft(View v, int paddingLeft){
		if(v != null){
			v.setPadding(paddingLeft, v.getPaddingTop(), 
					v.getPaddingRight(), v.getPaddingBottom());
		}
	}
	
	public static void setPaddingRight(View v,int paddingRight){
		if(v != null){
			v.setPadding(v.getPaddingLeft(), 
					v.getPaddingTop(), paddingRight, v.getPaddingBottom());
		}
	}
	
	public static void setPaddingTop(View v,int paddingTop){
		if(v != null){
			v.setPadding(v.getPaddingLeft(), paddingTop, 
					v.getPaddingRight(), v.getPaddingBottom());
		}
	}
	
	public static void setPaddingBottom(View v,int paddingBottom){
		if(v != null){
			v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), 
					v.getPaddingRight(), paddingBottom);
		}
	}
	
	public static void setPadding(View v, int padding){
		if(v != null){
			v.setPadding(padding, padding, padding, padding);
		}
	}
	
	public static void setMarginLeft(View v, int leftMargin){
		if(v != null){
			// Params that exist but are not MarginLayoutParams throw ClassCastException here. When
			// the view has no params, the untouched sides become 0.
			MarginLayoutParams mlp = (MarginLayoutParams)v.getLayoutParams();
			if(mlp != null){
				setMargins(v, leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
			}else{
				setMargins(v, leftMargin, 0, 0, 0);
			}
		}
	}
	
	public static void setMarginRight(View v, int rightMargin){
		if(v != null){
			MarginLayoutParams mlp = (MarginLayoutParams)v.getLayoutParams();
			if(mlp != null){
				setMargins(v, mlp.leftMargin, mlp.topMargin, rightMargin, mlp.bottomMargin);
			}else{
				setMargins(v, 0, 0, rightMargin, 0);
			}
		}
	}
	
	public static void setMarginTop(View v, int topMargin){
		if(v != null){
			MarginLayoutParams mlp = (MarginLayoutParams)v.getLayoutParams();
			if(mlp != null){
				setMargins(v, mlp.leftMargin, topMargin, mlp.rightMargin, mlp.bottomMargin);
			}else{
				setMargins(v, 0, topMargin, 0, 0);
			}
		}
	}
	
	public static void setMarginBottom(View v, int bottomMargin){
		if(v != null){
			MarginLayoutParams mlp = (MarginLayoutParams)v.getLayoutParams();
			if(mlp != null){
				setMargins(v, mlp.leftMargin, mlp.topMargin, mlp.rightMargin, bottomMargin);
			}else{
				setMargins(v, 0, 0, 0, bottomMargin);
			}
		}
	}
	
	/**
	 * Sets top and bottom together and keeps left and right.
	 */
	public static void setMarginT_B(View v, int topMargin, int bottomMargin){
		if(v != null){
			MarginLayoutParams mlp = (MarginLayoutParams)v.getLayoutParams();
			if(mlp != null){
				setMargins(v, mlp.leftMargin, topMargin, mlp.rightMargin, bottomMargin);
			}else{
				setMargins(v, 0, topMargin, 0, bottomMargin);
			}
		}
	}
	
	/**
	 * Arguments are top first, then left; right and bottom are kept.
	 */
	public static void setMarginT_L(View v, int topMargin, int leftMargin){
		if(v != null){
			MarginLayoutParams mlp = (MarginLayoutParams)v.getLayoutParams();
			if(mlp != null){
				setMargins(v, leftMargin, topMargin, mlp.rightMargin, mlp.bottomMargin);
			}else{
				setMargins(v, leftMargin, topMargin, 0, 0);
			}
		}
	}
	
	public static void setMargins(View v, int leftMargin, int topMargin, int rightMargin, int bottomMargin){
		if(v != null){
			// Set when params are created or are margin params, so setLayoutParams runs and
			// requests layout. Params of any other type are left unchanged without error.
			boolean needSetLayout = false;
			LayoutParams lp = v.getLayoutParams();
			if(lp == null){
				lp = new MarginLayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				needSetLayout = true;
			}
			if(lp instanceof MarginLayoutParams){
				((MarginLayoutParams)lp).setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
				needSetLayout = true;
			}
			if(needSetLayout){
				v.setLayoutParams(lp);
			}
		}
	}
	
	public static int getXOnScreen(View v){
		return getLocationOnScreen(v)[0];
	}
	
	public static int getYOnScreen(View v){
		return getLocationOnScreen(v)[1];
	}
	
	public static int[] getLocationOnScreen(View v){
		// Both entries are overwritten by View.getLocationOnScreen.
		int[] location = new int[]{-1,-1};
		v.getLocationOnScreen(location);
		return location;
	}
	
	public static void setViewSize(View v, int width, int height){
		LayoutParams lp = v.getLayoutParams();
		if(lp == null){
			lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		// Params are reassigned only when a size actually changes, which avoids a needless layout
		// request.
		if(lp.width != width || lp.height != height){
			lp.width = width;
			lp.height = height;
			v.setLayoutParams(lp);
		}
	}
	
	public static void removeFromParent(View v){
		// Does nothing for a null or detached view.
		if(v != null && v.getParent() != null){
			ViewGroup vg = (ViewGroup)v.getParent();
			vg.removeView(v);
		}
	}
	
	/**
	 * Sums each row's unconstrained measured height plus the dividers between rows. For example,
	 * three 40px rows with a 1px divider give 40*3 + 1*2 = 122. Each row is built fresh with a
	 * null convertView, and the list's own padding is not counted.
	 */
	public static int getListViewHeight(ListView list){
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, list);
            listItem.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 
            		MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }
        totalHeight += list.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        return totalHeight;
    }
	
	/**
	 * Compares by identity and returns -1 when v is not a direct child.
	 */
	public static int getChildIndex(ViewGroup vg, View v){
		for(int i=0; i<vg.getChildCount(); i++){
			View child = vg.getChildAt(i);
			if(child == v){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Returns the limit of the last LengthFilter found, or -1 when there is none. From API 21
	 * getMax is used; older releases read the private mMax field by reflection, and a failure
	 * there keeps the previous value.
	 */
	public static int getMaxTextLength(TextView tv){
		int length = -1;
		InputFilter[] filters = tv.getFilters();
		if(filters != null && filters.length > 0){
			for(InputFilter filter : filters){
				if(filter instanceof LengthFilter){
					if(Build.VERSION.SDK_INT >= 21){
						length = ((LengthFilter)filter).getMax();
					}else{
						try {
							Field[] declaredFields = filter.getClass().getDeclaredFields();
							for (Field field : declaredFields){
				                if (field.getName().equals("mMax")){
				                    field.setAccessible(true);
				                    length = (Integer)field.get(filter);
				                }
				            }
						} catch (Exception e) { }
					}
				}
			}
		}
		return length;
	}
	
	/**
	 * Tests screen coordinates, such as raw touch positions, against the view's on-screen
	 * rectangle.
	 */
	public static boolean checkViewArea(View v, float x, float y){
		Rect frame = new Rect();
		v.getDrawingRect(frame);
		// 获取View在屏幕中的位置
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// left and top become the screen position, while right and bottom are shifted by it. With
		// no scroll, a 100x50 view at (20,30) becomes (20,30)-(120,80).
		frame.left = location[0];
		frame.top = location[1];
		frame.right += location[0];
		frame.bottom += location[1];
		return frame.contains((int)x, (int)y);
	}
	
    /**
     * Captures the drawing cache on the calling thread, then on a background thread writes it as a
     * quality-90 JPEG named by the current millis. The callback runs on that background thread,
     * after which the cache is destroyed on the main thread.
     */
    public static void viewShot(final View v, final ShotCallback shotCallback) {
        // JPEG holds no transparency, so a view without a background is painted white for the
        // capture, and that white is removed afterwards.
        final boolean addedBackground = v.getBackground() == null;
        if(addedBackground) {
        	LogUtil.w("background is null");
        	v.setBackgroundColor(Color.WHITE);
        }
        v.buildDrawingCache();
        final Bitmap bitmap = v.getDrawingCache();
        Scheduler.runOnBackground(new Runnable() {
			@Override
			public void run() {
		        File file = new File(FileUtils.getTmpDir(v.getContext()), System.currentTimeMillis()+".jpg");
				AppUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 90, false);
				if(shotCallback != null) {
				    shotCallback.onShotComplete(bitmap, file.getAbsolutePath());
				}
				Scheduler.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// Destroying the cache releases its bitmap, so this waits until the save
						// and the callback are done; callers should not keep the bitmap after
						// onShotComplete.
						v.destroyDrawingCache();
			            if(addedBackground) {
			                v.setBackground(null);
			            }
		            }
	            });
            }
        });
    }
	
	/**
	 * Invoked on the background thread that saved the file.
	 */
	public interface ShotCallback {
		public void onShotComplete(Bitmap bitmap, String filePath);
	}
	
    /**
     * Unlike the other setText overloads, tv must not be null. With hideIfEmpty, empty or null
     * text hides the view with GONE; otherwise the view is always made visible.
     */
    public static void setText(TextView tv, CharSequence text, boolean hideIfEmpty){
    	tv.setText(text);
    	if(hideIfEmpty) {
			if(TextUtils.isEmpty(text)) {
				tv.setVisibility(View.GONE);
			}else {
				tv.setVisibility(View.VISIBLE);
			}
    	}else {
    		tv.setVisibility(View.VISIBLE);
    	}
    }
}
