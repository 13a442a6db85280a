/*
 * Posts form-encoded requests to the server given by getServer and sends each parsed JSON answer
 * to a Handler as a Message whose obj is the JSONObject; what is 1 for keys and oldData and 2 for
 * both searches. Each call blocks its thread until the answer arrives or the request fails.
 */
package com.garlerix.lehaiapp.logic.net;

import android.os.Handler;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class HttpManager
{
	// The lehaiapp.server property, else this machine.
	public static String getServer()
	{
		// The property is read on each request, so changing it redirects the next call; the value
		// must end in / because paths are appended to it directly.
		return System.getProperty("lehaiapp.server", "http://localhost:8080/");
	}

	public void getSearchKeyData(Handler handler, ArrayList<NameValuePair> params)
	{
		post(handler, 1, "keys", params);
	}

	public void getSearchDataWithText(Handler handler, ArrayList<NameValuePair> params)
	{
		post(handler, 2, "searchText", params);
	}

	public void getSearchDataWithKey(Handler handler, ArrayList<NameValuePair> params)
	{
		post(handler, 2, "searchKey", params);
	}

	public void getOldDataList(Handler handler, ArrayList<NameValuePair> params)
	{
		post(handler, 1, "oldData", params);
	}

	// A failed request hands on an object without state.
	private void post(Handler handler, int what, String path, ArrayList<NameValuePair> params)
	{
		JSONObject object = new JSONObject();
		try
		{
			String body = "";
			for (NameValuePair pair : params)
				body += pair.getName() + "=" + URLEncoder.encode(pair.getValue(), "UTF-8") + "&";
			URLConnection connection = new URL(getServer() + path).openConnection();
			// doOutput makes the HTTP connection send the body as a POST.
			connection.setDoOutput(true);
			connection.getOutputStream().write(body.getBytes("UTF-8"));
			object = new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
		}
		catch (Exception e)
		{
		}
		handler.obtainMessage(what, object).sendToTarget();
	}
}
