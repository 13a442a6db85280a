/*
 * One keyword as parsed: its id and the name shown for it.
 */
package com.garlerix.lehaiapp.model;

public class SearchKeyModel
{
	public int id;
	public String keyName;
}
