/*
 * Draws a ring of eight icon bitmaps around a fixed centre over a circular background, and lets
 * the user turn the ring by dragging. The constructor renders the icons, gives each one a Point at
 * 45-degree steps, and turns those angles into screen positions. On each move event, the finger's
 * angle about the centre becomes a change from the previous move; every Point rotates by that
 * change and positions are recomputed before the redraw. On release, the first icon within 100
 * pixels of the finger is reported to the OnTurnplateListener and the stored drag angle is
 * cleared. onDraw also paints a weather icon and three text lines from the first entry of
 * ApplicationDentist.getForecast(), placed according to the screen height given at construction.
 */
package com.zenvora.dentist.a1_circle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.androidquery.AQuery;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.helper.DensityUtil;
import com.zenvora.dentist.staticfinal.ApplicationDentist;

/**
 * Touches are handled in dispatchTouchEvent, so the OnTouchListener method plays no part in
 * rotation or selection.
 */
public class MyTurnplateView extends View implements View.OnTouchListener{
	private OnTurnplateListener onTurnplateListener;

	/**
	 * Set this before a release can land on an icon. switchScreen calls the listener without a
	 * null check, so a hit with no listener throws NullPointerException.
	 */
	public void setOnTurnplateListener(OnTurnplateListener onTurnplateListener) {
		this.onTurnplateListener = onTurnplateListener;
	}

	/**
	 * Number of icons on the ring. It sizes icons and points and sets the angular step to 360 / 8
	 * = 45 degrees.
	 */
	private static final int PONIT_NUM = 8;

	private Paint mPaint = new Paint();

	private Paint paintCircle = new Paint();

	/**
	 * Angle between neighbouring icons, set once in initPoints to 45.
	 */
	private int mDegreeDelta;

	/**
	 * One entry per icon in load order. Index i holds flag i, and each entry's angle and position
	 * change as the ring turns.
	 */
	private Point[] points;

	/**
	 * Rendered icon bitmaps by slot. initPoints copies these references into points, so replacing
	 * a slot later does not change what the ring draws.
	 */
	private Bitmap[] icons = new Bitmap[PONIT_NUM];

	/**
	 * Ring centre in view pixels; every angle and position is measured about it.
	 */
	private int mPointX = 0;
	private int mPointY = 0;
	/**
	 * Screen size given at construction. Only onDraw reads it, to choose the layout branch.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Ring radius in pixels: the distance of each icon's centre from mPointX, mPointY.
	 */
	private int mRadius = 0;

	/**
	 * Finger angle from the previous move, in the range -180 to 180 degrees. A value of 0 means no
	 * previous reading, so the first move of a drag rotates nothing.
	 */
	private int tempDegree = 0;

	/**
	 * Holds 999 after a release hits an icon. Otherwise it holds the flag of the last point
	 * checked, which is 7 when no icon was hit.
	 */
	private int chooseBtn = 999;

	private Matrix mMatrix = new Matrix();
	/**
	 * Context from the constructor, used by DensityUtil.dip2px for every dp conversion.
	 */
	Context contextmy;
	String winds;
	AQuery aq;


	/**
	 * Per-icon state: the bitmap, its centre x and y, its angle in degrees about the ring centre,
	 * a fixed index flag, and whether the last release hit it.
	 */
	public class Point {
		Bitmap bitmap;
		float x;
		float y;
		int angle;
		public int flag;
		boolean isCheck;
		/**
		 * Same x as the icon, with y halfway between the ring centre and the icon; filled by
		 * computeCoordinates.
		 */
		float x_c;
		float y_c;
	}

	/**
	 * pointX, pointY and radius are in pixels. Order matters here: loadIcons must fill icons
	 * before initPoints copies them into the points. computeCoordinates needs both the points and
	 * the radius, so positions are ready before the first draw.
	 */
	public MyTurnplateView(Context context,int pointX,int pointY,int radius,int screenWidth,int screenHeight) {
		super(context);
		this.contextmy=context;
		aq=new AQuery(getContext());
		mPaint.setColor(Color.RED);
		mPaint.setStrokeWidth(2);

		paintCircle.setAntiAlias(true);
		paintCircle.setColor(Color.WHITE);

		loadIcons();

		mPointX = pointX;
		mPointY = pointY;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

		mRadius = radius;
		initPoints();
		computeCoordinates();
	}

	/**
	 * Renders the drawable into a new 150 by 50 dp ARGB bitmap and stores it in slot key, which
	 * must be 0 to 7. The drawable is stretched to those bounds whatever its own size.
	 */
	public void loadBitmaps(int key, Drawable drawable) {
		int wid = DensityUtil.dip2px(contextmy,150);
		int he = DensityUtil.dip2px(contextmy,50);
		Bitmap bitmap = Bitmap.createBitmap(wid, he, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		drawable.setBounds(0, 0, wid, he);
        drawable.draw(canvas);
		icons[key] = bitmap;
	}

	/**
	 * Fills slots 0 to 7 in order with a1_every1 to a1_every8, so slot i, and thus flag i, maps to
	 * drawable number i + 1.
	 */
	public void loadIcons() {
		Resources res = this.getResources();
		loadBitmaps(0, res.getDrawable(R.drawable.a1_every1));
		loadBitmaps(1, res.getDrawable(R.drawable.a1_every2));
		loadBitmaps(2, res.getDrawable(R.drawable.a1_every3));
		loadBitmaps(3, res.getDrawable(R.drawable.a1_every4));
		loadBitmaps(4, res.getDrawable(R.drawable.a1_every5));
		loadBitmaps(5, res.getDrawable(R.drawable.a1_every6));
		loadBitmaps(6, res.getDrawable(R.drawable.a1_every7));
		loadBitmaps(7, res.getDrawable(R.drawable.a1_every8));
	}

	/**
	 * 计算个图标角度
	 */
	private void initPoints() {
		// Angles start at 0 and step by 45, giving 0, 45, ... 315. Angle 0 lies to the right of
		// the centre, and because y grows downward, 90 lies straight below it.
		points = new Point[PONIT_NUM];

		int angle = 0;
		mDegreeDelta = 360 / PONIT_NUM;
		for (int i = 0; i < PONIT_NUM; i++) {
			Point point = new Point();
			point.angle = angle;
			angle += mDegreeDelta;
			point.bitmap = this.icons[i];
			point.flag = i;
			points[i] = point;
		}
	}

	/** 拖动时按移动角度旋转各点 **/
	private void resetPointAngle(float mCurrentX, float mCurrentY) {
		// Every point turns by the same amount, so the 45-degree spacing between them is kept.
		int degree = computeMigrationAngle(mCurrentX, mCurrentY);

		for (int i = 0; i < PONIT_NUM; i++) {
			points[i].angle += degree;

			// A single wrap keeps each angle within 0 to 360: the step is at most 360 in size, so
			// the sum lies in -360 to 720. Example: crossing the left side from 179 to -179 gives
			// a step of -358; an icon at 10 becomes -348, then 12, the same as turning by +2.
			if (points[i].angle > 360) {
				points[i].angle = points[i].angle - 360;
			} else if (points[i].angle < 0) {
				points[i].angle = points[i].angle + 360;
			}
		}
	}

	/**
	 * 每个图标的光标点位移
	 */
	private void computeCoordinates() {
		// Polar-to-Cartesian conversion, with degrees turned into radians. Example: centre (200,
		// 300), radius 100 and angle 90 give x 200, y 400 and y_c 350.
		for (int i = 0; i < PONIT_NUM; i++) {
			Point p = points[i];
			p.x = mPointX + (float) (mRadius * Math.cos(p.angle * Math.PI / 180));
			p.y = mPointY + (float) (mRadius * Math.sin(p.angle * Math.PI / 180));
			p.x_c = mPointX + (p.x - mPointX);
			p.y_c = mPointY + (p.y - mPointY) / 2;
		}
	}

	/**
	 * 计算移动角度
	 */
	private int computeMigrationAngle(float mCurrentX, float mCurrentY) {
		// Finds the finger's angle about the centre and returns the change since the last call,
		// updating tempDegree for the next call.
		int migration = 0;
		float distance = (float) Math.sqrt((mCurrentX - mPointX) * (mCurrentX - mPointX) + (mCurrentY - mPointY)
				* (mCurrentY - mPointY));
		// acos of the x offset over the distance gives 0 to 180 degrees, truncated to int.
		// Negating it when the touch is above the centre gives -180 to 180, in the same screen
		// convention as computeCoordinates. Example: a touch 10 px right and 10 px below the
		// centre gives 45; a touch 20 px straight above gives -90. A touch exactly on the centre
		// makes 0/0, which is NaN, and the int cast turns that into 0.
		int degree = (int) (Math.acos((mCurrentX - mPointX) / distance) * 180 / Math.PI);
		if (mCurrentY < mPointY) {
			degree = -degree;
		}

		// While tempDegree is 0 no step is taken. This also holds when the previous reading was
		// exactly 0, on the horizontal line to the right of the centre.
		if (tempDegree != 0) {
			migration = degree - tempDegree;
		}
		// Stored before returning, so each call measures from the previous move rather than from
		// the start of the drag.
		tempDegree = degree;

		return migration;
	}

	/**
	 * Checks points in array order against a 100 pixel radius around the release point. Each point
	 * missed before the first hit has isCheck cleared and writes its flag to chooseBtn. The first
	 * hit gets isCheck true and sets chooseBtn to 999, then ends the loop, leaving later points'
	 * isCheck unchanged. If two icons are in range, the one with the lower index wins.
	 */
	private void computeCurrentDistance(float mCurrentX, float mCurrentY) {
		for (Point p : points) {
			final float deltaX = mCurrentX - p.x;
			final float deltaY = mCurrentY - p.y;
			final float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
			// The distance is in view pixels, not dp, so the size of the hit area on screen varies
			// with density.
			if (distance < 100) {
				System.err.println("==============^^^^^^^^^^^^^^^你是我的眼=");
				chooseBtn = 999;
				p.isCheck = true;
				break;
			} else {
				p.isCheck = false;
				chooseBtn = p.flag;
			}
		}
	}

	/**
	 * Points before the hit were cleared, so the first isCheck point found here is the one just
	 * hit. When nothing was hit, no point is set and the listener is not called.
	 */
	private void switchScreen(MotionEvent event) {
		computeCurrentDistance(event.getX(), event.getY());

		for (Point p : points) {
			if (p.isCheck) {
				onTurnplateListener.onPointTouch(p);
				break;
			}
		}
	}

	/**
	 * Returns true for every event, so the view consumes the whole gesture from ACTION_DOWN on.
	 * Down itself needs no work, since tempDegree is 0 at the start and after each up or cancel.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Rotation must come before computeCoordinates, and both must come before invalidate,
			// so the redraw uses the new positions.
			resetPointAngle(event.getX(), event.getY());
			computeCoordinates();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			switchScreen(event);
			// Cleared after the hit test so the next drag starts with a zero step instead of
			// jumping by the angle between this release and the next touch.
			tempDegree = 0;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A drag cancelled by a parent also clears the reference angle.
			tempDegree = 0;
			break;
		}
		return true;
	}

	/**
	 * Returns false and does nothing, so wherever this listener is registered, the event goes on
	 * to normal handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Like loadBitmaps but at 350 by 350 dp, and it also returns the bitmap. Writing slot key does
	 * not affect points, whose bitmaps were copied in initPoints.
	 */
	public Bitmap loadBitmapsyuan(int key, Drawable drawable) {
		int wid = DensityUtil.dip2px(contextmy,350);
		int he = DensityUtil.dip2px(contextmy,350);
		Bitmap bitmap = Bitmap.createBitmap(wid, he, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		drawable.setBounds(0, 0, wid, he);
		drawable.draw(canvas);
		icons[key] = bitmap;
		return  bitmap;
	}

	/**
	 * Puts the 350 dp circle into slot 0, replacing the first icon's slot. The ring keeps its own
	 * reference and draws unchanged.
	 */
	public void loadIconsyuan() {
		Resources res = this.getResources();
		loadBitmapsyuan(0, res.getDrawable(R.drawable.a1_circle));
	}


	/**
	 * The branch depends on screenHeight: up to 800, 801 to 970, 971 to 1100, or anything else.
	 * screenWidth below 1 also falls to the last branch. The first three branches differ only in
	 * where the weather icon and text are placed.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onDraw(Canvas canvas) {
		// In the first three branches circleImg comes from the drawable resource at its decoded
		// size. The last branch instead re-renders the circle at 350 dp on every draw through
		// loadBitmapsyuan.
		Bitmap circleImg=null;
		Log.e("TAG","==="+screenWidth+"---"+screenHeight);
		if(screenWidth>=1&&screenHeight<=800){
			Resources res = this.getResources();
			BitmapDrawable circle = (BitmapDrawable) res.getDrawable(R.drawable.a1_circle);
			circleImg = circle.getBitmap();
			// The background is centred on the ring centre by offsetting it by half its width and
			// height.
			canvas.drawBitmap(circleImg, mPointX - circleImg.getWidth() / 2, mPointY - circleImg.getHeight() / 2, null);
			// Icons are drawn after the background so they sit on top; each is centred on its
			// computed x, y.
			for (int i = 0; i < PONIT_NUM; i++) {
				drawInCenter(canvas, points[i].bitmap, points[i].x, points[i].y,points[i].flag);
			}
			Paint p = new Paint();
			p.setColor(Color.WHITE);
			// setTextSize takes pixels, so this text is 15 px whatever the density, while the
			// positions below go through dip2px.
			p.setTextSize(15);
			// When getForecast is not null, it must hold a weather_data at index 0.
			if(ApplicationDentist.getForecast()!=null){
				// An empty picture URL draws the default icon and returns, so the weather, wind
				// and temperature lines are not drawn in that case.
				if(ApplicationDentist.getForecast().get(0).getDayPictureUrl().equals("")){
					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.ti_qing);
					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,120), p);
					return;
				}else{
					String pictureUrl = ApplicationDentist.getForecast().get(0).getDayPictureUrl();
					// The file name is the part after the last slash; for example, a/b/qing.png
					// gives qing.png. With no slash, lastIndexOf gives -1 and the whole string is
					// used.
					int index = pictureUrl.lastIndexOf("/");
					char[] ch = pictureUrl.toCharArray();
					// Offset index + 1 with count length - index - 1 covers exactly the characters
					// after the slash.
					String substring = String.copyValueOf(ch, index + 1, ch.length- index - 1);
					// Names not in this list draw no icon, but the three text lines below are
					// still drawn.
					if(substring.equals("duoyun.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.ti_duoyun);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,120), p);
					}else if(substring.equals("qing.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.ti_qing);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,120), p);
					}else if(substring.equals("yin.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.ti_yin);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,120), p);
					}else if(substring.equals("xiaoyu.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.ti_xiaoyu);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,120), p);
					}else if(substring.equals("zhongyu.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.ti_zhongyu);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,120), p);
					}else if(substring.equals("dayu.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.ti_dayu);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,120), p);
					}else if(substring.equals("baoyu.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.ti_baoyu);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,120), p);
					}else if(substring.equals("xiaoxue.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.ti_xiaoxue);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,120), p);
					}else if(substring.equals("zhongxue.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.ti_zhongxue);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,120), p);
					}else if(substring.equals("daxue.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.ti_daxue);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,120), p);
					}else if(substring.equals("baoxue.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.ti_baoxue);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,120), p);
					}else if(substring.equals("wu.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.ti_wu);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,120), p);
					}else if(substring.equals("mai.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.ti_mai);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,120), p);
					}
				}
				String te=ApplicationDentist.getForecast().get(0).getTemperature();
				String we=ApplicationDentist.getForecast().get(0).getWeather();
				String wind=ApplicationDentist.getForecast().get(0).getWind();

				// The three lines are drawn at x 25 dp in a column 20 dp apart, starting 40 dp
				// below the weather icon's top.
				canvas.drawText(we, DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,160), p);
				canvas.drawText(wind,DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,180), p);
				canvas.drawText(te, DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,200), p);
			}

		}else if(screenWidth>=1&&screenHeight<=970&&screenHeight>=801){
			Resources res = this.getResources();
			BitmapDrawable circle = (BitmapDrawable) res.getDrawable(R.drawable.a1_circle);
			circleImg = circle.getBitmap();
			// Same drawing as the first branch, except the icon sits at y 130 dp and the text at
			// 170, 190 and 210 dp, each 10 dp lower.
			canvas.drawBitmap(circleImg, mPointX - circleImg.getWidth() / 2, mPointY - circleImg.getHeight() / 2, null);
               for (int i = 0; i < PONIT_NUM; i++) {
				drawInCenter(canvas, points[i].bitmap, points[i].x, points[i].y,points[i].flag);
			}
               Paint p = new Paint();
               p.setColor(Color.WHITE);
               p.setTextSize(15);
            if(ApplicationDentist.getForecast()!=null){
            	if(ApplicationDentist.getForecast().get(0).getDayPictureUrl().equals("")){
            		Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
                            R.drawable.ti_qing);
                    canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,130), p);
                    return;
            	}else{
            		String pictureUrl = ApplicationDentist.getForecast().get(0).getDayPictureUrl();
    				int index = pictureUrl.lastIndexOf("/");
    				char[] ch = pictureUrl.toCharArray();
    				String substring = String.copyValueOf(ch, index + 1, ch.length- index - 1);
    				if(substring.equals("duoyun.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_duoyun);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,130), p);
    				}else if(substring.equals("qing.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_qing);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,130), p);
    				}else if(substring.equals("yin.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_yin);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,130), p);
    				}else if(substring.equals("xiaoyu.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_xiaoyu);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,130), p);
    				}else if(substring.equals("zhongyu.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_zhongyu);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,130), p);
    				}else if(substring.equals("dayu.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_dayu);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,130), p);
    				}else if(substring.equals("baoyu.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_baoyu);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,130), p);
    				}else if(substring.equals("xiaoxue.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_xiaoxue);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,130), p);
    				}else if(substring.equals("zhongxue.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_zhongxue);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,130), p);
    				}else if(substring.equals("daxue.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_daxue);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,130), p);
    				}else if(substring.equals("baoxue.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_baoxue);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,130), p);
    				}else if(substring.equals("wu.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_wu);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,130), p);
    				}else if(substring.equals("mai.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_mai);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,130), p);
    				}
            	}
				String te=ApplicationDentist.getForecast().get(0).getTemperature();
				String we=ApplicationDentist.getForecast().get(0).getWeather();
				String wind=ApplicationDentist.getForecast().get(0).getWind();
				canvas.drawText(we, DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,170), p);
				canvas.drawText(wind,DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,190), p);
				canvas.drawText(te, DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,210), p);
			}
		}else if(screenWidth>=1&&screenHeight<=1100&&screenHeight>=971){
			Resources res = this.getResources();
			BitmapDrawable circle = (BitmapDrawable) res.getDrawable(R.drawable.a1_circle);
			circleImg = circle.getBitmap();
			// Same drawing again, with the icon at y 210 dp and the text at 250, 270 and 290 dp.
			canvas.drawBitmap(circleImg, mPointX - circleImg.getWidth() / 2, mPointY - circleImg.getHeight() / 2, null);
               for (int i = 0; i < PONIT_NUM; i++) {
				drawInCenter(canvas, points[i].bitmap, points[i].x, points[i].y,points[i].flag);
			}
               Paint p = new Paint();
               p.setColor(Color.WHITE);
               p.setTextSize(15);
            if(ApplicationDentist.getForecast()!=null){
            	if(ApplicationDentist.getForecast().get(0).getDayPictureUrl().equals("")){
            		Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
                            R.drawable.ti_qing);
                    canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,210), p);
                    return;
            	}else{
            		String pictureUrl = ApplicationDentist.getForecast().get(0).getDayPictureUrl();
    				int index = pictureUrl.lastIndexOf("/");
    				char[] ch = pictureUrl.toCharArray();
    				String substring = String.copyValueOf(ch, index + 1, ch.length- index - 1);
    				if(substring.equals("duoyun.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_duoyun);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,210), p);
    				}else if(substring.equals("qing.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_qing);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,210), p);
    				}else if(substring.equals("yin.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_yin);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,210), p);
    				}else if(substring.equals("xiaoyu.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_xiaoyu);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,210), p);
    				}else if(substring.equals("zhongyu.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_zhongyu);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,210), p);
    				}else if(substring.equals("dayu.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_dayu);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,210), p);
    				}else if(substring.equals("baoyu.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_baoyu);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,210), p);
    				}else if(substring.equals("xiaoxue.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_xiaoxue);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,210), p);
    				}else if(substring.equals("zhongxue.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_zhongxue);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,210), p);
    				}else if(substring.equals("daxue.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_daxue);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,210), p);
    				}else if(substring.equals("baoxue.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_baoxue);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,210), p);
    				}else if(substring.equals("wu.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_wu);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,210), p);
    				}else if(substring.equals("mai.png")){
    					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
    							R.drawable.ti_mai);
    					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,20), DensityUtil.dip2px(contextmy,210), p);
    				}
				}
				String te=ApplicationDentist.getForecast().get(0).getTemperature();
				String we=ApplicationDentist.getForecast().get(0).getWeather();
				String wind=ApplicationDentist.getForecast().get(0).getWind();
				canvas.drawText(we, DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,250), p);
				canvas.drawText(wind,DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,270), p);
				canvas.drawText(te, DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,290), p);
			}
		}else{
			Resources res = this.getResources();
			// This overwrites icons slot 0 on every draw; the ring's first icon still draws from
			// points[0].bitmap.
			Bitmap bitmap = loadBitmapsyuan(0, res.getDrawable(R.drawable.a1_circle));
			canvas.drawBitmap(bitmap, mPointX - bitmap.getWidth() / 2, mPointY - bitmap.getHeight() / 2, null);
			for (int i = 0; i < PONIT_NUM; i++) {
				drawInCenter(canvas, points[i].bitmap, points[i].x, points[i].y,points[i].flag);
			}
			Paint p = new Paint();
			p.setColor(Color.WHITE);
			p.setTextSize(25);
			if(ApplicationDentist.getForecast()!=null){
				if(ApplicationDentist.getForecast().get(0).getDayPictureUrl().equals("")){
					Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
							R.drawable.ti_qing);
					// The default icon here sits at x 25 dp, y 170 dp; the text starts 55 dp below
					// it.
					canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,170), p);
					return;
				}else{
					String pictureUrl = ApplicationDentist.getForecast().get(0).getDayPictureUrl();
					int index = pictureUrl.lastIndexOf("/");
					char[] ch = pictureUrl.toCharArray();
					String substring = String.copyValueOf(ch, index + 1, ch.length- index - 1);
					if(substring.equals("duoyun.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.ti_duoyun);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,170), p);
					}else if(substring.equals("qing.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.ti_qing);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,170), p);
					}else if(substring.equals("yin.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.ti_yin);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,170), p);
					}else if(substring.equals("xiaoyu.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.ti_xiaoyu);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,170), p);
					}else if(substring.equals("zhongyu.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.ti_zhongyu);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,170), p);
					}else if(substring.equals("dayu.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.ti_dayu);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,170), p);
					}else if(substring.equals("baoyu.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.ti_baoyu);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,170), p);
					}else if(substring.equals("xiaoxue.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.ti_xiaoxue);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,170), p);
					}else if(substring.equals("zhongxue.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.ti_zhongxue);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,170), p);
					}else if(substring.equals("daxue.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.ti_daxue);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,170), p);
					}else if(substring.equals("baoxue.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.ti_baoxue);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,170), p);
					}else if(substring.equals("wu.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.ti_wu);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,170), p);
					}else if(substring.equals("mai.png")){
						Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.ti_mai);
						canvas.drawBitmap(bitmap1, DensityUtil.dip2px(contextmy,25), DensityUtil.dip2px(contextmy,170), p);
					}
				}
				String te=ApplicationDentist.getForecast().get(0).getTemperature();
				String we=ApplicationDentist.getForecast().get(0).getWeather();
				String wind=ApplicationDentist.getForecast().get(0).getWind();
				canvas.drawText(we, DensityUtil.dip2px(contextmy,30), DensityUtil.dip2px(contextmy,225), p);
				canvas.drawText(wind,DensityUtil.dip2px(contextmy,30), DensityUtil.dip2px(contextmy,260), p);
				canvas.drawText(te, DensityUtil.dip2px(contextmy,30), DensityUtil.dip2px(contextmy,295), p);
			}
		}

	}
	
	/**
	 * Centres the bitmap on x, y by subtracting half its size. Integer halving means an odd width,
	 * such as 151, gives a left edge at x - 75, so the image extends one pixel further right than
	 * left.
	 */
	void drawInCenter(Canvas canvas, Bitmap textrue, float x, float y,int flag) {
		canvas.drawBitmap(textrue, x - textrue.getWidth() / 2, y - textrue.getHeight() / 2, null);
	}
	
	/**
	 * 菜单中的按钮事件
	 */
	public interface OnTurnplateListener {
		/**
		 * Called from switchScreen on release with the first point within 100 pixels of the
		 * finger; p.flag gives its index, 0 to 7.
		 */
		void onPointTouch(Point p);
	}

}
