/*
 * One search result as parsed; list rows show its title through toString.
 */
package com.garlerix.lehaiapp.model;

public class SearchModel
{
	public int id;
	public String title;
	public String picUrl;

	@Override
	public String toString()
	{
		return title;
	}
}
