/*
 * Reads and writes ints and strings in the app's private preferences file named lehaiapp; each
 * getInstance call makes a new wrapper over that same file, so a value written through one wrapper
 * is read through any other.
 */
package com.garlerix.lehaiapp.logic;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedManager
{
	private SharedPreferences mPreferences;

	public static SharedManager getInstance(Context context)
	{
		SharedManager manager = new SharedManager();
		manager.mPreferences = context.getSharedPreferences("lehaiapp", Context.MODE_PRIVATE);
		return manager;
	}

	public int getIntData(String key)
	{
		// A key that was never written reads as 0, so a counter can be raised from nothing.
		return mPreferences.getInt(key, 0);
	}

	public String getStringData(String key)
	{
		return mPreferences.getString(key, null);
	}

	public void setIntData(String key, int value)
	{
		// commit writes before it returns, so a reader right after sees the value.
		mPreferences.edit().putInt(key, value).commit();
	}

	public void setStringData(String key, String value)
	{
		mPreferences.edit().putString(key, value).commit();
	}
}
