/*
 * Turns the server's JSON answers into the model lists the screens show: keyword groups with their
 * keywords, search results and old items. Each parser walks the data array in order and copies
 * fields with the opt getters, so a missing string field becomes an empty string and a missing
 * number becomes 0 instead of raising an exception.
 */
package com.garlerix.lehaiapp.logic.net;

import com.garlerix.lehaiapp.model.OldModel;
import com.garlerix.lehaiapp.model.SearchKeyItemModel;
import com.garlerix.lehaiapp.model.SearchKeyModel;
import com.garlerix.lehaiapp.model.SearchModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// Each parser reads the answer's "data" list, and gives null where the answer holds none.
public class JsonParser
{
	public static ArrayList<SearchKeyItemModel> searchKeyParse(JSONObject object)
	{
		// optJSONArray also gives null when data is present but is not an array.
		JSONArray data = object.optJSONArray("data");
		if (data == null)
			return null;
		ArrayList<SearchKeyItemModel> models = new ArrayList<SearchKeyItemModel>();
		for (int i = 0; i < data.length(); i++)
		{
			SearchKeyItemModel model = new SearchKeyItemModel();
			model.title = data.optJSONObject(i).optString("title");
			// Keys keep the answer's order within their group, just as the groups keep theirs in
			// the list.
			JSONArray keys = data.optJSONObject(i).optJSONArray("keys");
			for (int j = 0; j < keys.length(); j++)
			{
				SearchKeyModel key = new SearchKeyModel();
				key.id = keys.optJSONObject(j).optInt("id");
				key.keyName = keys.optJSONObject(j).optString("keyName");
				model.keys.add(key);
			}
			models.add(model);
		}
		return models;
	}

	public static ArrayList<SearchModel> searchResultParse(JSONObject object)
	{
		JSONArray data = object.optJSONArray("data");
		if (data == null)
			return null;
		ArrayList<SearchModel> models = new ArrayList<SearchModel>();
		for (int i = 0; i < data.length(); i++)
		{
			JSONObject item = data.optJSONObject(i);
			SearchModel model = new SearchModel();
			model.id = item.optInt("id");
			model.title = item.optString("title");
			model.picUrl = item.optString("picUrl");
			models.add(model);
		}
		return models;
	}

	public static ArrayList<OldModel> oldModelParse(JSONObject object)
	{
		JSONArray data = object.optJSONArray("data");
		if (data == null)
			return null;
		ArrayList<OldModel> models = new ArrayList<OldModel>();
		for (int i = 0; i < data.length(); i++)
		{
			OldModel model = new OldModel();
			// Only the title is read from each old item.
			model.title = data.optJSONObject(i).optString("title");
			models.add(model);
		}
		return models;
	}
}
