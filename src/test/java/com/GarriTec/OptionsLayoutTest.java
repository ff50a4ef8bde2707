/*
 * Opens the options dialog from the toolbar button or from the menu, flips its choices and checks
 * what the rebuilt main screen does: list rows, landscape widths, theme colours, the timer, the
 * touch lock and keep-screen-on. Closing the dialog through its back arrow and then idling the
 * main looper is what lets the rebuild run, so each test closes the dialog before it inspects the
 * screen. Settings are read back from the "MyPrefsFile" preferences, timer state from "TimerData"
 * and counts from the tcounterdb database. restart tears the activity down and starts a new one.
 * After that, activity and any view found earlier must be looked up again.
 */
package com.GarriTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.GarriTec.ui.OptionsDialog;
import com.GarriTec.ui.RibbonCounterPanel;
import com.GarriTec.ui.StandardCounterPanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Options, list and landscape layouts, themes, timer and screen locks, each driven from
 * CounterActivity's start.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsLayoutTest {
	/**
	 * Both fields are replaced by every start, so they refer to the current activity.
	 */
	private ActivityController<CounterActivity> controller;
	private CounterActivity activity;

	@Before
	public void setUp() throws Exception {
		TestApp.freshInstall();
		start();
	}

	private void start() {
		controller = TestApp.launch();
		activity = controller.get();
		// Robolectric leaves the activity's window "app invisible" (getWindowVisibility() is GONE),
		// so views that run only while shown, like the timer's Chronometer, never tick; the window
		// manager's call on a device is made here.
		ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getParent(),
				"dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
		// Runs what the launch and the visibility change posted to the main looper.
		idle();
	}

	/** Leaves the app and starts it again; a new process also loses the app's singletons. */
	private void restart(boolean newProcess) throws Exception {
		// The activity leaves in the same lifecycle order as on a device before the new one
		// starts. The checks after restart(true) show that stored options, layout and counts
		// survive it.
		controller.pause().stop().destroy();
		if (newProcess) {
			TestApp.freshInstall();
		}
		start();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * fromToolbar picks which of the two entry points opens the dialog; both must give a showing
	 * OptionsDialog.
	 */
	private Dialog openOptions(boolean fromToolbar) {
		if (fromToolbar) {
			activity.findViewById(R.id.pref_button).performClick();
		} else {
			shadowOf(activity).clickMenuItem(CounterActivity.MENU_OPTIONS);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof OptionsDialog && dialog.isShowing());
		return dialog;
	}

	/** The dialog's back arrow; its dismiss listener rebuilds the screen. */
	private static void close(Dialog dialog) {
		dialog.findViewById(R.id.back_pref).performClick();
		// The dismiss listener is delivered through the main looper. Without this idle the screen
		// would not be rebuilt yet.
		idle();
		assertFalse(dialog.isShowing());
	}

	/**
	 * Clicks each id in the order given, which matters where one choice enables or disables
	 * another.
	 */
	private static void tap(Dialog dialog, int... ids) {
		for (int id : ids) {
			dialog.findViewById(id).performClick();
		}
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a counter's stored current_count as an int. The row must exist, because the cursor is
	 * read right after moveToFirst.
	 */
	private int storedCount(int id) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("tcounterdb").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select current_count from variables where variable_id = ?",
				new String[] { String.valueOf(id) });
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		db.close();
		return count;
	}

	private void draw() {
		View root = activity.getWindow().getDecorView();
		// Renders the whole window into an off-screen 320 by 470 bitmap; the theme test does this
		// before reading background and text colours.
		root.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
	}

	/** Advances the clock as time passes on the device. */
	private static void wait(int seconds) {
		// The extra 500 ms lands the clock between the Chronometer's once-per-second updates, so
		// the shown second is settled. For example, wait(5) advances 5.5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L + 500));
	}

	/** A finger's tap: a disabled view takes it without clicking. */
	private static void touch(View view) {
		// Touch events, unlike performClick, pass through the view's enabled check.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
		// On ACTION_UP an enabled view posts its click, so idling runs it before the count is
		// read.
		idle();
	}

	/** Left-handed rows (countpanelportleft) put the plus area on the left of the colour dot. */
	private static boolean plusOnTheLeft(View row) {
		// A zero width would mean the row was never laid out, and the left positions would not be
		// worth comparing.
		assertTrue(row.getWidth() > 0);
		return row.findViewById(R.id.PlusButton).getLeft() < row.findViewById(R.id.colorButtonHead).getLeft();
	}

	private boolean keptOn() {
		// Reads the window flag that the keep-screen-on option sets or clears.
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	private static int icon(ImageButton button) {
		// The resource id the button's current drawable was created from, which tells play apart
		// from pause.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Runs parallel to DEFAULTS: entry i of DEFAULTS is the fresh-install state of box i, and both
	 * arrays hold 11 entries.
	 */
	private static final int[] BOXES = { R.id.checkbox, R.id.vibrateCheckbox, R.id.lockScreenCheck,
			R.id.enableBadge, R.id.checkboxSoundCount, R.id.checkboxSoundName, R.id.screentouch,
			R.id.volumebuttoncount, R.id.leftHandedCheck, R.id.enableFling, R.id.chgLayout };
	private static final boolean[] DEFAULTS = { false, false, false, false, false, false, true, true, false,
			true, true };

	@Test
	public void optionsChangeEverySettingRebuildTheScreenAndAreKeptAcrossRestarts() throws Exception {
		Dialog options = openOptions(true);
		for (int i = 0; i < BOXES.length; i++) {
			assertEquals(DEFAULTS[i], ((CompoundButton) options.findViewById(BOXES[i])).isChecked());
		}
		// The middle landscape choice is on by default; the landscape test shows it gives three
		// counters across.
		assertTrue(((CompoundButton) options.findViewById(R.id.option2)).isChecked());
		// Counters in landscape first: turning "rotate" off disables that choice.
		tap(options, R.id.themeoption2, R.id.portlist, R.id.option3);
		// Tapping every box flips each one from its default, so the negated DEFAULTS is the state
		// expected after every restart below.
		tap(options, BOXES);
		assertFalse(options.findViewById(R.id.option1).isEnabled());
		close(options);

		ViewGroup list = activity.findViewById(R.id.panelLayoutList);
		assertTrue(list.getChildAt(0) instanceof RibbonCounterPanel);
		// The handedness box is now flipped, so list rows put plus on the left.
		assertTrue(plusOnTheLeft(list.getChildAt(0)));
		// Rotation is off, so the screen is held in portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertTrue(keptOn());

		restart(false);
		SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile", 0);
		// The stored values are: the second theme as 1, the list layout as 3, the third landscape
		// choice as 4 counters and left-handed as 2.
		assertEquals(1, prefs.getInt("uiTheme", 0));
		assertEquals(3, prefs.getInt("portraitLayoutType", 0));
		assertEquals(4, prefs.getInt("numCountersLandscape", 0));
		assertEquals(2, prefs.getInt("handedness", 0));
		assertFalse(prefs.getBoolean("volumeButtonCount", true));

		// The same checks run after a plain restart and after a new-process restart.
		for (boolean newProcess : new boolean[] { false, true }) {
			if (newProcess) {
				restart(true);
			}
			// Row 3 is checked so that every list row, not only the first, is shown to follow the
			// handedness setting.
			assertTrue(plusOnTheLeft(((ViewGroup) activity.findViewById(R.id.panelLayoutList)).getChildAt(3)));
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
			options = openOptions(false);
			for (int i = 0; i < BOXES.length; i++) {
				assertEquals(!DEFAULTS[i], ((CompoundButton) options.findViewById(BOXES[i])).isChecked());
			}
			assertTrue(((CompoundButton) options.findViewById(R.id.themeoption2)).isChecked());
			assertTrue(((CompoundButton) options.findViewById(R.id.portlist)).isChecked());
			// With "rotate" on again, the landscape choice shows the stored 4.
			tap(options, R.id.chgLayout);
			assertTrue(((CompoundButton) options.findViewById(R.id.option3)).isChecked());
			// Rotation is turned off again so the stored settings stay as the first pass set them.
			tap(options, R.id.chgLayout);
			close(options);
		}
	}

	@Test
	public void toggleShowsEveryCounterInOneListWhoseRowsCountOnTheirOwn() {
		// The toggle switches from the single-counter flipper to the list without opening the
		// options.
		activity.findViewById(R.id.toggle_button).performClick();
		idle();
		assertNull(activity.findViewById(R.id.panelLayoutPort));
		ViewGroup list = activity.findViewById(R.id.panelLayoutList);
		for (int i = 0; i < 4; i++) {
			RibbonCounterPanel row = (RibbonCounterPanel) list.getChildAt(i);
			assertEquals("Counter " + (i + 1), text(row, R.id.titleText));
			assertFalse(plusOnTheLeft(row));
			// By default the rows are right-handed and the count sits on a black background.
			assertEquals(0xFF000000, ((ColorDrawable) row.findViewById(R.id.CountText).getBackground()).getColor());
		}
		View second = list.getChildAt(1);
		second.findViewById(R.id.PlusButton).performClick();
		second.findViewById(R.id.PlusButton).performClick();
		second.findViewById(R.id.MinusButton).performClick();
		list.getChildAt(2).findViewById(R.id.PlusButton).performClick();
		list.getChildAt(2).findViewById(R.id.PlusButton).performClick();
		// Row 1 got plus, plus, minus, which gives 1. Row 2 got two pluses and row 0 stays at 0,
		// for a total of 3.
		assertEquals("1", text(second, R.id.CountText));
		assertEquals("2", text(list.getChildAt(2), R.id.CountText));
		assertEquals("0", text(list.getChildAt(0), R.id.CountText));
		assertEquals("3", TestApp.text(activity, R.id.totalView));
		// List row i is stored as variable_id i + 1, so row 1 is id 2.
		assertEquals(1, storedCount(2));
		// Resetting row 2 zeroes only that counter: the total drops from 3 to 1 and id 3 is stored
		// as 0.
		list.getChildAt(2).findViewById(R.id.ResetButton).performClick();
		assertEquals("0", text(list.getChildAt(2), R.id.CountText));
		assertEquals("1", TestApp.text(activity, R.id.totalView));
		assertEquals(0, storedCount(3));

		activity.findViewById(R.id.toggle_button).performClick();
		assertNull(activity.findViewById(R.id.panelLayoutList));
		// Toggling back restores the flipper of standard panels, and the total is unchanged.
		assertTrue(((ViewGroup) activity.findViewById(R.id.panelLayoutPort)).getChildAt(0) instanceof StandardCounterPanel);
		assertEquals("1", TestApp.text(activity, R.id.totalView));
	}

	@Test
	public void aTappedListRowStaysSelectedAcrossARestartAndTheOptionsStayStored() throws Exception {
		Dialog options = openOptions(false);
		tap(options, R.id.portlist);
		close(options);
		restart(false);
		((ViewGroup) activity.findViewById(R.id.panelLayoutList)).getChildAt(2).findViewById(R.id.panelport)
				.performClick();
		// Tapping list row 2 stored 2 as CurrentCounter, the zero-based index of the third
		// counter.
		SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile", 0);
		assertEquals(3, prefs.getInt("portraitLayoutType", 0));
		assertEquals(2, prefs.getInt("CurrentCounter", 0));

		restart(false);
		// After the restart, the volume-up key, on by default, counts on the selected counter: id
		// 3 gets 1 while id 1 stays at 0.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		idle();
		assertEquals(1, storedCount(3));
		assertEquals(0, storedCount(1));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeShowsCountersSideBySideAsWideAsTheOptionSays() {
		ViewGroup row = activity.findViewById(R.id.panelLayoutLand);
		// All four counters sit side by side in landscape.
		assertEquals(4, row.getChildCount());
		// The default choice gives a width of 470 / 3 - 2 = 154 under integer division.
		assertEquals(470 / 3 - 2, row.getChildAt(0).getWidth());
		// Plus on the third panel counts for id 3.
		row.getChildAt(2).findViewById(R.id.PlusButton).performClick();
		for (int i = 0; i < 4; i++) {
			assertTrue(row.getChildAt(i) instanceof StandardCounterPanel);
			assertEquals(i == 2 ? "1" : "0", text(row.getChildAt(i), R.id.CountText));
		}
		assertEquals(1, storedCount(3));

		int[] choices = { R.id.option3, R.id.option1 };
		// option3 gives 470 / 4 - 2 = 115 and option1 gives 470 / 2 - 2 = 233. The row is looked
		// up again after each close because the screen is rebuilt.
		int[] widths = { 470 / 4 - 2, 470 / 2 - 2 };
		for (int i = 0; i < 2; i++) {
			Dialog dialog = openOptions(false);
			tap(dialog, choices[i]);
			close(dialog);
			row = activity.findViewById(R.id.panelLayoutLand);
			assertEquals(4, row.getChildCount());
			assertEquals(widths[i], row.getChildAt(0).getWidth());
			assertEquals(widths[i], row.getChildAt(3).getWidth());
			// The count of 1 on the third panel survives each rebuild.
			assertEquals("1", text(row.getChildAt(2), R.id.CountText));
		}
	}

	@Test
	public void lightsOffAndRegularThemesColourTheScreen() {
		Dialog dialog = openOptions(false);
		tap(dialog, R.id.themeoption2);
		close(dialog);
		draw();
		ColorDrawable black = (ColorDrawable) activity.findViewById(R.id.rootLayout).getBackground();
		// The lights-off theme uses a flat colour drawable for the background and white count
		// text.
		assertEquals(0xFF1C1C1C, black.getColor());
		assertEquals(0xFFFFFFFF, ((TextView) activity.findViewById(R.id.CountText)).getCurrentTextColor());

		dialog = openOptions(true);
		tap(dialog, R.id.themeoption1);
		close(dialog);
		draw();
		GradientDrawable regular = (GradientDrawable) activity.findViewById(R.id.rootLayout).getBackground();
		// The regular theme's background is a gradient drawable, so its colour is read through the
		// default of its ColorStateList.
		assertEquals(0xFF455A64, regular.getColor().getDefaultColor());
		assertEquals(0xFFE3F2FD, ((TextView) activity.findViewById(R.id.CountText)).getCurrentTextColor());
	}

	@Test
	public void timerPlaysPausesIsRestoredWithTheScreenAndLongPressStopsItAtZero() throws Exception {
		ImageButton button = activity.findViewById(R.id.timer_button);
		Chronometer timer = activity.findViewById(R.id.chronometer1);
		// After a fresh install the timer reads 00:00 and shows the play icon.
		assertEquals("00:00", timer.getText().toString());
		assertEquals(android.R.drawable.ic_media_play, icon(button));
		button.performClick();
		// Playing switches the icon to pause and shows a hint toast.
		assertEquals(android.R.drawable.ic_media_pause, icon(button));
		assertEquals("Long press to reset timer to zero", ShadowToast.getTextOfLatestToast());
		wait(5);
		assertEquals("00:05", timer.getText().toString());
		button.performClick();
		wait(10);
		assertEquals("00:05", timer.getText().toString());
		assertEquals(android.R.drawable.ic_media_play, icon(button));
		// Paused, ten more seconds leave the reading at 00:05, and the stopped state and its text
		// are stored in TimerData.
		SharedPreferences saved = activity.getSharedPreferences("TimerData", 0);
		assertFalse(saved.getBoolean("TimerTicking", true));
		assertEquals("00:05", saved.getString("TimerString", ""));

		// Paused: the rebuilt screen shows the stopped time; playing goes on from it.
		restart(false);
		// The rebuilt screen has new views, so the button and the timer are found again.
		button = activity.findViewById(R.id.timer_button);
		timer = activity.findViewById(R.id.chronometer1);
		assertEquals("00:05", timer.getText().toString());
		assertEquals(android.R.drawable.ic_media_play, icon(button));
		button.performClick();
		wait(3);
		// Resuming from the 5 s shown, 3.5 s more reads 00:08.
		assertEquals("00:08", timer.getText().toString());

		// Running: it keeps running while the app is away, and the new screen shows it going on.
		controller.pause().stop().destroy();
		wait(4);
		TestApp.freshInstall();
		start();
		button = activity.findViewById(R.id.timer_button);
		timer = activity.findViewById(R.id.chronometer1);
		wait(2);
		// 8.5 s, plus 4.5 s while away and 2.5 s back, makes 15.5 s, shown as 00:15.
		assertEquals("00:15", timer.getText().toString());
		assertEquals(android.R.drawable.ic_media_pause, icon(button));

		// The long press is consumed and stops the timer: it stays at 00:00 even after three more
		// seconds, and TimerTicking is stored as false.
		assertTrue(button.performLongClick());
		wait(3);
		assertEquals("00:00", timer.getText().toString());
		assertEquals(android.R.drawable.ic_media_play, icon(button));
		assertFalse(activity.getSharedPreferences("TimerData", 0).getBoolean("TimerTicking", true));
	}

	@Test
	public void screenTouchLockDisablesThePanelsAndKeepScreenHoldsTheScreenOn() throws Exception {
		Dialog dialog = openOptions(false);
		// Turning screentouch off locks touch and turning lockScreenCheck on keeps the screen on;
		// the flag is set while the dialog is still open.
		tap(dialog, R.id.screentouch, R.id.lockScreenCheck);
		assertTrue(keptOn());
		close(dialog);
		View panel = ((ViewGroup) activity.findViewById(R.id.panelLayoutPort)).getChildAt(0);
		// While locked, plus and minus are disabled and the lock hint is visible.
		assertFalse(panel.findViewById(R.id.PlusButton).isEnabled());
		assertFalse(panel.findViewById(R.id.MinusButton).isEnabled());
		assertEquals(View.VISIBLE, panel.findViewById(R.id.screenLockIns).getVisibility());

		activity.findViewById(R.id.toggle_button).performClick();
		panel = ((ViewGroup) activity.findViewById(R.id.panelLayoutList)).getChildAt(0);
		assertFalse(panel.findViewById(R.id.ResetButton).isEnabled());
		// Touching a disabled plus takes the event without counting.
		touch(panel.findViewById(R.id.PlusButton));
		assertEquals("0", text(panel, R.id.CountText));
		View lock = activity.findViewById(R.id.lock_button);
		assertEquals(View.VISIBLE, lock.getVisibility());
		// The lock button is shown only while locked, and tapping it explains in a toast how to
		// unlock.
		lock.performClick();
		assertEquals("Screen Locked ! \n Go to preference to unlock the screen.", ShadowToast.getTextOfLatestToast());

		restart(true);
		// After a new-process start the screen is kept on again, and the list layout is still
		// shown.
		assertTrue(keptOn());
		dialog = openOptions(true);
		tap(dialog, R.id.screentouch, R.id.lockScreenCheck);
		// Tapping both boxes again clears the flag at once.
		assertFalse(keptOn());
		close(dialog);
		panel = ((ViewGroup) activity.findViewById(R.id.panelLayoutList)).getChildAt(0);
		assertEquals(View.GONE, panel.findViewById(R.id.screenLockIns).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.lock_button).getVisibility());
		// Once unlocked, the same touch counts, and the count is stored for id 1.
		touch(panel.findViewById(R.id.PlusButton));
		assertEquals("1", text(panel, R.id.CountText));
		assertEquals(1, storedCount(1));
	}
}
