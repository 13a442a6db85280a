/*
 * A keyword group: its title and its keywords, a list that starts empty for the parsers to fill.
 */
package com.garlerix.lehaiapp.model;

import java.util.ArrayList;

public class SearchKeyItemModel
{
	public String title;
	public ArrayList<SearchKeyModel> keys = new ArrayList<SearchKeyModel>();
}
