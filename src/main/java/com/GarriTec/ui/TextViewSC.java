/*
 * A TextView whose every constructor applies the Roboto-Light.ttf asset typeface through init,
 * which also keeps the context so setFont can later load another asset font by file name.
 */
package com.GarriTec.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewSC extends TextView {

	private Context context;

	public TextViewSC(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TextViewSC(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);    
	}

	public TextViewSC(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		Typeface font = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
		setTypeface(font);
	}

	/**
	 * Loads a new Typeface from the assets on each call; fontName is a path inside the assets
	 * folder.
	 */
	public void setFont(String fontName) {
		Typeface font = Typeface.createFromAsset(context.getAssets(), fontName);
		setTypeface(font);
	}

	public void setDefaultFont() {
		Typeface font = Typeface.DEFAULT;
		setTypeface(font);
	}
}
