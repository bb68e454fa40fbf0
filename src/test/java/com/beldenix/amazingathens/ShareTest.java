/*
 * Drives the share screen, opened from a venue's details, and checks what it posts to the mail
 * server and which toast it shows. Each test starts a MailServer on the loopback address with a
 * key made in a temporary keystore, makes HTTPS connections trust that key, and routes HTTPS
 * through the server as a proxy by system properties, which stopServing clears after each test.
 * The server records every post and can hold its answer on a latch, so a test can look at the
 * screen mid-send. toastAfterSending then pumps the main looper until the send's toast appears.
 */
package com.beldenix.amazingathens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import mailserver.MailServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * A new folder per test gives keytool a keystore that doesn't exist yet, so each run makes its
	 * own key.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ServerSocket server;
	/**
	 * Synchronized because the server thread appends while the test thread reads.
	 */
	private final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
	/** The mail server answers once this is counted down. */
	private volatile CountDownLatch answering = new CountDownLatch(0);

	/** Serves the mail server's side on the loopback address, as the app's HTTPS proxy, with a key the app trusts. */
	private void serve(final int status) throws Exception {
		SSLContext tls = MailServer.tls(new File(folder.getRoot(), "share.p12"));
		// This factory is JVM-wide, so every later HttpsURLConnection trusts the server's key.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		// Port 0 lets the system pick a free port, read back below for the proxy.
		server = MailServer.serve(0, tls, (request, body) -> {
			posts.add(request + " " + body);
			try {
				// With the initial count of 0 this returns at once; a held latch releases after at
				// most 10 seconds, so the server thread can't wait forever.
				answering.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			return status;
		});
		proxyTo(server.getLocalPort());
	}

	private static void proxyTo(int port) {
		// HttpsURLConnection reads these properties when it connects, so the app's request reaches
		// this server instead of the real host.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(port));
	}

	@After
	public void stopServing() throws Exception {
		// The field stays null if serve threw before the listener was made.
		if (server != null) {
			server.close();
		}
		// Cleared so a later test doesn't route through a closed port.
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	/** Waits for the toast that a send shows once the mail server has answered, or not. */
	private static String toastAfterSending() throws InterruptedException {
		// Up to 1000 rounds of 10 ms, about ten seconds; each idle runs tasks posted to the main
		// thread, where the send's result shows its toast.
		for (int i = 0; i < 1000 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private static ShareActivity shareTheAcropolis() {
		Screens.home();
		// Venue 1's details screen opens the share screen through its share button.
		return (ShareActivity) Screens.click(Screens.open(DetailsActivity.class, "venueID", "1"), R.id.shareVenue);
	}

	private static void type(ShareActivity share, int field, String text) {
		((EditText) share.findViewById(field)).setText(text);
	}

	@Test
	public void anInvalidAddressIsRefusedAndNothingIsSent() throws Exception {
		serve(200);
		ShareActivity share = shareTheAcropolis();

		// An address without an @ is refused, and focus goes to the field at fault.
		type(share, R.id.from, "me at example");
		type(share, R.id.to, "friend@example.com");
		share.findViewById(R.id.sendButton).performClick();
		assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
		assertTrue(share.findViewById(R.id.from).hasFocus());

		// Cleared so the next assertion sees only the second send's toast.
		ShadowToast.reset();
		type(share, R.id.from, "me@example.com");
		// A "to" with no dot after the @ is refused as well.
		type(share, R.id.to, "friend@example");
		share.findViewById(R.id.sendButton).performClick();
		assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
		assertTrue(share.findViewById(R.id.to).hasFocus());
		// Neither refused send reached the server.
		assertEquals(Collections.emptyList(), posts);
	}

	@Test
	public void aValidMessageIsPostedToTheMailServer() throws Exception {
		serve(200);
		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		shadowOf(accounts).addAccount(new Account("Me", "com.example"));
		// Of the two accounts only the second name is an address, and that one fills the from
		// field.
		shadowOf(accounts).addAccount(new Account("me@example.com", "com.example"));
		ShareActivity share = shareTheAcropolis();

		assertEquals("The Acropolis", ((TextView) share.findViewById(R.id.locationName)).getText().toString());
		assertEquals(R.drawable.acropolis1_iphone_2x,
				shadowOf(((ImageView) share.findViewById(R.id.venue_photo)).getDrawable()).getCreatedFromResId());
		assertEquals("me@example.com", ((EditText) share.findViewById(R.id.from)).getText().toString());
		type(share, R.id.to, "friend@example.com");
		type(share, R.id.subject, "Look at this");
		type(share, R.id.message, "See you there & then");
		// A count of 1 holds the server's answer until released below.
		answering = new CountDownLatch(1);
		share.findViewById(R.id.sendButton).performClick();
		// The screen stays free while the mail server has not answered.
		assertNull(ShadowToast.getLatestToast());
		assertFalse(share.isFinishing());
		answering.countDown();

		assertEquals("Your message has been sent", toastAfterSending());
		// The body is form-encoded: @ becomes %40, & becomes %26 and spaces become +; the venue's
		// name, position and image file come from the screen, not from the typed fields.
		assertEquals(Collections.singletonList("POST https://share.example:443/mail/send.php name=The+Acropolis"
				+ "&to=friend%40example.com&from=me%40example.com&message=See+you+there+%26+then&subject=Look+at+this"
				+ "&lat=37.971532&lon=23.725749&venue_image=acropolis1_iphone_2x.jpg"), posts);
		assertTrue(share.isFinishing());
	}

	@Test
	public void anErrorStatusOrNoServerShowsNoConnection() throws Exception {
		// A 500 answer still counts as a post received, but the app treats it like no connection.
		serve(500);
		ShareActivity share = shareTheAcropolis();
		type(share, R.id.from, "me@example.com");
		type(share, R.id.to, "friend@example.com");

		share.findViewById(R.id.sendButton).performClick();
		assertEquals("The message could not be sent. Check your connection.", toastAfterSending());
		assertEquals(1, posts.size());

		ShadowToast.reset();
		// The socket is closed when the try ends, so its port has no listener and the proxy
		// connection is refused.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			proxyTo(closed.getLocalPort());
		}
		share.findViewById(R.id.sendButton).performClick();
		assertEquals("The message could not be sent. Check your connection.", toastAfterSending());
		// A failed send keeps the screen open so the message can be sent again.
		assertFalse(share.isFinishing());
	}
}
