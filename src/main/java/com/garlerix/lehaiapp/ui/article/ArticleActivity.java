/*
 * Shows one article in a WebView loaded from the server's article page, taking its id, title and
 * picture link from the starting Intent's extras; the share button sends the title and link as
 * plain text through a chooser.
 */
package com.garlerix.lehaiapp.ui.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.garlerix.lehaiapp.R;
import com.garlerix.lehaiapp.logic.net.HttpManager;

public class ArticleActivity extends Activity implements View.OnClickListener
{
	private String mShareTitle;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article);
		mShareTitle = getIntent().getStringExtra("share_title");
		setTitle(mShareTitle);
		findViewById(R.id.share).setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.web_view);
		// A missing article_id extra requests id 0.
		webView.loadUrl(HttpManager.getServer() + "article?id=" + getIntent().getIntExtra("article_id", 0));
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// A missing pic_url extra puts the text null after the title.
		intent.putExtra(Intent.EXTRA_TEXT, mShareTitle + " " + getIntent().getStringExtra("pic_url"));
		startActivity(Intent.createChooser(intent, getString(R.string.share)));
	}
}
