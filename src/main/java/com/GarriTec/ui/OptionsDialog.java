/*
 * A full-screen settings dialog bound to a CounterScreen. onCreate finds the widgets and shows or
 * hides the pro-only sections based on the app version type. It then gives every control a
 * listener that pushes each change straight to a CounterScreen setter. Last, populate reads the
 * current values back into the controls. The listeners are attached first, so when populate sets a
 * value that differs from a widget's default, that widget's listener fires and writes the same
 * value back. The counter picked for the badge is stored in the default SharedPreferences under
 * the key "sel".
 */
package com.GarriTec.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.GarriTec.R;
import com.GarriTec.wear.WearListCallListenerService;

public class OptionsDialog extends Dialog {

    /**
     * Receives every option change and supplies the current values, the counter names and the
     * counter objects.
     */
    private CounterScreen mainScreen;
    private CheckBox soundCheck = null;
    private CheckBox vibrateCheck = null;
    private RadioGroup landscaperadio = null;
    private CheckBox screenCheck = null;
    private RadioGroup themeRadio = null;
    private CheckBox flipAutomaticallyCheck = null;
    private CheckBox flingCheck = null;
    private CheckBox leftHandedCheck = null;
    private RadioGroup portLayoutRadio = null;
    private CheckBox enableBadge = null;
    private CheckBox checkboxSoundName = null;
    private CheckBox checkboxSoundCount = null;
    private CheckBox screenTouch = null;
    private CheckBox volumeButtonCount = null;
    private RelativeLayout badgeOptionLayout = null;
    private Spinner badgeSpinner = null;
    private ImageView imageMenu = null;
    private TextView selectedCounter = null;
    private Context context;
    private RelativeLayout inputSectionLayout = null;
    private RelativeLayout textToSpeechHead = null;
    private ImageView pref_back;
    /**
     * Holds the badge counter index under "sel". It is read when the dialog opens and written on
     * each spinner selection.
     */
    private SharedPreferences prefs;

    public OptionsDialog(CounterScreen c,Context context) {
        // Uses a full-screen theme with no title bar. The context passed here is the one used
        // later for the preferences.
        super(context,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mainScreen = c;
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        soundCheck = (CheckBox)findViewById(R.id.checkbox);
        vibrateCheck = (CheckBox)findViewById(R.id.vibrateCheckbox);
        screenCheck = (CheckBox)findViewById(R.id.lockScreenCheck);
        flipAutomaticallyCheck = (CheckBox)findViewById(R.id.chgLayout);
        flingCheck = (CheckBox)findViewById(R.id.enableFling);
        leftHandedCheck = (CheckBox)findViewById(R.id.leftHandedCheck);
        portLayoutRadio = (RadioGroup)findViewById(R.id.portLayoutGroup);
        enableBadge = (CheckBox)findViewById(R.id.enableBadge);
        badgeOptionLayout = (RelativeLayout) findViewById(R.id.badgeOption);
        badgeSpinner = (Spinner)findViewById(R.id.badgespinner);
        imageMenu = (ImageView) findViewById(R.id.imageMenu);
        checkboxSoundName = (CheckBox)findViewById(R.id.checkboxSoundName);
        checkboxSoundCount = (CheckBox)findViewById(R.id.checkboxSoundCount);
        selectedCounter = (TextView) findViewById(R.id.selectedCounter);
        screenTouch = (CheckBox) findViewById(R.id.screentouch);
        volumeButtonCount = (CheckBox)findViewById(R.id.volumebuttoncount);
        inputSectionLayout = (RelativeLayout) findViewById(R.id.InputLayout);
        textToSpeechHead = (RelativeLayout) findViewById(R.id.TTSHead);

        pref_back = (ImageView)findViewById(R.id.back_pref);


        // The back image acts like the system back key: Dialog.onBackPressed cancels the dialog.
        pref_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionsDialog.this.onBackPressed();
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        //Extra sections are shown only for the pro version
        if(mainScreen.counterApp.getAppVersionType() == WearListCallListenerService.APP_VERSION_PRO)
        {
            //Show additional menu
            badgeOptionLayout.setVisibility(View.VISIBLE);
            inputSectionLayout.setVisibility(View.VISIBLE);
            textToSpeechHead.setVisibility(View.VISIBLE);
        }else
        {
            // GONE, not INVISIBLE, so the hidden sections take up no space in the layout.
            badgeOptionLayout.setVisibility(View.GONE);
            inputSectionLayout.setVisibility(View.GONE);
            textToSpeechHead.setVisibility(View.GONE);
        }

        // The checkbox listeners below read the checkbox's own state, which equals the isChecked
        // argument. Each change is applied right away rather than waiting for commit.
        soundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mainScreen.setSoundOption(soundCheck.isChecked());
            }
        });
        vibrateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mainScreen.setVibrateOption(vibrateCheck.isChecked());
            }
        });

        screenCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mainScreen.setScreenLock(screenCheck.isChecked());
            }
        });

        enableBadge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mainScreen.setBadgeOption(enableBadge.isChecked());
            }
        });

        checkboxSoundCount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mainScreen.setSoundCount(checkboxSoundCount.isChecked());
            }
        });

        checkboxSoundName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mainScreen.setSoundName(checkboxSoundName.isChecked());
            }
        });

        screenTouch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mainScreen.setScreenTouch(screenTouch.isChecked());
            }
        });

        volumeButtonCount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mainScreen.setVolumeButtonCount(volumeButtonCount.isChecked());
            }
        });

        imageMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the menu image opens the spinner's dropdown as if the spinner itself had
                // been tapped.
                badgeSpinner.performClick();

            }
        });

        if(null != badgeSpinner)
        {
            badgeSpinner.setPrompt(" Select Counter");
            final int countersPresent = mainScreen.getCounterNames().length;

            // The spinner's positions match the indexes of getCounterNames, and those same
            // positions are passed to getVariable and setBadgeValue. Both the closed item and the
            // dropdown rows use customspinneritem.
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter(mainScreen.counterApp.getApplicationContext(), R.layout.customspinneritem, mainScreen.getCounterNames());

            adapter.setDropDownViewResource(R.layout.customspinneritem);
            badgeSpinner.setAdapter(adapter);

            // Restores the stored badge counter, or the first counter when nothing is stored yet.
            badgeSpinner.setSelection(prefs.getInt("sel",0));


            // The label is filled here too, so it shows a name before any selection event arrives.
            selectedCounter.setText(""+mainScreen.getVariable(prefs.getInt("sel",0)).getName());

            AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
                // On each selection this updates the label, tells CounterScreen which counter
                // feeds the badge and saves the index. commit() writes the preference
                // synchronously.
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                   selectedCounter.setText(""+ mainScreen.getVariable(position).getName());

                    mainScreen.setBadgeValue(position);
                    prefs.edit().putInt("sel",position).commit();


                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            };

            badgeSpinner.setOnItemSelectedListener(listener);

        }

        themeRadio = (RadioGroup)findViewById(R.id.themeGroup);
        themeRadio.setClickable(true);
        RadioGroup.OnCheckedChangeListener radioChanged = new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // themeoption2 selects lights off, and every other id falls back to the regular
                // theme.
                int theme = ThemeManager.UI_THEME_REGULAR;
                if (checkedId == R.id.themeoption1)
                    theme = ThemeManager.UI_THEME_REGULAR;
                else if (checkedId == R.id.themeoption2)
                    theme = ThemeManager.UI_THEME_LIGHTS_OFF;
                // Applied right away. The reverse mapping, from theme back to button, is in
                // updateThemeRadioGroup.
                mainScreen.setUITheme(theme);
            }
        };
        themeRadio.setOnCheckedChangeListener(radioChanged);

        RadioGroup.OnCheckedChangeListener pchange = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // portnormal maps to LAYOUT_STANDARD and portlist to LAYOUT_RIBBON. Any other id
                // sends 0.
                int type = 0;
                if (checkedId == R.id.portnormal)
                    type = CounterScreen.LAYOUT_STANDARD;
                else if (checkedId == R.id.portlist)
                    type = CounterScreen.LAYOUT_RIBBON;
                // updatePortLayoutRadio does the reverse mapping when the dialog is filled.
                mainScreen.setPortraitLayoutType(type);
            }
        };
        portLayoutRadio.setOnCheckedChangeListener(pchange);

        leftHandedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means left-handed; updatePortLayoutRadio reads it back the same way.
                mainScreen.setHandedness(isChecked ? CounterScreen.LEFT_HANDED : CounterScreen.RIGHT_HANDED);
            }
        });

        flingCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mainScreen.setEnableGesture(flingCheck.isChecked());
            }
        });
        // After saving the flag, updateLandscapeControls enables or disables the landscape count
        // buttons to match. It calls setChecked on this same box with the same value, which
        // changes no state, so this listener does not fire again.
        flipAutomaticallyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mainScreen.setFlipAutomatically(flipAutomaticallyCheck.isChecked());
                updateLandscapeControls();
            }
        });

        landscaperadio = (RadioGroup)findViewById(R.id.radiogroup);
        // Only the group itself is made non-clickable. Its buttons are enabled or disabled one by
        // one in enableLandscapeRadioGroup.
        landscaperadio.setClickable(false);
        RadioGroup.OnCheckedChangeListener radioSelectionChanged = new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps button to counter count: option1 gives 2, option2 gives 3 and option3 gives
                // 4. Any other id keeps 2.
                int num = 2;
                if (checkedId == R.id.option1)
                    num = 2;
                else if (checkedId == R.id.option2)
                    num = 3;
                else if (checkedId == R.id.option3)
                    num = 4;
                mainScreen.setNumCountersinLandscape(num);
            }
        };
        landscaperadio.setOnCheckedChangeListener(radioSelectionChanged);
        // Runs last so every listener is already in place when the controls get their values.
        populate();
    }

    //Applies the current option values and closes the dialog
    protected void commit() {
        // Only these four options are sent again. The other controls already pushed their values
        // when they changed.
        mainScreen.setSoundOption(soundCheck.isChecked());
        mainScreen.setVibrateOption(vibrateCheck.isChecked());
        mainScreen.setScreenLock(screenCheck.isChecked());
        mainScreen.setBadgeOption(enableBadge.isChecked());
        dismiss();
    }

    protected void launchDonate() {

    }

    protected void populate() {
        // Any exception stops filling at that point and is ignored, so the controls after it keep
        // their previous state.
        try {
            soundCheck.setChecked(mainScreen.getSoundOption());
            vibrateCheck.setChecked(mainScreen.getVibrateOption());
            screenCheck.setChecked(mainScreen.getScreenLock());
            enableBadge.setChecked(mainScreen.getBadgeOption());
            checkboxSoundCount.setChecked(mainScreen.getSoundCount());
            checkboxSoundName.setChecked(mainScreen.getSoundName());
            screenTouch.setChecked(mainScreen.getScreenTouch());
            volumeButtonCount.setChecked(mainScreen.getVolumeButtonCount());

            // Each check() call below fires the matching group listener, which sends the same
            // value back to CounterScreen.
            updateThemeRadioGroup();
            updateLandscapeControls();
            flingCheck.setChecked(mainScreen.isEnableGesture());

            updatePortLayoutRadio();
        }
        catch (Exception ew) {

        }
    }

    private void updatePortLayoutRadio() {
        // Checked means left-handed, the same rule the leftHandedCheck listener uses.
        leftHandedCheck.setChecked(mainScreen.getHandedness() == CounterScreen.LEFT_HANDED);
        int layout = mainScreen.getPortraitLayoutType();
        int ckmark = 2;
        // The reverse of the pchange listener: LAYOUT_STANDARD selects portnormal and
        // LAYOUT_RIBBON selects portlist.
        if (layout == CounterScreen.LAYOUT_STANDARD)
            ckmark = R.id.portnormal;
        else if (layout == CounterScreen.LAYOUT_RIBBON)
            ckmark = R.id.portlist;
        portLayoutRadio.check(ckmark);
    }

    /**
     * Syncs the flip box from CounterScreen, then enables or disables the count buttons to match.
     * When flipping is on, it checks the button for the stored count: 4 gives option3, 3 gives
     * option2 and 2 gives option1. Any other count leaves menuid at its start value. When flipping
     * is off, the buttons are disabled but keep their last check.
     */
    private void updateLandscapeControls() {
        flipAutomaticallyCheck.setChecked(mainScreen.getFlipAutomatically());
        if (flipAutomaticallyCheck.isChecked() == true) {
            enableLandscapeRadioGroup(true);
            int num = mainScreen.getNumCountersinLandscape();
            int menuid = 2;
            switch (num) {
                case 4:
                    menuid = R.id.option3;
                    break;
                case 3:
                    menuid = R.id.option2;
                    break;
                case 2:
                    menuid =  R.id.option1;
                    break;
            }
            landscaperadio.check(menuid);
        }
        else {
            enableLandscapeRadioGroup(false);
        }
    }

    /**
     * REGULAR selects themeoption1 and LIGHTS_OFF selects themeoption2. Any other theme leaves id
     * at 0.
     */
    private void updateThemeRadioGroup() {
        int id = 0;
        int defTheme = mainScreen.getUITheme();
        switch (defTheme) {
            case ThemeManager.UI_THEME_REGULAR:
                id = R.id.themeoption1;
                break;
            case ThemeManager.UI_THEME_LIGHTS_OFF:
                id = R.id.themeoption2;
                break;
        }
        themeRadio.check(id);
    }

    private void enableLandscapeRadioGroup(boolean enable) {
        // Each child is enabled or disabled on its own, because setEnabled on a ViewGroup does not
        // pass down to its children.
        for (int kid = 0; kid < landscaperadio.getChildCount(); kid++)
            landscaperadio.getChildAt(kid).setEnabled(enable);
    }
}
