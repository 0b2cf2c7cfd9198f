/*
 * Fragment dialog with an optional title, an optional message, an optional cancel button and any
 * number of other buttons, each reporting an index through the inherited click listener. Texts and
 * colors are stored by setInfo or the chained setters and are pushed to the views only by
 * updateUI, which runs from onViewCreated or apply. apply therefore needs the views to exist. The
 * cancel button is index 0; other buttons count up from 1 when cancel is shown and from 0 when it
 * is not.
 */
package com.zalrimex.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialog extends BaseFragmentDialog implements View.OnClickListener
{
	private TextView mTitleTv;
	private TextView mContentTv;
	private CharSequence mTitle;
	private CharSequence mMessage;
	private CharSequence mCancelButtonText;
	private CharSequence[] mOtherButtonTexts;

	/**
	 * Zero keeps the layout's own color, because updateUI applies these only when they are
	 * non-zero.
	 */
	private int mOtherButtonColor;
	private int mCancelButtonColor;

	/**
	 * Dialogs built here close on an outside touch unless canceledOnTouchOutside(false) is called.
	 */
	public static AlertDialog newInstance(Context context, CharSequence title, CharSequence message,
										  CharSequence cancel, CharSequence... others)
	{
		AlertDialog f = new AlertDialog();
		f.setCanceledOnTouchOutside(true);
		f.setInfo(title, message, cancel, others);
		f.setContext(context);

		return f;
	}

	public void setInfo(CharSequence title, CharSequence message, CharSequence cancel, CharSequence... others)
	{
		mTitle = title;
		mMessage = message;
		mCancelButtonText = cancel;
		mOtherButtonTexts = others;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.dialog_alert;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mTitleTv = findViewById(R.id.alert_title);
		mContentTv = findViewById(R.id.alert_content);
		updateUI();
	}

	public AlertDialog canceledOnTouchOutside(boolean cancel)
	{
		setCanceledOnTouchOutside(cancel);

		return this;
	}

	public AlertDialog setTitle(CharSequence title)
	{
		mTitle = title;
		return this;
	}

	public AlertDialog setMessage(CharSequence message)
	{
		mMessage = message;
		return this;
	}

	public AlertDialog setCancelButtonText(CharSequence cancel)
	{
		mCancelButtonText = cancel;
		return this;
	}

	public AlertDialog setOtherButtonText(CharSequence... others)
	{
		mOtherButtonTexts = others;
		return this;
	}

	public AlertDialog setCancelButtonTextColor(int color)
	{
		mCancelButtonColor = color;
		return this;
	}

	public AlertDialog setOtherButtonTextColor(int color)
	{
		mOtherButtonColor = color;
		return this;
	}

	public void apply()
	{
		updateUI();
	}

	@Override
	public void show(DialogInterface.OnClickListener onClickListener)
	{
		setOnClickListener(onClickListener);
		if (getDialog() != null)
		{
			// Back or an outside tap reports index 0, the same as the cancel button; without a
			// cancel button, 0 is the first other button, so nothing is reported. This is wired
			// only if the dialog already exists when show is called.
			getDialog().setOnCancelListener(dialog -> {
				if (!TextUtils.isEmpty(mCancelButtonText)) {
					AlertDialog.this.fireClickEvent(0);
				}
			});
		}
		show();
	}

	/**
	 * A message under a visible title is drawn at 14sp in grey; with no title it becomes the main
	 * text at 16sp in black.
	 */
	private void updateUI()
	{
		mTitleTv.setText(mTitle);

		if (TextUtils.isEmpty(mTitle))
		{
			mTitleTv.setVisibility(View.GONE);
		}
		else
		{
			mTitleTv.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(mMessage))
		{
			mContentTv.setVisibility(View.GONE);
		}
		else
		{
			mContentTv.setVisibility(View.VISIBLE);
			if (mTitleTv.getVisibility() != View.VISIBLE)
			{
				mContentTv.setTextColor(Color.parseColor("#000000"));
				mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
			else
			{
				mContentTv.setTextColor(Color.parseColor("#666666"));
				mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			}
		}

		mContentTv.setText(mMessage);

		TextView cancel = findViewById(R.id.cancel);
		View mCancelSep = findViewById(R.id.cancel_sep);
		TextView other1 = findViewById(R.id.other1);

		LinearLayout buttonsLy = findViewById(R.id.button_layout);

		mCancelSep.setVisibility(TextUtils.isEmpty(mCancelButtonText) ? View.GONE : View.VISIBLE);
		cancel.setVisibility(TextUtils.isEmpty(mCancelButtonText) ? View.GONE : View.VISIBLE);
		cancel.setText(mCancelButtonText);
		cancel.setOnClickListener(this);
		cancel.setTag(0);
		// Tag for the first other button. For example, cancel "No" with others {"Yes", "Later"}
		// gives tags 0, 1 and 2, while the same dialog without cancel gives "Yes" 0 and "Later" 1.
		int id = TextUtils.isEmpty(mCancelButtonText) ? 0 : 1;

		if (mCancelButtonColor != 0)
		{
			cancel.setTextColor(mCancelButtonColor);
		}

		if (mOtherButtonColor != 0)
		{
			other1.setTextColor(mOtherButtonColor);
		}

		// If the first other text is missing or empty, the cancel button becomes a single
		// full-width button and no other buttons are built, even when later texts exist.
		if (mOtherButtonTexts == null || mOtherButtonTexts.length == 0 || TextUtils.isEmpty(mOtherButtonTexts[0]))
		{
			cancel.setBackgroundResource(R.drawable.dialog_single_button_selector);
			other1.setVisibility(View.GONE);
			return;
		}

		// The first other button's shape depends on its neighbours: left edge with no cancel
		// button, middle when more buttons follow, right edge when it is last.
		if (TextUtils.isEmpty(mCancelButtonText))
		{
			other1.setBackgroundResource(R.drawable.dialog_left_button_selector);
		}
		else
		{
			other1.setBackgroundResource(mOtherButtonTexts.length > 1 ?
					R.drawable.dialog_mid_button_selector : R.drawable.dialog_right_button_selector);
		}
		other1.setVisibility(View.VISIBLE);
		other1.setText(mOtherButtonTexts[0]);
		other1.setOnClickListener(this);
		other1.setTag(id);
		id++;

		// Collects children added by an earlier updateUI so that calling apply again rebuilds the
		// extra buttons instead of adding duplicates.
		View[] btns = new View[buttonsLy.getChildCount()];
		int index = 0;
		for (int i = 0; i < buttonsLy.getChildCount(); i++)
		{
			View v = buttonsLy.getChildAt(i);
			if (!v.equals(mCancelSep) && !v.equals(cancel) && !v.equals(other1))
			{
				btns[++index] = v;
			}
		}

		for (View v : btns)
		{
			if (v != null)
			{
				buttonsLy.removeView(v);
			}
		}

		// Empty texts are skipped without using up a tag. For example, cancel plus {"A", "", "B"}
		// tags A as 1 and B as 2, and B gets the right-edge background because it is the last
		// array entry.
		for (int i = 1; i < mOtherButtonTexts.length; i++)
		{
			if (TextUtils.isEmpty(mOtherButtonTexts[i]))
			{
				continue;
			}

			// New separators and buttons copy their look from the layout's cancel separator and
			// first other button.
			View midSep = new View(getContext());
			midSep.setBackground(mCancelSep.getBackground());
			midSep.setLayoutParams(mCancelSep.getLayoutParams());

			TextView btn = new TextView(getContext());
			btn.setBackgroundResource(i != mOtherButtonTexts.length - 1 ?
					R.drawable.dialog_mid_button_selector : R.drawable.dialog_right_button_selector);
			btn.setLayoutParams(other1.getLayoutParams());
			btn.setGravity(other1.getGravity());
			btn.setTextColor(other1.getTextColors());
			// getTextSize returns pixels, so setting it in COMPLEX_UNIT_PX keeps the size the
			// same.
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, other1.getTextSize());
			btn.setText(mOtherButtonTexts[i]);
			btn.setOnClickListener(this);
			btn.setTag(id);

			id++;
			buttonsLy.addView(midSep);
			buttonsLy.addView(btn);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Cancel always dismisses, whatever the listener returns; other buttons dismiss only when
		// fireClickEvent returns false, so returning true keeps the dialog open.
		if (v.getId() == R.id.cancel)
		{
			fireClickEvent((int)v.getTag());
			dismiss();
		}
		else if (!fireClickEvent((int)v.getTag()))
		{
			dismiss();
		}
	}
}
