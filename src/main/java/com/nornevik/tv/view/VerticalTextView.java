/*
 * TextView that draws its text turned 90 degrees. onMeasure reads the paint and text bounds and
 * swaps width and height; onDraw rotates the canvas and draws with the color captured at
 * construction. textPaint is set only in onMeasure, so a measure pass must come before the first
 * draw.
 */
package com.nornevik.tv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class VerticalTextView extends TextView {

	private Rect textBounds = new Rect();
	private TextPaint textPaint;
	private int textColor;

	public VerticalTextView(Context context) {
		super(context);
		// Captured once, so a later setTextColor does not change what onDraw paints.
		textColor = getCurrentTextColor();
	}

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textColor = getCurrentTextColor();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		textPaint.setColor(textColor);
		// Rotating 90 degrees about the origin maps a point (x, y) to (-y, x). Glyphs, which sit
		// above the baseline at negative y, therefore land at positive x.
		canvas.rotate(90, 0, 0);
		// Requires getText() to be a String; a styled CharSequence makes this cast throw.
		canvas.drawText((String) getText(), 0, 0, textPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		textPaint = getPaint();
		textPaint.getTextBounds((String) getText(), 0, getText().length(),
				textBounds);
		// The measure specs are ignored: width is text height plus descent and height is text
		// width plus descent. For example, bounds of 200 by 30 with descent 7 give a size of 37 by
		// 207.
		setMeasuredDimension((int)(textBounds.height() + textPaint.descent()),
				(int)(textBounds.width() + textPaint.descent()));
	}
}
