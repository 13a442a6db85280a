/*
 * Keeps OldModel items for a list, and the platform's one-text row layout shows each item's
 * toString, which is its title.
 */
package com.garlerix.lehaiapp.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.garlerix.lehaiapp.model.OldModel;

import java.util.ArrayList;

public class OldDataAdapter extends ArrayAdapter<OldModel>
{
	public OldDataAdapter(Context context)
	{
		super(context, android.R.layout.simple_list_item_1);
	}

	public void setListData(ArrayList<OldModel> list)
	{
		// Clearing first makes each call replace the rows instead of adding to them.
		clear();
		addAll(list);
	}
}
