/*
 * Draws a 19x19 Go board scaled into a square that fits the view, along with the stones read from
 * the shared Adari board, an active image for the most recent move, optional per-point ownership
 * shading from the engine, and a list of preview try stones. onSizeChanged has to run before
 * drawing, because it sets the scale, the offsets and the intersection tables that drawing and
 * touch snapping read. Redraws are requested by posting an empty message to the internal handler,
 * which calls invalidate, so background threads can trigger them too. A user move goes to Adari,
 * the AI reply follows on its own thread after 100 ms, and both moves post a sound request to the
 * parent handler. A separate m_BoardMap with flood-fill helpers removes opposing groups left with
 * no empty neighbouring point after a stone is placed.
 */
package com.norsalin.adari;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

public class PlayView2 extends View {
	/** 
    * @Field 내부 핸들러 메세지 전달용 
    */
   public final int NOTIFY_FLIP_TO_ZOOM = 1;
   /**
    * Message code sent to the parent handler by SendMsgPlaySound.
    */
   private final int NOTIFY_PLAY_STONESOUND = 3;
	
	/**
	 * Pixel size of the board bitmap; it forms the source rectangle and is the base for
	 * scaleBoardRatio.
	 */
	private int img_w,img_h;
	/**
	 * Size of the black stone bitmap; every stone image is drawn with this same source size.
	 */
	private int stone_w,stone_h;
	private int v_width,v_height;
	/**
	 * Top-left corner of the square the board is drawn into; one coordinate is 0 and the other
	 * centres the square along the longer view side.
	 */
	private int start_board_x,start_board_y;
	/**
	 * View pixels per board-bitmap pixel, set in onSizeChanged by dividing the shorter view side
	 * by the matching bitmap side.
	 */
	private float scaleBoardRatio;
	
	private Rect srcrect, dstrect;
	private Bitmap img_board;
	private Bitmap img_white, img_black;
	private Bitmap img_white_try, img_black_try;
	private Bitmap img_white_active, img_black_active;
	private Bitmap img_white_dead, img_black_dead;
	
	private int keyCode = -999;
	
	//to occur event in sub -> mother
	private Handler parent_handler;

	private final int BOARD_SIZE = 19;
	/**
	 * Distance in board-bitmap pixels from the bitmap edge to the first grid line; CELL_WIDTH is
	 * the spacing between lines, so the last line sits at 25 + 37 * 18 = 691 bitmap pixels.
	 */
	private final int BOARD_WIDTH = 25;
	private final int CELL_WIDTH = 37;
	/**
	 * Cell values used in m_BoardMap; draw_board also treats Adari board values 1 and 2 as white
	 * and black.
	 */
	private final int EMPTY = 0;
	private final int WHITE = 1;
	private final int BLACK = 2;
	/**
	 * Stone image variants that draw_stone chooses between.
	 */
	private final int TYPE_NORMAL = 1;
	private final int TYPE_ACTIVE = 2;
	private final int TYPE_DEAD = 3;
	private final int TYPE_TRY = 4;


	/**
	 * Top-left screen coordinate of a stone image for each column (pos_x) and row (pos_y): the
	 * intersection minus half the stone width, scaled.
	 */
	private int[] pos_x = new int[BOARD_SIZE];
	private int[] pos_y = new int[BOARD_SIZE];

	/**
	 * Screen coordinate of each grid intersection, used for the star points, the territory squares
	 * and touch snapping.
	 */
	private int ori_pos_x[] = new int[BOARD_SIZE];
	private int ori_pos_y[] = new int[BOARD_SIZE];



	Context pcontext;

    Adari adari = Adari.getInstance();
    
	private int showdead = 0;
	private boolean bHyngse = false;
	
	
	private int bx0 = 0;
	private int by0 = 0;
	
	private boolean bGameEnded = true;
	
	public boolean bDetailAnalyze = false;
	/**
	 * Last column and row chosen by ScreenPtToBoardStone; RemoveAllTryStone resets both to 0.
	 */
	public int tempX = 0;
	public int tempY = 0;
	/**
	 * Preview stones drawn on top of the board in insertion order; DeleteTryStone removes the most
	 * recently added one.
	 */
	public ArrayList<TryStone> tryStoneList = new ArrayList<TryStone>();
	
	public PlayView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.DKGRAY);
		
		pcontext = context;
		
		//resource load
		LoadImage();
		// The sizes are read right after decoding, and onSizeChanged and set_stone_pos depend on
		// them, so LoadImage must come first.
		img_w=img_board.getWidth();
		img_h=img_board.getHeight();
		
		stone_w = img_black.getWidth();
		stone_h = img_black.getHeight();
		
		// m_BoardMap is declared further down, but all field initializers run before the
		// constructor body, so the array already exists here; only this capture map is cleared,
		// since the drawn stones come from Adari.
		init_boardstone();
		
		// Queues the first redraw through the handler.
		handler.sendEmptyMessage(0);
		
		//for key event
		setFocusable(true);
		setFocusableInTouchMode(true);

	}
	
	// The constructor loads the images, and onDraw loads them again after destroyDrawingCache.
	private void LoadImage() {
		// Decodes all nine bitmaps, the board plus a normal, try, active and dead image for each
		// colour.
		Resources resr = getResources();
		img_board = BitmapFactory.decodeResource(resr, R.drawable.board);
		
		img_black = BitmapFactory.decodeResource(resr, R.drawable.black);
		img_white = BitmapFactory.decodeResource(resr, R.drawable.white);
		

		img_black_try = BitmapFactory.decodeResource(resr, R.drawable.black_try);
		img_white_try = BitmapFactory.decodeResource(resr, R.drawable.white_try);
		
		img_black_active = BitmapFactory.decodeResource(resr, R.drawable.black_active);
		img_white_active = BitmapFactory.decodeResource(resr, R.drawable.white_active);
		
		img_black_dead = BitmapFactory.decodeResource(resr, R.drawable.black_dead);
		img_white_dead = BitmapFactory.decodeResource(resr, R.drawable.white_dead);
	}
	
	//free
	public void destroyDrawingCache() {
		  super.destroyDrawingCache();
		  // After this the bitmaps are recycled and null; onDraw decodes them again if the view
		  // draws again.
		  if(img_board != null) img_board.recycle();
		  if(img_white != null) img_white.recycle();
		  if(img_black != null) img_black.recycle();
		  if(img_white_try != null) img_white_try.recycle();
		  if(img_black_try != null) img_black_try.recycle();
		  if(img_white_active != null) img_white_active.recycle();
		  if(img_black_active != null) img_black_active.recycle();
		  if(img_white_dead != null) img_white_dead.recycle();
		  if(img_black_dead != null) img_black_dead.recycle();
		  
		  img_board = null;
		  img_white = null;
		  img_black = null;
		  img_white_try = null;
		  img_black_try = null;
		  img_white_active = null;
		  img_black_active = null;
		  img_white_dead = null;
		  img_black_dead = null;
	}
	
	
	/**
	 * Every message, whatever its what value, only triggers invalidate, so sendEmptyMessage(0)
	 * serves as the redraw request throughout; the handler is bound to the looper of the thread
	 * that constructs the view.
	 */
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
 			PlayView2.this.invalidate();
        } 
    };
    
    /**
     * Overrides View.getHandler and returns this redraw handler instead of the view's own handler.
     */
    public Handler getHandler()
    {
    	return handler;
    }
    
	
	private void init_boardstone() {
		int i, j;

		for (i = 0; i < BOARD_SIZE; i++)
			for (j = 0; j < BOARD_SIZE; j++)
				m_BoardMap[j][i] = EMPTY;

	}
	


	public void set_stone_pos() {
		int i, j;

		for (i = 0; i < BOARD_SIZE; i++) {
			// Example at scale 1.0 with a 40-pixel stone: column 3 gives ori_pos_x = 25 + 111 =
			// 136 and pos_x = 25 + 111 - 20 + 1 = 117; the row formula is the same without the +1.
			pos_x[i] = start_board_x
					+ (int) ((BOARD_WIDTH + CELL_WIDTH * i - stone_w / 2) * scaleBoardRatio)+1; 
			ori_pos_x[i] = start_board_x + (int) ((BOARD_WIDTH + CELL_WIDTH * i)*scaleBoardRatio);
		}

		for (j = 0; j < BOARD_SIZE; j++) {
			pos_y[j] = start_board_y
					+ (int) ((BOARD_WIDTH + CELL_WIDTH * j - stone_w / 2) * scaleBoardRatio);
			ori_pos_y[j] = start_board_y + (int) ((BOARD_WIDTH + CELL_WIDTH * j)*scaleBoardRatio);
		}
		
	}


	public void setParent(Handler h) {
		parent_handler = h;
	}

	/**
	 * Fits a square board into the view: the shorter side sets the scale and the longer side is
	 * split evenly to centre it. Example: a 1080x1920 portrait view with a 720-pixel board image
	 * gives scale 1.5, start_board_y = 420 and a 1080-pixel square destination.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		
		v_width = w;
		v_height = h;
		
		
		srcrect = new Rect(0, 0, img_w, img_h);
		
		if (v_height > v_width )
		{
		
			scaleBoardRatio = v_width / (img_w * 1.0f);
			
			start_board_x = 0;
			start_board_y = (v_height - v_width) / 2;
			dstrect = new Rect(start_board_x, start_board_y, start_board_x
					+ v_width, start_board_y + v_width);
			
			
		}
		else
		{
			scaleBoardRatio = v_height / (img_h * 1.0f);
		
			start_board_y = 0;
			start_board_x = (v_width - v_height) / 2;
			dstrect = new Rect(start_board_x, start_board_y, start_board_x
					+ v_height, v_height);

		}
		// Intersections depend on the new scale and offsets, so they are recomputed on every size
		// change.
		set_stone_pos();


	}

	public int GetWidth() {
		return v_width;
	}

	public int GetHeight() {
		return v_height;
	}

	
	//drawing
	protected void onDraw(Canvas canvas) {
		// 붓 생성
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);// 안티알리아싱을 줄건지 말건지
									// true false로설정한다.
									// 안티알리아스 알고리즘을 사용하여 선의 거칠기를 부드럽게 만드는데 약간의 성능저하가 있다.
		
		mPaint.setColor(Color.rgb(255, 255, 255));// 색을 칠한다.

		mPaint.setTextSize(28);
		
		//released by destroyDrawingCache: decode again
		if (img_board == null) LoadImage();
		
		//draw board
		draw_board(canvas, mPaint);
		// Try stones are drawn after the board so they appear on top of the real stones.
		DrawTryStone(canvas);

	}

	public boolean onTouchEvent(MotionEvent event) {
		// touch input is consumed without further handling
		return true;
	}
	
	/**
	 * Snaps a screen point to the nearest column and row by comparing it with the intersections in
	 * ori_pos_x and ori_pos_y. Points before the first line map to 0, points past the last map to
	 * 18, and an exact midpoint goes to the higher index. The result is only stored in tempX and
	 * tempY; no stone is placed.
	 */
	public void ScreenPtToBoardStone(int x, int y) {
		int nPosX = 0, nPosY = 0;

		for (int i = 0; i < BOARD_SIZE; i++) {
			if (x >= ori_pos_x[0]) {
				// This is reached only when x lies at or past the last intersection, because any
				// point inside an earlier gap would already have broken out.
				if (i == BOARD_SIZE - 1) {
					nPosX = BOARD_SIZE - 1;
					break;
				}

				if (x >= ori_pos_x[i] && x < ori_pos_x[i + 1]) {
					// Example: between intersections at 136 and 174, x = 154 snaps to i, and x =
					// 155, the exact midpoint, snaps to i + 1.
					if ((x - ori_pos_x[i]) < (ori_pos_x[i + 1] - x))
						nPosX = i;
					else
						nPosX = i + 1;
					break;
				}
			} else { // x < ori_pos_x[0]
				nPosX = 0;
				break;
			}

		}

		for (int j = 0; j < BOARD_SIZE; j++) {
			if (y >= ori_pos_y[0]) {
				if (j == BOARD_SIZE - 1) {
					nPosY = BOARD_SIZE - 1;
					break;
				}

				if (y >= ori_pos_y[j] && y < ori_pos_y[j + 1]) {
					if ((y - ori_pos_y[j]) < (ori_pos_y[j + 1] - y))
						nPosY = j;
					else
						nPosY = j + 1;
					break;
				}
			}else { // y < ori_pos_y[0]
				nPosY = 0;
				break;
			}
		}
		
		//현 위치 보존
		tempX = nPosX;
		tempY = nPosY;
		
		handler.sendEmptyMessage(0);
	}
	
	public void SendMsgPlaySound() {
		// setParent must be called first, otherwise parent_handler is null and this throws.
		Message msg = parent_handler.obtainMessage(NOTIFY_PLAY_STONESOUND);
		parent_handler.sendMessage(msg);
	}
	
	public void setUserStoneMove(int x, int y) {
		
		
		// When Adr_user_move returns 0, a toast asks the user to play again and nothing is redrawn
		// or played.
		if(adari.Adr_user_move(x, y) == 0) {
			Toast.makeText( pcontext, "다시 두세요~", Toast.LENGTH_SHORT).show();
			return;
		} else {
			//화면 업뎃
			handler.sendEmptyMessage(0);
			
			//play sfx
			SendMsgPlaySound();
			
			//AI move
			new Thread() {
		        public void run() {
		                try {
		                    Thread.sleep(100);
		                    adari.Adr_ai_move();
		                    handler.sendEmptyMessage(0);
		                    
		                    //play sfx
		                    SendMsgPlaySound();
		                    
		                }catch (Exception e) {
		                }
		        }
		    }.start();
		}
	}
	
	public void draw_stone(Canvas canvas, byte pcolor, int nPosX, int nPosY, int type){
		// draw stone
		int posX = pos_x[nPosX];
		int posY = pos_y[nPosY];

		// The stone bitmap is scaled by scaleBoardRatio and widened by 2 pixels, anchored at the
		// pos_x/pos_y corner. Any colour other than WHITE takes the black branch, and a type
		// outside 1..4 draws nothing.
		Rect dstrect = new Rect(posX, posY, posX
				+ (int) (stone_w * scaleBoardRatio) + 2, posY
				+ (int) (stone_h * scaleBoardRatio) + 2);
		
		Rect srcrect = new Rect(0, 0, stone_w, stone_h);
		
		if (pcolor == WHITE) 
		{
			
			if(TYPE_NORMAL == type) {
				
				canvas.drawBitmap(img_white, srcrect, dstrect, null);
				
				
			}else if(TYPE_ACTIVE == type) {
				
				canvas.drawBitmap(img_white_active, srcrect, dstrect, null);
				
			}else if(TYPE_DEAD == type) {
				
				canvas.drawBitmap(img_white_dead, srcrect, dstrect, null);
			
			}else if(TYPE_TRY == type) {
				
				canvas.drawBitmap(img_white_try, srcrect, dstrect, null);
			
			}
			
		} 
		
		else
		{
			if(TYPE_NORMAL == type) {
				
				canvas.drawBitmap(img_black, srcrect, dstrect, null);
				
				
			}else if(TYPE_ACTIVE == type) {
				
				canvas.drawBitmap(img_black_active, srcrect, dstrect, null);
				
			}else if(TYPE_DEAD == type) {
				
				canvas.drawBitmap(img_black_dead, srcrect, dstrect, null);
				
			}else if(TYPE_TRY == type) {
				
				canvas.drawBitmap(img_black_try, srcrect, dstrect, null);
				
			}
		}
	}

	
	public void draw_territory(Canvas canvas, int nPosX, int nPosY, int pcolor,Paint paint){
		// Fills a 20-pixel square centred on the intersection, white for WHITE and black for any
		// other colour.
		int posX = ori_pos_x[nPosX];
		int posY = ori_pos_y[nPosY];

		paint.setStyle(Paint.Style.FILL);
		
		paint.setAlpha(10);
		
		if (pcolor == WHITE) 
		{	
			paint.setColor(Color.WHITE);
		} 
		else
		{
			paint.setColor(Color.BLACK);
		}
		
		//draw rect
		canvas.drawRect(posX-10, posY-10, posX+10, posY+10, paint);
		

	}


	private void draw_territoryExt(Canvas canvas, int nPosX, int nPosY, double d,Paint paint){
		int posX = ori_pos_x[nPosX];
		int posY = ori_pos_y[nPosY];

		// Negative d shades white and zero or positive d shades black, with opacity |d| scaled to
		// 0..255; for example d = -0.4 gives white at alpha 102. setAlpha comes after setColor so
		// the alpha takes effect.
		if(d < 0) paint.setColor(Color.WHITE); else paint.setColor(Color.BLACK); 
		
		paint.setAntiAlias(true);

		paint.setAlpha((int)(255*Math.abs(d)));
		
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		//draw rect
		canvas.drawRect(posX-12, posY-12, posX+13, posY+13, paint);
	}
	
	public void draw_board(Canvas canvas, Paint paint) {
		int i, j;

		canvas.drawBitmap(img_board, srcrect, dstrect, null);

		// grid Line
		paint.setStrokeWidth(2);

		paint.setStyle(Paint.Style.STROKE);
		
		paint.setColor(Color.argb(255, 0, 0, 0));
		
		// Horizontal line i runs from column 0 to column 18 at row i, and vertical line j from row
		// 0 to row 18; both use the ori_pos formula, so they pass through the intersections.
		for (i = 0; i < BOARD_SIZE; i++)
			canvas.drawLine(start_board_x + (int)(BOARD_WIDTH * scaleBoardRatio), 
						start_board_y + (int)((BOARD_WIDTH + CELL_WIDTH * i) * scaleBoardRatio), 
						start_board_x + (int)((BOARD_WIDTH + CELL_WIDTH * 18) * scaleBoardRatio), 
						start_board_y + (int)((BOARD_WIDTH + CELL_WIDTH * i)* scaleBoardRatio), paint);

		for (j = 0; j < BOARD_SIZE; j++)
			canvas.drawLine(start_board_x + (int)((BOARD_WIDTH + CELL_WIDTH * j) * scaleBoardRatio), 
						start_board_y + (int)(BOARD_WIDTH * scaleBoardRatio), 
						start_board_x + (int)((BOARD_WIDTH + CELL_WIDTH * j) * scaleBoardRatio),
						start_board_y + (int)((BOARD_WIDTH + CELL_WIDTH * 18) * scaleBoardRatio), paint);
		
		
		//천원, 화점
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(ori_pos_x[3], ori_pos_y[3], 4,paint);
		canvas.drawCircle(ori_pos_x[9], ori_pos_y[3], 4,paint);
		canvas.drawCircle(ori_pos_x[15], ori_pos_y[3], 4,paint);
		
		canvas.drawCircle(ori_pos_x[3], ori_pos_y[9], 4,paint);
		canvas.drawCircle(ori_pos_x[9], ori_pos_y[9], 4,paint);
		canvas.drawCircle(ori_pos_x[15], ori_pos_y[9], 4,paint);
		
		canvas.drawCircle(ori_pos_x[3], ori_pos_y[15], 4,paint);
		canvas.drawCircle(ori_pos_x[9], ori_pos_y[15], 4,paint);
		canvas.drawCircle(ori_pos_x[15], ori_pos_y[15], 4,paint);
		
		paint.setStyle(Paint.Style.STROKE);

		
		//stone
    	int lastmove = adari.Adr_get_last_move();
    	
		adari.Adr_get_black_capt();
    	adari.Adr_get_white_capt();
    	
    	 for (i = 0; i < BOARD_SIZE; i++)
         {
             // 256 is carried to the stone right after the last move
             int carry = 0;
             for (j = 0; j < BOARD_SIZE; j++)
             {	
            	 // A point equal to the last move adds 128, so the switch can pick the active
            	 // image; the outer index i is passed to draw_stone as the row and j as the
            	 // column.
            	 int lastFlag = adari.Adr_Pos(i, j) == lastmove ? 128 : 0;
            	 int item = adari.Adr_board(i, j) + lastFlag + carry;
            	 
                 // Example: a black stone at the last move gives 2 + 128 = 130, which is drawn
                 // active and sets carry to 256 while continue skips the reset. The next point
                 // then yields 256, 257 or 258, drawn as empty, normal white or normal black, and
                 // carry returns to 0 at the end of that iteration.
                 switch (item)
                 {
			         case 0:
			         	break;
			         case 1:
			         	draw_stone(canvas,(byte)WHITE,j,i, TYPE_NORMAL);
			             break;
			         case 2:
			         	draw_stone(canvas,(byte)BLACK,j,i, TYPE_NORMAL);
			             break;
			         // lastmove sect
			         case 128:
			        	 break;
			         case 129:
			        	//mark
			        	draw_stone(canvas,(byte)WHITE,j,i, TYPE_ACTIVE);
			        	carry = 256;
			        	continue;
			         case 130:
			        	//mark
			        	draw_stone(canvas,(byte)BLACK,j,i, TYPE_ACTIVE);
			        	carry = 256;
			        	continue;
			         case 256:
			        	 break;
			         case 257:
			         	draw_stone(canvas,(byte)WHITE,j,i, TYPE_NORMAL);
			             break;
			         case 258:
			         	draw_stone(canvas,(byte)BLACK,j,i, TYPE_NORMAL);
			             break;
			         default:
			        	 continue;
                 }
                 carry = 0;
             }
         }
    	 
		//draw territory for territory view
		if(MainActivity.gtp_engine.ownerships.size()> 360)
	    	{
	    		for(int k = 0; k < BOARD_SIZE; k++)
	        	{
	    			for(int r = 0; r < BOARD_SIZE; r++)
	        		{
	        			draw_territoryExt(canvas, r,k,MainActivity.gtp_engine.ownerships.get((k*BOARD_SIZE)+r),paint);
	        		}
	        	}
	    	}
	}

	/**
	 * Draws a full-width horizontal line and a full-height vertical line through a screen point,
	 * using a thick translucent green stroke.
	 */
	public void draw_crossLine(Canvas canvas,int pos_x, int pos_y,Paint paint) {
		
		paint.setStrokeWidth(7);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.argb(180, 128, 160, 30));
		//가로줄
		canvas.drawLine(0, pos_y, v_width, pos_y, paint);
		//세로줄
		canvas.drawLine(pos_x, 0, pos_x, v_height, paint);
	}
	
	public void showdead(int nEnable){
		showdead = nEnable;
	}
	
	/**
	 * Clears the end-of-game, dead-stone, hyngse and analysis flags; the board and the try stones
	 * are left unchanged.
	 */
	public void ResetGame() {
		
		bGameEnded = false;
		
		showdead = 0;
		bHyngse = false;
		
		bDetailAnalyze = false;
		
	}

	public void setHyngse(boolean bHyngse) {
		this.bHyngse = bHyngse;
	}
	
	public void SetGameOver() {
		bGameEnded = true;
	}
	
	
	private void DrawTryStone(Canvas canvas)
	{
		for( int i = 0 ; i < tryStoneList.size() ;i++ )
		{
			TryStone tryStone = tryStoneList.get(i);
			// Null entries in the list are skipped.
			if( tryStone != null)
			{
				// TryStone.x is the column and y the row, matching the argument order of
				// draw_stone.
				draw_stone(canvas, (byte)tryStone.stone, tryStone.x, tryStone.y, TYPE_TRY);
			}
		}
	}
	
	
	
	/**
	 * Appends a preview stone and redraws; nothing checks for duplicates, so the same point can be
	 * added more than once.
	 */
	public void SeTryStone(int col, int row, int color)
	{
		AddTryStone(col,row,color);
		handler.sendEmptyMessage(0);
	}
	
	public void RemoveAllTryStone()
	{
		// Returns early on an empty list, so tempX/tempY are reset and a redraw is posted only
		// when stones were present.
		if( tryStoneList.size() <= 0 )
			return;
		tryStoneList.clear();
		tempX = tempY= 0;
		handler.sendEmptyMessage(0);
	}
	
	public void DeleteTryStone()
	{
		if( tryStoneList.size() <= 0 )
			return;
		// Removes the last added try stone, undoing one SeTryStone call.
		tryStoneList.remove(tryStoneList.size()-1);
		handler.sendEmptyMessage(0);
	}
	
	private void AddTryStone(int col, int row, int color)
	{
		tryStoneList.add( new TryStone(color, col, row) );
	}
	
	 /**
	  * Board used for capture checks, indexed [x][y] with 0 empty, 1 white and 2 black.
	  */
	 int m_BoardMap[][] = new int[BOARD_SIZE][BOARD_SIZE];
	 
	 /*****
	   함수명	: CheckRemoveStone
	   기능    : 특정위치에 돌을 두고 따낼 수 있는 돌이 있는지 파악한다
	   parameter: x, y - 특정위치
	   		   	 stone - 따내려는 돌 (백,흑)
	   return  : 항상 0
	*****/
	int CheckRemoveStone(int x,int y,int stone)
	{
		int removeStones = 0;

		//1. 놓자마자 방해되는 돌이 있나 검사하여 따내는 루틴 -> 4방향 검색.
		m_BoardMap[x][y] = stone;
		RemoveDeadStones(x-1, y, stone);
		RemoveDeadStones(x+1, y, stone);
		RemoveDeadStones(x, y-1, stone);
		RemoveDeadStones(x,  y+1, stone);

		return removeStones;
	}
	
	void RemoveDeadStones(int x,int y,int stone)
	{
		if( CheckInvalidPosition(x,y) )
			return;
		
		// Out-of-board, own-colour and empty neighbours are skipped, so only a group of a
		// different colour can be removed.
		if( m_BoardMap[x][y] == stone || m_BoardMap[x][y] == 0 )
			return;
		
		//같은 세력 기반의 체인(연결된 Stones)을 구해서
		GetLinkedStoneList(x,y);
		//그놈들중에 죽은돌만 솎아낸다.
		if(IsDeadStoneList() == false )
			return;
		//없애버린다.
		RemoveStones();
	}
	
	//그 녀석들을 다 제거한다.
	void RemoveStones()
	{
		for(int i = 0;i < deadStones.size();i++)
		{
			Point point = deadStones.get(i);
			RemoveStone(point.x, point.y);
		}
	}
	
	//특정 위치에 놓인 돌을 없앤다
	void RemoveStone(int x, int y)
	{
		m_BoardMap[x][y] = 0;
	}
	
	//deadStones의 돌 중 윈드파이프가 살아있는게 없는지 조사한다.
	boolean IsDeadStoneList()
	{
		// A group counts as dead only when none of its members touches an empty point; a single
		// liberty anywhere keeps the whole group.
		for(int i = 0;i < deadStones.size();i++)
		{
			Point point = deadStones.get(i);
			if(GetWindpipeCount(point.x, point.y) > 0)
				return false;
		}
		return true;
	}
	
	int GetWindpipeCount(int x,int y)	//윈드파이프 값만 구한다.
	{
		if(!CheckInvalidPosition(x,y) && m_BoardMap[x][y] == 0)
			return 100;	//아주 큰 수 == 이아닌 놈은 꼭 살리셈.
		// Counts empty orthogonal neighbours inside the board; for example, a corner stone with
		// one empty neighbour returns 1.
		int windpipeCount = 0;
		if( !CheckInvalidPosition(x-1,y) && m_BoardMap[x-1][y] == 0)
			windpipeCount++;
		if( !CheckInvalidPosition(x+1,y) && m_BoardMap[x+1][y] == 0)
			windpipeCount++;

		if( !CheckInvalidPosition(x,y-1) && m_BoardMap[x][y-1] == 0)
			windpipeCount++;

		if( !CheckInvalidPosition(x,y+1) && m_BoardMap[x][y+1] == 0)
			windpipeCount++;

		return windpipeCount;
	}
	
	// stone[x][y] 와 연결되어 있는 Stones를 deadStones 목록에 모으는 함수
	void GetLinkedStoneList(int x,int y)	//같은 편 돌중에 인접해있는애들만 다 줌. ==> 네트웍 완성.
	{
		// Grows deadStones breadth-first: for each stone already listed, it walks straight in all
		// four directions while the colour matches and appends unseen points. Bends are still
		// reached because every appended point is expanded later, and GetExist scans the whole
		// list for each check.
		deadStones.clear();
		int color = m_BoardMap[x][y];
		// An empty starting point leaves the list empty; IsDeadStoneList would then return true
		// and RemoveStones would do nothing.
		if(color == 0)
			return;
		Point point = new Point(x,y);
		deadStones.add(point);

		for(int i = 0;i < deadStones.size();i++)
		{
			point = deadStones.get(i);
			Point tryPoint = new Point();

			tryPoint.x = point.x-1;	//left
			tryPoint.y = point.y;
			while(true)
			{
				if(CheckInvalidPosition(tryPoint.x,tryPoint.y) || m_BoardMap[tryPoint.x][tryPoint.y] != color)
					break;
				if(GetExist(tryPoint.x,tryPoint.y) == false)
					deadStones.add(new Point(tryPoint.x, tryPoint.y));

				tryPoint.x--;	//left
			}

			tryPoint.x = point.x+1;	//right
			tryPoint.y = point.y;
			while(true)
			{
				if(CheckInvalidPosition(tryPoint.x,tryPoint.y) || m_BoardMap[tryPoint.x][tryPoint.y] != color)
					break;
				if(GetExist(tryPoint.x,tryPoint.y) == false)
					deadStones.add(new Point(tryPoint.x, tryPoint.y));

				tryPoint.x++;	//right
			}

			tryPoint.x = point.x;	//top
			tryPoint.y = point.y-1;
			while(true)
			{
				if(CheckInvalidPosition(tryPoint.x,tryPoint.y) || m_BoardMap[tryPoint.x][tryPoint.y] != color)
					break;
				if(GetExist(tryPoint.x,tryPoint.y) == false)
					deadStones.add(new Point(tryPoint.x, tryPoint.y));

				tryPoint.y--;	//top
			}

			tryPoint.x = point.x;	//bottom
			tryPoint.y = point.y+1;
			while(true)
			{
				if(CheckInvalidPosition(tryPoint.x,tryPoint.y) || m_BoardMap[tryPoint.x][tryPoint.y] != color)
					break;
				if(GetExist(tryPoint.x,tryPoint.y) == false)
					deadStones.add(new Point(tryPoint.x, tryPoint.y));

				tryPoint.y++;	//bottom
			}
		}

	}
	
	/**
	 * Shared scratch list that each GetLinkedStoneList call rebuilds, so it holds only the group
	 * from the most recent call.
	 */
	ArrayList<Point> deadStones = new ArrayList<Point>();
	
	boolean GetExist(int x, int y) {
		for(int i = 0;i < deadStones.size();i++) {
			Point point = deadStones.get(i);
			if(point.x == x && point.y == y)
				return true;
		}
		return false;
	}
	
	//좌표 값이 이상한 경우 true
	boolean CheckInvalidPosition(int x,int y)
	{
		if(x < 0 || x >= BOARD_SIZE || y < 0 || y >= BOARD_SIZE)
			return true;

		return false;
	}
	
	//함수명	: CheckSucide
	//기능  	: 특정위치에 돌을 두면 자살이 되는지 계산 (항상 false)
	//parameter	: x, y - 특정위치
	boolean CheckSucide(int x,int y){
		
		return false;
	}
	
	/**
	 * stone holds the colour (1 is drawn white, any other value black), x the column and y the
	 * row.
	 */
	class TryStone
	{
		int stone;
		int x;
		int y;
		
		TryStone( int st, int xx, int yy)
		{
			stone = st;
			x = xx;
			y = yy;
		}
	}
}
