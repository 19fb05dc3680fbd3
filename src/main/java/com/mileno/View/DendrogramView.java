/*
 * Draws a fixed seven-node family tree on a canvas: each node is a bitmap scaled and cropped to a
 * circle, joined to its parents by lines, with a caption in a white box below it. init reads seven
 * drawables and the row spacing from XML, turns the drawables into bitmaps, and computes every
 * node centre once from the screen width and that spacing. ACTION_DOWN records which node's circle
 * was hit, as a row*10+column code. ACTION_UP on the same node then reports a click or a long
 * click to the registered listeners. verifylocation and InitBitmap replace node bitmaps, and
 * verifylocation uses the same codes.
 */
package com.mileno.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.mileno.R;
import com.mileno.Utils.MyWindowsManage;

public class DendrogramView extends View {

	/**
	 * Drawables read from XML attributes; they are used only once, in init, to make the bitmaps
	 * below.
	 */
	private Drawable grandpa;
	private Drawable grandma;
	private Drawable father;
	private Drawable mother;
	private Drawable my;
	private Drawable wife;
	private Drawable son;

	/**
	 * The bitmaps actually drawn; these references are replaced by InitBitmap and verifylocation.
	 */
	private Bitmap grandpaimage;
	private Bitmap grandmaimage;
	private Bitmap fatherimage;
	private Bitmap motherimage;
	private Bitmap myimage;
	private Bitmap wifeimage;
	private Bitmap sonimage;

	private String SpecificName;

	private Paint paint;

	/**
	 * Screen width taken from MyWindowsManage; every node's x coordinate is a fraction of it.
	 */
	private int width;
	/**
	 * Row spacing; the node centres in row n sit at y = n * verticalspace.
	 */
	private int verticalspace;

	/**
	 * Node centres as {x, y} in view pixels, fixed by init and read by drawing and hit testing.
	 */
	private int[] grandpadot = new int[2];
	private int[] grandmadot = new int[2];
	private int[] fatherdot = new int[2];
	private int[] motherdot = new int[2];
	private int[] mydot = new int[2];
	private int[] wifedot = new int[2];
	private int[] sondot = new int[2];

	private CustomClickListener ccl;
	private CustomLongClickListener clcl;

	private VelocityTracker mVelocityTracker;
	/**
	 * Node diameter in pixels; radius holds half of it. setCirWidth keeps the two in step.
	 */
	int cirwidth = 220;
	private Context context;

	private double radius = 110;
	public DendrogramView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init(attrs);
	}

	public DendrogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(attrs);
	}

	/**
	 * This constructor skips init, so InitBitmap must supply all seven bitmaps before the first
	 * draw, and every node stays at (0,0). Only the line paint is set up as init does.
	 */
	public DendrogramView(Context context) {
		super(context);
		this.context = context;
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.black));
		paint.setStrokeWidth(5);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Node positions were already fixed in init, so this only changes the height used by
	 * measureHeight in UNSPECIFIED mode.
	 */
	public void setVerticalSpace(int vertitcalspace) {

		this.verticalspace = vertitcalspace;

	}

	/**
	 * Each of the seven drawables must be present because drawableToBitamp dereferences it.
	 */
	private void init(AttributeSet attrs) {

		TypedArray t = getContext().obtainStyledAttributes(attrs,
				R.styleable.Dendrogramview);
		grandpa = t.getDrawable(R.styleable.Dendrogramview_grandpa);

		grandma = t.getDrawable(R.styleable.Dendrogramview_grandma);

		father = t.getDrawable(R.styleable.Dendrogramview_father);

		mother = t.getDrawable(R.styleable.Dendrogramview_mother);

		my = t.getDrawable(R.styleable.Dendrogramview_my);

		wife = t.getDrawable(R.styleable.Dendrogramview_wife);

		son = t.getDrawable(R.styleable.Dendrogramview_son);

		// getDimension returns pixels; with the default of 0, all four rows collapse onto y = 0.
		verticalspace = (int) t.getDimension(R.styleable.Dendrogramview_setverticalspace, 0);
		t.recycle();

		grandpaimage = drawableToBitamp(grandpa);
		grandmaimage = drawableToBitamp(grandma);
		fatherimage = drawableToBitamp(father);
		motherimage = drawableToBitamp(mother);
		myimage = drawableToBitamp(my);
		wifeimage = drawableToBitamp(wife);
		sonimage = drawableToBitamp(son);

		grandpaimage.getWidth();
		grandpaimage.getHeight();
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.black));
		paint.setStrokeWidth(5);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);

		// Division comes before multiplication. With a width of 1080, grandpa is at x 162, grandma
		// at 378, father at 224, mother at 856, my at 540, wife at 756 and son at 648. With 1070,
		// grandpa moves to 53*3 = 159.
		width = MyWindowsManage.getWidth(context);
		grandpadot[0] = width / 20 * 3;
		grandpadot[1] = verticalspace;

		grandmadot[0] = width / 20 * 7;
		grandmadot[1] = verticalspace;

		fatherdot[0] = width / 10 * 3 - 100;
		fatherdot[1] = verticalspace * 2;

		motherdot[0] = width / 10 * 7 + 100;
		motherdot[1] = verticalspace * 2;

		mydot[0] = width / 2;
		mydot[1] = verticalspace * 3;

		wifedot[0] = width / 10 * 7;
		wifedot[1] = verticalspace * 3;

		sondot[0] = width / 10 * 6;
		sondot[1] = verticalspace * 4;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		Log.e("haha===onLayout", "onLayout" + changed);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredHeight = measureHeight(heightMeasureSpec);
		int measuredWidth = measureWidth(widthMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// Screen width is the fallback and is kept only in UNSPECIFIED mode; AT_MOST and EXACTLY
		// both take the parent's size.
		result = MyWindowsManage.getWidth(context);
		if (specMode == MeasureSpec.AT_MOST)
		{
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY)
		{
			result = specSize;
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// Fallback height covers four node rows plus one more spacing, so a spacing of 300 gives
		// 1500.
		result = verticalspace * 5;
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawLine(grandpadot[0], grandpadot[1], fatherdot[0],
				fatherdot[1], paint);
		canvas.drawLine(grandmadot[0], grandmadot[1], fatherdot[0],
				fatherdot[1], paint);
		canvas.drawLine(fatherdot[0], fatherdot[1], mydot[0], mydot[1], paint);
		canvas.drawLine(motherdot[0], motherdot[1], mydot[0], mydot[1], paint);
		canvas.drawLine(mydot[0], mydot[1], sondot[0], sondot[1], paint);
		canvas.drawLine(wifedot[0], wifedot[1], sondot[0], sondot[1], paint);

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.GRAY);
		p.setStyle(Paint.Style.FILL);
	
		// Every frame rebuilds each node bitmap and places its top-left corner half a diameter
		// above and left of the centre: centre (162, 300) with diameter 220 gives (52, 190).
		canvas.drawBitmap(
				createCircleImage(bitmapzoom(grandpaimage), cirwidth),
				grandpadot[0] - cirwidth / 2, grandpadot[1] - cirwidth / 2, p);
		canvas.drawBitmap(
				createCircleImage(bitmapzoom(grandmaimage), cirwidth),
				grandmadot[0] - cirwidth / 2, grandmadot[1] - cirwidth / 2, p);
		canvas.drawBitmap(
				createCircleImage(bitmapzoom(fatherimage), cirwidth),
				fatherdot[0] - cirwidth / 2, fatherdot[1] - cirwidth / 2, p);
		canvas.drawBitmap(
				createCircleImage(bitmapzoom(motherimage), cirwidth),
				motherdot[0] - cirwidth / 2, motherdot[1] - cirwidth / 2, p);
		canvas.drawBitmap(createCircleImage(bitmapzoom(myimage), cirwidth),
				mydot[0] - cirwidth / 2, mydot[1] - cirwidth / 2, p);
		canvas.drawBitmap(createCircleImage(bitmapzoom(wifeimage), cirwidth),
				wifedot[0] - cirwidth / 2, wifedot[1] - cirwidth / 2, p);
		canvas.drawBitmap(createCircleImage(bitmapzoom(sonimage), cirwidth),
				sondot[0] - cirwidth / 2, sondot[1] - cirwidth / 2, p);

		drawtext(canvas, grandpadot, "爸爸");
		drawtext(canvas, grandmadot, "妈妈");
		drawtext(canvas, fatherdot, "我");
		drawtext(canvas, motherdot, "老婆");
		drawtext(canvas, mydot, "儿子/女儿");
		drawtext(canvas, wifedot, "媳妇/女婿");
		drawtext(canvas, sondot, "孙子");
	}

	/**
	 * The caption box spans 2*radius wide and runs from radius+15 to radius+45 below the centre;
	 * radius 110 and centre y 300 give top 425 and bottom 455. The baseline formula centres the
	 * text vertically in that box.
	 */
	public void drawtext(Canvas canvas, int[] dots, String specifics) {

		int left = (int) (dots[0] - radius);
		int top = (int) (dots[1] + radius) + 15;
		int right = (int) (dots[0] + radius);
		int bottom = (int) (dots[1] + radius) + 45;
		Rect targetRect = new Rect(left, top, right, bottom);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(3);
		paint.setTextSize(60);
		paint.setColor(Color.WHITE);
		canvas.drawRect(targetRect, paint);
		paint.setColor(Color.BLACK);
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		int baseline = (targetRect.bottom + targetRect.top
				- fontMetrics.bottom - fontMetrics.top) / 2;
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(specifics, targetRect.centerX(), baseline, paint);
	}
	
	

	/**
	 * Integer division drops the odd pixel, so 221 gives a radius of 110. Node positions are
	 * unchanged and no redraw is requested.
	 */
	public void setCirWidth(int cir) {
		this.radius = cir / 2;
		this.cirwidth = cir;
	}

	/**
	 * Scales width and height independently to a cirwidth square, without keeping the aspect
	 * ratio: a 440x220 source with cirwidth 220 is scaled by 0.5 and 1.0.
	 */
	public Bitmap bitmapzoom(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		float ww = ((float) cirwidth) / width;
		float hh = ((float) cirwidth) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(ww, hh);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, false);
	}

	/**
	 * An opaque disk is drawn first, then SRC_IN keeps source pixels only inside it. The source is
	 * drawn at (0,0), so it should be at least min square, which bitmapzoom provides.
	 */
	private Bitmap createCircleImage(Bitmap source, int min) {
		source.getWidth();
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		canvas.drawCircle(min / 2, min / 2, min / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, 0, 0, paint);
		return target;

	}

	/**
	 * Uses the intrinsic size, so a drawable that reports -1, as plain color drawables do, makes
	 * createBitmap throw. Only opaque drawables use RGB_565, which has no alpha channel.
	 */
	private Bitmap drawableToBitamp(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		System.out.println("Drawable转Bitmap");
		Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The tracker is created lazily on the first event and then receives every event.
	 */
	private void obtainVelocity(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * No redraw is requested; the new bitmaps appear on the next draw.
	 */
	public void InitBitmap(Bitmap grandpa, Bitmap grandma, Bitmap father,
			Bitmap mother, Bitmap my, Bitmap wife, Bitmap son) {
		this.grandpaimage = grandpa;
		this.grandmaimage = grandma;
		this.fatherimage = father;
		this.motherimage = mother;
		this.myimage = my;
		this.wifeimage = wife;
		this.sonimage = son;
	}

	int down_y;
	/**
	 * Code of the node hit on ACTION_DOWN, or 0 when none was hit.
	 */
	int position = 0;
	long downtimg = System.currentTimeMillis();
	long uptimg = System.currentTimeMillis();

	// location is row * 10 + column in the tree
	public void verifylocation(Bitmap bitmap, int location) {
		// An unknown code changes nothing but still causes a redraw.
		switch (location) {
		case 11:
			this.grandpaimage = bitmap;
			break;
		case 12:
			this.grandmaimage = bitmap;
			break;
		case 21:
			this.fatherimage = bitmap;
			break;
		case 22:
			this.motherimage = bitmap;
			break;
		case 31:
			this.myimage = bitmap;
			break;
		case 32:
			this.wifeimage = bitmap;
			break;
		case 41:
			this.sonimage = bitmap;
			break;
		default:
			break;
		}
		invalidate();
	}

	public void setSpecificBitmap(Bitmap bitmap, String specific, int position) {
		if (!"爸爸".equals(specific) && !"妈妈".equals(specific) && !"我".equals(specific)
				&& !"老婆".equals(specific) && !"老公".equals(specific)
				&& !"儿子".equals(specific) && !"女儿".equals(specific)
				&& !"儿媳妇".equals(specific) && !"女婿".equals(specific)
				&& !"孙子".equals(specific)) {
			"孙女".equals(specific);
		}
	}
	
	/**
	 * Always returns true so the view keeps getting the gesture through ACTION_UP.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		obtainVelocity(event);
		Log.e("xxxx", "" + event.getAction());

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int x = (int) event.getX();
			int y = (int) event.getY();
			downtimg = System.currentTimeMillis();
			// Checks run in a fixed order, so when circles overlap the first match wins.
			if (ComputeClick(grandpadot[0], grandpadot[1], x, y)) {
				position = 11;
			}

			else if (ComputeClick(grandmadot[0], grandmadot[1], x,
					y)) {

				position = 12;
			}

			else if (ComputeClick(fatherdot[0], fatherdot[1], x, y)) {
				position = 21;
			}

			else if (ComputeClick(motherdot[0], motherdot[1], x, y)) {
				position = 22;
			}

			else if (ComputeClick(mydot[0], mydot[1], x, y)) {
				position = 31;
			}

			else if (ComputeClick(wifedot[0], wifedot[1], x, y)) {
				position = 32;
			}

			else if (ComputeClick(sondot[0], sondot[1], x, y)) {
				position = 41;
			} else
				position = 0;
			break;
		case MotionEvent.ACTION_UP:
			int xx = (int) event.getX();
			int yy = (int) event.getY();
			uptimg = System.currentTimeMillis();
			// a press held longer than one second counts as a long click
			if (ComputeClick(grandpadot[0], grandpadot[1], xx, yy)) {
				// A callback fires only when the release lands on the node that was pressed; a
				// release elsewhere does nothing. Both listeners must be set, since they are
				// called without a null check.
				if (position == 11)

					if (uptimg - downtimg > 1000)
						clcl.OnViewLongClick(this, 11);

					else
						ccl.OnViewClick(this, 11);
			}

			else if (ComputeClick(grandmadot[0], grandmadot[1], xx,
					yy)) {
				if (position == 12)
					if (uptimg - downtimg > 1000)
						clcl.OnViewLongClick(this, 12);
					else
						ccl.OnViewClick(this, 12);
			}

			else if (ComputeClick(fatherdot[0], fatherdot[1], xx,
					yy)) {
				if (position == 21)
					if (uptimg - downtimg > 1000)
						clcl.OnViewLongClick(this, 21);
					else
						ccl.OnViewClick(this, 21);
			}

			else if (ComputeClick(motherdot[0], motherdot[1], xx,
					yy)) {
				if (position == 22)
					if (uptimg - downtimg > 1000)
						clcl.OnViewLongClick(this, 22);
					else
						ccl.OnViewClick(this, 22);

			}

			else if (ComputeClick(mydot[0], mydot[1], xx, yy)) {
				if (position == 31)
					if (uptimg - downtimg > 1000)
						clcl.OnViewLongClick(this, 31);
					else
						ccl.OnViewClick(this, 31);
			}

			else if (ComputeClick(wifedot[0], wifedot[1], xx, yy)) {
				if (position == 32)
					if (uptimg - downtimg > 1000)
						clcl.OnViewLongClick(this, 32);
					else
						ccl.OnViewClick(this, 32);
			}

			else if (ComputeClick(sondot[0], sondot[1], xx, yy)) {
				if (position == 41)
					if (uptimg - downtimg > 1000)
						clcl.OnViewLongClick(this, 41);
					else
						ccl.OnViewClick(this, 41);
			}

			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Hit test by Euclidean distance with the boundary included: centre (540, 900), touch (606,
	 * 988) gives 66, 88, 110, which hits when the radius is 110.
	 */
	public boolean ComputeClick(int xd, int yd, int xx, int yy) {
		double ComputeDot = Math.sqrt((xd - xx) * (xd - xx) + (yd - yy)
				* (yd - yy));
		if (ComputeDot <= radius) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The click listener receives the node code of a press shorter than one second.
	 */
	public void setOnCustomClickListener(CustomClickListener cl) {
		this.ccl = cl;

	}

	public interface CustomClickListener {
		void OnViewClick(DendrogramView dv, int position);
	}

	public void setOnCustomLongClickListener(CustomLongClickListener cl) {
		this.clcl = cl;
	}

	public interface CustomLongClickListener {
		void OnViewLongClick(DendrogramView dv, int position);
	}
}
