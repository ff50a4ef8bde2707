/*
 * Standard-layout counter panel: it sizes itself from the owner's screen dimensions, lays out its
 * child views by percentage of that height, turns horizontal flings into screen switches and sets
 * theme backgrounds. When the owner enables gestures, each touch first goes through a
 * GestureDetector; a detected fling notifies the owner and swallows the event, so child views such
 * as the plus button don't also act on it. onMeasure and onDraw read orientation, ad height and UI
 * theme from the owner on each pass.
 */
package com.GarriTec.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.GarriTec.Architecture.InputDataListener;
import com.GarriTec.R;

@SuppressLint("ClickableViewAccessibility")
public class StandardCounterPanel extends CounterPanel   {
	
	/**
	 * Reset at the start of each dispatched event and set by onFling during that same event, so it
	 * reflects only the current event.
	 */
	private boolean flicked = false;
	private GestureDetector gestureScanner;
	private Paint mPaint;
	private Paint borderPaint;

	/**
	 * Field initialisers run after super(context, handedness) returns, so getResources() is usable
	 * here.
	 */
	int transparentGrey = getResources().getColor(R.color.transparent_grey);

	public StandardCounterPanel(Context context, int handedness) {
        super(context, handedness);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(transparentGrey);
        borderPaint.setStrokeWidth(1);
        borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(transparentGrey);
        // Clears the will-not-draw flag so that onDraw is called for this view.
        setWillNotDraw(false);
        gestureScanner = new GestureDetector(context,new MyGestureDetector());
	}
	
	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// A scroll drops the plus button's pressed state so dragging across it doesn't leave
			// it highlighted; returning false leaves the event unhandled.
			plusButton.setPressed(false);
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean doFling = false;
			boolean direction = false;

			 // The detector can report a fling without its initial down event, and e1 is then
			 // null.
			 if (e1 == null)
				return false;		
			plusButton.clearFocus();
			// Needs more than 20 px of horizontal travel; for example, down at x=300 and up at
			// x=250 is a right-to-left fling with direction false.
			if (e1.getX() - e2.getX() > 20) {
				// right to left swipe
				direction = false;
				doFling = true;
			} else if (e2.getX() - e1.getX() > 20) {
				// left to right swipe
				direction = true;
				doFling = true;
			}

			if (doFling){
				owner.onFlingScreen(direction);
				flicked = true;
			}
			// Returns true even when the travel was too short, but flicked stays false, so the
			// touch still reaches the children.
			return true;
		}

	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		flicked = false;
		if (gestureScanner != null && owner.isEnableGesture()) {
			gestureScanner.onTouchEvent(ev);
			// A fling consumes the event here, so the children never see it, such as the final up
			// that would otherwise click the plus button.
			if (flicked)
				return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int adHeight = owner.getAdHeight();		
		int width = owner.getScreenWidth();
		int height;
		// leave room for the ad when one is shown
		if(adHeight != 0) {
			// Example: a screen height of 1000 px and an ad of 100 px give 1000 - (100 + 30 dp in
			// pixels); without an ad, 60 dp is reserved instead.
			height = owner.getScreenHeight()-(adHeight +CounterScreen.dipToPixel(30));
		} else {
			height = owner.getScreenHeight()-CounterScreen.dipToPixel(60);
		}
		
		// Children are measured against the original specs, and then this view's own size is
		// replaced with the computed width and height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, height);
		ThemeManager themeManager = owner.getThemeManager();
		if (spinner != null)
			themeManager.getDrawableForSpinnerControl(owner.getUITheme(), spinner);
		if (titleText != null)
			themeManager.getDrawableForSpinnerControl(owner.getUITheme(), titleText);
		
		if (owner.isLandscape()) {
			int totalMargin = CounterScreen.dipToPixel(15);
			// The layout-param sizes set below take effect on the next measure pass, because
			// super.onMeasure has already measured the children. Landscape gives 20, 15, 25 and 34
			// percent of the height to the button group, top bar, counter text and plus button.
			buttonGroup.getLayoutParams().width = width - totalMargin;
			buttonGroup.getLayoutParams().height = getPerVal(height, 20);
			topLayout.getLayoutParams().width = width - totalMargin;
			topLayout.getLayoutParams().height = getPerVal(height, 15);
			countNum.getLayoutParams().width = width - totalMargin;
			counterTextLayout.getLayoutParams().height = getPerVal(height, 25);
			counterTextLayout.getLayoutParams().width = width - totalMargin;
			divider.getLayoutParams().width = width - totalMargin;
			dividerTop.getLayoutParams().width = width - totalMargin;
			plusButton.getLayoutParams().height = getPerVal(height, 34);
			plusButton.getLayoutParams().width = width - totalMargin;
		} else {
			// Portrait splits the height 50/30/10/10 among the plus button, counter text, button
			// group and top bar.
			plusButton.getLayoutParams().height = getPerVal(height, 50);
			counterTextLayout.getLayoutParams().height = getPerVal(height, 30);
			buttonGroup.getLayoutParams().width = width;
			buttonGroup.getLayoutParams().height = getPerVal(height, 10);
			topLayout.getLayoutParams().height = getPerVal(height, 10);
		}

	}
		
	private int getPerVal(int val, int per) {
		// Integer percentage that truncates: 34 percent of 801 is 27234 / 100 = 272.
		return (per * val) / 100;
	}

	protected void onDraw(Canvas canvas) {

		// The regular theme selects the light backgrounds; any other value selects the black ones.
		if (owner.getUITheme() == ThemeManager.UI_THEME_REGULAR) {
			// Chosen again on every draw, so theme or orientation changes show at the next redraw.
			owner.setTheme(R.drawable.test_h,owner.getUITheme());
			if (owner.isLandscape()) {
				rootLayout.setBackground(getResources().getDrawable(R.drawable.stroke_land));
			} else {
				rootLayout.setBackground(getResources().getDrawable(R.drawable.stroke_inner));

			}

		} else {
			owner.setTheme(R.drawable.black_bg, owner.getUITheme());
			if (owner.isLandscape()) {
				rootLayout.setBackground(getResources().getDrawable(R.drawable.stroke_land_black));
			} else {
				rootLayout.setBackground(getResources().getDrawable(R.drawable.stroke_inner_black));

			}

		}
		
	}

	
	private void drawCard(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        RectF mRect = new RectF(0,0,w,h);
        
        RectF rectF = new RectF(mRect);
        // Shrinks the rectangle by 2 px on each side, so the 2 px corner rounding stays inside the
        // view.
        rectF.inset(2, 2);
        
        borderPaint.setColor(getResources().getColor(android.R.color.transparent));
        Paint mborderPaint = new Paint(borderPaint);
        mborderPaint.setStyle(Paint.Style.STROKE);
        mborderPaint.setStrokeWidth(2f);
        mborderPaint.setColor(getResources().getColor(android.R.color.transparent));

        canvas.drawRoundRect(rectF, 2, 2, borderPaint);
	}
		
	@Override
	protected int getLayoutResource(int handedness) {
		// The same layout is used for every handedness value.
		return R.layout.counterpan;
	}

	@Override
	public void initInput(InputDataListener dataListener) {
		this.dataListener = dataListener;
	}
	
	@Override
	protected int getLayoutType() {
		return CounterScreen.LAYOUT_STANDARD;
	}

}
