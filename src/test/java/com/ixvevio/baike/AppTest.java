/*
 * Base for the app's Robolectric tests: one in-process BackendServer serves every subclass, and
 * the app is pointed at it through the baike.server system property. Helpers open activities by
 * class and extras, read the intents they start, tap views, read toasts and dialogs, and drain the
 * paused main looper after each step so posted work has run before a test asserts. waitFor and
 * holding cover work on background threads and replies a test wants to hold back.
 */
package com.ixvevio.baike;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs the app against the backend stand-in started in-process on a free local port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static and created only when still null, so later test classes in the same JVM reuse one
	 * server; port 0 lets the system choose a free port.
	 */
	protected static BackendServer backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		if (backend == null) {
			backend = BackendServer.start(0);
		}
		// Set again for every class, even when the server is reused.
		System.setProperty("baike.server", "http://localhost:" + backend.port());
	}

	protected pubapplication app() {
		return (pubapplication) RuntimeEnvironment.getApplication();
	}

	protected static Bundle extras(String... keyValues) {
		Bundle bundle = new Bundle();
		// Takes key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on the last
		// key.
		for (int i = 0; i < keyValues.length; i += 2) {
			bundle.putString(keyValues[i], keyValues[i + 1]);
		}
		return bundle;
	}

	/**
	 * Returns the controller before any lifecycle step, so a test can run only create() and check
	 * a page that finishes early.
	 */
	protected <T extends Activity> ActivityController<T> controller(Class<T> page, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return Robolectric.buildActivity(page, intent);
	}

	protected <T extends Activity> T open(Class<T> page, Bundle extras) {
		// setup() runs create through resume and makes the window visible; idle then lets work
		// posted during those steps run.
		T activity = controller(page, extras).setup().get();
		idle();
		return activity;
	}

	protected <T extends Activity> T openFrom(Intent started, Class<T> page) {
		T activity = Robolectric.buildActivity(page, started).setup().get();
		idle();
		return activity;
	}

	protected Intent next(Activity activity) {
		// Removes the intent it returns, so a later call does not see the same start again; null
		// comes back when none remain.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String pageOf(Intent intent) {
		// Relative to the application package, for example ".UserLogin".
		return intent.getComponent().getShortClassName();
	}

	protected void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	protected static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected static String message(AlertDialog dialog) {
		// String.valueOf turns a dialog without a message into "null" instead of throwing.
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	protected static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/** Lets the main looper run until the condition holds, for work done on background threads. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 10 ms, about five seconds; on timeout it returns quietly and the
		// caller's next assertion reports the failure.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	/**
	 * A server that holds each request until release opens (five seconds at most), then answers body,
	 * or 500 when body is null; answered gets each answered request's address.
	 */
	protected static HttpServer holding(final CountDownLatch release, final List<String> answered, final String body) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			try {
				// The await result and any interrupt are ignored, so the reply goes out after five
				// seconds even if release never opens.
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			// The address is recorded just before answering, so an empty list means no reply has
			// been sent yet.
			answered.add(exchange.getRequestURI().toString());
			byte[] out = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(out == null ? 500 : 200, out == null ? -1 : out.length);
			if (out != null) {
				exchange.getResponseBody().write(out);
			}
			exchange.close();
		});
		server.start();
		return server;
	}
}
