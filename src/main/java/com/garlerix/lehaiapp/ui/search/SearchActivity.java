/*
 * Runs a search screen: it loads keyword groups on start and shows them as rows of tappable chips,
 * then requests matching results when a chip or the search button is tapped. Each network call
 * runs on a new worker thread, and the reply comes back to mHandler as a JSONObject: what 1 holds
 * keyword groups and what 2 holds search results. mIsHide tracks whether the keyword panel
 * (scroll_view) is hidden and the search button reads cancel. onResume reloads the keywords when
 * the stored "city_change" counter has grown since the last load.
 */
package com.garlerix.lehaiapp.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garlerix.lehaiapp.R;
import com.garlerix.lehaiapp.adapter.SearchResultAdapter;
import com.garlerix.lehaiapp.logic.SharedManager;
import com.garlerix.lehaiapp.logic.net.HttpManager;
import com.garlerix.lehaiapp.logic.net.JsonParser;
import com.garlerix.lehaiapp.model.SearchKeyItemModel;
import com.garlerix.lehaiapp.model.SearchKeyModel;
import com.garlerix.lehaiapp.model.SearchModel;
import com.garlerix.lehaiapp.ui.article.ArticleActivity;
import com.garlerix.lehaiapp.ui.basic.pullrefresh.PullToRefreshBase;
import com.garlerix.lehaiapp.ui.basic.pullrefresh.PullToRefreshListView;
import com.garlerix.lehaiapp.ui.more.ChooseCityActivity;
import com.garlerix.lehaiapp.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SearchActivity extends Activity implements View.OnClickListener
{
	private TextView mChooseCity;
	private TextView mTitleText;
	private TextView mSearchView;
	private TextView mRightText;
	private LinearLayout mKeyParent;
	/**
	 * True while the keyword panel is hidden after a keyword search and the search button shows
	 * cancel; tapping the search box or the button clears it.
	 */
	private boolean mIsHide;
	private PullToRefreshListView mResultList;
	private EditText mSearchEdit;
	private SharedManager mSharedManager;
	/**
	 * Last "city_change" value for which keywords were loaded; onResume compares the stored value
	 * against it.
	 */
	private int mChangeId;
	// 搜索关键字列表
	private ArrayList<SearchKeyItemModel> mSearchModels = new ArrayList<SearchKeyItemModel>();
	// 根据关键字搜索的数据列表
	private ArrayList<SearchModel> mResultModels;
	private SearchResultAdapter mResultAdapter;
	/**
	 * Id of the last tapped keyword, kept so a pull-to-refresh repeats that keyword search.
	 */
	private int mKeyId;
	/**
	 * Created during activity construction, so it is bound to the main thread's looper and its UI
	 * updates run there even though requests run on worker threads.
	 */
	private Handler mHandler = new Handler() 
	{

		public void handleMessage(Message msg) 
		{
			
			// msg.obj is expected to be a JSONObject, and a "state" of 200 marks success. Any
			// other state leaves the results as they are, but ends a refresh.
			JSONObject object = (JSONObject) msg.obj;
			switch (msg.what) 
			{
			// 搜索关键字
			case 1:
			{
				int code = object.optInt("state");
				if(code == 200)
				{
					ArrayList<SearchKeyItemModel> modelParse = JsonParser.searchKeyParse(object);
					if(modelParse != null)
					{
						// Replaces the list reference outright; when parsing gives null, the old
						// list is cleared instead, so the panel is emptied rather than left stale.
						mSearchModels = modelParse;
					}
					else 
					{
						mSearchModels.clear();
					}
					setKeyView();
				}
					
				break;
			}
			case 2:
			{
				int searchCode = object.optInt("state");
				if(searchCode == 200)
				{
					ArrayList<SearchModel> modelParse = JsonParser.searchResultParse(object);
					if(modelParse != null)
					{
						mResultModels = modelParse;
						setResultDataChange();
					}
				}
				// Runs whatever the state, so the pull indicator stops even when the reply is not
				// 200 or parses to null.
				mResultList.onRefreshComplete();
				break;
			}
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main);
		mSharedManager = SharedManager.getInstance(this);
		mChangeId = mSharedManager.getIntData("city_change");
		mResultAdapter = new SearchResultAdapter(this);
		findView();
		getNetData();
	}
	protected void setResultDataChange() 
	{
		// The adapter is set again on every update, which rebinds the list to the new data.
		mResultAdapter.setListData(mResultModels);
		mResultList.setAdapter(mResultAdapter);
	}
	protected void setKeyView() 
	{
		// Each call rebuilds the whole panel, so it must be cleared first or the groups would be
		// appended twice.
		mKeyParent.removeAllViews();
		for(int i = 0 ; i < mSearchModels.size();i++)
		{
			SearchKeyItemModel itemModel = mSearchModels.get(i);
			LinearLayout inflate = (LinearLayout) getLayoutInflater().inflate(R.layout.search_key_item, null);
			if(!StringUtil.isNull(itemModel.title))
			{
				// Only the first character of the prefix is placed before the group title.
				String prefix = "⎡";
				char[] toCharArray = prefix.toCharArray();
				TextView title = (TextView) inflate.findViewById(R.id.key_title);
				title.setText(toCharArray[0]+itemModel.title);
			}
			View item;
			// 每行显示的关键字个数
			int line = 3;
			// 总共显示的行数
			int sum = (itemModel.keys.size() + line - 1)/line;
			for(int j = 0; j < sum;j++)
			{
				item = getLayoutInflater().inflate(R.layout.search_key_son, null);
				
				// z walks the slice of keys for row j, stopping early on a short last row; z %
				// line picks the column, so key 4 lands in row 1 under son2.
				for(int z = j*line;z < (j*line+line) && z < itemModel.keys.size();z++)
				{
					SearchKeyModel keyModel = itemModel.keys.get(z);
				switch (z%line) 
				{
				case 0:
				{
					TextView son1 = (TextView) item.findViewById(R.id.son1);
					son1.setText(keyModel.keyName);
					// The keyword id is kept in the tag and read back in onClick as an Integer to
					// start the keyword search.
					son1.setTag(keyModel.id);
					son1.setVisibility(View.VISIBLE);
					son1.setOnClickListener(this);
					break;
				}
				
				case 1:
				{
					TextView son2 = (TextView) item.findViewById(R.id.son2);
					son2.setText(keyModel.keyName);
					son2.setTag(keyModel.id);
					son2.setVisibility(View.VISIBLE);
					son2.setOnClickListener(this);
					break;
				}
				case 2:
				{
					TextView son3 = (TextView) item.findViewById(R.id.son3);
					son3.setText(keyModel.keyName);
					son3.setTag(keyModel.id);
					son3.setVisibility(View.VISIBLE);
					son3.setOnClickListener(this);
					break;
				}
				default:
					break;
				}
				}
				inflate.addView(item);
			}
			mKeyParent.addView(inflate);
		}
	}
	protected void notifyDataChange() 
	{
		
	}
	/**
	 * Requests the keyword groups with no parameters.
	 */
	private void getNetData() 
	{
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				HttpManager httpManager = new HttpManager();
				httpManager.getSearchKeyData(mHandler, params);
			}
		}).start();
	}

	private void findView() 
	{
		mChooseCity = (TextView) findViewById(R.id.title_left);
		findViewById(R.id.left_view).setOnClickListener(this);
		mRightText = (TextView) findViewById(R.id.title_right);
		mRightText.setText(R.string.old_unit);
		mRightText.setOnClickListener(this);
		mSearchView = (TextView) findViewById(R.id.search_view);
		mSearchView.setOnClickListener(this);
		mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setText(R.string.main_tab_search);
		mResultList = (PullToRefreshListView) findViewById(R.id.search_result_list);
		mResultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				getNetDataWithKey(mKeyId);
			}
		});
		mResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// Result index is the list position minus one, so position 1 opens the first
				// result.
				SearchModel searchModel = mResultModels.get(position - 1);
				Intent intent = new Intent(SearchActivity.this, ArticleActivity.class);
				intent.putExtra("article_id", searchModel.id);
				intent.putExtra("share_title", searchModel.title);
				intent.putExtra("pic_url", searchModel.picUrl);
				startActivity(intent);
			}
		} );
		// 搜索文本框监听
		mSearchEdit = (EditText) findViewById(R.id.search_edit);
		mSearchEdit.setOnClickListener(this);
		// The watcher only logs; typing does not trigger a search.
		mSearchEdit.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) 
			{
				Log.d("leung", "onTextChanged");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{
				Log.d("leung", "beforeTextChanged");
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				Log.d("leung", "afterTextChanged");
			}
		});
		mKeyParent = (LinearLayout) findViewById(R.id.search_parent);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.title_right:
		{
			Intent intent = new Intent(this, SearchOldDataActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.left_view:
		{
			Intent cityIntent = new Intent(this,ChooseCityActivity.class);
			startActivity(cityIntent);
			break;
		}
		case R.id.son1:
		case R.id.son2:
		case R.id.son3:
		{
			// Hides the keyboard before results are shown.
			InputMethodManager manager = ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE));  
            manager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
			String keyText = ((TextView)v).getText().toString();
			mSearchEdit.setText(keyText);
			// Stored in mKeyId so the refresh listener can repeat this request.
			mKeyId = (Integer) v.getTag();
			getNetDataWithKey(mKeyId);
			// The keyword panel is hidden and the button turns into cancel until the search box or
			// the button is tapped.
			findViewById(R.id.scroll_view).setVisibility(View.GONE);
			mSearchView.setText(R.string.cancel);
			mIsHide = true;
			break;
		}
		// 搜索文本框
		case R.id.search_edit:
		{
			// Tapping the box brings the keywords back and turns the button back into search.
			if(mIsHide)
			{
				mIsHide = false;
				mSearchView.setText(R.string.main_tab_search);
			}
			findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
			break;
		}
		// 搜索右边显示的文本
		case R.id.search_view:
		{
			InputMethodManager manager = ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE));  
            manager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
			// In cancel mode the button only restores the keyword panel and sends no search.
			if(mIsHide)
			{
				mIsHide = false;
				mSearchView.setText(R.string.main_tab_search);
				findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
				break;
			}
			String searchText = mSearchEdit.getText().toString();
			// Empty text keeps the keyword panel visible, but the search is still sent.
			if(StringUtil.isNull(searchText))
				findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.scroll_view).setVisibility(View.GONE);
			getSearchResult(searchText);
			break;
		}
		default:
			break;
		}
	}
	private void getSearchResult(final String searchText) 
	{
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				// City id is read from shared storage on the worker thread and sent as text.
				params.add(new BasicNameValuePair("cid", mSharedManager.getIntData("city_id")+""));
				params.add(new BasicNameValuePair("content", searchText));
				new HttpManager().getSearchDataWithText(mHandler, params);
			}
		}).start();
	}
	private void getNetDataWithKey(final int keyID) 
	{
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("cid", mSharedManager.getIntData("city_id")+""));
				params.add(new BasicNameValuePair("id", keyID+""));
				new HttpManager().getSearchDataWithKey(mHandler, params);
			}
		}).start();
	}
	@Override
	protected void onResume() 
	{
		mChooseCity.setText(mSharedManager.getStringData("city_name"));
		int changeId = mSharedManager.getIntData("city_change");
		// Keywords are reloaded only when the stored counter exceeds the one last seen, for
		// example 3 after 2, and the panel is shown again for them.
		if(changeId > mChangeId)
		{
			findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
			mChangeId = changeId;
			getNetData();
		}
		super.onResume();
	}
}
