/*
 * Robolectric tests for the large single-counter widget and the grouped panel widget. Each test
 * first launches and closes the app once, as after a first start; ShadowAppWidgetManager then
 * places a widget and gives back its inflated views. Views are fetched again after clicks because
 * an update replaces them, and click idles the main looper so each broadcast and redraw completes
 * before the next tap. shownCounter opens the app from a widget's started intent to check which
 * counter it lands on.
 */
package com.GarriTec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Home-screen widgets, placed the way the launcher does it after the app's first
 * start; their buttons are clicked and the broadcasts reach the providers declared in the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private Application app;
	/**
	 * createWidget runs the provider's update for the new widget, and getViewFor returns that
	 * widget's current views.
	 */
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() throws Exception {
		TestApp.freshInstall();
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void click(View v, int id, int times) {
		for (int i = 0; i < times; i++) {
			v.findViewById(id).performClick();
			// Runs the broadcast sent by the click, and anything it posts, before the next tap.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}


	/** Opens the app from a started intent: the shown counter's name and count, and the total. */
	private String shownCounter(Intent started) {
		CounterActivity activity = Robolectric.buildActivity(CounterActivity.class, started).setup().get();
		// Only the panel the flipper currently shows matters, so the name read here is the counter
		// the intent opened on.
		View panel = ((ViewFlipper) activity.findViewById(R.id.panelLayoutPort)).getCurrentView();
		return text(panel, R.id.spinnerTextView) + " = " + text(panel, R.id.CountText) + ", total "
				+ TestApp.text(activity, R.id.totalView);
	}

	@Test
	public void largeWidgetCountsItsCounterAndOpensTheAppOnIt() {
		// A full launch and close before placing the widget, as after the app's first start.
		TestApp.launch().pause().stop().destroy();
		int id = widgets.createWidget(LargeWidgetProvider.class, R.layout.widget_single_count_large);
		View widget = widgets.getViewFor(id);
		assertEquals("Counter 1", text(widget, R.id.widget_count_name));
		assertEquals("0", text(widget, R.id.widget_count_text));

		// The widget kept on counter index 2 (what choosing a counter for it stores).
		new TCounterWidgetController(app).updateLargetWidget(id, 2);
		widget = widgets.getViewFor(id);
		assertEquals("Counter 3", text(widget, R.id.widget_count_name));
		// Tapping the count adds one. Trace: 0 plus two taps gives 2, widget_rest_button sets 0,
		// three taps give 3, minus gives 2; the database and the preferences below both hold that
		// 2.
		click(widget, R.id.widget_count_text, 2);
		assertEquals("2", text(widgets.getViewFor(id), R.id.widget_count_text));
		click(widgets.getViewFor(id), R.id.widget_rest_button, 1);
		assertEquals("0", text(widgets.getViewFor(id), R.id.widget_count_text));
		click(widgets.getViewFor(id), R.id.widget_count_text, 3);
		click(widgets.getViewFor(id), R.id.widget_minus_button, 1);
		assertEquals("2", text(widgets.getViewFor(id), R.id.widget_count_text));
		assertEquals(2, TestApp.storedCount(app, 3));
		// The count is also kept in the MyPrefsFile preferences under C2Value for index 2.
		assertEquals(2, app.getSharedPreferences("MyPrefsFile", 0).getInt("C2Value", -1));

		click(widgets.getViewFor(id), R.id.widget_app_button, 1);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(CounterActivity.class.getName(), started.getComponent().getClassName());
		// The started intent carries the counter index under WIDGET_COUNT_ID, not the variable id.
		assertEquals(2, started.getIntExtra(LargeWidgetUpdater.WIDGET_COUNT_ID, -1));
		assertEquals("Counter 3 = 2, total 2", shownCounter(started));
	}

	@Test
	public void groupedWidgetShowsFourTilesAndTotalAndCountsATappedTile() {
		ActivityController<CounterActivity> first = TestApp.launch();
		// Adding a counter from the menu makes four counters, so the grouped widget gets a fourth
		// tile.
		shadowOf(first.get()).clickMenuItem(CounterActivity.MENU_ADD);
		first.pause().stop().destroy();
		int large = widgets.createWidget(LargeWidgetProvider.class, R.layout.widget_single_count_large);
		int id = widgets.createWidget(GroupedWidgetProvider.class, R.layout.widget_count_panel);
		ViewGroup tiles = (ViewGroup) widgets.getViewFor(id);
		// The panel holds four counter tiles followed by a Total tile.
		assertEquals(5, tiles.getChildCount());
		assertEquals("Counter 4", text(tiles.getChildAt(3), R.id.widget_count_name));
		assertEquals("Total", text(tiles.getChildAt(4), R.id.widget_count_name));

		// Counter 2 gets two taps and counter 1 gets one, so the Total tile reads 3 (2 + 1); the
		// views are fetched again between taps.
		click(tiles.getChildAt(1), R.id.widget_count_text, 2);
		click(((ViewGroup) widgets.getViewFor(id)).getChildAt(0), R.id.widget_count_text, 1);
		tiles = (ViewGroup) widgets.getViewFor(id);
		assertEquals("2", text(tiles.getChildAt(1), R.id.widget_count_text));
		assertEquals("3", text(tiles.getChildAt(4), R.id.widget_count_text));
		assertEquals(2, TestApp.storedCount(app, 2));
		// The large widget on counter 1 is redrawn too.
		assertEquals("1", text(widgets.getViewFor(large), R.id.widget_count_text));

		// Tapping the Total tile opens the app, which lands on counter 1 with its count of 1.
		click(tiles.getChildAt(4), R.id.widget_count_text, 1);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("Counter 1 = 1, total 3", shownCounter(started));
	}
}
