/*
 * Opens the privacy policy page in a WebView with JavaScript enabled. Its client loads every
 * followed link in the same view.
 */
package speedy.decorations;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		WebView webView =(WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new UrlOverrideClient());
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.loadUrl("http://privacy.example/policy.html");
	}
	public class UrlOverrideClient extends WebViewClient
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the link keeps navigation inside this WebView rather
			// than handing it to another app.
			view.loadUrl(url);
			return true;
		}
		
	}
	

}
