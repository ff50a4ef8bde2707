/*
 * Applies one of three UI themes to counter-screen widgets, giving each a background, text colour,
 * image or divider colour chosen by a switch on the theme id. The plus, minus, reset, delete and
 * set-counter button methods build GradientDrawable shapes from the button's own stroke width and
 * corner radius, usually as a StateListDrawable with unpressed and pressed fills. The themed
 * button methods then pass the theme to the button, and some also set its text colour from
 * getTextColorForReset. Instance methods resolve colours and drawables through the Context given
 * to the constructor, while the two static button methods read resources from the button itself. A
 * theme id outside the three constants matches no case, so switch-chosen backgrounds and colours
 * stay as they were, though the plus, minus and reset methods still set text colour 0.
 */
package com.GarriTec.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GarriTec.R;

/**
 * Holds only a Context, so one instance can serve any number of widgets and themes; nothing is
 * cached between calls, and each call builds fresh drawables.
 */
public class ThemeManager {

	/**
	 * Theme ids matched by every switch below; they are plain ints, so a caller can pass any
	 * value, and only these three select a case.
	 */
	public static final int UI_THEME_REGULAR = 0;
	public static final int UI_THEME_LIGHTS_OFF = 1;
	public static final int UI_THEME_CLASSIC = 2;

	/**
	 * Used to look up colours and drawables; the static button methods do not use it and take
	 * resources from the button instead.
	 */
	private Context context;

	public ThemeManager(Context context) {
		this.context = context;
	}

	/**
	 * Regular and classic give black, and lights off gives grey (180,180,180); any other id
	 * returns 0, which as an ARGB int is fully transparent black.
	 */
	public int getTextColorForReset(int uiTheme) {
		int colorForText = 0;
		switch(uiTheme) {
		case UI_THEME_REGULAR:
		case UI_THEME_CLASSIC:
			colorForText = Color.BLACK;
			break; 
		case UI_THEME_LIGHTS_OFF:
			colorForText = Color.rgb(180, 180, 180);
			break;
		}
		return colorForText;
	}

	/**
	 * In regular and lights off, builds a StateListDrawable of two rounded shapes with the same
	 * stroke: one for the unpressed state and a lighter one for pressed. Classic builds nothing,
	 * so the button keeps its existing background, but every theme still reaches setTheme and the
	 * text colour.
	 */
	public void getDrawableForPlusButton(int uiTheme, GlossyButton plusButt) {
		// Both values are read in pixels; the stroke is truncated to int when set, so a width of
		// 2.7 draws as 2.
		float buttonStroke = plusButt.getStrokeWidthPx();
		float buttonSpread = plusButt.getRadiusPx();

		StateListDrawable drawableState = null;
		switch(uiTheme) {
		case UI_THEME_REGULAR:
			drawableState = new StateListDrawable();
			int strokeColorNrm = context.getResources().getColor(R.color.stroke_normal);
			GradientDrawable shapenrm = new GradientDrawable();
			shapenrm.setDither(true);
			shapenrm.setCornerRadius(buttonSpread); 
			shapenrm.setStroke((int)(buttonStroke), strokeColorNrm);
			shapenrm.setColor(0xFF66A666);

			GradientDrawable shapPress = new GradientDrawable();
			shapPress.setCornerRadius(buttonSpread);    
			shapPress.setStroke((int)(buttonStroke), strokeColorNrm);
			shapPress.setColor(0xFF66CC66);

			// The minus sign on state_pressed means this shape matches when the button is not
			// pressed, so the two entries together cover both states.
			drawableState.addState(new int[] {-android.R.attr.state_pressed}, shapenrm);
			drawableState.addState(new int[] {android.R.attr.state_pressed}, shapPress);

			// Adds a light shadow half a pixel down and right behind the label text.
			plusButt.setShadowLayer(1.0f, 0.5f, 0.5f, 0xffddddDD);

			break; 	
		// Dark fills with a light grey stroke; no shadow layer is set here, so any shadow left by
		// an earlier regular-theme call stays on the text.
		case UI_THEME_LIGHTS_OFF:
			drawableState = new StateListDrawable();
			shapenrm = new GradientDrawable();
			shapenrm.setCornerRadius(buttonSpread); 
			shapenrm.setStroke((int)(buttonStroke), 0xFF909090);
			shapenrm.setColor(0xFF151515); //lights off

			shapPress = new GradientDrawable();
			shapPress.setCornerRadius(buttonSpread);    
			shapPress.setStroke((int)(buttonStroke), 0xFF909090);
			shapPress.setColor(0xFF252525); 

			drawableState.addState(new int[] {-android.R.attr.state_pressed}, shapenrm);
			drawableState.addState(new int[] {android.R.attr.state_pressed}, shapPress);
			break;
		case UI_THEME_CLASSIC:
			drawableState = null;
			break;
		}

		// Null only for classic or an unknown id; skipping the call leaves whatever background the
		// button already has.
		if(drawableState != null)
			plusButt.setBackgroundDrawable(drawableState);
		plusButt.setTheme(uiTheme);

		int textColor = getTextColorForReset(uiTheme);
		plusButt.setTextColor(textColor);
	}

	/**
	 * Static, so it needs no ThemeManager, and it has one look for all themes. The stroke width is
	 * read unconverted, truncated to int and then passed through CounterScreen.dipToPixel, so 1.8
	 * becomes dipToPixel(1); the radius from getRadius is used as read.
	 */
	public static void getDrawableForDeleteButton(GlossyButton deleteButt) {
		float buttonStroke = deleteButt.getStrokeWidth();
		int buttonStrokePx = CounterScreen.dipToPixel((int)buttonStroke);

		StateListDrawable drawableState = new StateListDrawable();
		// The colour comes from the button's own resources because a static method has no context
		// field.
		int strokeColorNrm = deleteButt.getResources().getColor(R.color.stroke_normal);
		float buttonSpread = deleteButt.getRadius();
		GradientDrawable shapenrm = new GradientDrawable();
		shapenrm.setCornerRadius(buttonSpread); 
		shapenrm.setDither(true);
		shapenrm.setStroke(buttonStrokePx, strokeColorNrm);
		shapenrm.setColor(0xFFA66666);

		GradientDrawable shapPress = new GradientDrawable();
		shapPress.setCornerRadius(buttonSpread);    
		shapPress.setStroke(buttonStrokePx, strokeColorNrm);
		shapPress.setColor(0xFFCC6666);

		drawableState.addState(new int[] {-android.R.attr.state_pressed}, shapenrm);
		drawableState.addState(new int[] {android.R.attr.state_pressed}, shapPress);

		deleteButt.setShadowLayer(1.0f, 0.5f, 0.5f, 0xffddddDD);
		deleteButt.setBackgroundDrawable(drawableState);
	}

	/**
	 * Built the same way as the delete button, but with a fixed grey stroke and a blue unpressed
	 * fill instead of a resource stroke colour.
	 */
	public static void getDrawableForSetCounterButton(GlossyButton setCountButt) {
		float buttonStroke = setCountButt.getStrokeWidth();
		int buttonStrokePx = CounterScreen.dipToPixel((int)buttonStroke);

		StateListDrawable drawableState = new StateListDrawable();
		int strokeColorNrm = 0xff666666;
		float buttonSpread = setCountButt.getRadius();
		GradientDrawable shapenrm = new GradientDrawable();
		shapenrm.setCornerRadius(buttonSpread); 
		shapenrm.setDither(true);
		shapenrm.setStroke(buttonStrokePx, strokeColorNrm);
		shapenrm.setColor(0xFF6666A6);

		GradientDrawable shapPress = new GradientDrawable();
		shapPress.setCornerRadius(buttonSpread);    
		shapPress.setStroke(buttonStrokePx, strokeColorNrm);
		shapPress.setColor(0xFFCC6666);

		drawableState.addState(new int[] {-android.R.attr.state_pressed}, shapenrm);
		drawableState.addState(new int[] {android.R.attr.state_pressed}, shapPress);

		setCountButt.setShadowLayer(1.0f, 0.5f, 0.5f, 0xffddddDD);
		setCountButt.setBackgroundDrawable(drawableState);
	}

	/**
	 * Works like the plus button, except that the shapes round only the right-hand corners and the
	 * lights off stroke is a darker grey.
	 */
	public void getDrawableForMinusButton(int uiTheme, GlossyButton minusButt) {
		float buttonStroke = minusButt.getStrokeWidthPx();
		float buttonSpread = minusButt.getRadiusPx();

		StateListDrawable drawableState = null;
		switch(uiTheme) {
		case UI_THEME_REGULAR:
			drawableState = new StateListDrawable();
			int strokeColorNrm = context.getResources().getColor(R.color.stroke_normal);
			GradientDrawable shapenrm = new GradientDrawable();
			// setCornerRadii takes x,y pairs in the order top-left, top-right, bottom-right,
			// bottom-left, so {0,0,r,r,r,r,0,0} leaves the left corners square and rounds the
			// right ones.
			shapenrm.setCornerRadii(new float[] { 0, 0, 
					buttonSpread, buttonSpread,
					buttonSpread, buttonSpread, 
					0, 0});
			shapenrm.setDither(true);
			shapenrm.setStroke((int)(buttonStroke), strokeColorNrm);
			shapenrm.setColor(0xFFA66666);

			GradientDrawable shapPress = new GradientDrawable();
			shapPress.setCornerRadii(new float[] { 0, 0, 
					buttonSpread, buttonSpread,
					buttonSpread, buttonSpread, 
					0, 0});   
			shapPress.setStroke((int)(buttonStroke), strokeColorNrm);
			shapPress.setColor(0xFFCC6666);

			drawableState.addState(new int[] {-android.R.attr.state_pressed}, shapenrm);
			drawableState.addState(new int[] {android.R.attr.state_pressed}, shapPress);

			minusButt.setShadowLayer(1.0f, 0.5f, 0.5f, 0xffddddDD);

			break; 	
		case UI_THEME_LIGHTS_OFF:
			drawableState = new StateListDrawable();
			shapenrm = new GradientDrawable();
			shapenrm.setCornerRadii(new float[] { 0, 0, buttonSpread, buttonSpread,
					buttonSpread, buttonSpread, 0, 0});
			shapenrm.setStroke((int)(buttonStroke), 0xFF757575);
			shapenrm.setColor(0xFF151515); //lights off

			shapPress = new GradientDrawable();
			shapPress.setCornerRadii(new float[] { 0, 0, buttonSpread, buttonSpread,
					buttonSpread, buttonSpread, 0, 0});   
			shapPress.setStroke((int)(buttonStroke), 0xFF757575);
			shapPress.setColor(0xFF252525); 

			drawableState.addState(new int[] {-android.R.attr.state_pressed}, shapenrm);
			drawableState.addState(new int[] {android.R.attr.state_pressed}, shapPress);
			break;
		case UI_THEME_CLASSIC:
			drawableState = null;			
			break;
		}

		if(drawableState != null)
			minusButt.setBackgroundDrawable(drawableState);
		minusButt.setTheme(uiTheme);

		int textColor = getTextColorForReset(uiTheme);
		minusButt.setTextColor(textColor);
	}

	/**
	 * Mirrors the minus button: the radii array {r,r,0,0,0,0,r,r} rounds only the left corners,
	 * and the regular theme uses blue fills.
	 */
	public void getDrawableForResetButton(int uiTheme, GlossyButton resetButt) {
		float buttonStroke = resetButt.getStrokeWidthPx();
		float buttonSpread = resetButt.getRadiusPx();

		StateListDrawable drawableState = null;
		switch(uiTheme) {
		case UI_THEME_REGULAR:
			drawableState = new StateListDrawable();
			int strokeColorNrm = context.getResources().getColor(R.color.stroke_normal);
			GradientDrawable shapenrm = new GradientDrawable();
			shapenrm.setCornerRadii(new float[] { buttonSpread, buttonSpread, 
					0, 0,
					0, 0, 
					buttonSpread, buttonSpread});
			shapenrm.setDither(true);
			shapenrm.setStroke((int)(buttonStroke), strokeColorNrm);
			shapenrm.setColor(0xFF6666A6);

			GradientDrawable shapPress = new GradientDrawable();
			shapPress.setCornerRadii(new float[] { buttonSpread, buttonSpread, 
					0, 0,
					0, 0, 
					buttonSpread, buttonSpread});
			shapPress.setStroke((int)(buttonStroke), strokeColorNrm);
			shapPress.setColor(0xFF6666CC);

			drawableState.addState(new int[] {-android.R.attr.state_pressed}, shapenrm);
			drawableState.addState(new int[] {android.R.attr.state_pressed}, shapPress);

			// In the regular theme, a label equal to "Reset" gets a light grey shadow offset
			// down-right, and any other label gets a black shadow offset up-left.
			if(resetButt.getText().equals("Reset"))
				resetButt.setShadowLayer(1.0f, 0.5f, 0.5f, Color.LTGRAY);
			else
				resetButt.setShadowLayer(1.0f, -0.5f, -0.5f, Color.BLACK);

			break; 	
		case UI_THEME_LIGHTS_OFF:
			drawableState = new StateListDrawable();
			shapenrm = new GradientDrawable();
			shapenrm.setCornerRadii(new float[] { buttonSpread, buttonSpread, 
					0, 0,
					0, 0, 
					buttonSpread, buttonSpread});
			shapenrm.setStroke((int)(buttonStroke), 0xFF757575);
			shapenrm.setColor(0xFF151515); //lights off

			shapPress = new GradientDrawable();
			shapPress.setCornerRadii(new float[] { buttonSpread, buttonSpread, 
					0, 0,
					0, 0, 
					buttonSpread, buttonSpread});   
			shapPress.setStroke((int)(buttonStroke), 0xFF757575);
			shapPress.setColor(0xFF252525); 

			drawableState.addState(new int[] {-android.R.attr.state_pressed}, shapenrm);
			drawableState.addState(new int[] {android.R.attr.state_pressed}, shapPress);
			break;
		case UI_THEME_CLASSIC:
			drawableState = null;
			break;
		}

		if(drawableState != null)
			resetButt.setBackgroundDrawable(drawableState);
		resetButt.setTheme(uiTheme);

		int textColor = getTextColorForReset(uiTheme);
		resetButt.setTextColor(textColor);
	}

	/**
	 * Sets a single GradientDrawable with no pressed state, left corners rounded, and the same red
	 * fill in every theme; only the stroke colour differs, with the resource colour for regular
	 * and grey for lights off and classic. The text colour is not changed here.
	 */
	public void getDrawableForInfoButton(int uiTheme, GlossyButton infoButt) {
		float buttonStroke = infoButt.getStrokeWidthPx();
		float buttonSpread = infoButt.getRadiusPx();

		GradientDrawable drawableState = null;
		switch(uiTheme) {
		case UI_THEME_REGULAR:
			int strokeColorNrm = context.getResources().getColor(R.color.stroke_normal);
			drawableState = new GradientDrawable();
			drawableState.setCornerRadii(new float[] { buttonSpread, buttonSpread, 
					0, 0,
					0, 0, 
					buttonSpread, buttonSpread});
			drawableState.setStroke((int)(buttonStroke), strokeColorNrm); // set stroke width and stroke color
			drawableState.setColor(0xFFA66666);
			break;	
		case UI_THEME_LIGHTS_OFF:
		case UI_THEME_CLASSIC:
			drawableState = new GradientDrawable();
			drawableState.setCornerRadii(new float[] { buttonSpread, buttonSpread, 
					0, 0,
					0, 0, 
					buttonSpread, buttonSpread});
			drawableState.setStroke((int)(buttonStroke), 0xFF757575); // set stroke width and stroke color
			drawableState.setColor(0xFFA66666);			
			break;
		}
		if(drawableState != null)
			infoButt.setBackgroundDrawable(drawableState);
		infoButt.setTheme(uiTheme);
	}

	/**
	 * The GradientDrawable built in the switch is never attached; being non-null only decides
	 * whether the circle_land resource replaces the background, so any of the three themes gets
	 * circle_land and an unknown id leaves the background alone.
	 */
	public void getDrawableColorHeadButton(int uiTheme, GlossyButton headButt, boolean landscape) {
		float buttonSpread = headButt.getRadiusPx();

		GradientDrawable drawableState = null;
		switch(uiTheme) {
		case UI_THEME_REGULAR:

			drawableState = new GradientDrawable();
			drawableState.setCornerRadii(new float[] { buttonSpread, buttonSpread, 
					buttonSpread, buttonSpread,
					0, 0, 
					0, 0});
			drawableState.setColor(0xFFA66666);

			break;	
		case UI_THEME_LIGHTS_OFF:
		case UI_THEME_CLASSIC:
			drawableState = new GradientDrawable();
			drawableState.setCornerRadii(new float[] { buttonSpread, buttonSpread, 
					buttonSpread, buttonSpread,
					0, 0, 
					0, 0});
			drawableState.setColor(0xFFA66666);			

			break;
		}
		if(drawableState != null)
		{
			if(landscape)
				headButt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_land));
			else
				headButt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_land));
		}
		headButt.setTheme(uiTheme);
	}

	/**
	 * Works like getDrawableColorHeadButton without an orientation flag: the gradient only gates
	 * the circle_land background, and setTheme runs for every id.
	 */
	public void getDrawableColorHeadButtonToggle(int uiTheme, GlossyButton headButt) {
		float buttonStroke = headButt.getStrokeWidthPx();
		float buttonSpread = headButt.getRadiusPx();

		GradientDrawable drawableState = null;
		switch(uiTheme) {
		case UI_THEME_REGULAR:

			drawableState = new GradientDrawable();
			drawableState.setCornerRadii(new float[] { buttonSpread, buttonSpread, 
					0, 0,
					0, 0, 
					buttonSpread, buttonSpread});
			drawableState.setColor(0xFFA66666);

			break;	
		case UI_THEME_LIGHTS_OFF:
		case UI_THEME_CLASSIC:
			drawableState = new GradientDrawable();
			drawableState.setCornerRadii(new float[] { buttonSpread, buttonSpread, 
					0, 0,
					0, 0, 
					buttonSpread, buttonSpread});
			drawableState.setStroke((int)(buttonStroke), 0xFF757575); // set stroke width and stroke color
			drawableState.setColor(0xFFA66666);			

			break;
		}
		if(drawableState != null)
		{
			headButt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_land));
		}
		headButt.setTheme(uiTheme);
	}


	/**
	 * Unlike the other head button methods, this attaches the gradient itself: regular rounds the
	 * right-hand corners, while lights off and classic get a square red rectangle.
	 */
	public void getDrawableColorHeadButtonToggleLeft(int uiTheme, GlossyButton headButt) {
		float buttonSpread = headButt.getRadiusPx();

		GradientDrawable drawableState = null;
		switch(uiTheme) {
		case UI_THEME_REGULAR:

			drawableState = new GradientDrawable();
			drawableState.setCornerRadii(new float[] { 0, 0,
					buttonSpread, buttonSpread,
					buttonSpread, buttonSpread,
					0, 0});
			drawableState.setColor(0xFFA66666);

			break;	
		case UI_THEME_LIGHTS_OFF:
		case UI_THEME_CLASSIC:
			drawableState = new GradientDrawable();
			drawableState.setColor(0xFFA66666);			

			break;
		}
		if(drawableState != null)
		{
			headButt.setBackgroundDrawable(drawableState);
		}
		headButt.setTheme(uiTheme);
	}


	/**
	 * In regular and lights off, fieldEditStyle picks the drawable: 2 selects numberfield or
	 * numberfieldloff, 3 selects numberfieldsq or numberfieldlf, and any other style leaves the
	 * background as is. Classic ignores the style and always uses numdrawable.
	 */
	public void getDrawableForNumberField(int uiTheme, int fieldEditStyle, TextView titleEditField) {
		Resources res = context.getResources();
		Drawable drawable = null;
		switch(uiTheme) {
		case UI_THEME_REGULAR:
			if(fieldEditStyle==2)
				drawable = res.getDrawable(R.drawable.numberfield);
			else if(fieldEditStyle==3)
				drawable = res.getDrawable(R.drawable.numberfieldsq);
			break; 
		case UI_THEME_LIGHTS_OFF:
			if(fieldEditStyle==2)
				drawable = res.getDrawable(R.drawable.numberfieldloff);
			else if(fieldEditStyle==3)
				drawable = res.getDrawable(R.drawable.numberfieldlf);
			break;
		case UI_THEME_CLASSIC:
			drawable = res.getDrawable(R.drawable.numdrawable);
			break; 
		}

		if(drawable!=null)
			titleEditField.setBackgroundDrawable(drawable);
	}

	/**
	 * Each of the three themes ends with a transparent GradientDrawable that replaces any
	 * background the control had; the theme only decides whether dithering is on.
	 */
	public void getDrawableForSpinnerControl(int uiTheme, View control) {
		GradientDrawable shapenrm = null;
		switch(uiTheme) {
		case UI_THEME_REGULAR:
		case UI_THEME_CLASSIC:
			shapenrm = new GradientDrawable();
			shapenrm.setDither(true);
			shapenrm.setColor(Color.TRANSPARENT);
			break; 
		case UI_THEME_LIGHTS_OFF:
			shapenrm = new GradientDrawable();
			shapenrm.setColor(Color.TRANSPARENT); //lights off

			break;
		}

		if(shapenrm != null)
			control.setBackgroundDrawable(shapenrm);
	}

	/**
	 * Regular and classic share the text_color resource, lights off uses white, and an unknown id
	 * changes nothing.
	 */
	public void getDrawableForTitleText(int uiTheme, TextViewSC titleText) {
		switch(uiTheme) {
		case UI_THEME_REGULAR:
		case UI_THEME_CLASSIC:
			titleText.setTextColor(context.getResources().getColor(R.color.text_color));
			break; 
		case UI_THEME_LIGHTS_OFF:
			titleText.setTextColor(context.getResources().getColor(android.R.color.white));
			break;
		}			
	}


	/**
	 * Uses the same colour mapping as the title text.
	 */
	public void getDrawableForSpinnerText(int uiTheme, TextViewSC spinnerText) {
		switch(uiTheme) {
		case UI_THEME_REGULAR:
		case UI_THEME_CLASSIC:
			spinnerText.setTextColor(context.getResources().getColor(R.color.text_color));
			break; 
		case UI_THEME_LIGHTS_OFF:
			spinnerText.setTextColor(context.getResources().getColor(android.R.color.white));
			break;
		}			
	}

	/**
	 * Swaps the icon image, not the background: menu_dark for regular and classic, settings for
	 * lights off.
	 */
	public void getDrawableForMenuButton(int uiTheme, ImageView menuButt) {
		switch(uiTheme) {
		case UI_THEME_REGULAR:
		case UI_THEME_CLASSIC:
			menuButt.setImageResource(R.drawable.menu_dark);
			break; 
		case UI_THEME_LIGHTS_OFF:
			menuButt.setImageResource(R.drawable.settings);
			break;
		}			
	}

	public Drawable getDrawableForStandardPanel(int uiTheme) {
		return null;
	}

	/**
	 * Count text uses the color_count resource outside lights off, where it turns white.
	 */
	public void getDrawableForCountText(int uiTheme, TextViewSC customCount) {
		switch(uiTheme) {
		case UI_THEME_REGULAR:
		case UI_THEME_CLASSIC:
			customCount.setTextColor(context.getResources().getColor(R.color.color_count));
			break; 
		case UI_THEME_LIGHTS_OFF:
			customCount.setTextColor(context.getResources().getColor(android.R.color.white));
			break;
		}	
	}

	/**
	 * This and the three divider methods after it share one mapping: tb_divider_color for regular
	 * and classic, white_alpha for lights off; each sets a flat background colour.
	 */
	public void getDrawableForDivider(int uiTheme, View divider) {
		switch(uiTheme) {
		case UI_THEME_REGULAR:
		case UI_THEME_CLASSIC:
			divider.setBackgroundColor(context.getResources().getColor(R.color.tb_divider_color));
			break; 
		case UI_THEME_LIGHTS_OFF:
			divider.setBackgroundColor(context.getResources().getColor(R.color.white_alpha));
			break;
		}		
	}

	public void getDrawableForDividerTop(int uiTheme, View divider) {
		switch(uiTheme) {
		case UI_THEME_REGULAR:
		case UI_THEME_CLASSIC:
			divider.setBackgroundColor(context.getResources().getColor(R.color.tb_divider_color));
			break; 
		case UI_THEME_LIGHTS_OFF:
			divider.setBackgroundColor(context.getResources().getColor(R.color.white_alpha));
			break;
		}	
	}

	public void getDrawableForDividerPlus(int uiTheme, View divider) {
		switch(uiTheme) {
		case UI_THEME_REGULAR:
		case UI_THEME_CLASSIC:
			divider.setBackgroundColor(context.getResources().getColor(R.color.tb_divider_color));
			break; 
		case UI_THEME_LIGHTS_OFF:
			divider.setBackgroundColor(context.getResources().getColor(R.color.white_alpha));
			break;
		}		
	}
	public void getDrawableForDividerCountText(int uiTheme, View divider) {
		switch(uiTheme) {
		case UI_THEME_REGULAR:
		case UI_THEME_CLASSIC:
			divider.setBackgroundColor(context.getResources().getColor(R.color.tb_divider_color));
			break; 
		case UI_THEME_LIGHTS_OFF:
			divider.setBackgroundColor(context.getResources().getColor(R.color.white_alpha));
			break;
		}		
	}

	/**
	 * Black text for regular and classic and white for lights off, taken from the platform colour
	 * resources.
	 */
	public void getDrawableForLockText(int uiTheme, TextViewSC lockEditField) {
		switch(uiTheme) {
		case UI_THEME_REGULAR:
		case UI_THEME_CLASSIC:
			lockEditField.setTextColor(context.getResources().getColor(android.R.color.black));
			break; 
		case UI_THEME_LIGHTS_OFF:
			lockEditField.setTextColor(context.getResources().getColor(android.R.color.white));
			break;
		}		

	}

	/**
	 * Sets the whole layout's background resource, onclick_layout or onclick_layout_off for lights
	 * off, rather than building shapes as the plus button method does.
	 */
	public void getDrawableForPlusButtonTheme(int uiTheme, RelativeLayout plusLayout) {
		switch(uiTheme) {
		case UI_THEME_REGULAR:
		case UI_THEME_CLASSIC:
			plusLayout.setBackgroundResource(R.drawable.onclick_layout);
			break; 
		case UI_THEME_LIGHTS_OFF:
			plusLayout.setBackgroundResource(R.drawable.onclick_layout_off);
			break;
		}		

	}
}
