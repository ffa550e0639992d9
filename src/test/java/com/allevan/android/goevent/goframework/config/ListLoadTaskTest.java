/*
 * Runs ListLoadTask against a local HTTP server and checks what its callback receives. setUp binds
 * the server to a free loopback port and serves a JSON string array, a truncated array, and a 404
 * response. load runs the task, waits on get for the background work, then drains the main looper
 * so the posted callback runs. A good body gives its strings in order. A malformed body, an error
 * status or an unreachable server each give an empty list, not null.
 */
package com.allevan.android.goevent.goframework.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.allevan.android.goevent.goframework.request.ListRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListLoadTaskTest {

	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which url reads back from getAddress. A backlog
		// of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve("/playlist.json", 200, "[\"https://a.example/1.mp3\", \"https://a.example/2.mp3\"]");
		serve("/broken.json", 200, "[\"https://a.example/1.mp3\", ");
		serve("/missing.json", 404, "[\"https://a.example/1.mp3\"]");
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void serve(String path, final int status, String body) {
		final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		server.createContext(path, exchange -> {
			// The content length is the byte count of the UTF-8 encoding, which can differ from
			// the character count.
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Runs a ListLoadTask and returns what its callback received, checking it ran on the UI thread. */
	private List load(String url) throws Exception {
		// One-element arrays let the lambda hand back values, since captured locals must be
		// effectively final.
		final List[] received = new List[1];
		final Thread[] thread = new Thread[1];
		ListLoadTask task = new ListLoadTask(RuntimeEnvironment.getApplication(), new ListRequest(url), list -> {
			received[0] = list;
			thread[0] = Thread.currentThread();
		});
		task.execute();
		// get blocks until the background work is done. The callback is posted to the main looper
		// and only runs once the looper is idled below.
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirms that the callback ran on the main thread, not the worker.
		assertSame(Looper.getMainLooper().getThread(), thread[0]);
		assertNotNull(received[0]);
		return received[0];
	}

	@Test
	public void servedListReachesTheCallback() throws Exception {
		assertEquals(Arrays.asList("https://a.example/1.mp3", "https://a.example/2.mp3"), load(url("/playlist.json")));
	}

	@Test
	public void unreachableOrMalformedListIsEmpty() throws Exception {
		assertTrue(load(url("/broken.json")).isEmpty());
		assertTrue(load(url("/missing.json")).isEmpty());
		int port = server.getAddress().getPort();
		// Once the server is stopped, its port refuses connections, so this last load covers an
		// unreachable server.
		server.stop(0);
		assertTrue(load("http://127.0.0.1:" + port + "/playlist.json").isEmpty());
	}
}
