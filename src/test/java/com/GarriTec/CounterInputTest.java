package com.GarriTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.GarriTec.DatabaseManager.DBHelper;
import com.GarriTec.DatabaseManager.DataRecord;
import com.GarriTec.DatabaseManager.DatabaseManager;
import com.GarriTec.ui.NumberWordConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen input from the launcher's start: plus, minus, reset/undo, fling and spinner, volume
 * keys, speech, click sound and vibration, and the rate prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class CounterInputTest {
	private CounterActivity activity;
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		TestApp.freshInstall();
		for (int raw : new int[] { R.raw.click, R.raw.beepfm }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.TCounter.pro/" + raw),
					new ShadowMediaPlayer.MediaInfo());
		}
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** Starts the app with options and counts a previous run left in MyPrefsFile. */
	private void launch(Object... prefs) {
		SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit();
		for (int i = 0; i < prefs.length; i += 2) {
			if (prefs[i + 1] instanceof Boolean)
				e.putBoolean((String) prefs[i], (Boolean) prefs[i + 1]);
			else
				e.putInt((String) prefs[i], (Integer) prefs[i + 1]);
		}
		e.commit();
		activity = TestApp.launch().get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View shown() {
		return ((ViewFlipper) activity.findViewById(R.id.panelLayoutPort)).getCurrentView();
	}

	private void tap(int id) {
		assertTrue(shown().findViewById(id).performClick());
		idle();
	}

	private String shownName() {
		return ((TextView) shown().findViewById(R.id.spinnerTextView)).getText().toString();
	}

	/** The shown count, the total and counter variableId's stored count, e.g. "5 5 5". */
	private String counts(int variableId) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("tcounterdb").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select current_count from variables where variable_id = ?",
				new String[] { "" + variableId });
		c.moveToFirst();
		String stored = c.getString(0);
		c.close();
		db.close();
		return ((TextView) shown().findViewById(R.id.CountText)).getText() + " "
				+ TestApp.text(activity, R.id.totalView) + " " + stored;
	}

	private boolean key(int keyCode) {
		boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
		return handled;
	}

	/** A horizontal swipe across the shown count by dx pixels (negative: right to left; touch slop 16 px). */
	private void swipe(int dx) {
		View count = shown().findViewById(R.id.CountText);
		int[] at = new int[2];
		count.getLocationInWindow(at);
		float x = at[0] + count.getWidth() / 2f - dx / 2f, y = at[1] + count.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		for (int step = 0; step <= 2; step++) {
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			MotionEvent ev = MotionEvent.obtain(t, t + 10 * step, action, x + (step == 0 ? 0 : dx - Math.signum(dx) * (2 - step)), y, 0);
			activity.dispatchTouchEvent(ev);
			ev.recycle();
		}
		idle();
	}

	private ShadowMediaPlayer player(int raw) {
		for (ShadowMediaPlayer p : players)
			if (p.getSourceResId() == raw)
				return p;
		return null;
	}

	private long vibrated() {
		return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	private static SharedPreferences defaultPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void plusAreaCountsUpByIncrementWithClickAndVibration() {
		launch("C0incValue", 5, "SoundPref", true, "VibratePref", true);
		tap(R.id.PlusButton);
		tap(R.id.PlusButton);
		assertEquals("10 10 10", counts(1));
		assertEquals(ShadowMediaPlayer.State.STARTED, player(R.raw.click).getState());
		assertEquals(40, vibrated());
	}

	@Test
	public void minusButtonCountsDown() {
		launch("C0Value", 3);
		tap(R.id.MinusButton);
		assertEquals("2 2 2", counts(1));
	}

	@Test
	public void resetSetsInitialValueAndNextPressUndoes() {
		launch("C0Value", 7, "C0initialValue", 2, "C0lastReset", 2);
		tap(R.id.ResetButton);
		assertEquals("2 2 2", counts(1));
		tap(R.id.ResetButton);
		assertEquals("7 7 7", counts(1));
	}

	@Test
	public void flingShowsNextAndPreviousCounterWrappingWithBeepAndVibration() {
		launch("SoundPref", true, "VibratePref", true);
		swipe(-18); // past the touch slop but under the panel's 20 px: no change
		assertEquals("Counter 1", shownName());
		assertEquals(ShadowMediaPlayer.State.PREPARED, player(R.raw.beepfm).getState());

		swipe(-150);
		assertEquals("Counter 2", shownName());
		assertEquals(ShadowMediaPlayer.State.STARTED, player(R.raw.beepfm).getState());
		assertEquals(180, vibrated());
		swipe(150);
		swipe(150);
		assertEquals("Counter 4", shownName());
		tap(R.id.PlusButton);
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals("2 2 2", counts(4));
	}

	@Test
	public void counterSpinnerSwitchesTheShownCounter() {
		launch();
		tap(R.id.spinnerTextView);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		idle();
		assertEquals("Counter 3", shownName());
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals("1 1 1", counts(3));
	}

	@Test
	public void volumeKeysCountTheShownCounterWhileTheOptionIsOn() {
		launch();
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_UP));
		key(KeyEvent.KEYCODE_VOLUME_UP);
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals("1 1 1", counts(1));
	}

	@Test
	public void volumeKeysAreLeftToAndroidWhileTheOptionIsOff() {
		launch("volumeButtonCount", false);
		assertFalse(key(KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals("0 0 0", counts(1));
	}

	@Test
	public void countIsSpokenWithName() {
		launch("C0Value", 11, "soundCount", true, "soundName", true);
		tap(R.id.PlusButton);
		assertEquals("twelve Counter 1", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
	}

	@Test
	public void numberWordsCoverEveryInt() {
		assertEquals("zero", NumberWordConverter.convert(0));
		assertEquals("minus twelve", NumberWordConverter.convert(-12));
		assertEquals("one hundred five", NumberWordConverter.convert(105));
		assertEquals("one million twenty thousand", NumberWordConverter.convert(1020000));
		assertEquals("minus two billion one hundred forty seven million four hundred eighty three thousand six hundred"
				+ " forty eight", NumberWordConverter.convert(Integer.MIN_VALUE));
	}

	/** Counter 1 at 100 taps: the next plus tap passes the limit and asks for a rating. */
	private AlertDialog ratePromptAfterPlus() {
		launch("C0Value", 100);
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// what the first launch opened (instructions)
		}
		tap(R.id.PlusButton);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Rate Us !", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	@Test
	public void rateOpensTheStorePageAndIsNotAskedAgain() {
		AlertDialog dialog = ratePromptAfterPlus();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(1, defaultPrefs().getInt("CE_RATE", 0));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.TCounter.pro", store.getDataString());
		tap(R.id.PlusButton);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void cancelledRatePromptIsNotAskedAgain() {
		ratePromptAfterPlus().cancel();
		idle();
		assertEquals(2, defaultPrefs().getInt("CE_RATE", 0));
		tap(R.id.PlusButton);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	private static DataRecord record(Object... pairs) throws Exception {
		DataRecord record = new DataRecord();
		for (int i = 0; i < pairs.length; i += 2)
			record.put((String) pairs[i], pairs[i + 1]);
		return record;
	}

	/** The database calls that counts are saved through, on a name with a quote in it. */
	@Test
	public void databaseCallsBindTheirValuesAndUseTheTableAndWhereTheyAreGiven() throws Exception {
		launch();
		DatabaseManager db = DBHelper.InitializeDB(activity, DatabaseManager.DATABASE);
		db.updateRecord("variables", record("name", "Bob's"), record("variable_id", 1));
		assertEquals(1, db.updateRecord("variables", record("current_count", 5), record("name", "Bob's")));
		assertEquals(1, db.updateRecord("variables", "name", record("name", "Bob's", "current_count", 6)));
		assertEquals(1, db.listRecords("variables", null, "current_count = 6").size());
		assertEquals(1, db.updatewithMultiple("variables", record("field1", "current_count", "field1V", "7",
				"where1f", "name", "where1", "Bob's", "where2f", "variable_id", "where2", "1")));
		assertEquals(7, TestApp.storedCount(activity, 1));
		assertEquals(1, db.deleteRecord("variables", "name", record("name", "Bob's")));

		db.open().execSQL("create table labels (label TEXT UNIQUE, note TEXT)");
		db.addRecord("labels", null, record("label", "Bob's", "note", "a"));
		assertEquals(1, db.updateRecord("labels", record("label", "Bob's", "note", "b")));
		assertEquals(1, db.deleteRecord("labels", record("label", "Bob's")));
	}
}
