/*
 * Shows a server's messages page in a web view, with an image that closes the screen. onCreate
 * checks connectivity once. If connected, a background thread calls fetchMessages and hands the
 * returned HTML to the WebView on the UI thread; otherwise a toast asks the user to connect.
 */
package online.selleno.poc;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

public class News extends Activity {

	ConnectionDetector cd;
	boolean isInternetPresent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		ImageView imView = findViewById(R.id.imageView_sildemenu);
		imView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final WebView webView = findViewById(R.id.webView1);		
		cd = new ConnectionDetector(getApplicationContext());
		// Checked only once, at creation, and nothing here checks again later.
		isInternetPresent = cd.isConnectingToInternet();

		if(isInternetPresent){
			// The request runs off the UI thread; the page is shown on it once the server answers
			new Thread(new Runnable() {
				public void run() {
					final String strValue=fetchMessages();
					runOnUiThread(new Runnable() {
						public void run() {
							// A failed fetch yields an empty string, which still loads and leaves
							// a blank page over the set background colour.
							webView.loadDataWithBaseURL(null, strValue, "text/html", "UTF-8", null); 
							webView.setBackgroundColor(Color.parseColor("#2d6aa3")); 	   
						}
					});
				}
			}).start();
		}
		else
		{	
			Toast.makeText(getApplicationContext(), "Please connect internet ",Toast.LENGTH_LONG ).show();

		}
	}

	public String fetchMessages() {

		String value="http://audio.appserver.example/getmessages.php?height="; 

		// Stays empty if the request throws, since the catch ignores the exception and this value
		// is returned.
		String result = "";
		try {
			// Allows the request on the calling thread whatever its policy
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			result = CustomHttpClient.executeHttpGet(value);
		} catch (Exception e) {
		}
		return result;
	}

}
