/*
 * Builds a screen with a title in a bundled font and a WebView showing a page from the app's
 * assets, and closes with a slide-right animation. The title and the page name come from two
 * protected hooks over the intent's extras. A subclass can change where they come from and still
 * keep the layout, the web client and the back behaviour.
 */
package com.beldenix.amazingathens;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Shows one city information page: the "htmlKey" extra is the title, the "position" extra picks
 * the page assets/html/cityInfo<position>.html.
 */
public class InfoWebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because the window refuses
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web);

		Bundle extras = getIntent().getExtras();
		TextView tv = (TextView) findViewById(R.id.viewDescTitle);
		tv.setTypeface(Typeface.createFromAsset(getAssets(), "Raleway-ExtraLight.otf"));
		tv.setText(getPageTitle(extras));

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new MyWebClient());
		// For example, position 3 loads html/cityInfo3.html from the assets.
		webView.loadUrl("file:///android_asset/html/" + getPageName(extras) + ".html");

		ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	protected String getPageTitle(Bundle extras) {
		return extras.getString("htmlKey");
	}

	protected String getPageName(Bundle extras) {
		// A missing position extra reads as 0, so the page falls back to cityInfo0.
		return "cityInfo" + extras.getInt("position");
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called right after finish, this sets the animation used for this screen's exit.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
