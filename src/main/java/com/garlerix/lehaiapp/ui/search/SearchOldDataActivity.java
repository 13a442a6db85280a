/*
 * Lists earlier items for the stored city. onCreate sets up the views, then sends a request with
 * the city id on a worker thread. The handler parses a successful what 1 reply into OldModel
 * entries and binds them to the list. The title's left view closes the screen.
 */
package com.garlerix.lehaiapp.ui.search;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.garlerix.lehaiapp.R;
import com.garlerix.lehaiapp.adapter.OldDataAdapter;
import com.garlerix.lehaiapp.logic.SharedManager;
import com.garlerix.lehaiapp.logic.net.HttpManager;
import com.garlerix.lehaiapp.logic.net.JsonParser;
import com.garlerix.lehaiapp.model.OldModel;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SearchOldDataActivity extends Activity implements View.OnClickListener
{
	private ListView mListView;
	private OldDataAdapter mOldDataAdapter;
	private ArrayList<OldModel> mOldModels;
	private TextView mTitleText;
	private Handler mHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			JSONObject object = (JSONObject) msg.obj;
			// The state is read before the switch, so every message must carry a JSONObject.
			int code = object.optInt("state");
			switch (msg.what) 
			{
			case 1:
			{
				if(code == 200)
				{
					ArrayList<OldModel> modelParse = JsonParser.oldModelParse(object);
					// A null parse leaves any previous list in place.
					if(modelParse != null)
					{
						mOldModels = modelParse;
						setOldDataChange();
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.old_data_mail);
		mOldDataAdapter = new OldDataAdapter(this);
		findView();
		getNetData();
	}

	protected void setOldDataChange() 
	{
		mOldDataAdapter.setListData(mOldModels);
		// The adapter is set again on each update so the list shows the new data.
		mListView.setAdapter(mOldDataAdapter);
	}

	private void getNetData() 
	{
		new Thread()
		{
			@Override
			public void run() 
			{
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				// City id comes from shared storage and is sent as the "cid" parameter in text
				// form.
				SharedManager sharedManager = SharedManager.getInstance(SearchOldDataActivity.this);
				params.add(new BasicNameValuePair("cid", sharedManager.getIntData("city_id") + ""));
				HttpManager httpManager = new HttpManager();
				httpManager.getOldDataList(mHandler, params);
			}
		}.start();
	}

	private void findView() 
	{
		mListView = (ListView) findViewById(R.id.old_list);
		mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setText(R.string.old_unit);
		findViewById(R.id.title_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.title_left:
			finish();
			break;
		default:
			break;
		}
	}
}
