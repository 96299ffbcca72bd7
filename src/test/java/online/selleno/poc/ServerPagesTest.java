/*
 * Runs the screens that call the app's server against an HTTP server inside the test, set as the
 * JVM's HTTP proxy. Every request, whatever host it names, reaches the one root context, which
 * records it in lastRequest and replies with answer. A test can hold the reply with the answering
 * latch to show a screen returns before the server answers. TestPlayer.until then idles the main
 * looper until the background result is posted. The proxy properties are set before each test and
 * cleared after it.
 */
package online.selleno.poc;

import static online.selleno.poc.TestPlayer.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerPagesTest {

	private HttpServer server;
	/**
	 * Read on the server's thread when it replies; set it before the request is sent.
	 */
	private String answer;
	private String lastRequest;
	/**
	 * Count 0 lets replies go at once; a test swaps in a count of 1 to hold them.
	 */
	private CountDownLatch answering = new CountDownLatch(0);

	/** The app's hosts reach this server through the proxy settings, as on a device behind a proxy. */
	@Before
	public void startServer() throws Exception {
		// Port 0 takes any free port; the real port is read back for the proxy setting.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			// The \A delimiter makes the whole body one token; an empty body gives an empty
			// string.
			Scanner body = new Scanner(exchange.getRequestBody()).useDelimiter("\\A");
			// A proxied request carries the absolute URL, so lastRequest includes the host the app
			// asked for.
			lastRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + (body.hasNext() ? body.next() : "");
			try {
				// A held reply goes out after 5 s even if the latch is never released.
				answering.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// The length is taken in UTF-8 bytes, which differs from the string length for
			// non-ASCII text.
			exchange.sendResponseHeaders(200, answer.getBytes("UTF-8").length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer.getBytes("UTF-8"));
			}
		});
		server.start();
		// These properties route plain http URLs opened through the JDK's HTTP client; https ones
		// are not affected.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		// Cleared so later tests do not send requests to the stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private static void offline() {
		// With no active network, the screens' connectivity checks see the device as offline.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void newsShowsTheMessagesPage() throws Exception {
		answer = "<p>Messages</p>";
		answering = new CountDownLatch(1);
		News news = Robolectric.buildActivity(News.class).setup().get();
		WebView page = news.findViewById(R.id.webView1);
		// The reply is still held here, so a null page shows onCreate did not wait for the
		// request.
		assertNull("the screen waits for no server", shadowOf(page).getLastLoadDataWithBaseURL());
		answering.countDown();
		TestPlayer.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertEquals("<p>Messages</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
		assertTrue(lastRequest.startsWith("GET http://audio.appserver.example/getmessages.php"));
		// The slide-menu button finishes the News screen.
		news.findViewById(R.id.imageView_sildemenu).performClick();
		assertTrue(news.isFinishing());

		offline();
		Robolectric.buildActivity(News.class).setup();
		// The expected text includes the trailing space.
		assertEquals("Please connect internet ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactAndAboutShowTheirPages() {
		// Value 2 opens the Contact page and 4 the About page, both in language E.
		for (String value : new String[] {"2", "4"}) {
			Intent intent = new Intent(app(), HomePage.class).putExtra("Value", value).putExtra("Lang", "E");
			TextView page = (TextView) Robolectric.buildActivity(HomePage.class, intent).setup().get().findViewById(R.id.textView_page);
			assertTrue(page.getText().toString().startsWith(value.equals("2") ? "Contact" : "About"));
		}
	}

	/**
	 * Types the id and presses send, then returns the screen so callers can check whether it
	 * finished.
	 */
	private OrderId send(String orderId) {
		OrderId order = Robolectric.buildActivity(OrderId.class).setup().get();
		((EditText) order.findViewById(R.id.editText_OrderId)).setText(orderId);
		order.findViewById(R.id.button_OrderSend).performClick();
		return order;
	}

	@Test
	public void anOrderIdIsCheckedByTheOrderServer() throws Exception {
		// A blank id is refused locally, and no request reaches the server.
		assertFalse(send(" ").isFinishing());
		assertEquals("Enter Order Id", ShadowToast.getTextOfLatestToast());
		assertEquals(null, lastRequest);

		answer = "Order not found";
		answering = new CountDownLatch(1);
		send("GPA.1234");
		assertEquals("the screen waits for no server", "Enter Order Id", ShadowToast.getTextOfLatestToast());
		answering.countDown();
		TestPlayer.until(() -> "Order not found".equals(ShadowToast.getTextOfLatestToast()));
		// The order check is posted form-encoded, starting code=B&version=, with the id in the
		// body.
		assertTrue(lastRequest, lastRequest.startsWith("POST http://appserver.example/android/orders/CheckUser.php code=B&version="));
		assertTrue(lastRequest, lastRequest.contains("&mode=P&orderid=GPA.1234&email="));
		assertFalse(new SessionManager(app()).isLoggedIn());

		// Y accepts the order. The latch was already released, so this reply goes at once.
		answer = "Y";
		send("GPA.1234");
		TestPlayer.until(() -> new SessionManager(app()).isLoggedIn());
	}
}
