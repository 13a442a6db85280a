/*
 * Wraps one scrollable view and watches every touch before passing it on. mRefreshing blocks new
 * refreshes from the moment one fires until onRefreshComplete, and mHeader's text follows that
 * state; subclasses choose where the header sits.
 */
package com.garlerix.lehaiapp.ui.basic.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlerix.lehaiapp.R;

// A drag down from the view's top past 60dp, released, refreshes once, until onRefreshComplete.
public class PullToRefreshBase<T extends View> extends LinearLayout
{
	public interface OnRefreshListener<V extends View>
	{
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;
	protected TextView mHeader;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	// Where the drag began, or -1 when it did not begin at the top.
	private float mStartY = -1;

	public PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView)
	{
		super(context, attrs);
		mHeader = new TextView(context);
		mHeader.setText(R.string.pull_refresh);
		mRefreshableView = refreshableView;
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener)
	{
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete()
	{
		mRefreshing = false;
		mHeader.setText(R.string.pull_refresh);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// A press counts only when canScrollVertically(-1) is false, that is, when the view is at
		// its top. Moves in between are ignored, and the release must be more than 60dp lower than
		// the press, e.g. over 120 pixels at density 2.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			mStartY = mRefreshableView.canScrollVertically(-1) ? -1 : event.getY();
		else if (event.getAction() == MotionEvent.ACTION_UP && !mRefreshing && mStartY >= 0
				&& event.getY() - mStartY > 60 * getResources().getDisplayMetrics().density)
		{
			mRefreshing = true;
			mHeader.setText(R.string.refreshing);
			mOnRefreshListener.onRefresh(this);
		}
		// Events always pass on, so the wrapped view still scrolls and takes clicks.
		return super.dispatchTouchEvent(event);
	}
}
