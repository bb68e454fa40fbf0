/*
 * Stand-in for the share mail server (https://share.example/mail/send.php), which can't be had.
 * The app reaches it as its HTTPS proxy: -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<port>.
 * It listens on the loopback address, answers CONNECT, then speaks TLS as share.example with a
 * key that the JDK's keytool makes in the given keystore, which the app takes as its trust store:
 * -Djavax.net.ssl.trustStore=<keystore> -Djavax.net.ssl.trustStorePassword=changeit.
 * It takes the form that ShareActivity posts (name, to, from, message, subject, lat, lon,
 * venue_image), writes the composed message to its output and answers 200; without "to" or
 * "from" it answers 400. Run alone: java stubs/mailserver/MailServer.java 8025 target/share.p12
 */
package mailserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class MailServer {

	public static final String PASSWORD = "changeit";

	/** Answers one post, given as "POST https://host:port/path" and its body, with a status. */
	public interface Handler {
		int answer(String request, String body);
	}

	/**
	 * share.example's key and certificate, made by keytool in the keystore unless it is there, to
	 * serve with and to trust.
	 */
	public static SSLContext tls(File keystore) throws Exception {
		if (!keystore.exists()) {
			keystore.getAbsoluteFile().getParentFile().mkdirs();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "share.example", "-keyalg", "RSA", "-dname", "CN=share.example", "-ext", "SAN=dns:share.example",
					"-validity", "3650", "-keystore", keystore.getPath(), "-storepass", PASSWORD).inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
		}
		KeyStore keys = KeyStore.getInstance(keystore, PASSWORD.toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, PASSWORD.toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		return tls;
	}

	/** Serves on the loopback address, one post a connection, until the returned socket is closed. */
	public static ServerSocket serve(int port, SSLContext tls, Handler handler) throws IOException {
		ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread serving = new Thread(() -> {
			while (!listener.isClosed()) {
				try (Socket proxied = listener.accept()) {
					String authority = head(proxied.getInputStream()).get(0).split(" ")[1];
					proxied.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					SSLSocket socket = (SSLSocket) tls.getSocketFactory().createSocket(proxied, null, proxied.getPort(), false);
					socket.setUseClientMode(false);
					List<String> head = head(socket.getInputStream());
					int length = 0;
					for (String line : head) {
						if (line.toLowerCase().startsWith("content-length:")) {
							length = Integer.parseInt(line.substring(15).trim());
						}
					}
					String body = new String(socket.getInputStream().readNBytes(length), StandardCharsets.UTF_8);
					String[] request = head.get(0).split(" ");
					int status = handler.answer(request[0] + " https://" + authority + request[1], body);
					socket.getOutputStream().write(("HTTP/1.1 " + status + " \r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
							.getBytes(StandardCharsets.US_ASCII));
					socket.close();
				} catch (IOException e) {
					// this connection failed; a closed listener ends the loop
				}
			}
		});
		serving.setDaemon(true);
		serving.start();
		return listener;
	}

	/** Reads a request's lines up to the blank line that ends them. */
	private static List<String> head(InputStream in) throws IOException {
		List<String> lines = new ArrayList<>();
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != -1; b = in.read()) {
			if (b == '\n') {
				if (line.size() == 0) {
					return lines;
				}
				lines.add(line.toString(StandardCharsets.US_ASCII));
				line.reset();
			} else if (b != '\r') {
				line.write(b);
			}
		}
		throw new IOException("request ended early");
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		serve(port, tls(new File(args[1])), (request, body) -> {
			Map<String, String> form = new HashMap<>();
			for (String pair : body.split("&")) {
				String[] field = pair.split("=", 2);
				if (field.length == 2) {
					form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), URLDecoder.decode(field[1], StandardCharsets.UTF_8));
				}
			}
			if (!form.containsKey("to") || !form.containsKey("from")) {
				return 400;
			}
			System.out.println("From: " + form.get("from") + "\nTo: " + form.get("to") + "\nSubject: " + form.get("subject")
					+ "\n\n" + form.get("message") + "\n\nVenue: " + form.get("name") + " (" + form.get("lat") + ", "
					+ form.get("lon") + ")\nImage: " + form.get("venue_image") + "\n----");
			return 200;
		});
		System.out.println("Mail server on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}
}
