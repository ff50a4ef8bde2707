/*
 * Drives the main screen's options menu and the setup screen under Robolectric, then checks the
 * results both on screen and in the tcounterdb SQLite file. After the install and launch in setUp,
 * four counters exist, so ids and names run from 1 to 4 and an added counter becomes number 5. The
 * setup screen is reached through openSetup, which keeps the started intent in setupIntent.
 * returnFromSetup must come after it, since it hands the app a result for that same intent. Dialog
 * buttons are pressed through press, which idles the main looper so their listeners have run
 * before anything is asserted.
 */
package com.GarriTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.GarriTec.ui.SetupDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The options menu's actions and the setup screen, from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuActionsTest {
	/**
	 * Replaced in every setUp; all helpers read the screen and the database path through it.
	 */
	private CounterActivity app;

	@Before
	public void setUp() throws Exception {
		TestApp.freshInstall();
		app = TestApp.launch().get();
		// Consumes the intent the first launch starts, so the next getNextStartedActivity call in
		// openSetup returns the setup screen's intent and not this one.
		shadowOf(app).getNextStartedActivity(); // the first launch's instruction pages
	}

	/**
	 * The portrait layout's ViewFlipper shows one counter panel at a time, and its current child
	 * is the counter the test works on.
	 */
	private View shown() {
		return ((ViewFlipper) app.findViewById(R.id.panelLayoutPort)).getCurrentView();
	}

	/**
	 * Looks the id up inside the shown panel only, so the lookup cannot land on a panel the
	 * flipper is not showing.
	 */
	private String shownText(int id) {
		return ((TextView) shown().findViewById(id)).getText().toString();
	}

	/**
	 * Each click adds the counter's increment, which is 1 on a new counter: two clicks give "2" in
	 * the first test.
	 */
	private void plus(int times) {
		for (int i = 0; i < times; i++)
			shown().findViewById(R.id.PlusButton).performClick();
	}

	/**
	 * Returns one column of one counter row as text, or null when no row has that id, which is how
	 * a deleted counter shows. The column name goes into the SQL text while the id is bound as a
	 * parameter. The file is opened read-only and closed in finally, so each call sees what the
	 * app has already written.
	 */
	private String row(int id, String column) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("tcounterdb").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("select " + column + " from variables where variable_id = ?",
				new String[] { String.valueOf(id) })) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	/**
	 * Counts all counter rows; count(*) yields exactly one row, so moveToFirst needs no check.
	 */
	private int rows() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("tcounterdb").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("select count(*) from variables", null)) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			db.close();
		}
	}

	/**
	 * Set by openSetup and reused by returnFromSetup, so the result goes back against the last
	 * setup intent started.
	 */
	private Intent setupIntent;

	/** Taps the shown panel's edit button (or the menu's Setup) and opens the screen it asks for. */
	private SetupDialog openSetup(boolean viaMenu) {
		// Both entry points must start the same SetupDialog; the assertion below fails if anything
		// else was started.
		if (viaMenu)
			shadowOf(app).clickMenuItem(CounterActivity.MENU_SETUP);
		else
			shown().findViewById(R.id.infoButton).performClick();
		setupIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(SetupDialog.class.getName(), setupIntent.getComponent().getClassName());
		// Building the activity from the captured intent gives it whatever the app put in that
		// intent; setup() runs it through create, start and resume.
		return Robolectric.buildActivity(SetupDialog.class, setupIntent).setup().get();
	}

	private void returnFromSetup() {
		// Delivers RESULT_OK for the setup intent to the main activity; the setup test checks the
		// shown name, colour and count only after this call.
		shadowOf(app).receiveResult(setupIntent, Activity.RESULT_OK, null);
	}

	/** Dialog buttons hand their click to the main looper. */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void addCounterShowsAndStoresCounterFive() {
		// With four counters at start, the added counter is number 5 and becomes the shown one.
		shadowOf(app).clickMenuItem(CounterActivity.MENU_ADD);

		assertEquals("Counter 5", shownText(R.id.spinnerTextView));
		assertEquals("0", shownText(R.id.CountText));
		assertEquals(5, rows());
		assertEquals("Counter 5", row(5, "name"));
		plus(2);
		assertEquals("2", row(5, "current_count"));
		// The total sums every counter, and the other four are still 0, so it matches the 2 on
		// Counter 5.
		assertEquals("2", TestApp.text(app, R.id.totalView));
	}

	@Test
	public void setupEditsNameValuesAndColourThenScreenShowsThem() {
		SetupDialog setup = openSetup(false);
		assertEquals("Counter 1", ((EditText) setup.findViewById(R.id.counterName)).getText().toString());
		// The delete button's outline is the stroke_normal grey.
		Object shape = ReflectionHelpers.getField(setup.findViewById(R.id.delButton).getBackground().getCurrent(),
				"mGradientState");
		assertEquals(0xFF666666, ((ColorStateList) ReflectionHelpers.getField(shape, "mStrokeColors")).getDefaultColor());

		// An empty name blocks leaving: back shows a toast and the screen does not finish.
		type(setup, R.id.counterName, "");
		setup.findViewById(R.id.back).performClick();
		assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
		assertFalse(setup.isFinishing());

		type(setup, R.id.counterName, "Laps");
		type(setup, R.id.initialEdit, "10");
		type(setup, R.id.incEdit, "5");
		View picker = setup.findViewById(R.id.colorview);
		long t = SystemClock.uptimeMillis();
		float x = picker.getWidth() / 3f; // hue 120: green
		// A down and then an up at the same point make one tap on the colour strip.
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
		// The colour is written before the screen is left. The column holds the ARGB int in signed
		// decimal, so String.valueOf of the int is what gets compared.
		assertEquals(String.valueOf(0xff00ff00), row(1, "color"));

		setup.findViewById(R.id.back).performClick();
		assertTrue(setup.isFinishing());
		returnFromSetup();

		assertEquals("Laps", row(1, "name"));
		assertEquals("10", row(1, "initial_count"));
		assertEquals("5", row(1, "incremented_value"));
		assertEquals("Laps", shownText(R.id.spinnerTextView));
		assertEquals(0xff00ff00, ((GradientDrawable) shown().findViewById(R.id.colorButtonHead).getBackground())
				.getColor().getDefaultColor());
		// With increment 5, one tap from 0 gives 5: the stored initial count of 10 does not change
		// the current count.
		plus(1);
		assertEquals("5", shownText(R.id.CountText));
		assertEquals("5", row(1, "current_count"));
	}

	@Test
	public void setupNextPreviousWrapAndDeleteAsksAndKeepsTheLastCounter() {
		SetupDialog setup = openSetup(false);
		// Previous from Counter 1 wraps to Counter 4, and two nexts then go 4, 1, 2, so the order
		// wraps at both ends.
		setup.findViewById(R.id.setupPrevButton).performClick();
		assertEquals("Counter 4", ((EditText) setup.findViewById(R.id.counterName)).getText().toString());
		setup.findViewById(R.id.setupNextButton).performClick();
		setup.findViewById(R.id.setupNextButton).performClick();
		assertEquals("Counter 2", ((EditText) setup.findViewById(R.id.counterName)).getText().toString());
		// Finishing directly, without returnFromSetup, leaves the main screen as it was for the
		// deletions below.
		setup.finish();

		// Starting from 4 counters, three confirmed deletions leave 3, 2 and then 1 row. Each
		// round opens setup from the panel shown at that moment.
		for (int left = 4; left > 1; left--) {
			setup = openSetup(false);
			setup.findViewById(R.id.delButton).performClick();
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(R.string.deleteconfr), shadowOf(confirm).getMessage().toString());
			press(confirm, DialogInterface.BUTTON_POSITIVE);
			assertTrue(setup.isFinishing());
			returnFromSetup();
			assertEquals(left - 1, rows());
		}
		// Counter 4 is the survivor, and the screen shows it after the last deletion.
		assertEquals("Counter 4", shownText(R.id.spinnerTextView));

		setup = openSetup(false);
		// Clearing the latest dialog first means a null below proves the delete on the lone
		// counter opened no confirmation, and the row count stays 1.
		ShadowAlertDialog.reset();
		setup.findViewById(R.id.delButton).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, rows());
	}

	@Test
	public void setupDeleteAfterNextRemovesTheShownCounter() {
		SetupDialog setup = openSetup(false);
		// Next moves from Counter 1 to Counter 2, so the delete removes id 2.
		setup.findViewById(R.id.setupNextButton).performClick();
		setup.findViewById(R.id.delButton).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		returnFromSetup();
		assertEquals(3, rows());
		// The remaining rows keep their ids: nothing is renumbered to fill the gap at 2.
		assertEquals("Counter 1", row(1, "name"));
		assertNull(row(2, "name"));
		assertEquals("Counter 3", row(3, "name"));
		assertEquals("Counter 4", row(4, "name"));
	}

	@Test
	public void setCountFromSetupLinksAddAndNewValueAndApplies() {
		// Counter 1 holds 7 before the set-count dialog opens.
		plus(7);
		SetupDialog setup = openSetup(true);
		setup.findViewById(R.id.setButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("7", ((TextView) dialog.findViewById(R.id.currcountvalue)).getText().toString());

		((EditText) dialog.findViewById(R.id.addvalue)).setText("5");
		// The two fields are linked: adding 5 makes the new value 7 + 5 = 12.
		assertEquals("12", ((EditText) dialog.findViewById(R.id.newvalue)).getText().toString());
		((EditText) dialog.findViewById(R.id.newvalue)).setText("3");
		// Typing a new value of 3 works back to the amount to add, 3 - 7 = -4.
		assertEquals("-4", ((EditText) dialog.findViewById(R.id.addvalue)).getText().toString());
		dialog.findViewById(R.id.editapply).performClick();
		assertFalse(dialog.isShowing());
		// Apply stores the count at once, before the setup screen is left.
		assertEquals("3", row(1, "current_count"));

		setup.findViewById(R.id.back).performClick();
		returnFromSetup();
		// The main screen shows 3 only after the setup result comes back.
		assertEquals("3", shownText(R.id.CountText));
		assertEquals("3", TestApp.text(app, R.id.totalView));
	}

	@Test
	public void resetAllAsksThenZeroesEveryCounter() {
		// Counter 1 gets 3 and the added Counter 5 gets 2, for a total of 5.
		plus(3);
		shadowOf(app).clickMenuItem(CounterActivity.MENU_ADD);
		plus(2);

		shadowOf(app).clickMenuItem(CounterActivity.MENU_RESET_ALL);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.ary), shadowOf(confirm).getMessage().toString());
		// Cancelling leaves every count as it was, so the total is still 5.
		press(confirm, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("5", TestApp.text(app, R.id.totalView));

		shadowOf(app).clickMenuItem(CounterActivity.MENU_RESET_ALL);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", shownText(R.id.CountText));
		assertEquals("0", TestApp.text(app, R.id.totalView));
		// Both counters that held counts, ids 1 and 5, are now stored as 0.
		assertEquals("0", row(1, "current_count"));
		assertEquals("0", row(5, "current_count"));
	}

	@Test
	public void reportListsCountsAndTotalAndSharesThemAsText() {
		plus(4);
		shadowOf(app).clickMenuItem(CounterActivity.MENU_REPORT);
		Dialog report = ShadowDialog.getLatestDialog();
		assertTrue(report.isShowing());
		ListView list = report.findViewById(R.id.shareList);
		assertEquals(6, list.getAdapter().getCount()); // header, four counters, Total
		// Index 1 is the first counter because index 0 is the header.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("Counter 1", ((TextView) first.findViewById(R.id.nameView)).getText().toString());
		assertEquals("4", ((TextView) first.findViewById(R.id.countView)).getText().toString());
		// The time reads as a three-letter month, a two-digit day, a four-digit year and a 12-hour
		// clock with AM or PM.
		assertTrue(((TextView) first.findViewById(R.id.timeView)).getText().toString()
				.matches("\\w{3} \\d{2}, \\d{4} \\d{1,2}:\\d{2}:\\d{2} [AP]M"));
		// The last row, index 5, sums all four counts, and only Counter 1 has any.
		View total = list.getAdapter().getView(5, null, list);
		assertEquals("Total", ((TextView) total.findViewById(R.id.nameView)).getText().toString());
		assertEquals("4", ((TextView) total.findViewById(R.id.countView)).getText().toString());

		report.findViewById(R.id.shareButton).performClick();
		// Sharing starts a chooser that wraps a plain-text ACTION_SEND. Its text has one line per
		// counter, with two spaces before a parenthesis, and ends with the total and a newline.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("Counter 1: 4  ("));
		assertTrue(text, text.contains("\nCounter 4: 0  ("));
		assertTrue(text, text.endsWith("\nTotal: 4\n"));
	}

	@Test
	public void helpShowsTheHelpText() {
		shadowOf(app).clickMenuItem(CounterActivity.MENU_HELP);
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		assertEquals(app.getString(R.string.help_title), shadowOf(help).getTitle().toString());
		// The help dialog's content view holds the help text as its first child.
		TextView text = (TextView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(app.getString(R.string.help), text.getText().toString());
	}
}
