/*
 * One old item, which lists show by its title through toString.
 */
package com.garlerix.lehaiapp.model;

public class OldModel
{
	public String title;

	@Override
	public String toString()
	{
		return title;
	}
}
