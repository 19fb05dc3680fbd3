/*
 * Every constructor leads to the three-argument one, which reads the ring's width and colour once;
 * each draw rebuilds the circle path, clips the ImageView's own drawing to it, then strokes the
 * ring.
 */
package com.mileno.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mileno.R;

/**
 * An ImageView that shows its image cut to the largest centred circle, inside a ring of
 * border_width in border_color (attributes of R.styleable.CircleImageView; no ring by default).
 */
public class CircleImageView extends ImageView {
	private int borderWidth;
	private int borderColor;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path circle = new Path();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side: a 200 x 120 view gives 60.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
		circle.reset();
		circle.addCircle(cx, cy, radius - borderWidth, Path.Direction.CW);
		// Save and restore keep the clip off the ring drawn after it.
		canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			// A stroke is centred on its path, so with width 4 a radius of 58 spans 56 to 60,
			// meeting the image circle without overlap.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
