/*
 * Builds one counter panel by inflating a layout chosen by a subclass, then wires its buttons,
 * spinner and theme in initScreen. Views are looked up once in the constructor, and any of them
 * may be absent from a given layout, so most later steps check for null. The owning CounterScreen
 * supplies the theme, the counter list, the selection and the lock state. The panel keeps the
 * counter it shows in countVar and forwards plus, minus and reset presses to the InputDataListener
 * given through initInput. Callers must call initInput and initScreen before any press handler
 * runs, and then call populateScreen to draw the number, title, reset icon and head color from
 * countVar.
 */
package com.GarriTec.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.GarriTec.Architecture.BaseInput;
import com.GarriTec.Architecture.IDataInput;
import com.GarriTec.Architecture.InputDataListener;
import com.GarriTec.R;
import com.GarriTec.server.NumericVariable;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * Abstract so that each subclass picks its layout through getLayoutResource; the style passed to
 * the constructor is handed straight to that method.
 */
public abstract class CounterPanel extends FrameLayout implements IDataInput {

    private final boolean showAlert = false;
    /**
     * Receives every counter input; it stays null until initInput runs, and plusClick, minusClick
     * and resetCounter call it without a check, so initInput must come first.
     */
    public InputDataListener dataListener;
    protected Spinner spinner = null;
    protected TextViewSC titleText = null;
    protected RelativeLayout plusButton;
    private TextViewSC spinnerTextView;
    protected ImageViewIcon infoButton;
    protected ImageViewIcon minusButton;
    protected ImageViewIcon resetButton;
    protected ImageViewIcon zeroButton;
    protected View divider;
    protected View dividerTop;
    protected View dividerPlus;
    protected View dividerCountText;
    protected CounterScreen owner;
    protected TextViewSC countNum;
    protected GlossyButton colorButtonHead;
    protected LinearLayout buttonGroup;
    protected RelativeLayout rootLayout;
    protected RelativeLayout panelPort;
    protected RelativeLayout topLayout;
    protected ImageView prefMenu;
    protected ImageView plus;
    protected LinearLayout counterTextLayout;
    /**
     * The construction context is later cast to Activity to open the options menu, so the menu
     * button works only when the panel is built with an Activity context.
     */
    private Context contex;
    /**
     * Counter this panel displays and acts on; it is bound by setVariable at the end of initScreen
     * and read by every click handler when the click happens.
     */
    private NumericVariable countVar;
    private TextViewSC screenLockIns;
    private ImageView lockImage;

    /**
     * The layout is inflated into this FrameLayout itself, so the findViewById calls below search
     * its new children. getLayoutResource runs while this constructor is still executing, before
     * any subclass field initializers, so it should depend only on its argument.
     */
    public CounterPanel(Context context, AttributeSet attr, int style) {
        super(context, attr);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(getLayoutResource(style), this);
        contex = context;

        // Views may be missing depending on the inflated layout, so every reference can be null
        infoButton = (ImageViewIcon) findViewById(R.id.infoButton);
        plusButton = (RelativeLayout) findViewById(R.id.PlusButton);
        minusButton = (ImageViewIcon) findViewById(R.id.MinusButton);
        resetButton = (ImageViewIcon) findViewById(R.id.ResetButton);
        spinner = (Spinner) findViewById(R.id.spinner);
        spinnerTextView = (TextViewSC) findViewById(R.id.spinnerTextView);
        rootLayout = (RelativeLayout) findViewById(R.id.widget30);
        panelPort = (RelativeLayout) findViewById(R.id.panelport);
        screenLockIns=(TextViewSC) findViewById(R.id.screenLockIns);
        lockImage=(ImageView)findViewById(R.id.lockImage);
        titleText = (TextViewSC) findViewById(R.id.titleText);
        plus = (ImageView) findViewById(R.id.plus);
        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        countNum = (TextViewSC) findViewById(R.id.CountText);
        prefMenu = (ImageView) findViewById(R.id.imageViewMenuPanel);
        divider = findViewById(R.id.divider);
        dividerTop = findViewById(R.id.divider_top);
        dividerPlus = findViewById(R.id.plus_divider);
        dividerCountText = findViewById(R.id.counttext_divider);
        colorButtonHead = (GlossyButton) findViewById(R.id.colorButtonHead);
        counterTextLayout = (LinearLayout) findViewById(R.id.CounterTextLayout);
        buttonGroup = (LinearLayout) findViewById(R.id.buttonsView);
        zeroButton = (ImageViewIcon) findViewById(R.id.zeroButton);

        // The head swatch is drawn flat because populateScreen paints a solid counter color into
        // its background.
        if (colorButtonHead != null) {
            colorButtonHead.setShowGloss(false);
        }
        if (countNum != null) {
            countNum.setFont("Roboto-Light.ttf");
        }
        if (infoButton != null) {
            infoButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    /**
     * Constructor for panels created in code, with no XML attributes.
     */
    public CounterPanel(Context context, int style) {
        this(context, null, style);
    }

    protected abstract int getLayoutType();

    protected abstract int getLayoutResource(int style);


    /**
     * Inizializza lo screen settando variabili e riferimenti a oggetti grafici.
     * Inoltre disegna lo screen in base ai settings della variabile passata
     *
     * @param uv la variabile del layout da settare
     */
    public void initScreen(CounterScreen owner, NumericVariable uv) {
        // Every listener below reads owner through CounterPanel.this when clicked, so it is
        // assigned before they are created.
        this.owner = owner;

        ThemeManager tm = owner.getThemeManager();
        if (colorButtonHead != null) {
            // A zero button marks the toggle layout, which gets the toggle head style; without
            // one, the head style depends only on orientation.
            if (zeroButton != null) {
                tm.getDrawableColorHeadButtonToggle(this.owner.getUITheme(), colorButtonHead);
            } else {
                if (this.owner.isLandscape()) {
                    tm.getDrawableColorHeadButton(this.owner.getUITheme(), colorButtonHead, true);
                } else {
                    tm.getDrawableColorHeadButton(this.owner.getUITheme(), colorButtonHead, false);
                }
            }
        }
        if (titleText != null) {
            tm.getDrawableForTitleText(this.owner.getUITheme(), titleText);
        }
        if (spinnerTextView != null) {
            tm.getDrawableForSpinnerText(this.owner.getUITheme(), spinnerTextView);
        }
        if (prefMenu != null) {
            tm.getDrawableForMenuButton(this.owner.getUITheme(), prefMenu);
            prefMenu.setImageResource(R.drawable.line_menu);
        }
        if (divider != null) {
            tm.getDrawableForDivider(this.owner.getUITheme(), divider);
        }
        if (dividerTop != null) {
            tm.getDrawableForDividerTop(this.owner.getUITheme(), dividerTop);
        }
        if (dividerPlus != null) {
            tm.getDrawableForDividerPlus(this.owner.getUITheme(), dividerPlus);
        }
        if (dividerCountText != null) {
            tm.getDrawableForDividerCountText(this.owner.getUITheme(), dividerCountText);
        }
        if (screenLockIns != null) {
            tm.getDrawableForLockText(this.owner.getUITheme(), screenLockIns);
        }
        if (plusButton != null) {
            tm.getDrawableForPlusButtonTheme(this.owner.getUITheme(), plusButton);
        }
        // Tapping the panel stores this counter's index as the selected preference. The index is
        // looked up from countVar at click time, so it follows any later setVariable call.
        if(panelPort!=null){
        	panelPort.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int selectedVar = CounterPanel.this.owner.getCounterIndex(countVar);
                    CounterPanel.this.owner.persistPreferencesSelection(selectedVar);
                }
            });

        }
        if (rootLayout != null) {
            rootLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int selectedVar = CounterPanel.this.owner.getCounterIndex(countVar);
                    CounterPanel.this.owner.persistPreferencesSelection(selectedVar);
                }
            });
        }
        if(lockImage!=null){
        	
        	// When the owner reports screen touch, the lock icon is hidden and
        	// lockScreenFunctions(true) is called; otherwise the closed-lock icon shows and false
        	// is passed.
        	if(owner.getScreenTouch()){
        		lockImage.setVisibility(View.GONE);
            	lockImage.setImageResource(android.R.drawable.ic_lock_idle_lock);
            	owner.lockScreenFunctions(true);
            }else{
            	lockImage.setVisibility(View.VISIBLE);
            	lockImage.setImageResource(android.R.drawable.ic_lock_lock);
            	owner.lockScreenFunctions(false);
            }
        	
        }
        if (countNum != null) {
            tm.getDrawableForCountText(this.owner.getUITheme(), countNum);
        }
        // The adapter lists the owner's counter names in order, so spinner position i is the same
        // counter index i that switchCounter and getCounterNames use.
        if (spinner != null) {
            ArrayAdapter<CharSequence> adapter = null;
            adapter = new ArrayAdapter<CharSequence>(owner.counterApp
                    .getApplicationContext(), R.layout.customspinneritem,
                    this.owner.getCounterNames());
            adapter.setDropDownViewResource(R.layout.customspinneritem);

            spinner.setAdapter(adapter);
            spinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {
                            // Indice del contatore selezionato
                            if (CounterPanel.this.owner.getCurrentCounterIndex() != position) {
                                CounterPanel.this.owner.switchCounter(position);
                            }
                            if (spinnerTextView != null) {
                                // The label is read from the names array at the same position.
                                // Concatenating with an empty string turns the CharSequence into a
                                // String.
                                spinnerTextView.setText(""
                                        + CounterPanel.this.owner.getCounterNames()[position]);
                                spinnerTextView.setTextColor(getResources()
                                        .getColor(R.color.white));
                                spinnerTextView.setTypeface(null, Typeface.BOLD);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
        }
        if (spinnerTextView != null) {
            spinnerTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text view acts as the visible face of the spinner; a tap on it opens the
                    // spinner's dropdown.
                    spinner.performClick();
                }
            });
        }

		/* Griglia dei bottoni */
        OnClickListener plusClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                plusClick();
            }
        };
        // Plus is wired without a null check, so every layout used with this panel must contain
        // PlusButton.
        plusButton.setOnClickListener(plusClick);
        if (minusButton != null) {
            minusButton.setSolidColor(getResources().getColor(
                    R.color.red_trans));
            minusButton.setSolidColorDark(getResources().getColor(
                    R.color.red_trans_dark));
            OnClickListener minusClick = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    minusClick();
                }
            };
            minusButton.setOnClickListener(minusClick);
        }
        // The reset and zero buttons both call resetCounter. populateScreen styles resetButton
        // first and touches zeroButton only when there is no reset button.
        if (resetButton != null) {
            resetButton.setSolidColor(getResources().getColor(
                    R.color.blue_trans));
            resetButton.setSolidColorDark(getResources().getColor(
                    R.color.blue_trans_dark));
            OnClickListener resetClick = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    resetCounter();
                }
            };
            resetButton.setOnClickListener(resetClick);
        }
        if (zeroButton != null) {
            zeroButton.setSolidColor(getResources().getColor(
                    R.color.blue_trans));
            zeroButton.setSolidColorDark(getResources().getColor(
                    R.color.blue_trans_dark));
            OnClickListener zeroClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetCounter();
                }
            };
            zeroButton.setOnClickListener(zeroClick);
        }
        if (infoButton != null) {
            // The regular theme uses the translucent pressed color, while every other theme presses
            // to plain white.
            if (this.owner.getUITheme() == ThemeManager.UI_THEME_REGULAR) {
                infoButton.setSolidColor(getResources().getColor(
                        R.color.white_trans));
                infoButton.setSolidColorDark(getResources().getColor(
                        R.color.white_trans_dark));
            } else {
                infoButton.setSolidColor(getResources().getColor(
                        R.color.white_trans));
                infoButton.setSolidColorDark(getResources().getColor(
                        android.R.color.white));
            }
            OnClickListener infoClick = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the setup screen for this panel's counter, looked up from countVar
                    // when the button is pressed.
                    CounterPanel.this.owner.showSetup(CounterPanel.this.owner.getCounterIndex( countVar));
                }
            };
            infoButton.setOnClickListener(infoClick);
        }

        if (prefMenu != null) {
            prefMenu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Apertura menu
                    ((Activity) contex).openOptionsMenu();
                }
            });
        }

        // The variable is bound last. initScreen never draws values itself, so populateScreen must
        // follow to show the count.
        setVariable(uv);
    }

    private void updateSelection(int var) {
        if (panelPort != null) {
            int selected = owner.getCurrentSelectedVar();
            for (int i = 0; i < owner.getCount(); i++) {
                NumericVariable v = (NumericVariable) owner.sessionManager
                        .getVariable(i);
                if (owner.getCounterIndex(v) == selected) {
                    panelPort.setBackgroundResource(R.drawable.stroke_inner_selection);
                } else {
                    panelPort
                            .setBackgroundResource(R.drawable.stroke_inner);
                }
            }
        }
    }

    /**
     * This only rebinds the counter; the display changes on the next populateScreen.
     */
    public void setVariable(NumericVariable uv) {
        countVar = uv;
    }

    /**
     * Azioni al click di + per gestire stato contatore
     */
    public void plusClick() {
        // Azione di add
        dataListener.onResult(countVar, BaseInput.PLUS_INPUT);
        HashMap<String,String> params= new HashMap<String,String>();
        params.put("Counter Name", ""+countVar.getName());
        params.put("Value", ""+countVar.getLastMeasurement());
        params.put("List of Counters", ""+owner.getCount());
        FlurryAgent.onEvent("CounterAddEvent",params);
        owner.initRateApp();
    }

    /**
     * Azioni al click di - per gestire stato contatore
     */
    public void minusClick() {
        // Same sequence as plusClick, with MNUS_INPUT and CounterSubEvent; only plus presses call
        // initRateApp.
        dataListener.onResult(countVar, BaseInput.MNUS_INPUT);
        HashMap<String,String> params= new HashMap<String,String>();
        params.put("Counter Name", ""+countVar.getName());
        params.put("Value", ""+countVar.getLastMeasurement());
        params.put("List of Counters", ""+owner.getCount());
        FlurryAgent.onEvent("CounterSubEvent",params);
    }

    /**
     * Azioni al click di res per gestire stato contatore
     */
    protected void resetCounter() {
        // Sends RESET_BUTTON and leaves the meaning of the press to the listener; populateScreen
        // only swaps the icon between reload and undo.
        dataListener.onResult(countVar, BaseInput.RESET_BUTTON);
    }

    /**
     * Funzione per il refresh della UI con i dati alfanumerici
     * di riferimento della variabile da parte del presenter
     *
     */
    public void populateScreen(boolean updateSpinner) {
        // Visualizzazione dati
        if (owner.getLastReset(countVar) != countVar.getInitialValue()) {
            // A last reset that differs from the initial value turns the control green with the
            // undo icon. For example, initial value 0 with last reset 12 shows undo, while a last
            // reset of 0 shows the blue reload icon.
            if (resetButton != null) {
                resetButton.setSolidColor(getResources().getColor(
                        R.color.green_trans));
                resetButton.setSolidColorDark(getResources().getColor(
                        R.color.green_trans_dark));
                resetButton.setImageResources(R.drawable.undo);
            } else {
                if (zeroButton != null) {
                    zeroButton.setSolidColor(getResources().getColor(
                            R.color.green_trans));
                    zeroButton.setSolidColorDark(getResources().getColor(
                            R.color.green_trans_dark));
                    zeroButton.setImageResources(R.drawable.undo);
                }
            }
        } else {
            ThemeManager tm = owner.getThemeManager();
            tm.getTextColorForReset(owner.getUITheme());
            if (resetButton != null) {
                resetButton.setSolidColor(getResources().getColor(
                        R.color.blue_trans));
                resetButton.setSolidColorDark(getResources().getColor(
                        R.color.blue_trans_dark));
                resetButton.setImageResources(R.drawable.reload_new);
                resetButton.invalidate();
            } else {
                if (zeroButton != null) {
                    zeroButton.setSolidColor(getResources().getColor(
                            R.color.blue_trans));
                    zeroButton.setSolidColorDark(getResources().getColor(
                            R.color.blue_trans_dark));
                    zeroButton.setImageResources(R.drawable.reload_new);

                }
            }
        }

        // Visualizzazione dati
        Integer num = ((Integer) countVar.getLastMeasurement());
        // The last measurement is cast to Integer, so the variable must hold integer measurements.
        // countNum is used without a check, so every layout needs CountText.
        countNum.setText(num.toString());
        if (titleText != null) {
            titleText.setText(countVar.getName());
        }
        // The spinner is refreshed only on request, because updateSpinnerText builds a new adapter
        // each time.
        if (updateSpinner) {
            updateSpinnerText();
        }
        if (colorButtonHead != null) {

            // The head's background must be a GradientDrawable for this cast to succeed.
            GradientDrawable grad = (GradientDrawable) colorButtonHead
                    .getBackground();
            if (grad != null) {
                // Each panel gets its own copy; the drawable's state is shared otherwise.
                grad.mutate();
                grad.setColor(countVar.getColor());
                colorButtonHead.invalidate();
            }
        }
        if (minusButton != null) {
            minusButton.invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A fresh adapter picks up renamed, added or removed counters before the current counter is
     * selected. The index check in onItemSelected keeps this selection from triggering a switch.
     */
    protected void updateSpinnerText() {
        if (spinner != null) {
            // Valorizzazione spinner
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(owner.counterApp
                    .getApplicationContext(), R.layout.customspinneritem,
                    this.owner.getCounterNames());
            adapter.setDropDownViewResource(R.layout.customspinneritem);

            spinner.setAdapter(adapter);
            spinner.setSelection(owner.getCurrentCounterIndex());
        }
    }

    /**
     * Disabling shows the lock instructions and disables each present control, and enabling hides
     * them again. The spinner itself and the panel tap targets are not toggled; only
     * spinnerTextView is.
     */
    public void setEnabledControllers(boolean val) {
    	if(val==true){
    		if(screenLockIns!=null){
            	screenLockIns.setVisibility(View.GONE);
            }  
    	}else{
    		if(screenLockIns!=null){
            	screenLockIns.setVisibility(View.VISIBLE);
            }
    	}
        if (plusButton != null) {
        	plusButton.setEnabled(val);
        }
        if (minusButton != null) {
            minusButton.setEnabled(val);
        }
        if(prefMenu!=null){
        	prefMenu.setEnabled(val);
        }
        if (resetButton != null) {
            resetButton.setEnabled(val);
        }
        if (zeroButton != null) {
            zeroButton.setEnabled(val);
        }
        if (infoButton != null) {
            infoButton.setEnabled(val);
        }
        if (spinnerTextView != null) {
            spinnerTextView.setEnabled(val);
        }
    }

    @Override
    public void initInput(InputDataListener listener) {
        dataListener = listener;
    }

}
