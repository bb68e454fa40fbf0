/*
 * Stand-in for the share mail server (http://share.example/mail/send.php), which can't be had.
 * It listens on the loopback address, takes the form that ShareActivity posts (name, to, from,
 * message, subject, lat, lon, venue_image), writes the composed message to its output and
 * answers 200; without "to" or "from" it answers 400. The app reaches it as its HTTP proxy:
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>. Run alone: java stubs/mailserver/MailServer.java 8025
 */
package mailserver;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MailServer {

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> form = new HashMap<>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				String[] field = pair.split("=", 2);
				if (field.length == 2) {
					form.put(URLDecoder.decode(field[0], "UTF-8"), URLDecoder.decode(field[1], "UTF-8"));
				}
			}
			int status = form.containsKey("to") && form.containsKey("from") ? 200 : 400;
			if (status == 200) {
				System.out.println("From: " + form.get("from") + "\nTo: " + form.get("to") + "\nSubject: " + form.get("subject")
						+ "\n\n" + form.get("message") + "\n\nVenue: " + form.get("name") + " (" + form.get("lat") + ", "
						+ form.get("lon") + ")\nImage: " + form.get("venue_image") + "\n----");
			}
			byte[] answer = (status == 200 ? "sent\n" : "to and from are required\n").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		System.out.println("Mail server on 127.0.0.1:" + port);
	}
}
