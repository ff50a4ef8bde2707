/*
 * Robolectric tests of the watch link. fromWatch builds the listener service and hands it one
 * message as the system would, then drains the main looper so posted work finishes before the
 * assertions run. Replies are read from the stub's Wearable.MessageApi.sent list, which is cleared
 * before each test. sentToWatch polls that list because the app sends from its own thread.
 * appOnTop fakes the running-task list; the tests show that a watch action only takes effect while
 * the app is on top.
 */
package com.GarriTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.GarriTec.wear.WearListCallListenerService;
import com.GarriTec.wear.WearListTest;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The watch: messages reach WearListCallListenerService as the system hands them on,
 * and what the app sends goes to the stand-in's one paired watch, which keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class WearTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestApp.freshInstall();
		// The stub's list is static and outlives a single test, so it is emptied here; otherwise
		// earlier sends would be counted.
		Wearable.MessageApi.sent.clear();
		app = RuntimeEnvironment.getApplication();
	}

	private static void fromWatch(String path) {
		// A new service is built and created for each message.
		WearListCallListenerService service = Robolectric.buildService(WearListCallListenerService.class).create().get();
		service.onMessageReceived(new MessageEvent() {
			public String getPath() {
				return path;
			}

			public String getSourceNodeId() {
				return "watch";
			}
		});
		// Handling the message may post work to the main thread; idling runs it, so the views and
		// the database already reflect the message when this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app's task on top, as getRunningTasks reports it to the app itself. */
	private void appOnTop(CounterActivity activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		// Only the top activity is filled in; the shadow then reports this single task to
		// getRunningTasks.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
	}

	/** Waits for sendMessage's thread and returns the paths the watch got. */
	private static List<String> sentToWatch(int expected) throws InterruptedException {
		// Polls up to 100 times at 50 ms each, so it gives up after about five seconds and returns
		// whatever has arrived; callers check the size themselves.
		for (int i = 0; i < 100 && Wearable.MessageApi.sent.size() < expected; i++) {
			Thread.sleep(50);
		}
		return Wearable.MessageApi.sent;
	}


	@Test
	public void watchCountsACounterAndGetsTheListWhenItOpens() throws Exception {
		CounterActivity activity = TestApp.launch().get();
		appOnTop(activity);
		// A message path is a verb, the separator --, then JSON; with version 2 and inputType 1 it
		// adds one to the counter whose id is given.
		fromWatch("action--{\"version\":2,\"id\":1,\"inputType\":1,\"lastCount\":0}");
		fromWatch("action--{\"version\":2,\"id\":3,\"inputType\":1,\"lastCount\":0}");
		// CountText shows counter 1 at 1, and the total of 2 also includes id 3's count, which the
		// next line reads from the database.
		assertEquals("1", TestApp.text(activity, R.id.CountText));
		assertEquals("2", TestApp.text(activity, R.id.totalView));
		assertEquals(1, TestApp.storedCount(app, 3));
		// A count for a counter that is no longer on the phone changes nothing.
		fromWatch("action--{\"version\":2,\"id\":9,\"inputType\":1,\"lastCount\":0}");
		assertEquals("2", TestApp.text(activity, R.id.totalView));

		// appOpened asks for the counter list. The reply comes back under the same verb with a
		// JSON array: four counters here, with id 3 at index 2 carrying its new count.
		fromWatch("appOpened--{\"version\":2}");
		List<String> sent = sentToWatch(1);
		assertEquals(1, sent.size());
		assertTrue(sent.get(0), sent.get(0).startsWith("appOpened--"));
		JSONArray list = new JSONArray(sent.get(0).substring("appOpened--".length()));
		assertEquals(4, list.length());
		assertEquals("Counter 3", list.getJSONObject(2).getString("name"));
		assertEquals(1, list.getJSONObject(2).getInt("lastCount"));
	}

	@Test
	public void everyCountInTheAppIsSentToTheWatch() throws Exception {
		CounterActivity activity = TestApp.launch().get();
		// Each tap on the app's own plus button sends one action message whose lastCount is the
		// count after that tap.
		activity.findViewById(R.id.PlusButton).performClick();
		activity.findViewById(R.id.PlusButton).performClick();
		// Each count goes out on its own thread, so the two may arrive in either order.
		List<Integer> counts = new ArrayList<>();
		for (String path : sentToWatch(2)) {
			assertTrue(path, path.startsWith("action--"));
			JSONObject count = new JSONObject(path.substring("action--".length()));
			assertEquals(2, count.getInt("version"));
			assertEquals(1, count.getInt("id"));
			assertEquals(1, count.getInt("inputType"));
			counts.add(count.getInt("lastCount"));
		}
		Collections.sort(counts);
		// Sorting first makes the check independent of the order in which the threads finish.
		assertEquals(List.of(1, 2), counts);
	}

	@Test
	public void messagesTheAppMustNotActOnSendNothing() {
		CounterActivity activity = TestApp.launch().get();
		// An action while the app is not on top.
		fromWatch("action--{\"version\":2,\"id\":1,\"inputType\":1,\"lastCount\":0}");
		appOnTop(activity);
		// One message lacks the version and the next is not JSON; both are ignored even with the
		// app on top.
		fromWatch("action--{\"id\":1,\"inputType\":1}");
		fromWatch("action--not json");
		// No broadcast at all, together with the unchanged view and database row, shows that none
		// of the three messages reached the counter.
		assertEquals(Collections.emptyList(), shadowOf(app).getBroadcastIntents());
		assertEquals("0", TestApp.text(activity, R.id.CountText));
		assertEquals(0, TestApp.storedCount(app, 1));
	}

	@Test
	public void wearListTestShowsItsLayout() {
		Intent intent = new Intent(app, WearListTest.class);
		// Confirms that the manifest declares the activity before launching it.
		assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
		WearListTest activity = Robolectric.buildActivity(WearListTest.class, intent).setup().get();
		// The first child of the content frame is the view the activity set, and it shows the app
		// name.
		TextView shown = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(app.getString(R.string.app_name), shown.getText().toString());
	}
}
