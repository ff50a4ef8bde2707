/*
 * Launches the main screen after a fresh install, prints its first counter, count and total,
 * checks the four stored counters and saves a picture of the window as a PNG.
 */
package com.GarriTec;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (README): the launcher opens the main screen; prints it and saves a picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Before
	public void setUp() throws Exception {
		TestApp.freshInstall();
	}

	@Test
	public void firstLaunchShowsFourCountersAndTotalZero() throws Exception {
		CounterActivity activity = TestApp.launch().get();
		View panel = ((ViewFlipper) activity.findViewById(R.id.panelLayoutPort)).getCurrentView();
		// The panel's context is the activity that hosts it, so the name is read through that
		// activity.
		String name = TestApp.text((android.app.Activity) panel.getContext(), R.id.spinnerTextView);
		System.out.println("Main screen: counter \"" + name + "\", count "
				+ TestApp.text(activity, R.id.CountText) + ", total " + TestApp.text(activity, R.id.totalView));

		assertEquals("Counter 1", name);
		assertEquals("0", TestApp.text(activity, R.id.CountText));
		assertEquals("0", TestApp.text(activity, R.id.totalView));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("tcounterdb").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor rows = db.rawQuery("select name from variables order by variable_id", null);
		// The rows come back in variable_id order, so the last one is Counter 4.
		assertEquals(4, rows.getCount());
		rows.moveToLast();
		assertEquals("Counter 4", rows.getString(0));
		rows.close();
		db.close();

		View root = activity.getWindow().getDecorView();
		// The bitmap matches the laid-out window's size, and native graphics mode makes the
		// drawing produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The PNG is written relative to the working directory and replaced on each run.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
