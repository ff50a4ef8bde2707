/*
 * Resets the app's static singletons by reflection so each Robolectric test starts like a new
 * install, launches CounterActivity with the launcher's own intent, and reads results back from
 * views and from the tcounterdb database. freshInstall has to run before a test launches anything;
 * otherwise the launch reuses objects left over from an earlier test.
 */
package com.GarriTec;

import android.content.Intent;
import android.widget.TextView;

import com.GarriTec.Architecture.SessionManager;
import com.GarriTec.DatabaseManager.DatabaseManager;
import com.GarriTec.server.Workspace;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * Test helpers: each test starts like a new install (the app's singletons outlive a test inside
 * Robolectric's sandbox) and launches the app the way the launcher does.
 */
public final class TestApp {
	private TestApp() {
	}

	public static void freshInstall() throws Exception {
		// Each named static field is set to null by reflection, while Workspace is reset through
		// its own dispose method instead.
		clear(SessionManager.class, "_sessionManager");
		clear(DatabaseManager.class, "singleton");
		clear(TCounterWidgetUpdater.class, "mContext");
		Workspace.dispose();
	}

	private static void clear(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		// The null target works only because every field passed in is static; an instance field
		// name would make set throw here.
		f.set(null, null);
	}

	public static Intent launcherIntent() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	public static ActivityController<CounterActivity> launch() {
		// setup drives the activity through create, start, resume and visible, as a real launch
		// from the home screen does.
		return Robolectric.buildActivity(CounterActivity.class, launcherIntent()).setup();
	}

	public static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The current_count stored in the variables table for a counter id. */
	public static int storedCount(android.content.Context context, int variableId) {
		// The file is opened read-only on a separate connection. If no row matches, moveToFirst
		// leaves the cursor before the first row and getInt throws instead of returning a default.
		android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
				context.getDatabasePath("tcounterdb").getPath(), null,
				android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
		try (android.database.Cursor c = db.rawQuery("select current_count from variables where variable_id = ?",
				new String[] { String.valueOf(variableId) })) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			db.close();
		}
	}
}
