/*
 * Lists the city names from resources; a tap stores that city's id and name and closes the screen.
 * The names and ids arrays are matched by position, so they must keep the same length and order.
 */
package com.garlerix.lehaiapp.ui.more;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garlerix.lehaiapp.R;
import com.garlerix.lehaiapp.logic.SharedManager;

// A choice raises city_change, which the search screen reads.
public class ChooseCityActivity extends ListActivity
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.city_names)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		SharedManager sharedManager = SharedManager.getInstance(this);
		sharedManager.setIntData("city_id", getResources().getIntArray(R.array.city_ids)[position]);
		sharedManager.setStringData("city_name", getResources().getStringArray(R.array.city_names)[position]);
		// Counting up instead of setting a flag makes even a repeat choice of the same city a new
		// value.
		sharedManager.setIntData("city_change", sharedManager.getIntData("city_change") + 1);
		finish();
	}
}
