/*
 * Lets the user enter an order id and checks it with an order server. The send button trims the
 * input, checks connectivity and calls loginvalue on a background thread. loginvalue posts the
 * fixed code and mode fields, the app's version code, the order id and the first account's name.
 * Back on the UI thread, an answer of exactly "Y" marks the session logged in through
 * SessionManager, and any other answer is shown as a toast. For any non-empty id the activity
 * finishes right after the click, whether or not a request was started.
 */
package online.selleno.poc;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderId extends Activity {
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	EditText edtOrder;
	Button btnSend;
	SharedPreferences.Editor editorder;
	SessionManager sessionNew;
	/**
	 * Sent as the "code" field of every check request.
	 */
	public String strPaidCode = "B";
	/**
	 * Sent as the "mode" field of every check request.
	 */
	public String strPaidMode = "P";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.order_id);
		edtOrder = (EditText) findViewById(R.id.editText_OrderId);
		btnSend = (Button) findViewById(R.id.button_OrderSend);
		sessionNew = new SessionManager(getApplicationContext());
		cd = new ConnectionDetector(getApplicationContext());

		btnSend.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Trimmed so that input made only of spaces counts as empty and takes the "Enter
				// Order Id" branch.
				final String strOrderId = edtOrder.getText().toString().trim();

				if ((strOrderId.length() > 0) && (strOrderId != "")) {

					isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent) {
						// The order server answers "Y" for a paid order; any other answer is its reason.
						// It is asked off the UI thread, and its answer is taken on it.
						new Thread(new Runnable() {
							public void run() {
								// Blocks this worker thread; an empty string comes back when
								// offline or when the request throws, and is then shown as an
								// empty toast.
								final String strAnswer = loginvalue(strOrderId);
								runOnUiThread(new Runnable() {
									public void run() {
										if (strAnswer.equals("Y")) {
											sessionNew.createLoginSession();
										} else {
											// The duration literal 1 is the value of
											// Toast.LENGTH_LONG.
											Toast.makeText(getApplicationContext(), strAnswer, 1).show();
										}
									}
								});
							}
						}).start();
					}
				} else {
					Toast.makeText(getApplicationContext(), "Enter Order Id", 1).show();
					return;
				}
				
				// Also reached with no connection, where nothing is sent. The screen closes before
				// the answer arrives, and the later toast still shows because it uses the
				// application context.
				finish();
			}
		});	
	}

	/**
	 * Meant for a worker thread. It returns the server's reply as text, or an empty string when
	 * offline or when the request throws.
	 */
	public String loginvalue(String strOrder) {
		
		String BASE_URL = "http://appserver.example/android/orders/CheckUser.php";
		Object mResult = "";
		String string_caption ="";
		
		// Connectivity is checked again here because it may have changed since the click.
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();

		if(isInternetPresent){
		
		Account[] accounts = AccountManager.get(OrderId.this).getAccountsByType("com.google");
		String[] names = new String[accounts.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = accounts[i].name;
		}
		String strEmail = "";
		// With no account of the requested type, the email field is sent empty.
		if (names.length > 0)
			strEmail = names[0];
		// Stays 1 if the package lookup fails.
		int version = 1;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("code", strPaidCode));
		postParameters.add(new BasicNameValuePair("version", "" + version));
		postParameters.add(new BasicNameValuePair("mode", strPaidMode));
		postParameters.add(new BasicNameValuePair("orderid", strOrder));
		postParameters.add(new BasicNameValuePair("email", strEmail));
		
		try {
			// Allows the request on the calling thread whatever its policy
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			mResult = CustomHttpClient.executeHttpPost(BASE_URL, postParameters);
			// toString turns whatever object the client returned into the text that the caller
			// compares with "Y".
			string_caption = mResult.toString();
			System.out.println("result=="+string_caption);

		} catch (Exception e) {
		}
		
	}
		return string_caption;

	}


}
