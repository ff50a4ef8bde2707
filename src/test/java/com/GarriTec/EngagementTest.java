package com.GarriTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.GarriTec.CustomerEngagement.RestManager;
import com.GarriTec.CustomerEngagement.ViewPageActivity;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import versionserver.VersionServer;

/**
 * Instructions pages, what's new, and the weekly version check against the stand-in version
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class EngagementTest {
	private HttpsServer server;

	@Before
	public void setUp() throws Exception {
		TestApp.freshInstall();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	private static List<String> pageTitles(ViewPageActivity pages) {
		ViewPager pager = pages.findViewById(R.id.myviewpager);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			titles.add(((TextView) pager.getChildAt(i).findViewById(R.id.titleTextView)).getText().toString());
		}
		return titles;
	}

	private static ViewPageActivity open(Intent intent) {
		assertEquals(ViewPageActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ViewPageActivity.class, intent).setup().get();
	}

	@Test
	public void instructionsFromTheMenuPageThroughTheRowsAndSkipCloses() {
		CounterActivity activity = TestApp.launch().get();
		shadowOf(activity).getNextStartedActivity(); // the first start shows them once by itself
		shadowOf(activity).clickMenuItem(CounterActivity.MENU_INSTRUCTIONS);
		ViewPageActivity pages = open(shadowOf(activity).getNextStartedActivity());

		ViewPager pager = pages.findViewById(R.id.myviewpager);
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(pageTitles(pages).contains("Count"));
		assertEquals(View.VISIBLE, pages.findViewById(R.id.titles).getVisibility());
		pager.setCurrentItem(3);
		assertTrue(pageTitles(pages).contains("Set up"));
		pages.findViewById(R.id.skipBtn).performClick();
		assertTrue(pages.isFinishing());
	}

	@Test
	public void aFifthPageOfInstructionsOrVersionNotesStartsTheColoursAgain() {
		TestApp.launch();
		SQLiteDatabase db = database();
		for (int i = 1; i <= 5; i++) {
			db.execSQL("insert into versions (v_name, title, feature) values (9, ?, '')", new Object[] { "Note " + i });
		}
		db.execSQL("insert into instructions (app, i_title) values ('T-Counter Pro', 'Note 5')");
		db.close();
		for (String extra : List.of("version", "app")) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPageActivity.class);
			ViewPageActivity pages = open(extra.equals("app") ? intent.putExtra("app", "pro") : intent.putExtra("version", 9));
			ViewPager pager = pages.findViewById(R.id.myviewpager);
			pager.setCurrentItem(4);
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				if (((TextView) page.findViewById(R.id.titleTextView)).getText().toString().equals("Note 5")) {
					assertEquals(0xFF555566, ((ColorDrawable) page.findViewById(R.id.root).getBackground()).getColor());
				}
			}
			assertTrue(pageTitles(pages).contains("Note 5"));
		}
	}

	@Test
	public void whatsNewShowsOnceAfterAnUpdateAndRateOpensTheStore() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("First", false).commit();
		ActivityController<CounterActivity> first = TestApp.launch();
		Intent shown = shadowOf(first.get()).getNextStartedActivity();
		assertEquals(4, shown.getIntExtra("version", 0));
		ViewPageActivity pages = open(shown);
		assertEquals(List.of("Rate the app"), pageTitles(pages));
		Button rate = ((ViewGroup) pages.findViewById(R.id.bottomLayout)).findViewById(R.id.rateBtn);
		assertEquals("Rate Us", rate.getText().toString());
		rate.performClick();
		assertEquals("market://details?id=com.TCounter.pro",
				shadowOf(pages).getNextStartedActivity().getData().toString());

		first.pause().stop().destroy();
		TestApp.freshInstall();
		assertNull(shadowOf(TestApp.launch().get()).getNextStartedActivity());
	}

	/** Starts the app once (the baseline row), makes that check a week old and starts it again. */
	private CounterActivity launchAWeekLater(String serverVersion) throws Exception {
		ActivityController<CounterActivity> first = TestApp.launch();
		shadowOf(first.get()).getNextStartedActivity(); // the instructions of the first start
		first.pause().stop().destroy();
		if (serverVersion != null) {
			server = VersionServer.start("target/server.p12", "changeit", 443, serverVersion, "Fixes");
		}
		String weekAgo = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.getDefault())
				.format(new Date(System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000));
		ContentValues old = new ContentValues();
		old.put("timestamp", weekAgo);
		SQLiteDatabase db = database();
		db.update("versionupdate", old, null, null);
		db.close();
		TestApp.freshInstall();
		CounterActivity activity = TestApp.launch().get();
		// The check's AsyncTask runs on the serial executor; its result reaches the main looper.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static SQLiteDatabase database() {
		return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("tcounterdb").getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);
	}

	private static long checks() {
		SQLiteDatabase db = database();
		long rows = android.database.DatabaseUtils.queryNumEntries(db, "versionupdate");
		db.close();
		return rows;
	}

	@Test
	public void weekOldCheckWithANewerServerVersionOffersTheUpdate() throws Exception {
		CounterActivity activity = launchAWeekLater("1.5");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Update Available !", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Version 1.5"));
		assertEquals(2, checks());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.TCounter.pro",
				shadowOf(activity).getNextStartedActivity().getData().toString());
	}

	@Test
	public void sameVersionOrServerDownShowsNothing() throws Exception {
		launchAWeekLater("1.4");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, checks());
		server.stop(0);
		server = null;
		launchAWeekLater(null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, checks());
	}

	@Test
	public void overlappingRequestsAnswerTheirOwnListenersAndPostsAreSentAsUtf8() throws Exception {
		HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] answer = (exchange.getRequestURI().getPath() + " " + URLEncoder.encode(body, StandardCharsets.UTF_8))
					.getBytes(StandardCharsets.US_ASCII);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		echo.start();
		try {
			String url = "http://127.0.0.1:" + echo.getAddress().getPort();
			List<String> first = new ArrayList<>(), second = new ArrayList<>(), posted = new ArrayList<>();
			RestManager one = new RestManager(RuntimeEnvironment.getApplication());
			one.get(url + "/first", first::add);
			new RestManager(RuntimeEnvironment.getApplication()).get(url + "/second", second::add);
			one.registerDevice(url + "/post", "{\"name\":\"Zo\u00eb\"}", posted::add);
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			done.await();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(List.of("/first "), first);
			assertEquals(List.of("/second "), second);
			assertEquals(List.of("/post " + URLEncoder.encode("{\"name\":\"Zo\u00eb\"}", StandardCharsets.UTF_8)), posted);
		} finally {
			echo.stop(0);
		}
	}
}
