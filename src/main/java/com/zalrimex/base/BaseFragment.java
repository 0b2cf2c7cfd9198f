/*
 * Base fragment that logs each lifecycle step and reports page start and end to StatHelper on
 * resume and pause, using the class name. While attached to a BaseActivity, it is registered as
 * that activity's key-event listener. It adds helpers: a getContext that falls back through
 * several sources, findViewById on the cached root view, and posting to the main thread through
 * Scheduler.
 */
package com.zalrimex.base;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrimex.stat.StatHelper;
import com.zalrimex.thread.Scheduler;
import app.common2.AppContext;
import com.zalrimex.utils.LogUtil;
import common.util.AppUtils;

public class BaseFragment  extends Fragment implements BaseActivity.OnKeyEventListener
{
	/**
	 * Set in onViewCreated; findViewById fills it from getView if it is still null.
	 */
	protected View mRootView;

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		LogUtil.v("onAttach:" + getClass().getName());

		// Only BaseActivity hosts forward key events; onDetach removes the listener again.
		if (context instanceof BaseActivity)
		{
			((BaseActivity) context).attachOnKeyEventListener(this);
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		FragmentActivity activity = getActivity();
		if (activity instanceof BaseActivity)
		{
			((BaseActivity) activity).detachOnKeyEventListener(this);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle bundle)
	{
		super.onCreate(bundle);
		LogUtil.v("onCreate:" + getClass().getName());
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		LogUtil.v("onActivityCreated:" + getClass().getName());
	}

	@SuppressWarnings("all")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LogUtil.v("onCreateView:" + getClass().getName());
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mRootView = getView();
		LogUtil.v("onViewCreated:" + getClass().getName());
	}

	@Override
	public void onStart()
	{
		super.onStart();
		LogUtil.v("onStart:" + getClass().getName());
	}

	@Override
	public void onResume()
	{
		super.onResume();
		LogUtil.v("onResume:" + getClass().getName());
		// The page name is the runtime class name, so each subclass is reported on its own, and
		// onPause ends the same name.
		StatHelper.onPageStart(getClass().getName());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		LogUtil.v("onPause:" + getClass().getName());
		StatHelper.onPageEnd(getClass().getName());
	}

	@Override
	public void onStop()
	{
		super.onStop();
		LogUtil.v("onStop:" + getClass().getName());
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		LogUtil.v("setUserVisibleHint:" + getClass().getName());
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		LogUtil.v("onDestroyView:" + getClass().getName());
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		LogUtil.v("onDestroy" + getClass().getName());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LogUtil.v("onDestroy" + getClass().getName());
	}

	@NonNull
	@Override
	public Context getContext()
	{
		// Tries in order: the framework context, the activity, the view's context, then the layout
		// inflater's context (getLayoutInflater can throw IllegalStateException, which is caught);
		// if all fail it returns AppContext.get().
		Context context = super.getContext();

		if (context == null)
		{
			context = getActivity();
		}

		if (context == null && getView() != null)
		{
			context = getView().getContext();
		}

		if (context == null)
		{
			try
			{
				context = getLayoutInflater().getContext();
			}
			catch (IllegalStateException e)
			{
				context = null;
			}
		}

		return context == null ? AppContext.get() : context;
	}

	/**
	 * The generic return type lets callers assign without a cast; it must be called once the
	 * fragment's view exists, because it dereferences the root view.
	 */
	public <T extends View> T findViewById(int id)
	{
		if (mRootView == null)
		{
			mRootView = getView();
		}

		return mRootView.findViewById(id);
	}

	/**
	 * A missing view is reported by a toast only when logging is enabled; otherwise it is ignored
	 * silently.
	 */
	public void setClickListener(int id, View.OnClickListener onClickListener)
	{
		View v = findViewById(id);
		if (v != null)
		{
			v.setOnClickListener(onClickListener);
		}
		else if (LogUtil.isLogEnable())
		{
			AppUtils.showToast("can't find view");
		}
	}

	/**
	 * Calling removeTask with the same Runnable cancels a post that has not run yet.
	 */
	public void post(Runnable runnable)
	{
		Scheduler.runOnMainThread(runnable);
	}

	public void post(Runnable runnable, long delayMillis)
	{
		Scheduler.runOnMainThread(runnable, delayMillis);
	}

	public void removeTask(Runnable runnable)
	{
		Scheduler.removeCallbacks(runnable);
	}

	/**
	 * Returns false, so key events are not consumed unless a subclass overrides this.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}
}
