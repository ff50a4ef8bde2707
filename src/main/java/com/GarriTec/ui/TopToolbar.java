/*
 * Inflates the pro_toolbar layout into this frame and wires up to four buttons to the counter
 * screen set through setParent. The menu button opens the options menu of that screen's
 * counterApp, the preferences button shows its options, the toggle button switches its layout, and
 * the lock button only shows a toast. The click handlers and setLock read activeScreen when they
 * run, so setParent must be called first.
 */
package com.GarriTec.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.GarriTec.R;

public class TopToolbar extends FrameLayout {
    private ImageButton menuButton = null;
	private ImageButton prefsButton = null;
	private ImageButton toggleButton = null;
	private ImageButton lockButton = null;
	protected CounterScreen activeScreen = null;
	private SharedPreferences prefs;
    /**
	 * Class Constructor
	 */
	public TopToolbar (final Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated views as children, so the findViewById calls
		// below search them.
		inflater.inflate(R.layout.pro_toolbar, this);

		prefs = PreferenceManager.getDefaultSharedPreferences(context);
       
		// Each button gets a listener only if the layout contains its id.
		menuButton = (ImageButton)findViewById(R.id.menu_button);
		if (menuButton != null) {
			menuButton.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                activeScreen.counterApp.openOptionsMenu();
	            }
	        });
		}

		prefsButton = (ImageButton)findViewById(R.id.pref_button);
		if (prefsButton != null) {
			prefsButton.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                activeScreen.showOptions();
	            }
	        });
		}
		                
		toggleButton = (ImageButton)findViewById(R.id.toggle_button);
		if (toggleButton != null) {
			toggleButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activeScreen.toggleLayout();
				}
			});
		}
        
		lockButton = (ImageButton)findViewById(R.id.lock_button);
		if (lockButton != null) {
			lockButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the constructor's context, which is why that parameter is final.
					Toast.makeText(context, "Screen Locked ! \n Go to preference to unlock the screen.",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

		public void setParent(CounterScreen parent) {
			activeScreen = parent;
		}

		public void setLock() {
			// A true getScreenTouch hides the lock button and passes true to lockScreenFunctions;
			// false shows the platform lock icon and passes false. Nothing runs without a lock
			// button.
			boolean tLock = activeScreen.getScreenTouch();
			if (lockButton != null) {
				if (tLock) {
					lockButton.setVisibility(View.GONE);
					activeScreen.lockScreenFunctions(true);
				}
				else {
					lockButton.setImageResource(android.R.drawable.ic_lock_lock);
					activeScreen.lockScreenFunctions(false);
				}
			}
		}

		private void updateButtons(boolean enabled) {
			menuButton.setEnabled(enabled);
			prefsButton.setEnabled(enabled);
			toggleButton.setEnabled(enabled);
		}
		
		/**
		 * Unlike the constructor, this method and displayMenu do not check for null, so the button
		 * must exist in the layout.
		 */
		public void displayLock(boolean d){
			if (d)
				lockButton.setVisibility(View.VISIBLE);
			else
				lockButton.setVisibility(View.GONE);
		}

		public void displayMenu(boolean d){
			if (d)
				menuButton.setVisibility(View.VISIBLE);
			else
				menuButton.setVisibility(View.GONE);
		}

}
