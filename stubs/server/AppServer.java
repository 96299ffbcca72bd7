/*
 * Stand-in for the app's web server, which can't be had here. The app reaches it through the
 * http.proxyHost/http.proxyPort settings: /getmessages.php answers an HTML page built from
 * messages.txt beside this file, one paragraph a line; /android/orders/CheckUser.php refuses
 * every order.
 *
 * Run from the project's root: java stubs/server/AppServer.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class AppServer {

	public static void main(String[] args) throws IOException {
		Path messages = Path.of("stubs/server/messages.txt");
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/getmessages.php", exchange -> {
			StringBuilder page = new StringBuilder("<html><body>");
			for (String line : Files.readAllLines(messages)) {
				page.append("<p>").append(line.replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
			}
			answer(exchange, page.append("</body></html>").toString());
		});
		server.createContext("/android/orders/CheckUser.php", exchange -> answer(exchange, "Order not found"));
		server.start();
		System.out.println("AppServer on localhost:" + args[0]);
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
