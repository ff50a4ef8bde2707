/*
 * Draws a Button with an optional gloss: a translucent white vertical gradient over its top half,
 * whose top corners are rounded by the radius setting. onDraw picks the gradient colors from the
 * theme field on every draw. It skips the gloss for the classic theme or when showGloss is off,
 * and paints it before the normal button drawing.
 */
package com.GarriTec.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class GlossyButton extends Button {
	/**
	 * Corner radius in dp, set to 2 by the constructor; getRadiusPx converts it to pixels.
	 */
	private float radius;
	private float strokeWidth;
	private boolean showGloss = true;
	private boolean leftRadius = true;
	private boolean rightRadius = true;
	/**
	 * onDraw overwrites both gradient colors before drawing the gloss.
	 */
	private int gradColor1 = 0xCCFFFFFF;
	private int gradColor2 = 0x26FFFFFF;
	/**
	 * The theme stays 0 until setTheme is called; a change appears on the next redraw, because the
	 * setter does not invalidate.
	 */
	private int theme;

	public GlossyButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		setWillNotDraw(false); // necessario per i bottoni per forzare l'onDraw
		radius = 2;
		strokeWidth = 1;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public int getRadiusPx() {
		float densityScale= getResources().getDisplayMetrics().density;
		// Converts dp to pixels with rounding: 2 dp at density 1.5 gives 3.0 + 0.5 = 3.5, which
		// truncates to 3 px.
		return (int) (radius*densityScale+0.5);
	}

	public int getStrokeWidthPx() {
		// Fixed at one pixel, independent of the strokeWidth field.
		return 1;
	}

	protected int getRadiusCorrection(int input) {

		float densityScale = getResources().getDisplayMetrics().density;
		// dp to px, rounded
		return (int) (input * densityScale + 0.5);
	}

	/**
	 * Side 0 rounds only the left corner, 1 only the right, and 2 both; any other value leaves
	 * both flags as they were.
	 */
	public void setRadiusSide(int side) {
		switch (side) {
		case 0:
			this.leftRadius = true;
			this.rightRadius = false;
			break;
		case 1:
			this.leftRadius = false;
			this.rightRadius = true;
			break;
		case 2:
			this.leftRadius = true;
			this.rightRadius = true;
			break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The lights-off theme gets a much fainter gradient than the others.
		if (theme == ThemeManager.UI_THEME_LIGHTS_OFF) {
			gradColor1 = 0x26FFFFFF;
			gradColor2 = 0x06FFFFFF;
		} else {
			gradColor1 = 0xAAFFFFFF;
			gradColor2 = 0x26FFFFFF;
		}
		// The gloss is painted before super.onDraw so the button text stays on top. The classic
		// theme never shows gloss.
		if (theme != ThemeManager.UI_THEME_CLASSIC && this.isShowGloss())
			drawGloss(canvas);
		super.onDraw(canvas);
	}

	private void drawRoundedCorner(Canvas canvas) {
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(2);
		float r = 2;
		float[] radii = { r, r, r, r, 0, 0, 0, 0 };
		shape.setCornerRadii(radii);
		this.setBackground(shape);
	}

	protected void drawGloss(Canvas canvas) {
		Paint paint = new Paint();
		float sw = getStrokeWidthPx();
		// Drawing width stops one stroke short of the right edge, and the gloss covers only the
		// top half of the height.
		float w = this.getWidth() - sw;
		float h = this.getHeight() / (float) 2;
		float tlr = 1;
		float trr = 1;
		// the left corner follows the background radius when it is larger than the stroke
		if (this.leftRadius && this.radius > sw) {
			// Worked example: radius 2 dp at density 2 gives getRadiusPx 4, minus stroke 1 gives
			// 3, plus a 1 dp correction of 2 px gives 5 px. The condition compares the dp radius
			// with the pixel stroke.
			tlr = this.getRadiusPx() - sw
					+ this.getRadiusCorrection(1);
		}
		// the right corner follows the background radius when it is larger than the stroke
		if (this.rightRadius && this.radius > sw) {
			trr = this.getRadiusPx() - sw + this.getRadiusCorrection(1);
		}
		Path p = new Path();
		// The path traces the top-left arc, runs along the top edge, turns the top-right arc,
		// drops to mid-height, crosses left and climbs back to where the left arc began.
		p.arcTo(new RectF(sw, sw, tlr * 2 + sw, tlr * 2 + sw), 180, 90, true);
		p.lineTo(w - trr, sw);
		p.arcTo(
				new RectF(w - trr * 2, 0 + sw, w - trr * 2 + trr * 2,
						trr * 2 + sw), 270, 90, true);
		p.lineTo(w, h);
		p.lineTo(sw, h);

		p.lineTo(sw, tlr + sw);

		// The gradient runs from the top to mid-height; CLAMP holds the end color beyond that
		// range.
		Shader shader = new LinearGradient(0, 0, 0, h, gradColor1, gradColor2,
				Shader.TileMode.CLAMP);
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(shader);
		paint.setDither(true);
		paint.setStrokeWidth(sw);
		canvas.drawPath(p, paint);
	}

	public void setTheme(int t) {
		this.theme = t;
	}
	public int getTheme() {
		return this.theme;
	}

	public boolean isShowGloss() {
		return showGloss;
	}

	public void setShowGloss(boolean showGloss) {
		this.showGloss = showGloss;
	}
	public float getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}
}
