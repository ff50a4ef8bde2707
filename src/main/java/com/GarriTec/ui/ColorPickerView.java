package com.GarriTec.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hue strip over a swatch of the current colour. Touching the strip picks the hue under x; the
 * listener hears the colour when the touch is lifted.
 */
public class ColorPickerView extends View {

	private final Paint stripPaint = new Paint();
	private final Paint swatchPaint = new Paint();
	private OnColorChangedListener listener;
	private int color = Color.RED;

	public ColorPickerView(Context context) {
		super(context);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	/** The strip takes the top two thirds of the view, the swatch the rest. */
	private float stripBottom() {
		return getHeight() * 2 / 3f;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		int[] hues = new int[7];
		for (int i = 0; i < hues.length; i++)
			hues[i] = Color.HSVToColor(new float[] { 60f * i, 1f, 1f });
		stripPaint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), stripBottom(), stripPaint);
		swatchPaint.setColor(color);
		canvas.drawRect(0, stripBottom(), getWidth(), getHeight(), swatchPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// A touch that starts on the swatch is ignored; one that starts on the strip is followed
		// to its end, with x clamped to the strip.
		if (action == MotionEvent.ACTION_DOWN && event.getY() > stripBottom())
			return false;
		if (action == MotionEvent.ACTION_CANCEL)
			return true;
		float hue = Math.max(0f, Math.min(359.9f, 360f * event.getX() / getWidth()));
		color = Color.HSVToColor(new float[] { hue, 1f, 1f });
		invalidate();
		if (action == MotionEvent.ACTION_UP && listener != null)
			listener.colorChanged(color);
		return true;
	}
}
