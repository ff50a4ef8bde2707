package com.GarriTec.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.GarriTec.Architecture.SessionManager;
import com.GarriTec.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Compound view pairing a Chronometer with a play/pause button; its running state, base time and
 * shown text live in the "TimerData" preferences, so they outlast the view.
 */
public class TCTimer extends FrameLayout {

	//View objects for reference later
	private Chronometer timer = null;
	private ImageButton timerButton;

	//The isTicking variable is used to determine whether the timer is running or not, which is used by the toggleTimer method to toggle the timer on and off.
	private boolean isTicking;
	private String timerString;
	private long timerBaseTime;

	private static final String PREFS_NAME = "TimerData";

	private final SessionManager counters;

	//The constructor inflates the view, sets the tick listener for the chronometer and initializes values.
	public TCTimer(Context c, AttributeSet attrs) {
		super(c, attrs);

		LayoutInflater li = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.tctimer_layout, this, true);

		//The timer's base time represents millisecond 0 on chronometer's timing mechanism, so for now we initialize it to the current time.
		timerBaseTime = SystemClock.elapsedRealtime();

		timer = (Chronometer)findViewById(R.id.chronometer1);
		timerButton = (ImageButton)findViewById(R.id.timer_button);
		counters = SessionManager.getSingleton(c);

		// Tick listener and restore run only when the layout holds the chronometer.
		if( timer != null) {
			timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener(){
				public void onChronometerTick(Chronometer c) {
				}
			});
			initializeTimer();
		}

		if( timerButton != null ) {
			timerButton.setOnClickListener(new View.OnClickListener(){
				// Click both starts and pauses; the event is sent on every click.
				public void onClick(View v){
					// Tracking Timer Start
					toggleTimer();
					Map <String,String> params = new HashMap<String,String>();
					// The count is sent as its decimal string.
					params.put("List of Counters", counters.getCount()+"");
					FlurryAgent.onEvent("CounterTimerStart", params);
				}
			});

			//A long click stops the timer and resets it to zero.
			timerButton.setOnLongClickListener(new View.OnLongClickListener(){
				public boolean onLongClick(View v){
					timer.stop();
					timerBaseTime = SystemClock.elapsedRealtime();
					// The base is set before the text is read, so the saved string is the zeroed
					// display.
					timer.setBase(timerBaseTime);
					timerString = timer.getText().toString();
					isTicking = false;
					saveTimerData();
					updateView();
					return true;
				}
			});
		}
	}

	protected void toggleTimer(){
		//We store the current timer view text, and set the current time as the base, such that it represents time zero on the chronometer.
		timerString = timer.getText().toString();
		timerBaseTime = SystemClock.elapsedRealtime();

		//If the timer is already ticking, then we stop it, set the ticking value to false, and then update the view.
		if(isTicking){
			isTicking = false;
			timer.stop();
		}
		//If the timer is not ticking, we set it up and start it. Subtracting the displayed number of milliseconds from the current time
		//makes the chronometer continue from the displayed time.

		else{
			isTicking = true;
			String delims = ":";
			int leadingMillis = 0;
			int seconds = 0;
			int additionalMillis = 0;
			// Turns the display back into milliseconds, e.g. "05:30" gives 5*60000 + 30*1000 =
			// 330000 and "1:02:03" gives 3600000 + 120000 + 3000 = 3723000. Any other token count
			// leaves 0, so the timer restarts from zero; a non-numeric token makes parseInt throw.
			String[] tokens = timer.getText().toString().split(delims);
			if (tokens.length == 2) {
				leadingMillis = Integer.parseInt(tokens[0]) * 60 * 1000;
				seconds = Integer.parseInt(tokens[1]);
				additionalMillis = leadingMillis + seconds * 1000;
			} else if (tokens.length == 3) {
				leadingMillis = Integer.parseInt(tokens[0]) * 60 * 60 * 1000 + Integer.parseInt(tokens[1]) * 60 * 1000;
				seconds = Integer.parseInt(tokens[2]);
				additionalMillis = leadingMillis + seconds * 1000;
			}
			// Moving the base back by the shown time makes the chronometer resume from it instead
			// of from zero.
			timerBaseTime = SystemClock.elapsedRealtime()-additionalMillis;
			timer.setBase(timerBaseTime);
			timer.start();


			Toast toastReset = Toast.makeText(getContext(), 
					"Long press to reset timer to zero", Toast.LENGTH_SHORT);
			// Toast sits top right, 70 dp down.
			toastReset.setGravity(Gravity.TOP|Gravity.RIGHT, 0, CounterScreen.dipToPixel(70));
			toastReset.show();
		}
		// Saved on both paths so a restore matches what is on screen.
		saveTimerData();
		updateView();
	}

	//The initializeTimer method is used to retrieve saved timer data and update the view accordingly
	protected void initializeTimer(){
		getTimerData();
		//If the timer was ticking when the app was closed, we restore its saved base time and start it again.
		if(isTicking){
			timer.setBase(timerBaseTime);
			timer.start();
		}
		//Otherwise, we simply update the timer view text. (static text)
		else{
			timer.setText(timerString);
		}
		//Update the button image
		updateView();
	}


	protected void updateView(){
		if(timerButton != null){
			if(isTicking)
				timerButton.setImageResource(android.R.drawable.ic_media_pause);
			else
				timerButton.setImageResource(android.R.drawable.ic_media_play);
		}
	}

	protected void saveTimerData(){
		SharedPreferences settings = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("TimerTicking", isTicking);
		editor.putString("TimerString", timerString);
		editor.putLong("TimerBaseTime", timerBaseTime);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	protected void getTimerData(){
		SharedPreferences settings = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		isTicking = settings.getBoolean("TimerTicking", false);
		// With no saved base this keeps the value set in the constructor, the time of creation.
		timerBaseTime = settings.getLong("TimerBaseTime", timerBaseTime);
		// With no saved text the stopped timer shows "00:00".
		timerString = settings.getString("TimerString", "00:00");
	}
}
