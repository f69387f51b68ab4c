/*
 * Runs a roulette wheel on a SurfaceView. A touch on the centre button spends one heart and starts
 * a timed spin, while a background ProgressThread redraws the whole scene about every 10 ms and
 * advances the wheel angle. The surface callbacks drive the thread's life: surfaceCreated starts
 * it, surfaceChanged passes the size to it, and surfaceDestroyed stops and joins it. The touch
 * handler and the drawing thread share bStart, bResult, startTime, alpha_value and numGame, plus
 * the static heart, point and sound fields of RouletteActivity. When a spin ends, the draw code
 * maps the final angle to a prize, opens a RoulettePop, adds points and calls SaveResult.
 */
package com.norsalin.adari;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

public class RouletteSurface extends SurfaceView implements SurfaceHolder.Callback {
	
	GameInfo mGameInfo = GameInfo.getInstance();
	private DBProcess mDB = DBProcess.getInstance();
	
	int Width;
	int Height;
	
	RouletteActivity mRoulette;
	SurfaceHolder mHolder;
	Context mContext;
	Handler handler;
	
	/**
	 * Static, so it is shared by every instance; the constructor and RestartThread replace it.
	 */
	static ProgressThread mThread;
	boolean bMediaReady = false;
	private Bitmap[] bmp_animation = new Bitmap[6];
	private Bitmap bmp_back;
	private Bitmap bmp_roulette;
	private Bitmap bmp_roulette_border;
	private Bitmap bmp_roulette_shine;
	private Bitmap bmp_start;
	private Bitmap bmp_start_dis;
	private Bitmap bmp_roulette_arrow;
	private Bitmap bmp_roulette_title;
	private Bitmap bmp_roulette_money;
	private Bitmap bmp_heart;
	private Bitmap bmp_al;
	Rect back_src_rct;
	Rect back_dst_rct;

	/**
	 * bStart is true while a spin runs. bResult becomes true once that spin's prize has been
	 * handled, so the result block runs once per spin.
	 */
	boolean bStart = false;
	boolean bResult = false;
	/**
	 * s_angle keeps growing across spins and is only reduced modulo 360 when the prize is read.
	 * alpha_value is the random extra speed, 0 to 59, picked per spin.
	 */
	private float s_angle = 0;
	private float alpha_value = 0;
	/**
	 * Counts spins started; while it is 0 no result is computed, so the idle wheel shown at
	 * startup opens no popup.
	 */
	int numGame = 0;
	Intent popup;
	Intent noHeartPopup;
	
	int streamId = 0;
	int streamVoiceId = 0;
	
	long startTime = 0;
	/**
	 * Codes sent as extras: 802 goes to ManagerCall_Ok under "ITEM", and the others must match the
	 * codes RoulettePop compares with "TEXT".
	 */
	private final int FAIL_HEART = 802;
	private final int GET5MAN = 899;
	private final int GET10MAN = 900;
	private final int GET50MAN = 901;
	
	public RouletteSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		SurfaceHolder holder = this.getHolder();
		holder.addCallback(this);
		Resources res = context.getResources();
		
		// Each bitmap is decoded once here and reused by every frame the thread draws.
		bmp_back = BitmapFactory.decodeResource(res, R.drawable.roulette_active_back);
		bmp_roulette = BitmapFactory.decodeResource(res, R.drawable.roulette);
		bmp_roulette_border = BitmapFactory.decodeResource(res, R.drawable.roulette_back);
		bmp_roulette_shine = BitmapFactory.decodeResource(res, R.drawable.roulette_shine);
		bmp_start = BitmapFactory.decodeResource(res, R.drawable.roulette_btn);
		bmp_start_dis = BitmapFactory.decodeResource(res, R.drawable.roulette_btn_dis);
		bmp_roulette_arrow = BitmapFactory.decodeResource(res, R.drawable.roulette_arrow);
		bmp_roulette_title = BitmapFactory.decodeResource(res, R.drawable.roulette_title);
		bmp_roulette_money = BitmapFactory.decodeResource(res, R.drawable.minus_heart);
		bmp_heart = BitmapFactory.decodeResource(res, R.drawable.heart_icon);
		bmp_al = BitmapFactory.decodeResource(res, R.drawable.al_icon);
		
		mHolder = holder;
		this.mContext = context;
		
		// Built here but started only in surfaceCreated.
		mThread = new ProgressThread(holder, context);
	}
	
	public void setHandle(Handler mHandle)
	{
		handler = mHandle;
	}
	
	/**
	 * Also wakes any thread waiting on the ProgressThread's monitor.
	 */
	public void setMediaState(boolean bReady)
	{
		bMediaReady = bReady;
		
		mThread.Notify();
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		int touchX = 0;
		int touchY = 0;
		
		touchX = (int) event.getX();
		touchY = (int) event.getY();
		int touchAction;
		touchAction = event.getAction();
		
		Log.i("", "touchAction=" + touchAction);
		
		// Only a finger lift inside a 200 by 200 box around the surface centre counts. For
		// example, on a 1080x1920 surface x must lie in 440..640 and y in 860..1060. Touches while
		// a spin runs are ignored.
		if(MotionEvent.ACTION_UP == touchAction)
		{
			if( touchX >= Width/2-100 && touchX <= Width/2+100 )
				if( touchY >= Height/2-100 && touchY <= Height/2+100 )
				{

					if(!bStart)
					{
						
						// Remaining hearts are amount_heart minus used_heart; at zero or below, a
						// ManagerCall_Ok popup opens instead and nothing is spent. Both popups
						// build their Intent from ctx, so setParentContext must have been called
						// first.
						if(RouletteActivity.amount_heart - RouletteActivity.used_heart <= 0)
						{//하트가 부족합니다.
							noHeartPopup = new Intent(ctx, ManagerCall_Ok.class);
							noHeartPopup.putExtra("ITEM", FAIL_HEART);
							getContext().startActivity(noHeartPopup);
							
							return true;
						}
						
						// The rolling sound loops (-1) until DrawRoulette stops it by streamId.
						// startTime must be set along with bStart because the draw thread times
						// the spin phases from it.
						alpha_value = new Random().nextInt(60);
						streamId = RouletteActivity.sound_pool.play(RouletteActivity.snd_roulette_rolling, 1.0f, 1.0f, 0, -1, 1.0f);
						bStart = true;
						bResult = false;	
						RouletteActivity.used_heart++;
						startTime = System.currentTimeMillis();
						numGame++;
					}
				}
		}
		
		return true;
	}	

	public void surfaceCreated(SurfaceHolder holder) {
		try
		{
			Log.v("SurfaceView", "surfaceCreated~~");
			// A Thread can be started only once. When the surface is created again after
			// surfaceDestroyed, start throws, and RestartThread builds and starts a new
			// ProgressThread.
			mThread.start();
		}
		catch(Exception e)
		{
			RestartThread();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Width = width;
		Height = height;
		
		// The thread reads these sizes for every layout position; the background and money
		// rectangles are built from them once, when run begins.
		mThread.SetSurf_Height(height);
		mThread.SetSurf_Width(width);
		
		Log.v("SurfaceView", Width+"x"+Height);
	}	
	
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("", "Surface destroyed and calling StopThread");
		StopThread();
	}

	public void StopThread()
	{
		int nSleepCount = 1;
		
		Log.v("SurfaceView", "mThread.StopThread ~~");
		// Clearing the run flag lets the loop end after its current frame. join is retried until
		// it returns without interruption, so this callback returns only after the thread has
		// stopped drawing on the surface.
		mThread.StopThread();
		
		while( nSleepCount != 0)
		{
			try
			{
				mThread.join();
				nSleepCount = 0;
			}
			catch( InterruptedException e)
			{
				e.getStackTrace();
			}
		}

		Log.v("SurfaceView", "ParentActivity.StopPlay ~~");
		setMediaState(false);
	}
	
	Context ctx = null;
	public void setParentContext(Context ctx)
	{
		this.ctx = ctx;
	}

	/**
	 * Stops the old thread without joining it and replaces the shared mThread with a fresh one
	 * bound to the same holder and context.
	 */
	public void RestartThread()
	{
		Log.v("SurfaceView", "RestartThread ~~");
		mThread.StopThread();
		mThread = null;
		mThread = new ProgressThread(mHolder, mContext);
		mThread.start();
	}

	
	class ProgressThread extends Thread {
		Bitmap[] light_image;
		Rect src_rct;
		Rect src_heart_rct;
		Rect src_al_rct;
		Rect dst_rct;
		Rect dst_money_rct;
		Rect dst_heart_rct;
		Rect dst_al_rct;
		int img_w;
		int img_h;
		boolean canRun = true;
		Paint paint = new Paint();
		Paint strokePaint;
		Paint textPaint;
		Paint alpaint;
		Paint alpaint2;
		Rect src_arrow_rct;
		Rect dst_arrow_rct;
		Rect src_money_rct;
		
		private final int MAX_LIGHT = 500;
		private int screenwidth;
		private int screenheight;
		
		public void SetSurf_Width(int width)
		{
			screenwidth = width;
		}
		
		public void SetSurf_Height(int height)
		{
			screenheight = height;
		}
		
		public ProgressThread(SurfaceHolder holder, Context context) {
			light_image = new Bitmap[MAX_LIGHT];
			strokePaint = new Paint();
			textPaint = new Paint();
			
			paint.setAntiAlias(true);
			textPaint.setAntiAlias(true);
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(40);
			strokePaint.setAntiAlias(true);
			strokePaint.setTextSize(40);
			strokePaint.setColor(Color.BLACK);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(4);
		}

		/**
		 * Each matrix moves the bitmap's centre to the origin, scales it, then moves it to its
		 * target, so the image ends up centred there. The title's y is chosen by screen-height
		 * band: 80 up to 800, 150 up to 1280, 250 up to 1920, 300 up to 2560, and 0 above that.
		 */
		void DrawRouletteBorder(Canvas canvas)
		{
			Matrix mirror_matrix = new Matrix();
			mirror_matrix.reset();
			mirror_matrix.postTranslate(-bmp_roulette_border.getWidth()/2, -bmp_roulette_border.getHeight()/2);
			mirror_matrix.postScale(0.8f, 0.8f);
			mirror_matrix.postTranslate(screenwidth/2, screenheight/2);
			canvas.drawBitmap(bmp_roulette_border, mirror_matrix, null);
			
			mirror_matrix = new Matrix();
			mirror_matrix.reset();
			mirror_matrix.postTranslate(-bmp_roulette_title.getWidth()/2, -bmp_roulette_title.getHeight()/2);
			mirror_matrix.postScale(1.0f, 1.0f);
			int y = 0;

			if(screenheight <= 800) {
				y = 80;
			}
			else if(screenheight <= 1280) {
				y = 150;
			}
			else if(screenheight <= 1920) {
				y = 250;
			}
			else if(screenheight <= 2560) {
				y = 300;
			}

			mirror_matrix.postTranslate(screenwidth/2, y);
			canvas.drawBitmap(bmp_roulette_title, mirror_matrix, null);
		}
		
		void DrawRouletteButton(Canvas canvas)
		{
			Matrix mirror_matrix = new Matrix();
			mirror_matrix.reset();
			mirror_matrix.postTranslate(-bmp_start.getWidth()/2, -bmp_start.getHeight()/2);
			mirror_matrix.postScale(0.8f, 0.8f);
			mirror_matrix.postTranslate(screenwidth/2, screenheight/2);
			
			// The disabled image shows while a spin runs; for the first 1000 ms the minus-heart
			// image is drawn over the button.
			if(bStart)
				canvas.drawBitmap(bmp_start_dis, mirror_matrix, null);
			else
				canvas.drawBitmap(bmp_start, mirror_matrix, null);
			
			if(bStart && System.currentTimeMillis() - startTime < 1000)
			{
				canvas.drawBitmap(bmp_roulette_money, src_money_rct, dst_money_rct, null);
			}
		}
		
		/**
		 * Rects are rebuilt each frame from the current size. Each number is drawn twice, first
		 * with the black 4 px stroke and then with white fill, to give outlined text; for example,
		 * amount_heart 5 and used_heart 2 shows 3.
		 */
		void DrawHeartText(Canvas canvas)
		{
			src_heart_rct = new Rect(0, 0, bmp_heart.getWidth(), bmp_heart.getHeight());
			dst_heart_rct = new Rect(50, screenheight - 260, 50 + 80, screenheight - 260 + 80);
			String str;
			
			src_al_rct = new Rect(0, 0, bmp_al.getWidth(), bmp_al.getHeight());
			dst_al_rct = new Rect(screenwidth/2 + 20, screenheight - 260, screenwidth/2 + 20 + 120, screenheight - 260 + 70);
			
			//하트 보유량 표시
			canvas.drawBitmap(bmp_heart, src_heart_rct, dst_heart_rct, null);
			
			str = (RouletteActivity.amount_heart - RouletteActivity.used_heart) + "";
			canvas.drawText(str, dst_heart_rct.right + 30, dst_heart_rct.bottom - 20, strokePaint);
			canvas.drawText(str, dst_heart_rct.right + 30, dst_heart_rct.bottom - 20, textPaint);
			
			//보유량 표시
			canvas.drawBitmap(bmp_al, src_al_rct, dst_al_rct, null);
			
			str = mGameInfo.replaceComma(RouletteActivity.added_point + "");
			canvas.drawText(str, dst_al_rct.right + 30, dst_al_rct.bottom - 20, strokePaint);
			canvas.drawText(str, dst_al_rct.right + 30, dst_al_rct.bottom - 20, textPaint);
		}
		
		void DrawRoulette(Canvas canvas)
		{
			//룰렛 그리기
			Matrix mirror_matrix = new Matrix();
			mirror_matrix.reset();
			mirror_matrix.postTranslate(-bmp_roulette.getWidth()/2, -bmp_roulette.getHeight()/2);
			
	        // Spin speed is added per frame, so it depends on frame rate. Under 1 s the step is
	        // 22.5 + alpha_value/2, from 1 to 3 s it is 16.5 + alpha_value, and from 3 to 4 s it
	        // is 8.5. After 4 s the spin ends and the looping sound is stopped. With alpha_value
	        // 20 the steps are 32.5, 36.5 and 8.5 degrees.
	        if(bStart)
	        {
	        	long elapsedTime = System.currentTimeMillis() - startTime;
	        	
	        	if(elapsedTime < 1000)
	        	{
	        		s_angle += (22.5f + alpha_value/2.f);
	        	}
	        	else if( elapsedTime >= 1000 && elapsedTime < 3000)
	        		s_angle += (16.5f + alpha_value);
	        	else if( elapsedTime >= 3000 && elapsedTime < 4000)
	        		s_angle += 8.5f;
	        	else
	        	{
	        		bStart = false;
	        		RouletteActivity.sound_pool.stop(streamId);
	        	}

	        }
	        else if( !bResult && numGame > 0)
	        {
	        	// Runs on the first frame after a spin ends; bResult is set first so later frames
	        	// do not pay out again. After the sector branches, SaveResult receives the
	        	// remaining hearts and nMoney, win or lose.
	        	bResult = true;
	        	popup = new Intent(ctx, RoulettePop.class);
	        	int nMoney = 0;
	        	
	        	// The prize is read from s_angle % 360 + 2, split into ten 36-degree sectors that
	        	// alternate lose and win: 100000, 50000, 100000, 500000 and 50000 for the 2nd,
	        	// 4th, 6th, 8th and 10th. For example, s_angle 400 gives 40 + 2 = 42, in the
	        	// 36..72 sector, so GET10MAN is shown and 100000 added. A remainder from 358 up
	        	// gives a value above 360, which matches no branch.
	        	if(0 < s_angle % 360 + 2 && 36 >= s_angle % 360 + 2)
	        	{
	        		// Losing sectors only play the fail sound; no popup opens and nMoney stays 0.
	        		streamVoiceId = RouletteActivity.sound_pool.play(RouletteActivity.snd_roulette_fail, 1.f, 1.f, 0, 0, 1.f);
	        	}
	        	else if(36 < s_angle % 360 + 2 && 72 >= s_angle % 360 + 2)
	        	{//10만
	        		popup.putExtra("TEXT", GET10MAN);
	        		getContext().startActivity(popup);
	    			streamVoiceId = RouletteActivity.sound_pool.play(RouletteActivity.snd_roulette_success, 1.f, 1.f, 0, 0, 1.f);
	    			nMoney = 100000;
	    			RouletteActivity.added_point += nMoney;
	        	}
	        	else if(72 < s_angle % 360 + 2 && 108 >= s_angle % 360 + 2)
	        	{
	        		streamVoiceId = RouletteActivity.sound_pool.play(RouletteActivity.snd_roulette_fail, 1.f, 1.f, 0, 0, 1.f);
	        	}
	        	else if(108 < s_angle % 360 + 2 && 144 >= s_angle % 360 + 2)
	        	{//5만
	        		popup.putExtra("TEXT", GET5MAN);
	        		getContext().startActivity(popup);
	    			streamVoiceId = RouletteActivity.sound_pool.play(RouletteActivity.snd_roulette_success, 1.f, 1.f, 0, 0, 1.f);
	    			nMoney = 50000;
	    			RouletteActivity.added_point += nMoney;
	        	}
	        	else if(144 < s_angle % 360 + 2 && 180 >= s_angle % 360 + 2)
	        	{
	        		streamVoiceId = RouletteActivity.sound_pool.play(RouletteActivity.snd_roulette_fail, 1.f, 1.f, 0, 0, 1.f);
	        	}
	        	else if(180 < s_angle % 360 + 2 && 216 >= s_angle % 360 + 2)
	        	{//10만
	        		popup.putExtra("TEXT", GET10MAN);
	        		getContext().startActivity(popup);
	    			streamVoiceId = RouletteActivity.sound_pool.play(RouletteActivity.snd_roulette_success, 1.f, 1.f, 0, 0, 1.f);
	    			nMoney = 100000;
	    			RouletteActivity.added_point += nMoney;
	        	}
	        	else if(216 < s_angle % 360 + 2 && 252 >= s_angle % 360 + 2)
	        	{
	        		streamVoiceId = RouletteActivity.sound_pool.play(RouletteActivity.snd_roulette_fail, 1.f, 1.f, 0, 0, 1.f);
	        	}
	        	else if(252 < s_angle % 360 + 2 && 288 >= s_angle % 360 + 2)
	        	{//50만
	        		popup.putExtra("TEXT", GET50MAN);
	        		getContext().startActivity(popup);
	    			streamVoiceId = RouletteActivity.sound_pool.play(RouletteActivity.snd_roulette_success, 1.f, 1.f, 0, 0, 1.f);
	    			nMoney = 500000;
	    			RouletteActivity.added_point += nMoney;
	        	}
	        	else if(288 < s_angle % 360 + 2 && 324 >= s_angle % 360 + 2)
	        	{
	        		streamVoiceId = RouletteActivity.sound_pool.play(RouletteActivity.snd_roulette_fail, 1.f, 1.f, 0, 0, 1.f);
	        	}
	        	else if(324 < s_angle % 360 + 2 && 360 >= s_angle % 360 + 2)
	        	{//5만
	        		popup.putExtra("TEXT", GET5MAN);
	        		getContext().startActivity(popup);
	    			streamVoiceId = RouletteActivity.sound_pool.play(RouletteActivity.snd_roulette_success, 1.f, 1.f, 0, 0, 1.f);
	    			nMoney = 50000;
	    			RouletteActivity.added_point += nMoney;
	        	}
	        	
	        	((RouletteActivity)RouletteActivity.mContext).SaveResult(RouletteActivity.amount_heart - RouletteActivity.used_heart, nMoney);
	        }
	        
			// Rotation is applied after centring on the origin, so the wheel spins about its own
			// middle; then it is scaled and moved to the screen centre.
			mirror_matrix.postRotate(s_angle);
			mirror_matrix.postScale(0.8f, 0.8f);
			mirror_matrix.postTranslate(screenwidth/2, screenheight/2);
			canvas.drawBitmap(bmp_roulette, mirror_matrix, null);

			// Arrow offset above the centre by height band: 200, 260, 400 or 500 px, and 0 above
			// 2560.
			int y = 0;

			if(screenheight <= 800) {
				y = 200;
			}
			else if(screenheight <= 1280) {
				y = 260;
			}
			else if(screenheight <= 1920) {
				y = 400;
			}
			else if(screenheight <= 2560) {
				y = 500;
			}

			mirror_matrix = new Matrix();
			mirror_matrix.reset();
			mirror_matrix.postTranslate(-bmp_roulette_arrow.getWidth()/2, -bmp_roulette_arrow.getHeight()/2);
			mirror_matrix.postScale(0.8f, 0.8f);
			mirror_matrix.postTranslate(screenwidth/2, screenheight/2 - y);
			canvas.drawBitmap(bmp_roulette_arrow, mirror_matrix, null);
		}
		
		/**
		 * Drawing order sets the layering: the half-transparent background first, then border and
		 * title, wheel and arrow, the button, and the counters last on top.
		 */
		public void DrawAll(Canvas canvas)
		{
			canvas.drawBitmap(bmp_back, back_src_rct, back_dst_rct, alpaint2);
			//그리기 함수 호출
			DrawRouletteBorder(canvas);
			DrawRoulette(canvas);
			DrawRouletteButton(canvas);
			DrawHeartText(canvas);
		}
		
		@Override
		public void run() {		
			// Paints and rectangles are set up once when the thread starts, before the draw loop.
			paint.setAntiAlias(true);
			paint.setTextSize(30);
			paint.setColor(Color.rgb(240, 240, 240));
			
			alpaint = new Paint();
	        alpaint.setAlpha(191);	        

	        alpaint2 = new Paint();
	        alpaint2.setAlpha(128);
	        
	        img_w = bmp_back.getWidth();
			img_h = bmp_back.getHeight();
			back_src_rct = new Rect(0, 0, img_w, img_h);
			back_dst_rct = new Rect(0, 0, screenwidth, screenheight);

			src_arrow_rct = new Rect(0, 0, bmp_roulette_arrow.getWidth(), bmp_roulette_arrow.getHeight());
			dst_arrow_rct = new Rect(screenwidth/2-25 + 3, 320, screenwidth/2+25 + 3, 380);
			
			src_money_rct = new Rect(0, 0, bmp_roulette_money.getWidth(), bmp_roulette_money.getHeight());
			dst_money_rct = new Rect(screenwidth/2-100, screenheight/2-60, screenwidth/2+100, screenheight/2+60);
			
	        // Each pass locks the canvas, sleeps 10 ms and draws while holding mHolder's lock. Any
	        // exception, including one from a null canvas, is swallowed and the loop goes on. The
	        // canvas is posted in finally whenever one was locked.
	        while(canRun) {
				Canvas c = null;
				c = mHolder.lockCanvas();
				try {
					synchronized (mHolder) {
						Thread.sleep(10);
						
						//그리기 함수 호출
						DrawAll(c);
					}
				} 
				catch(Exception e) {}
				finally {
					if (c != null) {
						mHolder.unlockCanvasAndPost(c);
					}
				}
			}
			Log.v("SurfaceView", "Actually thread stopped!!!! ~~");
			return;
		}
		
		/**
		 * Clearing canRun ends the loop at its next check; notify wakes any thread waiting on this
		 * thread's monitor.
		 */
		public void StopThread()
		{
			canRun = false;
			synchronized(this)
			{
				notify();
			}	
		}
		
		public void Notify()
		{
			synchronized(this)
			{
				notify();
			}	
		}
	}
}
