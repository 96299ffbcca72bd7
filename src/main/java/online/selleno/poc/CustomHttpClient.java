/*
 * Sends GET or form-encoded POST requests through HttpURLConnection and returns the whole response
 * body decoded as UTF-8. Both paths end in readBody, which drains the response and always
 * disconnects, even when reading fails.
 */
package online.selleno.poc;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Plain HTTP requests that return the response body. They go through java.net, so the
 * http.proxyHost and http.proxyPort settings apply.
 */
public class CustomHttpClient {

	public static String executeHttpGet(String url) throws IOException {
		return readBody((HttpURLConnection) new URL(url).openConnection());
	}

	/** Posts the parameters form-encoded. */
	public static String executeHttpPost(String url, ArrayList<NameValuePair> postParameters) throws IOException {
		StringBuilder form = new StringBuilder();
		for (NameValuePair parameter : postParameters) {
			// Joins the pairs as name=value with & between them, each part URL-encoded in UTF-8:
			// (q, "a b") then (n, "1") gives q=a+b&n=1, and an empty list sends an empty body.
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(parameter.getName(), "UTF-8"))
					.append('=').append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// setDoOutput lets the connection send a body, which makes the request a POST, and it has
		// to come before getOutputStream.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		return readBody(connection);
	}

	private static String readBody(HttpURLConnection connection) throws IOException {
		try {
			// For an error status getInputStream throws IOException, so the caller gets an
			// exception rather than an error body, and finally still disconnects.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies 4096-byte chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
