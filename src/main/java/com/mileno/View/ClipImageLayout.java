package com.mileno.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Shows an image filling the layout, with a square frame centred inside the horizontal padding
 * (the area outside it dimmed); clip() returns what lies inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {
	private ImageView imageView;
	private FrameView frameView;
	/** Space in px between each side edge and the frame. */
	private int horizontalPadding;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		horizontalPadding = (int) (20 * getResources().getDisplayMetrics().density);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		frameView = new FrameView(context);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setClipImage(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	public void setHorizontalPadding(int padding) {
		horizontalPadding = padding;
		frameView.invalidate();
	}

	/** The image inside the frame, at screen size. */
	public Bitmap clip() {
		Bitmap shown = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
		imageView.draw(new Canvas(shown));
		int side = frameSide();
		return Bitmap.createBitmap(shown, (getWidth() - side) / 2, (getHeight() - side) / 2, side, side);
	}

	/** The frame's side: the width inside the padding, or the height if that is less. */
	private int frameSide() {
		return Math.min(getWidth() - 2 * horizontalPadding, getHeight());
	}

	/** Dims everything but the frame and outlines it. */
	private class FrameView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		FrameView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int side = frameSide();
			int left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xAA000000);
			canvas.drawRect(0, 0, getWidth(), top, paint);
			canvas.drawRect(0, top + side, getWidth(), getHeight(), paint);
			canvas.drawRect(0, top, left, top + side, paint);
			canvas.drawRect(left + side, top, getWidth(), top + side, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setColor(Color.WHITE);
			canvas.drawRect(left, top, left + side, top + side, paint);
		}
	}
}
