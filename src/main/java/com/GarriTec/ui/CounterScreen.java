/*
 * Drives the main counter screen of a CounterActivity: it builds one panel per counter, either as
 * a swipeable ViewFlipper or a ribbon list in portrait, or as a row in landscape. Counter data
 * lives in SessionManager, and the panels are added in the same index order as its variables.
 * Input from the panels, and from the activity itself when volume-button counting is on, reaches
 * the InputDataListener created in init. That listener updates SessionManager, refreshes the
 * screen, plays sound, vibration and speech feedback, and sends the updated counter as JSON to a
 * wear device. Messages from the wear device come back through receiverListener. Options and, for
 * migration, counter values are saved to and restored from the "MyPrefsFile" preferences.
 * setupCounterPanels must run after the main view is set, because it finds its containers by id in
 * that view.
 */
package com.GarriTec.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.GarriTec.Architecture.BaseInput;
import com.GarriTec.Architecture.IDataInput;
import com.GarriTec.Architecture.InputDataListener;
import com.GarriTec.Architecture.SessionManager;
import com.GarriTec.CounterActivity;
import com.GarriTec.CustomerEngagement.CEManager;
import com.GarriTec.DatabaseManager.DBHelper;
import com.GarriTec.DatabaseManager.DataRecord;
import com.GarriTec.R;
import com.GarriTec.server.NumericVariable;
import com.GarriTec.server.Variable;
import com.GarriTec.wear.ReceiverListener;
import com.GarriTec.wear.WearListCallListenerService;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no counter values of its own. Index i in panels is meant to match index i in
 * sessionManager, because both setup methods loop over sessionManager in order and append one
 * panel per variable.
 */
public class CounterScreen {
	private Variable activeVariable;

	public SessionManager sessionManager;
	/**
	 * Panel shown by the portrait ViewFlipper. setupPortrait sets it to panel 0, and switchCounter
	 * and onFlingScreen move it. The plus and minus click methods dereference it, so it must be
	 * set before they run.
	 */
	private CounterPanel currentPanel = null;
	private boolean lockScreen;
	private TextViewSC totalView = null;
	/**
	 * One panel per counter. It is cleared only when setupCounterPanels(true) finds the matching
	 * container, and init registers every entry as an input source.
	 */
	Vector<CounterPanel> panels;

	private boolean enableGesture = true;
	private boolean adsDisabled;

	private boolean soundON;
	private boolean badgeON;
	private boolean vibrateON;
	private boolean flipAutomatically;

	private int UITheme;

	public static final int SETUP_REQUEST_CODE = 0;
	public static final int RIGHT_HANDED = 1;
	public static final int LEFT_HANDED = 2;
	/**
	 * LAYOUT_STANDARD and LEFT_HANDED are both 2, so a layout field compared with a handedness
	 * constant, or the other way round, would match without any error.
	 */
	public static final int LAYOUT_RIBBON = 3;
	public static final int LAYOUT_STANDARD = 2;

	private int handedness;

	/**
	 * Screen density in dpi, used by the static dipToPixel. It stays at the default density, a 1:1
	 * scale, until isLandscape first measures the display.
	 */
	public static int den = DisplayMetrics.DENSITY_DEFAULT;

	/**
	 * Divisor that getScreenWidth uses to split the landscape width between panels.
	 * restorePreferences gives it the same default of 3.
	 */
	private int numPanelsInLandscape = 3;

	private boolean soundCount;

	private boolean soundName;

	/**
	 * Compared with the app's version code in showSplashScreen; showInstructions also updates it.
	 * It is saved only when persistPreferences runs.
	 */
	private int lastOpenedVersion = 1;

	private boolean screenTouch;

	private boolean volumeButtonCount;

	private final boolean showAlert = true;

	private int portraitLayoutType = LAYOUT_STANDARD;

	private int landscapeLayoutType = LAYOUT_STANDARD;

	private ThemeManager themeManager;
	private int currentTheme = 0;

	/**
	 * Mirrors the "check" flag in the default preferences, which restorePreferences reads to
	 * decide whether to log counter-creation events.
	 */
	public static boolean check;

	/**
	 * Index of the selected counter. It is clamped in populateScreen, moved by switchCounter and
	 * onFlingScreen, and saved as "CurrentCounter".
	 */
	private int currentVariable = 0;

	/**
	 * screen dimension stuff...
	 */
	int screenHeight = 0;
	/**
	 * Zero means the display has not been measured yet. isLandscape fills both values once, and
	 * later calls reuse the cached pair.
	 */
	int screenWidth = 0;

	/**
	 * reference to activity...
	 */
	CounterActivity counterApp;

	private int counterCount = -1;

	/**
	 * Created lazily by playClickPlayer; it stays null if creation fails, so the next click tries
	 * again.
	 */
	private MediaPlayer player = null;

	private MediaPlayer flingPlayer = null;

	/**
	 * Default counter colours, picked by index modulo 4 when restorePreferences migrates counters
	 * without a stored colour.
	 */
	private int[] colors = { Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW };

	/**
	 * Assigned only by setupPortrait in the standard layout. switchCounter and onFlingScreen do
	 * nothing while it is null.
	 */
	private ViewFlipper panelContainter = null;

	private int badgeValue;

	private Random rnd = new Random();

	private int adHeight = 0;

	Vibrator myVibrator = null;

	public RelativeLayout rootLayout;

	public CEManager ceManager;

	public ReceiverListener receiverListener;

	/**
	 * Rebuilt by getIDataInputs each time init runs.
	 */
	private ArrayList<IDataInput> iDataInputs;

	public InputDataListener dataListener;

	/**
	 * Default shared preferences, holding the "First", "check", "CounterIndex" and "CE_RATE"
	 * flags. Counter and option data go to the separate "MyPrefsFile".
	 */
	SharedPreferences prefs;

	private TextViewSC totalLable;

	private ImageView imageViewMenu;

	private int totalClickByUser = 0;

	/**
	 * Looks up the total view and root layout, loads the fling sound and gets the vibrator once.
	 * Handedness starts as right-handed until restorePreferences reads the stored value.
	 */
	public CounterScreen(CounterActivity activityIn) {
		counterApp = activityIn;
		sessionManager = SessionManager.getSingleton(counterApp);
		panels = new Vector<CounterPanel>();

		ceManager = new CEManager(counterApp);
		totalView = (TextViewSC) counterApp.findViewById(R.id.totalView);
		flingPlayer = MediaPlayer.create(
				counterApp.getApplicationContext(), R.raw.beepfm);

		myVibrator = (Vibrator) counterApp
				.getSystemService(Context.VIBRATOR_SERVICE);

		rootLayout = (RelativeLayout) counterApp.findViewById(R.id.rootLayout);
		prefs = PreferenceManager.getDefaultSharedPreferences(counterApp);
		setHandedness(RIGHT_HANDED);
		themeManager = new ThemeManager(counterApp);

	}

	/**
	 * MediaPlayer.create returns null when the sound cannot be prepared. In that case an analytics
	 * event is logged and nothing plays, and player stays null, so creation is retried on the next
	 * click.
	 */
	private void playClickPlayer() {
		if (player == null) {

			player = MediaPlayer.create(
					counterApp.getApplicationContext(), R.raw.click);
		}

		if (player != null) {
			player.start();
		} else {
			FlurryAgent.onEvent("ClickPlayerNotCreated");
		}
	}

	/**
	 * Returns true only on the first call across app runs. That call writes "First" = false, so
	 * every later call returns false. The local check hides the static field of the same name.
	 */
	public boolean isFirstTime() {
		boolean check = prefs.getBoolean("First", true);

		if (check) {
			prefs.edit().putBoolean("First", false)
					.commit();
		}
		return check;
	}

	public int getPortraitLayoutType() {
		return portraitLayoutType;
	}

	public void setPortraitLayoutType(int layout) {
		this.portraitLayoutType = layout;
	}

	/**
	 * With removePanels, clears the container for the current orientation and the panels list. In
	 * portrait it tries the flipper id first and then the list id. If no container is found,
	 * panels is kept. init runs last so that the listener reaches the newly built panels.
	 */
	public void setupCounterPanels(boolean removePanels) {
		if (removePanels) {
			if (isLandscape()) {
				ViewGroup panelLayoutLandscape = (ViewGroup) counterApp
						.findViewById(R.id.panelLayoutLand);
				if (panelLayoutLandscape != null) {
					panelLayoutLandscape
							.removeAllViews();
					panels.clear();
				}
			} else {
				ViewGroup panelLayout = (ViewGroup) counterApp
						.findViewById(R.id.panelLayoutPort);
				if (panelLayout == null) {
					panelLayout = (ViewGroup) counterApp
							.findViewById(R.id.panelLayoutList);
				}

				if (panelLayout != null) {
					panelLayout
							.removeAllViews();
					panels.clear();
				}
			}
		}

		if (isLandscape()) {
			setupLandscape();
		} else {
			setupPortrait();
		}
		init();
	}

	/**
	 * Creates the listener that all inputs share, registers it with every input source, and
	 * creates the wear receiver. Run it after the panels exist, or they will not be registered.
	 */
	public void init() {
		dataListener = new InputDataListener() {

			@Override
			public void onResult(NumericVariable var, int inputType) {

				// A null variable means the input named no specific counter, as the volume buttons
				// do. Such input applies to the counter chosen by getCurrentSelectedVar.
				if (var != null) {
					sessionManager.addInputValue(var, inputType);
					sessionManager.updateVariableTable(var);
					updateScreen(var, inputType);

					// Sent after the database update because getWearFormatData reloads the counter
					// by id, so the watch gets the stored count.
					JSONObject jsonObject = getWearFormatData(var, inputType);
					counterApp.sendMessage(
							WearListCallListenerService.SERVICE_CALLED_WEAR,
							jsonObject.toString());

				} else {
					currentVariable = getCurrentSelectedVar();
					sessionManager.addInputValue(
							getCurrentCounter(currentVariable), inputType);
					sessionManager
							.updateVariableTable(getCurrentCounter(currentVariable));
					updateScreen(getCurrentCounter(currentVariable), inputType);

					JSONObject jsonObject = getWearFormatData(
							getCurrentCounter(currentVariable), inputType);
					counterApp.sendMessage(
							WearListCallListenerService.SERVICE_CALLED_WEAR,
							jsonObject.toString());

				}
			}
		};

		iDataInputs = getIDataInputs();
		if (iDataInputs.size() != 0 && iDataInputs != null) {
			for (IDataInput data : iDataInputs) {
				data.initInput(dataListener);
			}
		}

		// A non-null object must be a String holding JSON with "id" and "inputType" (and
		// "lastCount", which is read but not used). getInt throws JSONException when a key is
		// missing, and that exception is printed and the message dropped. A null object is taken
		// to mean a newly connected node, which gets the full counter list.
		receiverListener = new ReceiverListener() {
			@Override
			public void onDataReceived(Object object) {

				JSONObject jsnObject;
				try {
					if (object != null) {
						jsnObject = new JSONObject((String) object);
						int inputType = jsnObject.getInt("inputType");
						int lastCount = jsnObject.getInt("lastCount");

						NumericVariable varToUpdate = null;
						// Linear scan matching the wear message's id against each counter's
						// variable id. If ids repeat, the last match wins.
						for (int i = 0; i < getCount(); i++) {
							NumericVariable variable = (NumericVariable) getVariable(i);
							if (variable.getVariableId() == jsnObject.getInt("id")) {
								varToUpdate = (NumericVariable) getVariable(i);

							}
						}
						// A counter no longer on the phone, e.g. deleted here, is not counted.
						if (varToUpdate != null) {
							sessionManager.addInputValue(varToUpdate, inputType);
							sessionManager.updateVariableTable(varToUpdate);
							updateScreen(varToUpdate, inputType);
						}
					} else {
						onNodeConnected();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};
	}

	/**
	 * Reloads the counter from the database by id, then writes the keys that receiverListener
	 * reads back ("id", "inputType") along with display fields. If a put fails, the partly filled
	 * object is still returned.
	 */
	private JSONObject getWearFormatData(NumericVariable variable,
			final int inputType) {
		variable = sessionManager
				.getVariablesFromDbForId(variable.getVariableId());
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("version", getCounterApp().getAppVersionType());
			jsonObject.put("name", variable.getName());
			jsonObject.put("incValue", variable.getIncrement());
			jsonObject.put("lastCount", variable.getCurrentCount());
			jsonObject.put("id", variable.getVariableId());
			jsonObject.put("lastRest", variable.getLastReset());
			jsonObject.put("inputType", inputType);
			jsonObject.put("color", variable.getColor());
			jsonObject.put("vibrateOption", getVibrateOption());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public ReceiverListener getReceiverListener() {
		return receiverListener;
	}

	/**
	 * Reset input refreshes the screen silently; any other input type also plays the click or
	 * vibration and speaks the name and count as configured.
	 */
	private void updateScreen(NumericVariable var, int inputType) {
		populateScreen(false);

		if (!(inputType == BaseInput.RESET_BUTTON)) {
			playSound();
			playName(var.getName(), var.getLastMeasurement());
		}
	}

	/**
	 * The activity comes first when volume-button counting is on, then each panel in index order.
	 * With no panels and volume counting off, the list is empty.
	 */
	private ArrayList<IDataInput> getIDataInputs() {
		iDataInputs = new ArrayList<IDataInput>();
		if (getVolumeButtonCount()) {
			iDataInputs.add(counterApp);
		}
		if (panels.size() != 0 ) {
			for (CounterPanel panel : panels) {
				iDataInputs.add(panel);
			}
		}
		return iDataInputs;
	}

	/**
	 * The standard layout puts full-size panels into the ViewFlipper and makes panel 0 current.
	 * The ribbon layout stacks wrap-content rows in a LinearLayout. In the standard layout, a
	 * missing flipper still creates and initialises panels but does not attach them.
	 */
	private void setupPortrait() {
		totalView = (TextViewSC) counterApp.findViewById(R.id.totalView);

		LinearLayout listContainer = null;

		if (portraitLayoutType == LAYOUT_STANDARD) {
			panelContainter = (ViewFlipper) counterApp
					.findViewById(R.id.panelLayoutPort);
			if (panelContainter != null) {
				panelContainter.setSoundEffectsEnabled(true);
			}
		} else {
			listContainer = (LinearLayout) counterApp
					.findViewById(R.id.panelLayoutList);
		}

		for (int i = 0; i < sessionManager.getCount(); i++) {
			NumericVariable icv = (NumericVariable) sessionManager.getVariable(i);

			ViewGroup.LayoutParams viewParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

			CounterPanel couterPanel = null;

			if (portraitLayoutType == LAYOUT_STANDARD) {
				couterPanel = new StandardCounterPanel(counterApp,
						getHandedness());
				if (panelContainter != null) {
					panelContainter.addView(couterPanel, viewParams);
				}
			} else {
				LayoutParams params = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				couterPanel = new RibbonCounterPanel(counterApp,
						getHandedness());
				listContainer.addView(couterPanel, params);
			}

			panels.add(couterPanel);

			if (portraitLayoutType == LAYOUT_STANDARD) {
				couterPanel.initScreen(this, (NumericVariable) sessionManager.getVariable(i));
				couterPanel.setFocusable(true);

				if (i == 0) {
					currentPanel = couterPanel;
				}
			} else {
				couterPanel.initScreen(this, icv);
			}
		}
		// Adds a 70-pixel empty view below the ribbon rows as trailing space at the end of the
		// list.
		if (portraitLayoutType != LAYOUT_STANDARD) {
			ViewGroup.LayoutParams vp = new LayoutParams(
					LayoutParams.FILL_PARENT, 70);

			View pad = new View(counterApp);
			listContainer.addView(pad, vp);
		}

		TopToolbar topBar = (TopToolbar) counterApp
				.findViewById(R.id.top_toolbar);
		if (topBar != null) {
			topBar.setParent(this);
			topBar.setLock();

			// In the ribbon layout the menu is shown, and the lock button is shown only when
			// screen-touch counting is off. The standard layout hides both.
			if (getPortraitLayoutType() == LAYOUT_RIBBON) {
				topBar.displayMenu(true);
				if (getScreenTouch()) {
					topBar.displayLock(false);
				} else {
					topBar.displayLock(true);
				}
			} else {
				topBar.displayLock(false);
				topBar.displayMenu(false);
			}
		}
	}

	/**
	 * Reuses an existing panel at each index when panels was not cleared, and appends new ones
	 * after that. Any exception is reported as an analytics event and swallowed, so the toolbar is
	 * still configured.
	 */
	private void setupLandscape() {
		try {

			LinearLayout container = (LinearLayout) counterApp
					.findViewById(R.id.panelLayoutLand);
			for (int i = 0; i < sessionManager.getCount(); i++) {
				NumericVariable variable = (NumericVariable) sessionManager.getVariable(i);

				CounterPanel slp = null;
				// reuse the panel
				if (panels != null && i < panels.size()) {
					slp = panels.elementAt(i);
				} else {
					slp = null;
				}
				if (slp == null) {
					LayoutParams viewParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);

					if (landscapeLayoutType == LAYOUT_STANDARD) {
						slp = new StandardCounterPanel(counterApp,
								getHandedness());
					} else {
						slp = new RibbonCounterPanel(counterApp,
								getHandedness());
					}
					container.addView(slp, viewParams);
					panels.add(slp);
				}
				if (slp != null) {
					slp.initScreen(this, variable);
				}
			}
			totalView = (TextViewSC) counterApp.findViewById(R.id.totalView);
		} catch (Exception e) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Name", "LandscapeException");
			params.put("Value", e.toString());
			FlurryAgent.onEvent("LandExpEvent", params);
		}

		TopToolbar topBar = (TopToolbar) counterApp
				.findViewById(R.id.top_toolbar);
		if (topBar != null) {

			topBar.setParent(this);
			topBar.setLock();
			topBar.displayMenu(false);

			if (getScreenTouch()) {
				topBar.displayLock(false);
			} else {
				topBar.displayLock(true);
			}
		}
	}

	/**
	 * Any value other than LAYOUT_STANDARD, the ribbon layout included, switches to
	 * LAYOUT_STANDARD.
	 */
	public void toggleLayout() {
		if (portraitLayoutType == LAYOUT_STANDARD) {
			changePortLayout(LAYOUT_RIBBON);
		} else {
			changePortLayout(LAYOUT_STANDARD);
		}
	}

	/**
	 * Rebuilds the layout, saves preferences and then restarts the activity with its own intent,
	 * so the new layout is also the one restored on relaunch.
	 */
	private void changePortLayoutLand(int option) {
		setLayoutType(option);
		counterApp.setMainView(UISelector.getMainScreenID(
				counterApp.getAppVersionType(), this));

		setupCounterPanels(true);

		persistPreferences();
		populateScreen(false);
		counterApp.finish();
		counterApp.startActivity(counterApp.getIntent());
	}

	/**
	 * setMainView must come before setupCounterPanels, because the panel containers and toolbar
	 * are looked up by id in the newly set view.
	 */
	public void changePortLayout(int option) {

		setLayoutType(option);

		counterApp.setMainView(UISelector.getMainScreenID(
				counterApp.getAppVersionType(), this));
		setupCounterPanels(true);
		populateScreen(false);

		init();

	}

	/**
	 * Measures the display only while either cached size is zero, and also records the density. A
	 * 480x800 display is portrait; an 800x480 display is landscape.
	 */
	public boolean isLandscape() {

		if (screenWidth == 0 || screenHeight == 0) {
			Display display = counterApp.getWindow().getWindowManager()
					.getDefaultDisplay();

			DisplayMetrics metrics = new DisplayMetrics();

			display.getMetrics(metrics);

			screenHeight = display.getHeight();
			screenWidth = display.getWidth();

			den = metrics.densityDpi;
		}

		if (screenWidth > screenHeight) {
			return true;
		}

		return false;
	}

	public void setNumCountersinLandscape(int counts) {
		numPanelsInLandscape = counts;
		if (isLandscape()) {
			panels.firstElement().getParent().requestLayout();
		}
	}

	public int getNumCountersinLandscape() {
		return numPanelsInLandscape;
	}

	/**
	 * Scales dp by den / 160 and adds 0.5 before truncating, which rounds non-negative results to
	 * nearest. With den 240, 10 dp gives 10 * 1.5 + 0.5 = 15.5, which truncates to 15 px.
	 */
	public static int dipToPixel(int dp) {
		int px;

		px = (int) (dp * (den / (float) DisplayMetrics.DENSITY_DEFAULT) + .5f);

		return px;
	}

	/**
	 * In landscape each panel gets an equal share minus 2 dp. For example, with width 1280, 3
	 * panels and den 320: 1280 / 3 = 426 by integer division, minus dipToPixel(2) = 4, gives 422.
	 * In portrait it is the full width minus 10 dp.
	 */
	public int getScreenWidth() {
		int effectiveScreenWidth;

		if (isLandscape()) {
			effectiveScreenWidth = screenWidth / numPanelsInLandscape
					- dipToPixel(2);
		} else {
			effectiveScreenWidth = screenWidth - dipToPixel(10);
		}

		return effectiveScreenWidth;
	}

	public int getScreenHeight() {

		int effectiveScreenHeight;

		if (isLandscape()) {
			effectiveScreenHeight = screenHeight;
		} else {
			effectiveScreenHeight = screenHeight;
		}

		return effectiveScreenHeight;
	}

	public int getCount() {
		return sessionManager.getCount();
	}

	public void getAllData(CharSequence[] names, Integer[] counts,
			CharSequence[] dates) {
		sessionManager.getAllData(names, counts, dates);
	}

	public Variable getVariable(int pos) {
		return sessionManager.getVariable(pos);
	}

	public boolean getScreenLock() {
		return lockScreen;
	}

	/**
	 * Acts only on a real change, so repeating the same value does nothing. When locking, the
	 * field is set before the activity is told; when unlocking, the activity is told first. Either
	 * way the activity sees getScreenLock() true during its call.
	 */
	public void setScreenLock(boolean newLock) {
		if (newLock && !lockScreen) {
			lockScreen = newLock;
			counterApp.lockScreen(true);
		} else if (!newLock && lockScreen) {
			counterApp.lockScreen(false);
			lockScreen = newLock;
		}
	}

	public void setUITheme(int newIndex) {
		UITheme = newIndex;
	}

	public int getUITheme() {
		return UITheme;
	}

	// ************************* Button Click Events **********************
	public void plusClickActiveCounter() {
		// Only the standard portrait flipper has a single active panel. In landscape and ribbon
		// layouts each panel takes its own clicks, so these calls do nothing there.
		if (!isLandscape()) {
			if (portraitLayoutType == LAYOUT_STANDARD) {
				currentPanel.plusClick();
			}
		}
	}

	public void minusClickActiveCounter() {
		if (!isLandscape()) {
			if (portraitLayoutType == LAYOUT_STANDARD) {
				currentPanel.minusClick();
			}
		}
	}

	// ****************** End Button Effects
	// ********************************************

	public void populateScreen(boolean checkVariable) {

		// Standard portrait refreshes only the visible panel, clamping the index to the last
		// panel. With 3 panels and currentVariable 5, it becomes 2. This needs at least one panel.
		// Other layouts refresh every panel.
		if (!isLandscape() && portraitLayoutType == LAYOUT_STANDARD) {
			if (currentVariable >= panels.size()) {
				currentVariable = panels.size() - 1;
			}
			panels.elementAt(currentVariable)
					.populateScreen(checkVariable);

		} else {

			for (int i = 0; i < panels.size(); i++) {
				panels.get(i).populateScreen(checkVariable);
			}
		}

		if(totalView != null) {
			totalView.setText(String.valueOf(calculateTotal()));
		}
	}

	public void showHelp() {
		Dialog infoDialog = new Dialog(counterApp,
				R.style.PauseDialog);
		infoDialog.setContentView(R.layout.infoview);
		infoDialog.setTitle(R.string.help_title);
		infoDialog.show();
	}

	/**
	 * Follows the user's rotation setting when auto-flip is on, and fixes the screen to portrait
	 * otherwise.
	 */
	public void updateScreenConfiguration() {
		if (getFlipAutomatically()) {
			counterApp
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		} else {
			counterApp
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}
	}

	public void showOptions() {
		currentTheme = getUITheme();
		Dialog optDialog = new OptionsDialog(this, counterApp);
		optDialog.setContentView(R.layout.options_up);
		optDialog.setTitle(R.string.setup_title);

		// On dismiss the orientation is reapplied and the current portrait layout is rebuilt, even
		// if no option changed, so the new settings reach freshly built panels.
		optDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface arg0) {
						updateScreenConfiguration();
						changePortLayout(getPortraitLayoutType());
					}
				});
		optDialog.show();

	}

	public void refreshActivity() {
		Intent intent = counterApp.getIntent();
		counterApp.finish();
		counterApp.startActivity(intent);
	}

	/**
	 * Only the standard portrait layout has a selected panel to open. Every other layout opens
	 * counter 0.
	 */
	public void showSetup() {
		int currentIndex = 0;
		if (!isLandscape()) {
			if (portraitLayoutType == LAYOUT_STANDARD) {
				currentIndex = currentVariable;
			}
		}
		showSetup(currentIndex);
	}

	/**
	 * The index travels both as an intent extra and as "CounterIndex" in the default preferences.
	 * The result comes back to the activity under SETUP_REQUEST_CODE. The trailing isLandscape
	 * call only measures the screen if it has not been measured yet.
	 */
	public void showSetup(int currentCount) {
		Intent settingsActivity = new Intent(counterApp, SetupDialog.class);
		settingsActivity.putExtra("CounterIndex", currentCount);
		prefs.edit().putInt("CounterIndex", currentCount)
				.commit();
		counterApp.startActivityForResult(settingsActivity,
				SETUP_REQUEST_CODE);

		isLandscape();

	}

	public void showReport() {
		Dialog shareDialog = new CountReportActivity(this, counterApp);
		int screenId = UISelector.getShareScreenID(
				counterApp.getAppVersionType(), this);
		// requestWindowFeature has to come before setContentView on an Android dialog.
		shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		shareDialog.setContentView(screenId);
		shareDialog.setTitle(R.string.share_title);
		shareDialog.show();
	}

	/**
	 * Runs only when the installed version code is higher than the last one seen. For example,
	 * with lastOpenedVersion 3 and version 5, it stores a rate-the-app record in the "versions"
	 * table, shows updates and sets lastOpenedVersion to 5, so a later call at version 5 does
	 * nothing.
	 */
	public void showSplashScreen(int urlID) {
		int currentVersion = counterApp.getVersionCode();
		if (currentVersion > lastOpenedVersion) {
			DataRecord dataRecord = DBHelper.addFeature("Rate the app",
					"Please rate this app by clicking the button below and share your feedback.", "Close", currentVersion);
			sessionManager.getWorkspace().getDbManager().addRecord("versions", null, dataRecord);

			ceManager.showUpdates(currentVersion);
			lastOpenedVersion = currentVersion;
		}

	}

	public boolean isDirty() {
		return sessionManager.isDirty();
	}

	/**
	 * Sets the counter at currentVariable to zero through SessionManager. The other counters are
	 * not touched.
	 */
	public void reset() {
		sessionManager.setValue(currentVariable, 0);
		populateScreen(false);
	}

	public NumericVariable getCurrentCounter(int currentIndex) {
		NumericVariable variable = (NumericVariable) sessionManager
				.getVariable(currentIndex);
		return variable;

	}

	public void resetAllWithNotification() {
		AlertDialog.Builder builder = new AlertDialog.Builder(counterApp);
		// The dialog cannot be cancelled with back or an outside tap, so the user must choose Yes,
		// which resets every counter, or No.
		builder.setMessage(R.string.ary)
				.setCancelable(false)
				.setPositiveButton(R.string.Yes,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int id) {
								resetAll();
							}
						})
				.setNegativeButton(R.string.No,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();

		alert.show();
	}

	Dialog resetDataDialog;

	/**
	 * Shows a full-screen, non-cancellable dialog. The reset button clears all counters and
	 * toasts; the cancel text only dismisses. Each call replaces the resetDataDialog field.
	 */
	public void createResetDataDialog(Context context) {
		resetDataDialog = new Dialog(context, R.style.AppTheme);
		resetDataDialog.setContentView(R.layout.resetdata_dialog);
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		resetDataDialog.getWindow().setLayout(width, height);
		resetDataDialog.setCancelable(false);
		resetDataDialog.show();

		final TextView cancelbutton = (TextView) resetDataDialog.findViewById(R.id.cancelreset);

		final Button resetButton = (Button) resetDataDialog.findViewById(R.id.cdgd_button1);

		resetButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				resetAll();
				resetDataDialog.dismiss();
				Toast.makeText(context, "Reset Successfully", Toast.LENGTH_SHORT).show();
			}

		});
		cancelbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resetDataDialog.dismiss();
			}

		});

	}

	public int getLastReset(NumericVariable variable) {
		return sessionManager.getLastReset(variable);
	}

	public void setLastReset(NumericVariable variable, int newLastReset) {
		sessionManager.setLastReset(variable, newLastReset);
	}

	public void resetAll() {
		sessionManager.resetAll();
		populateScreen(false);
	}

	public CharSequence[] getCounterNames() {
		return sessionManager.getCounterNames();
	}

	/**
	 * Renames counters by index, so result must not be longer than the counter count.
	 * populateScreen(true) then redraws with the new names.
	 */
	public void setCounterNames(CharSequence[] result) {
		for (int i = 0; i < result.length; i++) {
			sessionManager.getVariable(i).setName(result[i].toString());
		}
		populateScreen(true);
	}

	public void setADOption(boolean newOption) {
		adsDisabled = newOption;
	}

	public boolean getADOption() {
		return adsDisabled;
	}

	public void setSoundOption(boolean newOption) {
		soundON = newOption;
	}

	public boolean getSoundOption() {
		return soundON;
	}

	public void setBadgeOption(boolean newOption) {
		badgeON = newOption;
	}

	public boolean getBadgeOption() {
		return badgeON;
	}

	public int getLastVersion() {
		return lastOpenedVersion;
	}

	public void setVibrateOption(boolean newOption) {
		vibrateON = newOption;
	}

	public boolean getVibrateOption() {
		return vibrateON;
	}

	public void setFlipAutomatically(boolean flipAutomatically) {
		this.flipAutomatically = flipAutomatically;
	}

	public boolean getFlipAutomatically() {
		return flipAutomatically;
	}

	/**
	 * The vibration lasts 40 ms. Any exception from the vibrator is ignored so that a count still
	 * completes.
	 */
	public void playSound() {
		if (getSoundOption()) {

			playClickPlayer();

		}
		if (getVibrateOption()) {
			try {
				myVibrator.vibrate(40);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Uses the longer 180 ms vibration and a separate sound to tell a swipe apart from a count.
	 */
	public void playFlingSound() {
		if (getSoundOption()) {
			flingPlayer.start();
		}
		if (getVibrateOption()) {
			try {
				myVibrator.vibrate(180);
			} catch (Exception ex) {
			}
		}
	}

	public int calculateTotal() {
		return sessionManager.calculateTotal();
	}

	/**
	 * Works only while the portrait flipper exists. newCount must be a valid panel index, because
	 * currentPanel and the displayed child are both taken from it.
	 */
	public void switchCounter(int newCount) {
		if (panelContainter != null) {
			// if they are in portrait mode...
			currentVariable = newCount;
			currentPanel = panels.elementAt(currentVariable);
			panelContainter.setDisplayedChild(currentVariable);
			populateScreen(true);
		}
	}

	public int getCurrentCounterIndex() {
		return currentVariable;
	}

	public void setCurrentCounterIndex(int currentVariable) {
		this.currentVariable = currentVariable;
	}

	public int getCounterIndex(Variable currentCounter) {
		return sessionManager.getCounterIndex(currentCounter);
	}

	/**
	 * clear() drops every key already in the file before the puts are applied on commit. That
	 * removes keys of counters deleted since the last save: going from 5 to 4 counters removes the
	 * C4 keys. Per-counter keys are "C" + index + field, so counter 2's count is "C2Value". Each
	 * counter's last measurement must be an Integer.
	 */
	public void persistPreferences(SharedPreferences.Editor settings) {
		settings.clear();
		counterCount = sessionManager.getCount();
		// write current selected index...

		settings.putInt("CurrentCounter", currentVariable);
		settings.putInt("NumberOfCounts", counterCount);
		NumericVariable icv;

		for (int i = 0; i < sessionManager.getCount(); i++) {
			icv = (NumericVariable) sessionManager.getVariable(i);
			Integer val = (Integer) icv.getLastMeasurement();
			String counterName = "C" + i + "Name";
			String counterValue = "C" + i + "Value";
			String CounterlastReset = "C" + i + "lastReset";
			String CounterlastCounted = "C" + i + "lastCounted";
			String CounterColor = "C" + i + "color";
			String CounterInitValue = "C" + i + "initialValue";
			String CounterIncValue = "C" + i + "incValue";

			settings.putString(counterName, icv.getName());
			settings.putInt(counterValue, val);
			settings.putInt(CounterlastReset, icv.getLastReset());
			settings.putLong(CounterlastCounted, icv.getLastCounted());
			settings.putInt(CounterColor, icv.getColor());
			settings.putInt(CounterInitValue, icv.getInitialValue());
			settings.putInt(CounterIncValue, icv.getIncrement());
		}

		settings.putBoolean("DisableADs", adsDisabled);
		settings.putBoolean("SoundPref", soundON);
		settings.putBoolean("BadgePref", badgeON);
		settings.putBoolean("VibratePref", vibrateON);
		settings.putInt("BadgeValuePref", badgeValue);
		settings.putBoolean("soundCount", soundCount);
		settings.putBoolean("soundName", soundName);
		settings.putBoolean("screenTouch", screenTouch);
		settings.putBoolean("volumeButtonCount", volumeButtonCount);
		settings.putInt("numCountersLandscape", numPanelsInLandscape);
		settings.putInt("portraitLayoutType", portraitLayoutType);
		settings.putInt("landscapeLayoutType", landscapeLayoutType);
		settings.putBoolean("LockScreen", lockScreen);
		settings.putInt("lastOpenedVersion", lastOpenedVersion);
		settings.putBoolean("flipAutomatically", flipAutomatically);
		settings.putInt("uiTheme", UITheme);
		settings.putBoolean("enableGesture", enableGesture);
		settings.putInt("handedness", getHandedness());

	}

	/**
	 * Commits only the "CurrentCounter" key in "MyPrefsFile" and updates the in-memory index.
	 */
	protected void persistPreferencesSelection(int curSel) {
		SharedPreferences settings = counterApp.getSharedPreferences(
				"MyPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		persistPreferencesSelection(editor, curSel);
		editor.commit();
	}

	public void persistPreferencesSelection(SharedPreferences.Editor editor,
			int curSel) {
		// Only CurrentCounter changes; the counter and option keys written by persistPreferences
		// stay. The editor is not committed yet, so the new index is taken as it is.
		editor.putInt("CurrentCounter", curSel);
		currentVariable = curSel;
	}

	/**
	 * The standard portrait layout uses the in-memory index. Landscape and ribbon layouts read the
	 * saved "CurrentCounter", falling back to the in-memory index, so volume-button input there
	 * goes to the last saved selection.
	 */
	public int getCurrentSelectedVar() {
		if (portraitLayoutType == LAYOUT_STANDARD) {

			if (isLandscape()) {
				SharedPreferences settings = counterApp
						.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
				return settings.getInt("CurrentCounter",
						currentVariable);
			} else {
				return currentVariable;
			}
		} else {
			SharedPreferences settings = counterApp.getSharedPreferences(
					"MyPrefsFile", Context.MODE_PRIVATE);
			return settings.getInt("CurrentCounter", currentVariable);
		}

	}

	/**
	 * Counters are rebuilt from the C<i> preference keys only when the database has no variables,
	 * which migrates preference-stored counters into the database. The option fields are read on
	 * every call, whatever the database holds.
	 */
	public void restorePreferences(android.content.SharedPreferences settings) {

		if (sessionManager.getVariablesFromDb().size() == 0) {
			String cName = counterApp.getString(R.string.Ct);
			currentVariable = settings.getInt("CurrentCounter", currentVariable);

			// A missing count defaults to 4. A stored 0 deletes all counters and adds none. A
			// negative count skips migration and creates four fixed counters with ids 1 to 4.
			counterCount = settings.getInt("NumberOfCounts", 4);

			if (counterCount > -1) {
				sessionManager.deleteAllCounters();

				for (int i = 0; i < counterCount; i++) {
					String counterName = "C" + i + "Name";
					String counterValue = "C" + i + "Value";
					String CounterlastReset = "C" + i + "lastReset";
					String CounterlastCounted = "C" + i + "lastCounted";
					String CounterColor = "C" + i + "color";
					String CounterInitValue = "C" + i + "initialValue";
					String CounterIncValue = "C" + i + "incValue";
					// Missing values fall back to the R.string.Ct text plus a 1-based number, a
					// count of 0, a colour cycled by index (i = 5 gives colors[1], green), an
					// initial value of 0 and an increment of 1. Ids are i + 1.
					String name = settings.getString(counterName, cName + " "
							+ (i + 1));

					Integer currCount = settings.getInt(counterValue, 0);
					int col = i % 4;
					Integer color = settings.getInt(CounterColor, colors[col]);
					Integer defMin = settings.getInt(CounterInitValue, 0);
					Integer incVal = settings.getInt(CounterIncValue, 1);

					NumericVariable v = sessionManager.addInteger(name,
							currCount, color, i + 1);
					v.setLastReset(settings.getInt(CounterlastReset, 0));
					v.setLastCounted(Long.valueOf((settings.getLong(
							CounterlastCounted, System.currentTimeMillis()))));
					v.setInitialValue(defMin);
					v.setIncrement(incVal);
					v.setVariableId(i + 1);
					sessionManager.addToDB(v);

					// "check" is written only after the loop, so the first migration logs an event
					// for every counter and later migrations log none.
					check = prefs.getBoolean("check", false);
					if (!check) {
						HashMap params = new HashMap();
						params.put("Counter Name", v.getName() + "");
						params.put("List of Counters",
								sessionManager.getCount() + "");
						FlurryAgent.onEvent("AddCounterEvent", params);

					}
				}
				prefs.edit().putBoolean("check", true)
						.commit();

			} else {

				sessionManager.addInteger(counterApp
						.getString(R.string.Ct1), 0, Color.BLUE, 1);
				sessionManager.addInteger(counterApp
						.getString(R.string.Ct2), 0, Color.GREEN, 2);
				sessionManager.addInteger(counterApp
						.getString(R.string.Ct3), 0, Color.RED, 3);
				sessionManager.addInteger(counterApp
						.getString(R.string.Ct4), 0, Color.YELLOW, 4);

			}
		}

		adsDisabled = settings.getBoolean("DisableADs", false);
		soundON = settings.getBoolean("SoundPref", false);
		badgeON = settings.getBoolean("BadgePref", false);
		badgeValue = settings.getInt("BadgeValuePref", 0);
		soundCount = settings.getBoolean("soundCount", false);
		soundName = settings.getBoolean("soundName", false);
		// screenTouch, volumeButtonCount and flipAutomatically default to true. The two layout
		// types default to their current field values.
		screenTouch = settings.getBoolean("screenTouch", true);
		volumeButtonCount = settings.getBoolean("volumeButtonCount", true);
		vibrateON = settings.getBoolean("VibratePref", false);
		numPanelsInLandscape = settings.getInt("numCountersLandscape", 3);
		lockScreen = settings.getBoolean("LockScreen", false);
		lastOpenedVersion = settings.getInt("lastOpenedVersion", 3);
		portraitLayoutType = settings.getInt("portraitLayoutType",
				portraitLayoutType);
		landscapeLayoutType = settings.getInt("landscapeLayoutType",
				landscapeLayoutType);
		flipAutomatically = settings.getBoolean("flipAutomatically", true);
		UITheme = settings.getInt("uiTheme", ThemeManager.UI_THEME_REGULAR);
		enableGesture = settings.getBoolean("enableGesture", true);
		handedness = settings.getInt("handedness", RIGHT_HANDED);
		Log.d("RESTORE_PREFS", " " + counterCount);
	}

	public void setLayoutType(int option) {
		portraitLayoutType = option;
	}

	public void setThemeManager(ThemeManager themeManager) {
		this.themeManager = themeManager;
	}

	public ThemeManager getThemeManager() {
		return themeManager;
	}

	public CounterActivity getCounterApp() {
		return counterApp;
	}

	public void setCounterApp(CounterActivity counterApp) {
		this.counterApp = counterApp;
	}

	/**
	 * Each channel is uniform over 0 to 255, and alpha is fixed at 254.
	 */
	public int getNewRandomColor() {
		int red = rnd.nextInt(256);
		int green = rnd.nextInt(256);
		int blue = rnd.nextInt(256);

		return Color.argb(254, red, green, blue);
	}

	/**
	 * The new id is the database's last index plus one, so a last index of 7 gives id 8 and a name
	 * ending in " 8". The counter is added only when that id is non-zero. The panels are then
	 * rebuilt, and switchCounter(currSize) selects the position just past the old last counter.
	 */
	public void addNewCounter() {
		String cName = counterApp.getString(R.string.Ct);
		int currSize = sessionManager.getCount();

		int csId = sessionManager.getLastIndexFromDb();
		csId = csId + 1;

		String name = cName + " " + csId;
		if (csId != 0) {
			sessionManager.addInteger(name, 0, getNewRandomColor(), csId);
			onNodeConnected();

		}

		setupCounterPanels(true);

		switchCounter(currSize);
		populateScreen(true);

		HashMap params = new HashMap();
		params.put("Counter Name", name + "");
		// The logged count is the number of counters before the addition.
		params.put("List of Counters", currSize + "");
		FlurryAgent.onEvent("AddCounterEvent", params);

	}

	/***************************************************************
	 * Save current preference attributes
	 */
	public void persistPreferences() {

		// This file is separate from the default preferences used for first-run and analytics
		// flags.
		SharedPreferences settings = counterApp.getSharedPreferences(
				"MyPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		persistPreferences(editor);
		editor.commit();
	}

	/**
	 * A right-to-left fling shows the previous panel sliding in from the left; the other direction
	 * shows the next panel from the right. The method returns false in every case.
	 */
	public boolean onFlingScreen(boolean rightToleft) {

		if (panelContainter != null) {

			playFlingSound();
			if (rightToleft) {
				panelContainter
						.setInAnimation(inFromLeftAnimation());
				panelContainter
						.setOutAnimation(outToRightAnimation());
				panelContainter.showPrevious();
			} else {
				panelContainter.setInAnimation(inFromRightAnimation());
				panelContainter.setOutAnimation(outToLeftAnimation());
				panelContainter.showNext();
			}
			// The index is read back from the flipper after the move, so wrap-around from the last
			// child to the first (and back) keeps currentVariable, currentPanel and the visible
			// panel in step.
			currentVariable = panelContainter
					.getDisplayedChild();
			currentPanel = panels
					.elementAt(currentVariable);

			populateScreen(true);
		}

		return false;
	}

	private Animation inFromRightAnimation() {

		// RELATIVE_TO_PARENT +1.0 starts one parent width to the right and ends at 0, over 470 ms.
		// An overshoot tension of 1 carries the panel slightly past its final position before it
		// settles.
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(470);
		inFromRight.setInterpolator(new OvershootInterpolator(1));
		return inFromRight;
	}

	private Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);

		outtoLeft.setDuration(470);
		outtoLeft.setInterpolator(new OvershootInterpolator(1));
		return outtoLeft;
	}

	private Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(470);
		inFromLeft.setInterpolator(new OvershootInterpolator(1));
		return inFromLeft;
	}

	private Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(470);
		outtoRight.setInterpolator(new OvershootInterpolator(1));
		return outtoRight;
	}

	public void setEnableGesture(boolean value) {
		this.enableGesture = value;
	}

	public boolean isEnableGesture() {
		return enableGesture;
	}

	public int getHandedness() {
		return handedness;
	}

	public void setHandedness(int handedness) {
		this.handedness = handedness;
	}

	/**
	 * Views are looked up again because setMainView may have replaced the layout. Only the regular
	 * and lights-off themes change the text colours and menu icon.
	 */
	public void setTheme(int bg, int currentTheme) {

		rootLayout = (RelativeLayout) counterApp
				.findViewById(R.id.rootLayout);

		totalLable = (TextViewSC) counterApp
				.findViewById(R.id.totalLabel);
		totalView = (TextViewSC) counterApp.findViewById(R.id.totalView);
		imageViewMenu = (ImageView) counterApp.findViewById(R.id.imageViewMenu);
		if (rootLayout != null) {
			// Lights off uses a solid colour; any other theme uses the given background resource.
			// Text colours change only for the regular and lights-off themes.
			if (currentTheme == ThemeManager.UI_THEME_LIGHTS_OFF) {
				rootLayout.setBackgroundColor(counterApp.getResources().getColor(R.color.black_border));
			} else {
				rootLayout.setBackgroundResource(bg);
			}
		}
		if (currentTheme == ThemeManager.UI_THEME_LIGHTS_OFF) {
			if (totalLable != null && totalView != null) {
				totalLable.setTextColor(getCounterApp().getResources().getColor(android.R.color.white));
				totalView.setTextColor(getCounterApp().getResources().getColor(android.R.color.white));
			}
			if (imageViewMenu != null) {
				imageViewMenu.setImageResource(R.drawable.line_menu);
			}
		}
		if (currentTheme == ThemeManager.UI_THEME_REGULAR) {
			if (totalLable != null && totalView != null) {
				totalLable.setTextColor(getCounterApp().getResources().getColor(R.color.white));
				totalView.setTextColor(getCounterApp().getResources().getColor(R.color.white));
			}
			if (imageViewMenu != null) {
				imageViewMenu.setImageResource(R.drawable.line_menu);
			}
		}
	}

	public void setAdHeight(int adHeight) {
		this.adHeight = adHeight;
	}

	public int getAdHeight() {
		return adHeight;
	}

	/**
	 * object must be an Integer, or the cast throws.
	 */
	public void setBadgeValue(Object object) {
		this.badgeValue = (Integer) object;
	}

	public int getBadgeValue() {
		return badgeValue;
	}

	public void setSoundCount(boolean result) {
		this.soundCount = result;

	}

	public void setSoundName(boolean result) {
		this.soundName = result;
	}

	public boolean getSoundCount() {
		return soundCount;
	}

	public boolean getSoundName() {
		return soundName;
	}

	/**
	 * Covers four cases. With both name and count speech on it says "<count words> <name>", for
	 * example "twelve Ct 1". It can also say the name only or the count only, or nothing when both
	 * are off. object must be an Integer whenever count speech is on.
	 */
	public void playName(String name, Object object) {

		if (getSoundName()) {
			if (getSoundCount()) {
				Integer value = (Integer) object;
				String intToWord = NumberWordConverter.convert(value);
				counterApp.speakOut(intToWord + " " + name);

			} else {
				counterApp.speakOut(name);
			}
		} else {
			if (getSoundCount()) {
				Integer value = (Integer) object;
				String intToWord = NumberWordConverter.convert(value);
				counterApp.speakOut(intToWord);

			}
		}

	}

	public void playCount(Object object) {
		if (getSoundCount()) {
			Integer value = (Integer) object;
			String intToWord = NumberWordConverter.convert(value);
			counterApp.speakOut(intToWord);

		}

	}

	/**
	 * isLock is passed straight through as each panel's enabled flag.
	 */
	public void lockScreenFunctions(boolean isLock) {

		if (panels != null) {
			for (int i = 0; i < panels.size(); i++) {
				panels.get(i).setEnabledControllers(isLock);
			}
		}

	}

	public boolean getScreenTouch() {
		return screenTouch;
	}

	public boolean getVolumeButtonCount() {
		return volumeButtonCount;
	}

	public void setScreenTouch(boolean value) {
		this.screenTouch = value;
	}

	public void setVolumeButtonCount(boolean value) {
		this.volumeButtonCount = value;
	}

	/**
	 * Recording the current version code here makes showSplashScreen skip that same version.
	 */
	public void showInstructions(String message) {
		lastOpenedVersion = counterApp.getVersionCode();
		ceManager.showInstructions(message);
	}

	/**
	 * Estimates total taps as each counter's value divided by its increment, using integer
	 * division: a value of 25 with increment 2 counts as 12 taps. Every increment must be
	 * non-zero. The rate dialog appears only above CEManager.INIT_CLICK_LIMIT and while "CE_RATE"
	 * in the default preferences is still 0.
	 */
	public void initRateApp() {
		totalClickByUser = 0;
		for (int i = 0; i < getCount(); i++) {
			NumericVariable cv = (NumericVariable) getVariable(i);
			int value = ((Integer) (cv.getMeasurement(0))).intValue();
			int increment = cv.getIncrement();
			int currentClick = value / increment;
			if (currentClick != 0) {
				totalClickByUser = totalClickByUser + currentClick;
			}
		}
		if (totalClickByUser > CEManager.INIT_CLICK_LIMIT
				&& prefs.getInt("CE_RATE", 0) == 0) {
			String title = "Rate Us !";
			String message = "If you love our app. please take a moment to rate it in play store.";
			ceManager.showRateDialog(title, message);
		}
	}

	/**
	 * Sends every counter at once under SERVICE_CALLED_WEAR_INI so that a newly connected watch
	 * can build its full list. Single updates go out under SERVICE_CALLED_WEAR instead.
	 */
	public void onNodeConnected() {
		ArrayList<NumericVariable> variables = getVariables();
		String jsonData = getJsonData(variables);
		counterApp.sendMessage(
				WearListCallListenerService.SERVICE_CALLED_WEAR_INI, jsonData);
	}

	public ArrayList<NumericVariable> getVariables() {
		ArrayList<NumericVariable> variableTobeSend = new ArrayList<NumericVariable>();
		int count = getCount();
		for (int i = 0; i < count; i++) {
			variableTobeSend.add((NumericVariable) getVariable(i));
		}
		return variableTobeSend;
	}

	/**
	 * Uses the same keys as getWearFormatData except "inputType", and takes "lastCount" from the
	 * in-memory measurement rather than the database. A JSONException leaves jsonData as it was
	 * initialised, and the exception is only printed.
	 */
	private String getJsonData(ArrayList<NumericVariable> variableTobeSend) {
		String jsonData = "";
		try {
			JSONArray jsonReq = new JSONArray();
			for (int i = 0; i < variableTobeSend.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				NumericVariable variable = variableTobeSend.get(i);
				jsonObject.put("version", getCounterApp().getAppVersionType());
				jsonObject.put("name", variable.getName());
				jsonObject.put("incValue", variable.getIncrement());
				jsonObject.put("lastCount", variable.getMeasurement(0));
				jsonObject.put("id", variable.getVariableId());
				jsonObject.put("lastRest", variable.getLastReset());
				jsonObject.put("color", variable.getColor());
				jsonObject.put("vibrateOption", getVibrateOption());
				jsonReq.put(jsonObject);
			}
			jsonData = jsonReq.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonData;
	}

}
