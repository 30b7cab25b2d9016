/*
 * Fills its whole drawing area with solid light grey (#dadada), producing a plain divider line
 * whose thickness and length come entirely from the layout size.
 */
package com.lantalio.hy.baidumap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 绘制分隔线
 */

public class DividingLineView extends View {

	private Rect rect;
	private Paint paint;

	public DividingLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DividingLineView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The Rect and Paint are created on the first draw only and reused afterwards, so repeated
		// redraws allocate nothing new.
		if (rect == null) rect = new Rect();
		getDrawingRect(rect);
		if (paint == null) paint = new Paint();
		paint.setColor(Color.parseColor("#dadada"));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rect, paint);
	}

}
