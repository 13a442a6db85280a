/*
 * Runs the app's search, article, city and old-data screens under Robolectric against a local HTTP
 * server from LehaiServer, checking what each screen shows. Before each test, the lehaiapp.server
 * property is pointed at that server, city 1 is stored and the search screen is opened. Requests
 * answer on worker threads, so every check of loaded data polls with waitFor, which idles the main
 * looper between tries. The expected texts come from the server's fixed data.
 */
package com.garlerix.lehaiapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.garlerix.lehaiapp.logic.SharedManager;
import com.garlerix.lehaiapp.logic.net.JsonParser;
import com.garlerix.lehaiapp.ui.article.ArticleActivity;
import com.garlerix.lehaiapp.ui.more.ChooseCityActivity;
import com.garlerix.lehaiapp.ui.search.*;

import java.util.ArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.LehaiServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	/**
	 * Kept static so the server starts only while this is null, and later tests reuse its address.
	 */
	private static String sAddress;
	private ActivityController<SearchActivity> mController;
	private SearchActivity mActivity;
	/**
	 * The panel holding one child per keyword group; it has two children once the server's groups
	 * have loaded.
	 */
	private ViewGroup mKeyParent;
	private ListView mResults;

	// Idles the main looper so the worker threads' answers reach the handlers.
	private static void waitFor(BooleanSupplier done)
	{
		// Fails an assertion after 5000 ms; each try first sleeps 10 ms and then idles the looper.
		for (long deadline = System.currentTimeMillis() + 5000; !done.getAsBoolean(); settle(10))
			assertTrue(System.currentTimeMillis() < deadline);
	}

	private static void settle(int millis)
	{
		LockSupport.parkNanos(millis * 1000000L);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Starts the server once; opens the search screen in city 1.
	@Before
	public void open() throws Exception
	{
		if (sAddress == null)
			sAddress = "http://localhost:" + LehaiServer.start(0).getAddress().getPort() + "/";
		// Set again before every test because the pull test changes it.
		System.setProperty("lehaiapp.server", sAddress);
		mController = Robolectric.buildActivity(SearchActivity.class);
		// City 1 is stored before setup, so the first keyword load already uses it.
		SharedManager.getInstance(mController.get()).setIntData("city_id", 1);
		mActivity = mController.setup().get();
		mKeyParent = mActivity.findViewById(R.id.search_parent);
		mResults = (ListView) ((ViewGroup) mActivity.findViewById(R.id.search_result_list)).getChildAt(0);
		// The server's data holds two keyword groups, so two children mean the load is done.
		waitFor(() -> mKeyParent.getChildCount() == 2);
	}

	private static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private View son(int row, int id)
	{
		// Within a group, child 0 is its title and keyword row r is child r + 1, so row 2 is child
		// 3.
		return ((ViewGroup) mKeyParent.getChildAt(0)).getChildAt(row + 1).findViewById(id);
	}

	private void click(int id)
	{
		mActivity.findViewById(id).performClick();
	}

	private <T extends Activity> T next(Class<T> type)
	{
		return Robolectric.buildActivity(type, shadowOf(mActivity).getNextStartedActivity()).setup().get();
	}

	private void search(int id, String expected)
	{
		click(id);
		waitFor(() -> titles(mResults).equals(expected));
	}

	private static String titles(ListView list)
	{
		ArrayList<Object> titles = new ArrayList<Object>();
		// Starting at the header count skips the pull header row; each item prints as its title
		// through toString.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++)
			titles.add(list.getItemAtPosition(i));
		return titles.toString();
	}

	private void assertPanel(int visibility, String button)
	{
		assertEquals(visibility, mActivity.findViewById(R.id.scroll_view).getVisibility());
		assertEquals(button, text(mActivity, R.id.search_view));
	}

	@Test
	public void searchScreenShowsKeywordsThreeToARow()
	{
		assertEquals("搜索", text(mActivity, R.id.title_text));
		assertEquals("往期", text(mActivity, R.id.title_right));
		assertEquals("选择城市", ((TextView) mActivity.findViewById(R.id.title_left)).getHint());
		assertEquals("⎡美食", text(mActivity, R.id.key_title));
		// Seven keywords: the third row holds one, and son2/son3 stay unseen.
		assertEquals(4, ((ViewGroup) mKeyParent.getChildAt(0)).getChildCount());
		assertEquals(View.VISIBLE, son(2, R.id.son1).getVisibility());
		assertEquals(View.INVISIBLE, son(2, R.id.son2).getVisibility());
		assertEquals(View.INVISIBLE, son(2, R.id.son3).getVisibility());
	}

	@Test
	public void keywordListsTheCitysArticles()
	{
		// son1 of row 0 is keyword id 1; in city 1 only article 1 lists it, and the keyword's name
		// fills the edit box.
		search(R.id.son1, "[火锅店]");
		assertEquals("火锅", text(mActivity, R.id.search_edit));
		assertPanel(View.GONE, "取消");
	}

	@Test
	public void textSearchListsArticlesHoldingIt()
	{
		TextView edit = mActivity.findViewById(R.id.search_edit);
		// This text appears only in article 2's body, so the match must cover body text and not
		// only titles.
		edit.setText("凌晨");
		search(R.id.search_view, "[夜市]");
		assertPanel(View.GONE, "搜索");
		edit.setText("");
		search(R.id.search_view, "[]");
		assertPanel(View.VISIBLE, "搜索");
	}

	@Test
	public void cancelAndBoxTapBringThePanelBackWithoutRequest()
	{
		search(R.id.son1, "[火锅店]");
		// An empty text search would empty the list.
		((TextView) mActivity.findViewById(R.id.search_edit)).setText("");
		click(R.id.search_view);
		assertPanel(View.VISIBLE, "搜索");
		// Half a second gives any request sent by the tap time to answer, and the list must still
		// hold the keyword result.
		settle(500);
		assertEquals("[火锅店]", titles(mResults));
		son(0, R.id.son1).performClick();
		// The keyword search hides the panel, and the tap on the edit box must show it again.
		click(R.id.search_edit);
		assertPanel(View.VISIBLE, "搜索");
	}

	@Test
	public void pullFromTheTopRepeatsTheKeywordSearch()
	{
		search(R.id.son1, "[火锅店]");
		View pull = mActivity.findViewById(R.id.search_result_list);
		TextView header = (TextView) mResults.getAdapter().getView(0, null, mResults);
		// A long drag repeats the search, a short one does not; a failed one ends too.
		for (int y : new int[] {300, 20, 301})
		{
			// The press is at y 0 with the list at its top and the release at y; at the default
			// density only 300 and 301 pass the 60dp line.
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, y, 0));
			// The header changes on release, before any answer arrives, and it stays the same for
			// the short drag.
			assertEquals(y == 20 ? "下拉刷新" : "正在刷新", header.getText().toString());
			waitFor(() -> header.getText().toString().equals("下拉刷新"));
			// From the second pass on, requests go to paths such as /300searchKey, which the
			// server answers with 404, so the third pull's request fails.
			System.setProperty("lehaiapp.server", sAddress + y);
		}
		assertEquals("[火锅店]", titles(mResults));
	}

	@Test
	public void tappedResultOpensTheArticleWhichShares()
	{
		search(R.id.son1, "[火锅店]");
		mResults.performItemClick(null, 1, 0);
		ArticleActivity article = next(ArticleActivity.class);
		assertEquals("火锅店", article.getTitle());
		assertEquals(sAddress + "article?id=1", shadowOf((WebView) article.findViewById(R.id.web_view)).getLastLoadedUrl());
		article.findViewById(R.id.share).performClick();
		Intent intent = shadowOf(article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The server builds the picture link from the Host header of the search request.
		assertEquals("火锅店 " + sAddress + "pic/1.jpg", intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void chosenCityIsStoredShownAndSearched()
	{
		View group = mKeyParent.getChildAt(0);
		// Without a city change, onResume doesn't reload.
		mController.pause().resume();
		settle(500);
		assertSame(group, mKeyParent.getChildAt(0));
		click(R.id.left_view);
		ChooseCityActivity choose = next(ChooseCityActivity.class);
		// Row 1 is the second city, whose id in the resources is 2.
		choose.getListView().performItemClick(null, 1, 0);
		assertTrue(choose.isFinishing());
		SharedManager shared = SharedManager.getInstance(choose);
		assertEquals(2, shared.getIntData("city_id"));
		assertEquals(1, shared.getIntData("city_change"));
		// This resume sees the new city_change value and reloads for city 2.
		mController.pause().resume();
		assertEquals("福州", text(mActivity, R.id.title_left));
		waitFor(() -> mKeyParent.getChildAt(0) != group);
		// In city 2, keyword 1 matches only article 3.
		search(R.id.son1, "[老火锅]");
	}

	@Test
	public void oldDataListsTheCitysItems()
	{
		click(R.id.title_right);
		SearchOldDataActivity old = next(SearchOldDataActivity.class);
		ListView list = old.findViewById(R.id.old_list);
		// These are both old items of city 1, in the server's order; city 2's item is left out.
		waitFor(() -> titles(list).equals("[美食节, 音乐节]"));
		assertEquals("往期", text(old, R.id.title_text));
		old.findViewById(R.id.title_left).performClick();
		assertTrue(old.isFinishing());
	}

	@Test
	public void parsersGiveNullForAnAnswerWithoutList()
	{
		JSONObject answer = new JSONObject();
		assertNull(JsonParser.searchKeyParse(answer));
		assertNull(JsonParser.searchResultParse(answer));
		assertNull(JsonParser.oldModelParse(answer));
	}
}
