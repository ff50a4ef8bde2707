/*
 * Edits the counters held by SessionManager one at a time, addressed by currentVarIndex.
 * populate() loads the indexed counter into the name, initial value, increment and color controls,
 * and updateVariable() writes them back and persists the counter. The previous and next arrows and
 * the back image save only when the name is non-empty, then move with wrap-around or close the
 * screen; color picks and the system back key save at once. The set button opens SetCountDialog
 * for the same counter, and delete asks for confirmation before removing it and closing.
 */
package com.GarriTec.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.GarriTec.Architecture.SessionManager;
import com.GarriTec.CounterActivity;
import com.GarriTec.R;
import com.GarriTec.server.NumericVariable;

public class SetupDialog extends Activity implements OnColorChangedListener {

	private int currentVarIndex;
	private EditText name = null;
	private EditText initialEdit ;
	private EditText incEdit  ;
	private ColorPickerView colorPicker = null;
	private Button nextButton;
	private Button prevButton;
	private GlossyButton setButton=null;
	private GlossyButton deleteButton=null;
	private SessionManager sessionManager;
	private SharedPreferences prefs;
	private int color = 0;
	private boolean isOrientationChanges = false;
	private NumericVariable currentVar;
	ImageView back;
	
	public void setCurrentVar(NumericVariable currentVar) {
		// populate() reloads currentVar from currentVarIndex whenever the index is not -1, so in
		// that case the argument is replaced by the indexed counter.
		this.currentVar = currentVar;
		populate();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		isOrientationChanges = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Remove title bar
		this.setResult(RESULT_OK);
		// Android requires requestWindowFeature before setContentView and throws if the order is
		// reversed.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setup);
		                             
		sessionManager = SessionManager.getSingleton(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The index defaults to 1 when the extra is absent. populate() clamps an index past the
		// end to the last counter.
		currentVarIndex=this.getIntent().getIntExtra("CounterIndex", 1);
		name = (EditText) findViewById(R.id.counterName);
		initialEdit = (EditText) findViewById(R.id.initialEdit);

		incEdit = (EditText) findViewById(R.id.incEdit);
		
		back= (ImageView) findViewById(R.id.back);
		
		colorPicker = (ColorPickerView) findViewById(R.id.colorview);

		colorPicker.setListener(this);
		
		nextButton=(Button) findViewById(R.id.setupNextButton);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty name blocks leaving the current counter, so its edits stay unsaved
				// until a name is typed.
				if (!name.getText().toString().equals("")) {
					updateVariable();
					currentVarIndex ++;
					// Wraps forward: with 3 counters, index 2 becomes 3 and is reset to 0.
					if	(currentVarIndex>= sessionManager.getCount())
						currentVarIndex=0;
					populate();
				}
				else Toast.makeText(getApplicationContext(), "Please Enter Name", Toast.LENGTH_SHORT).show();
			}
		});
		prevButton=(Button) findViewById(R.id.setupPrevButton);
		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!name.getText().toString().equals("")) {
					updateVariable();
					currentVarIndex--;
					// Wraps backward: index 0 becomes -1 and is then set to the last counter.
					if (currentVarIndex < 0)
						currentVarIndex =sessionManager.getCount()-1;
					populate();
				}
				else Toast.makeText(getApplicationContext(), "Please Enter Name", Toast.LENGTH_SHORT).show();
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String testName=name.getText().toString();
				if (!testName.equals("")) {
					updateVariable();
					finish();
				}
				else Toast.makeText(getApplicationContext(), "Please Enter Name", Toast.LENGTH_SHORT).show();
			}
		});
					
		deleteButton=(GlossyButton) findViewById(R.id.delButton);
		deleteButton.setRadius(5);
		ThemeManager.getDrawableForDeleteButton(deleteButton);		
		deleteButton.setShowGloss(false);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteCurrentCounter();				
			}
		});
		
		setButton=(GlossyButton) findViewById(R.id.setButton);
		setButton.setRadius(5);
		ThemeManager.getDrawableForSetCounterButton(setButton);		
		setButton.setShowGloss(false);		
		setButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSetValueDialog();
			}
		});
		
	
		// Loads the starting counter before focus, so the caret placement below sees its name.
		populate();
		name.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(name, InputMethodManager.SHOW_IMPLICIT);
		// Puts the caret after the loaded name so typing appends to it.
		name.setSelection(name.getText().length());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
	}
	public void showSetValueDialog() {
		// Fetches by index again so the dialog edits the counter currently shown.
		currentVar = (NumericVariable) sessionManager.getVariable(currentVarIndex);
		Dialog setCountDialog = new SetCountDialog(SetupDialog.this, currentVar);
		setCountDialog.setTitle(R.string.setup_title);
		setCountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window feature and content view are set here, before show(), because
		// SetCountDialog.onCreate finds its views by id in this layout.
		setCountDialog.setContentView(R.layout.editcount);
		setCountDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			public void onDismiss(DialogInterface dialog) {
			}
		});
		setCountDialog.show();

	}

	protected void deleteCurrentCounter() {
		// Deletion is only offered while more than one counter exists, so the last counter can't
		// be removed here. The delete removes the counter on screen.
		if (sessionManager.getCount() > 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.deleteconfr)
					.setCancelable(false)
					.setPositiveButton(R.string.Yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								sessionManager.deleteCounterFromDb(currentVar.getVariableId());
								// Closes the editor after the removal instead of moving on to
								// another counter.
								finish();
							}
						})
					.setNegativeButton(
						R.string.No,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	protected void updateVariable() {
		currentVar = (NumericVariable) sessionManager.getVariable(currentVarIndex);
		currentVar.setName(name.getText().toString());
		currentVar.setColor(color);
		Integer intial=null;
		Integer inc = null;
		try{
			// Both values must parse; if either is empty or non-numeric the catch leaves inc null
			// and neither value is applied. Example: initial "5" with increment "" keeps the old
			// initial value and increment, while the name and color above are still saved.
			intial = new Integer(initialEdit.getText().toString());
			inc = new Integer(incEdit.getText().toString());
		}
		catch(Exception ex)
		{			
		}
		if (intial!=null && inc!=null)
		{
			currentVar.setIncrement(inc);
			currentVar.setInitialValue(intial);
		} 
		// Persists on every call, including when the numbers were rejected.
		sessionManager.updateVariableTable(currentVar);
	}

	protected void populate() {
		// Clamps the index; with no counters it becomes -1 and the controls keep their current
		// contents.
		if (currentVarIndex> sessionManager.getCount() - 1)
			currentVarIndex = sessionManager.getCount() - 1;
		if (currentVarIndex != -1) {
			currentVar = (NumericVariable) sessionManager
					.getVariable(currentVarIndex);
			name.setText(currentVar.getName());
			Integer initial = new Integer(currentVar.getInitialValue());
			initialEdit.setText(initial.toString());
			Integer inc = new Integer(currentVar.getIncrement());
			incEdit.setText(inc.toString());
			color=currentVar.getColor();
			colorPicker.setColor(color);
			// Forces the picker to redraw with the loaded color.
			colorPicker.invalidate();
		}
	}

	@Override
	public void colorChanged(int color) {
		this.color = color;
        // Each color change is saved at once, together with whatever is in the name and number
        // fields.
        updateVariable();
	}
	
	@Override
	public void onBackPressed() {
		// Unlike the arrows and the back image, this saves without checking that the name is
		// non-empty.
		updateVariable();
		finish();
	}

	private void LaunchActivity() {
		Intent intent = new Intent(this, CounterActivity.class);
		// Starts CounterActivity and closes this screen straight away.
		startActivityForResult(intent, 0);
		finish();
	}
	
}
