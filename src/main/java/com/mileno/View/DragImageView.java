/*
 * Makes a square, circular image view that the user can drag and that springs to the left or right
 * edge on release. On ACTION_DOWN, onTouchEvent hides the view and adds a PointView overlay to the
 * root view; the overlay carries a bitmap snapshot of the view. ACTION_MOVE moves that snapshot
 * through refrashXY. ACTION_UP or ACTION_CANCEL either treats the gesture as a tap or sets a dock
 * point with EndXY and animates there with cancel(). When the animation ends, the view is placed
 * back in its parent using the shared left/top fields. ACTION_DOWN must come first, because it
 * sets pointView, vg1, p and Parent, which the later events read.
 */
package com.mileno.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.mileno.R;

/**
 * 自定义View,可拖拽，松手后带回弹动画停靠到左右两侧
 */
@SuppressLint("NewApi")
public class DragImageView extends CircleImageView {
	private OnDragListencer dragListencer;
	/**
	 * Opaque red by default; both the first pre-draw pass in initbg and setBackgroundColor paint
	 * the oval background with this value.
	 */
	private int backgroundColor = 0xFFFF0000;
	/**
	 * Kept so touch handling and the end of the dock animation can read R.dimen.dimen_50_dip.
	 */
	private Context context;
	
	/**
	 * 设置拖拽监听事件
	 * 
	 * @param dragListencer
	 */
	public void setDragListencer(OnDragListencer dragListencer) {
		this.dragListencer = dragListencer;
	}
	
	
	public OnDragListencer getDragListencer() {
		return this.dragListencer;
	}
	
	public int getBackgroundColor() {
		return backgroundColor;
	}
	
	private static final int COLORDRAWABLE_DIMENSION = 1;
	/**
	 * Used when copying the drawing cache into the overlay's snapshot bitmap.
	 */
	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
	
	/**
	 * Whenever width and height differ, the view is made square from the measured width, so 120x80
	 * becomes 120x120.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		//强制改变视图的大小一致，以宽度为准
		if (width != height) {
			int size = width;
			Log.e("height", height + "--dp");
			Log.e("width", width + "--dp");
			setMeasuredDimension(size, size);
		}
	}
	
	/**
	 * The radius passed is half the larger side, so a 100x60 view gives 50; before layout both
	 * sizes are 0 and the radius is 0.
	 */
	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
		setBackgroundDrawable(createStateListDrawable(
				(getHeight() > getWidth() ? getHeight() : getWidth()) / 2,
				backgroundColor));
	}
	/**
	 * Makes sure the pre-draw listener sets the background once, at the first draw, when the size
	 * is known.
	 */
	private boolean initBgFlag;
	/**
	 * Returning false on the first pass skips that frame so the view is drawn again with the new
	 * background. Later passes return true, and the listener stays registered.
	 */
	private void initbg() {
		setScaleType(ImageView.ScaleType.CENTER_CROP);
		getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					
					@Override
					public boolean onPreDraw() {
						if (!initBgFlag) {
							setBackgroundDrawable(createStateListDrawable(
									(getHeight() > getWidth() ? getHeight()
											: getWidth()) / 2, backgroundColor));
							initBgFlag = true;
							return false;
						}
						return true;
					}
				});
		
	}
	
	/**
	 * The only constructor takes an AttributeSet, so the view is built from a layout.
	 */
	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initbg();
	}
	/**
	 * Centre and radius of this view relative to the root view's screen origin, computed on
	 * ACTION_DOWN; r averages half the width and half the height, so 100x100 gives 50.
	 */
	private int x, y, r;
	/**
	 * left and top are the margins used to put the view back after the dock animation; setLocation
	 * gives them start values and ACTION_UP replaces them when the release lies inside the
	 * parent's vertical span.
	 */
	int left;
	int top;
	int width = 0;
	
	/**
	 * A new overlay is created on each ACTION_DOWN and removed from the root after a tap or at the
	 * end of the dock animation.
	 */
	private PointView pointView;
	private ViewGroup scrollParent;
	/**
	 * p holds the root's screen position and Parent holds the parent's; touch coordinates become
	 * root-relative by subtracting p.
	 */
	private int[] p = new int[2];
	private int[] Parent = new int[2];
	/**
	 * The parent captured on ACTION_DOWN; its height bounds where moves and docking are applied.
	 */
	ViewGroup vg1;
	public interface OnDragListencer {
		public void onDragOut();
	}
	
	/**
	 * Overlay the size of the root that draws the snapshot clipped to a circle centred at c2. c1
	 * is the start circle, c2 follows the finger, and c3 is the dock target the animation heads
	 * for.
	 */
	class PointView extends View {
		private Path path = new Path();
		private Circle c1;
		private Circle c2;
		private Circle c3;
		
		
		class Circle {
			public Circle(float x, float y, float r) {
				super();
				this.x = x;
				this.y = y;
				this.r = r;
			}
			
			float x;
			float y;
			float r;
			
			/**
			 * Euclidean distance between centres, e.g. (0,0) to (3,4) gives 5.
			 */
			public double getDistance(Circle c) {
				float deltaX = x - c.x;
				float deltaY = y - c.y;
				return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
			}
			
		}
		
		private int maxDistance = 10;
		
		private Paint paint;
		private boolean broken;
		private boolean out;
		private boolean nearby;
		private int brokenProgress;
		private Bitmap catchBitmap;
		
		public PointView(Context context) {
			super(context);
			init();
		}
		
		public void init() {
			paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
		}
		
		/**
		 * c1 and c3 start at the touch-down centre, so a release outside the parent's band
		 * animates back to the start; left is set to x - r and top to the centre y.
		 */
		public void setLocation(float x, float y, float r, float x1, float y1) {
			this.broken = false;
			c1 = new Circle(x, y, r);
			c2 = new Circle(x1, y1, r);
			c3 = new Circle(x, y, r);
			left = (int) (x - r);
			top = (int) y;
		}
		
		/**
		 * c1's radius shrinks with distance as r*r*10/(r*10+d); with r=50 and d=100 that is
		 * 25000/600, about 41.7, and at d=0 it equals r. onDraw draws c2 only.
		 */
		public void refrashXY(float x, float y) {
			this.c2.x = x;
			this.c2.y = y;
			double distance = c1.getDistance(c2);
			c1.r = (float) (c2.r * c2.r * 10 / (c2.r * 10 + distance));
			Log.i("info", "c1: " + c1.r);
			invalidate();
		}
		
		/**
		 * Sets the target that cancel() animates c2 toward.
		 */
		public void EndXY(float x, float y) {
			this.c3.x = x;
			this.c3.y = y;
			Log.i("info", "c2: " + c2.r);
		}
		
		/**
		 * The bitmap's top-left is c2 minus its radius, so c2 is the centre when the snapshot is
		 * 2r wide. Every frame builds a fresh circular bitmap.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawColor(Color.TRANSPARENT);
			canvas.drawBitmap(createCircleImage(catchBitmap), c2.x - c2.r, c2.y
					- c2.r, paint);
			Log.e("c2.x - c2.r", (c2.x - c2.r) + "");
			broken = true;
			
		}
		
		/**
		 * Draws a filled circle as wide as the snapshot into a square bitmap. SRC_IN then keeps
		 * the source pixels only inside that circle and leaves the corners transparent.
		 */
		private Bitmap createCircleImage(Bitmap source) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			Bitmap target = Bitmap.createBitmap(catchBitmap.getWidth(),
					catchBitmap.getWidth(), Bitmap.Config.ARGB_8888);
			// 得到画布
			Canvas canvas = new Canvas(target);
			// 先绘制一个圆
			canvas.drawCircle(catchBitmap.getWidth() / 2,
					catchBitmap.getWidth() / 2, catchBitmap.getWidth() / 2,
					paint);
			// 设置Xfermode
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// 将源图片绘制到圆内
			canvas.drawBitmap(source, 0f, 0f, paint);
			return target;
		}
		
		/**
		 * Animates c2's x and y together to c3 over 150 ms, with an overshoot of tension 2 to give
		 * the bounce. Afterwards it removes the overlay and lays the real view back out.
		 */
		public void cancel() {
			final int duration = 150;
			AnimatorSet set = new AnimatorSet();
			ValueAnimator animx = ValueAnimator.ofFloat(c2.x, c3.x);
			Log.e(c2.x + " " + c2.y, c3.x + " " + c3.y);
			animx.setDuration(duration);
			animx.setInterpolator(new OvershootInterpolator(2.0f));
			animx.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					c2.x = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			ValueAnimator animy = ValueAnimator.ofFloat(c2.y, c3.y);
			animy.setDuration(duration);
			animy.setInterpolator(new OvershootInterpolator(2.0f));
			animy.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					c2.y = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			set.playTogether(animx, animy);
			set.addListener(new AnimatorListenerAdapter() {
				
				@SuppressLint("NewApi")
				@Override
				public void onAnimationEnd(Animator animation) {
					// Takes the overlay off the root before the real view is shown again.
					ViewGroup vg = (ViewGroup) getParent();
					vg.removeView(PointView.this);
					ViewGroup vg1 =(ViewGroup) DragImageView.this.getParent();
					vg1.getLocationOnScreen(Parent);
					RelativeLayout.LayoutParams lay=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					lay.leftMargin=left;
					// Centres the view vertically on top relative to the parent. For example, top
					// 800, parent at screen y 200 and a dimension of 100 px give 800-200-50 = 550.
					lay.topMargin=top-Parent[1]-((int)context.getResources().getDimension(R.dimen.dimen_50_dip)/2);
					lay.width=(int)(context.getResources().getDimension(R.dimen.dimen_50_dip));
					lay.height=(int)(context.getResources().getDimension(R.dimen.dimen_50_dip));
					// The layout params are RelativeLayout ones, so the parent must be a
					// RelativeLayout. The view is made visible only after it has been moved.
					DragImageView.this.setLayoutParams(lay);
					DragImageView.this.setVisibility(View.VISIBLE);
				}
			});
			set.start();
		}
		
		@Override
		public void setLayoutParams(ViewGroup.LayoutParams params) {
			super.setLayoutParams(params);
		}
		
	}
	/**
	 * Raw screen coordinates of the touch-down, compared on release to tell a tap from a drag.
	 */
	float click_downx = 0;
	float click_downy = 0;
	
	/**
	 * Events are handled only when the root view is a ViewGroup, because the overlay is added to
	 * it. Every event is then consumed, so later events of the gesture keep arriving.
	 */
	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onTouchEvent(MotionEvent event) {
		
		View root = getRootView();
		if (root != null && root instanceof ViewGroup) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				
				// The overlay fills the root, so positions are converted from screen coordinates
				// to root-relative ones.
				root.getLocationOnScreen(p);
				scrollParent = getScrollParent();
				if (scrollParent != null) {
					// Stops a scrolling ancestor from taking the move events during the drag.
					scrollParent.requestDisallowInterceptTouchEvent(true);
				}
				vg1 = (ViewGroup) this.getParent();
				vg1.getLocationOnScreen(Parent);
				int[] location = new int[2];
				getLocationOnScreen(location);
				// For example, a 100 px wide view at screen x 40 with the root at x 0 gives x =
				// 90.
				x = location[0] + getWidth() / 2 - p[0];
				y = location[1] + getHeight() / 2 - p[1];
				r = (getWidth() + getHeight()) / 4;
				pointView = new PointView(getContext());
				pointView.setLayoutParams(new ViewGroup.LayoutParams(root
						.getWidth(), root.getHeight()));
				// The drawing cache is switched on just long enough to copy it; the copy keeps the
				// pixels after the cache is turned off.
				setDrawingCacheEnabled(true);
				pointView.catchBitmap = getDrawingCache(false).copy(
						BITMAP_CONFIG, false);
				setDrawingCacheEnabled(false);
				click_downx = event.getRawX();
				click_downy = event.getRawY();
				pointView.setLocation(x, y, r, x, y);
				ViewGroup rootGroup = (ViewGroup) root;
				rootGroup.addView(pointView);
				// INVISIBLE keeps the view's layout space while the overlay shows the snapshot.
				this.setVisibility(View.INVISIBLE);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lets the scrolling ancestor intercept touches again.
				if (scrollParent != null) {
					scrollParent.requestDisallowInterceptTouchEvent(false);
				}
				float click_uxp = event.getRawX();
				float click_uyp = event.getRawY();
				
				// A move of more than 5 px on either axis counts as a drag. Anything less is a
				// tap: the overlay is removed, and a click is performed on a release (not on a
				// cancel).
				if (Math.abs(click_downx - click_uxp) > 5
						|| Math.abs(click_downy - click_uyp) > 5) {
					float xx = 0;
					float yy = 0;
					// 松手位置偏右则停靠右侧，否则停靠左侧
					if (click_uxp >= root.getWidth() - click_uxp) {
						// Left margin for the right dock: root width minus the dimension minus a
						// 30 px gap.
						xx = root.getWidth()
								- ((int) context.getResources().getDimension(R.dimen.dimen_50_dip) + 30);
						yy = click_uyp;
						// The dock target and left/top change only if the release falls inside the
						// parent's vertical span; otherwise the values from setLocation stay and
						// the snapshot returns to where it started.
						if (event.getRawY() > Parent[1]
								&& event.getRawY() < Parent[1] + vg1.getHeight()) {
							// c2 is a centre, so the target x is the root width minus half the
							// dimension.
							pointView.EndXY(root.getWidth()
									- (int) context.getResources().getDimension(R.dimen.dimen_50_dip)/2, yy);
							
							left=(int) xx;
							
							top=(int) yy;
						}
					} else {
						xx = 30;
						yy = click_uyp;
						if (event.getRawY() > Parent[1]
								&& event.getRawY() < Parent[1] + vg1.getHeight()) {
							// Left dock: margin 30 and snapshot centre x 60.
							pointView.EndXY(30 + xx, yy);
							left=(int) xx;
							
							top=(int) yy;
						}
						
					}
					Log.e("xxxxx", xx + "xxx" +yy+"xxx "+top +">>>"+p[1]);
					
					
					// The view becomes visible again only in the animation's end listener.
					pointView.cancel();
					break;
				} else {
					// Tap path: the overlay goes away at once without animating.
					ViewGroup vg = (ViewGroup) pointView.getParent();
					vg.removeView(pointView);
					setVisibility(View.VISIBLE);
					if (event.getAction() == MotionEvent.ACTION_UP) {
						this.performClick();
					}
				}
				break;
			
			// The snapshot follows the finger only while the raw y is inside the parent's vertical
			// span; outside it stays at its last position.
			case MotionEvent.ACTION_MOVE:
				
				if (event.getRawY() > Parent[1]
						&& event.getRawY() < Parent[1] + vg1.getHeight()) {
					pointView.refrashXY(event.getRawX() - p[0], event.getRawY()
							- p[1]);
				}
				break;
			default:
				break;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Climbs the ancestors until it finds an AbsListView, ScrollView or ViewPager. At the top,
	 * getParent returns null or a non-View parent whose cast throws; v is still null then, so null
	 * is returned.
	 */
	private ViewGroup getScrollParent() {
		View p = this;
		while (true) {
			View v = null;
			try {
				v = (View) p.getParent();
				if (v == null) {
					return null;
				}
			} catch (ClassCastException e) {
				return (ViewGroup) v;
			}
			if (v instanceof AbsListView || v instanceof ScrollView
					|| v instanceof ViewPager) {
				return (ViewGroup) v;
			}
			p = v;
		}
	}
	
	/**
	 * A single drawable is registered for the empty state set, which matches every state, so the
	 * same filled oval shows whether pressed or not; the stroke has width 0.
	 */
	@SuppressLint("NewApi")
	public static StateListDrawable createStateListDrawable(int cornerRadius,
			int backgroundColor) {
		StateListDrawable st = new StateListDrawable();
		
		GradientDrawable gradientStateNormal = new GradientDrawable();
		gradientStateNormal.setColor(backgroundColor);
		gradientStateNormal.setShape(GradientDrawable.OVAL);
		gradientStateNormal.setCornerRadius(cornerRadius);
		gradientStateNormal.setStroke(0, 0);
		st.addState(View.EMPTY_STATE_SET, gradientStateNormal);
		
		return st;
	}
	
	
}
