/*
 * Wraps a ListView it creates itself, shows the refresh header as the list's first row and passes
 * adapter and item-click setup through to the list.
 */
package com.garlerix.lehaiapp.ui.basic.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

// The header is the list's first row, so item positions start at 1.
public class PullToRefreshListView extends PullToRefreshBase<ListView>
{
	public PullToRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs, new ListView(context));
		// The header is added before any setAdapter call, the order older ListView versions need;
		// false keeps it from acting as a clickable item.
		mRefreshableView.addHeaderView(mHeader, null, false);
	}

	public void setAdapter(ListAdapter adapter)
	{
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		mRefreshableView.setOnItemClickListener(listener);
	}
}
