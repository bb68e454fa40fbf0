package com.beldenix.amazingathens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private HttpServer server;
	private final List<String> posts = Collections.synchronizedList(new ArrayList<String>());

	/** Serves the mail server's side on the loopback address, as the app's HTTP proxy. */
	private void serve(final int status) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			posts.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		proxyTo(server.getAddress().getPort());
	}

	private static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@After
	public void stopServing() {
		if (server != null) {
			server.stop(0);
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static ShareActivity shareTheAcropolis() {
		Screens.home();
		return (ShareActivity) Screens.click(Screens.open(DetailsActivity.class, "venueID", "1"), R.id.shareVenue);
	}

	private static void type(ShareActivity share, int field, String text) {
		((EditText) share.findViewById(field)).setText(text);
	}

	@Test
	public void anInvalidAddressIsRefusedAndNothingIsSent() throws IOException {
		serve(200);
		ShareActivity share = shareTheAcropolis();

		type(share, R.id.from, "me at example");
		type(share, R.id.to, "friend@example.com");
		share.findViewById(R.id.sendButton).performClick();
		assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
		assertTrue(share.findViewById(R.id.from).hasFocus());

		ShadowToast.reset();
		type(share, R.id.from, "me@example.com");
		type(share, R.id.to, "friend@example");
		share.findViewById(R.id.sendButton).performClick();
		assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
		assertTrue(share.findViewById(R.id.to).hasFocus());
		assertEquals(Collections.emptyList(), posts);
	}

	@Test
	public void aValidMessageIsPostedToTheMailServer() throws IOException {
		serve(200);
		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		shadowOf(accounts).addAccount(new Account("Me", "com.example"));
		shadowOf(accounts).addAccount(new Account("me@example.com", "com.example"));
		ShareActivity share = shareTheAcropolis();

		assertEquals("The Acropolis", ((TextView) share.findViewById(R.id.locationName)).getText().toString());
		assertEquals(R.drawable.acropolis1_iphone_2x,
				shadowOf(((ImageView) share.findViewById(R.id.venue_photo)).getDrawable()).getCreatedFromResId());
		assertEquals("me@example.com", ((EditText) share.findViewById(R.id.from)).getText().toString());
		type(share, R.id.to, "friend@example.com");
		type(share, R.id.subject, "Look at this");
		type(share, R.id.message, "See you there & then");
		share.findViewById(R.id.sendButton).performClick();

		assertEquals(Collections.singletonList("POST http://share.example/mail/send.php name=The+Acropolis"
				+ "&to=friend%40example.com&from=me%40example.com&message=See+you+there+%26+then&subject=Look+at+this"
				+ "&lat=37.971532&lon=23.725749&venue_image=acropolis1_iphone_2x.jpg"), posts);
		assertEquals("Your message has been sent", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
	}

	@Test
	public void anErrorStatusOrNoServerShowsNoConnection() throws IOException {
		serve(500);
		ShareActivity share = shareTheAcropolis();
		type(share, R.id.from, "me@example.com");
		type(share, R.id.to, "friend@example.com");

		share.findViewById(R.id.sendButton).performClick();
		assertEquals(1, posts.size());
		assertEquals("The message could not be sent. Check your connection.", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			proxyTo(closed.getLocalPort());
		}
		share.findViewById(R.id.sendButton).performClick();
		assertEquals("The message could not be sent. Check your connection.", ShadowToast.getTextOfLatestToast());
		assertFalse(share.isFinishing());
	}
}
