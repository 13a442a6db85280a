/*
 * Keeps SearchModel results for a list, and the platform's one-text row layout shows each result's
 * title through toString.
 */
package com.garlerix.lehaiapp.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.garlerix.lehaiapp.model.SearchModel;

import java.util.ArrayList;

public class SearchResultAdapter extends ArrayAdapter<SearchModel>
{
	public SearchResultAdapter(Context context)
	{
		super(context, android.R.layout.simple_list_item_1);
	}

	public void setListData(ArrayList<SearchModel> list)
	{
		// Clearing first makes each new answer replace the old rows instead of appending to them.
		clear();
		addAll(list);
	}
}
