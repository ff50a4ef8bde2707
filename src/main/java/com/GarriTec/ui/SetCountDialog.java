/*
 * Lets the user change a counter's latest value either by an amount to add or by the resulting
 * total, and keeps the two fields in step. currValue is read once in onCreate and stays the base,
 * so addValue is the only state that changes; getNewValue and setNewValue convert between the two
 * views of it. Each text watcher parses its own field, updates addValue and rewrites the other
 * field, and isChangingText stops that rewrite from echoing back. Apply overwrites the last
 * measurement with currValue + addValue and saves the variable through SessionManager. The caller
 * must set the content view before show(), as SetupDialog does, because onCreate looks up views by
 * id.
 */
package com.GarriTec.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.GarriTec.Architecture.SessionManager;
import com.GarriTec.R;
import com.GarriTec.server.NumericVariable;

public class SetCountDialog extends Dialog {
	private TextView nameView;
	private TextView currTextView;
	private EditText addTextView;
	private EditText newTextView;
	private Button applyButton;
	private Button cancelButton;
	private Integer prevValue;
	private Integer currValue=0;
	private Integer addValue=0;
	/**
	 * Set while one watcher writes into the other field, because setText on that field fires its
	 * watcher, which then returns early instead of parsing back and writing again.
	 */
	private Boolean isChangingText = false;
	private NumericVariable currentVariable;
	private SessionManager sessionManager;
    public SetCountDialog(Context context, NumericVariable currentVariable) {
		super(context, android.R.style.Theme_Black);
		this.currentVariable=currentVariable;
		sessionManager=SessionManager.getSingleton(context);
	}
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		nameView = findViewById(R.id.counteditname);
		currTextView = findViewById(R.id.currcountvalue);
		addTextView = findViewById(R.id.addvalue);
		newTextView = findViewById(R.id.newvalue);
		applyButton=findViewById(R.id.editapply);
		cancelButton=findViewById(R.id.editcancel);
		// Snapshot of the count when the dialog opens, and the cast assumes the measurement is an
		// Integer.
		currValue=(Integer) currentVariable.getLastMeasurement();
		setAddValue(0);
		// With addValue at 0 this equals currValue, and it is the fallback used when the total
		// field can't be parsed.
		prevValue=getNewValue();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);	
		addTextView.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (isChangingText) {
					return;
				}
				try
				{
					isChangingText=true;
					String val =  s.toString();
					Integer value;
					try
					{
						value=new Integer( val);
					}
					catch(Exception ex)
					{
						// Empty or non-numeric input such as "" or "-" counts as adding 0, so the
						// total field shows the current count.
						value=new Integer(0);
					}
					
					setAddValue(value);
					newTextView.setText(getNewValue().toString());
				}
				finally
				{
					isChangingText=false;
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		newTextView.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (isChangingText) {
					return;
				}
				try
				{
					isChangingText=true;
					String val =  s.toString();
					Integer value;
					try
					{
						value=new Integer( val);
					}
					catch(Exception ex)
					{
						// An unparsable total falls back to the starting count, which makes the
						// add field read 0.
						value=new Integer(prevValue);
					}
					
					setNewValue(value);
					addTextView.setText(getAddValue().toString());
				}
				finally
				{
					isChangingText=false;
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		applyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int lastMeasurementIndex=currentVariable.getLastMeasurementIndex();
				// Replaces the value of the latest measurement instead of adding a new
				// measurement.
				currentVariable.modifyMeasurementValue(lastMeasurementIndex, getNewValue());
				currentVariable.setLastReset(currentVariable.getInitialValue());
				sessionManager.updateVariableTable(currentVariable);
				dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();				
			}
		});
		// Runs after both watchers are attached, so these setText calls pass through them; with
		// addValue at 0 both fields end up consistent.
		populate();
	}
	

	protected Boolean isValidInteger(String str) {
		if (str == null || str.isEmpty()) {
			return false;
		}
		return true;
	}

	protected void populate() {
		try
		{
			nameView.setText(currentVariable.getName());
			currTextView.setText(currValue.toString());
			newTextView.setText(getNewValue().toString());
			addTextView.setText(getAddValue().toString());
		}
		catch(Exception ex)
		{
		}
	}
	public Integer getAddValue() {
		return addValue;
	}
	public void setAddValue(Integer value) {
		this.addValue = value;
	}
	public Integer getNewValue() {
		return this.currValue+this.addValue;
	}
	public void setNewValue(Integer value) {
		// Inverse of getNewValue: with a current count of 10, a total of 7 stores an add value of
		// -3.
		setAddValue(value-this.currValue);
	}

}
