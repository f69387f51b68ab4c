/*
 * A custom Android view that draws a Go board and takes touch input for placing stones.
 * onSizeChanged fits the board bitmap into a centered square and calls set_stone_pos, which turns
 * board-image geometry into pixel tables. onDraw then paints, through draw_board, the grid, the
 * star points, the stones read from the Adari singleton, optional engine ownership shading and a
 * preview stone, and finally an optional countdown overlay. In zoom mode a touch is passed to the
 * parent handler as a board-image point; otherwise ScreenPtToBoardStone snaps it to the nearest
 * intersection and asks the engine to accept it. SetBoardSize should run before layout so stone
 * sizes exist when set_stone_pos uses them, and setParent must run before any touch or sound
 * message reaches parent_handler.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

// Canvas, Paint를 이용해서 Image를 표시하는 View
public class PlayView extends View 
{
	// 상수
	public final int NOTIFY_FLIP_TO_ZOOM = 1;
	/**
	 * What code 3 means is left to the parent handler; SendMsgPlaySound posts it.
	 */
	private final int NOTIFY_PLAY_STONESOUND = 3;
	private int keyCode = -999;
	private Handler parent_handler;
	/**
	 * Frames for the 30-second warning overlay; onDraw shows the one at index nCountDown, and all
	 * frames are centered using the size of the last one.
	 */
	private Bitmap countdown[] = new Bitmap[4]; 

	private final int MAX_BOARD_SIZE = 19;
	/**
	 * Margin from the board image edge to the first line, and line spacing, in board-image pixels
	 * before scaling; e.g. for 19 lines the last line lies at 25+37*18 = 691, and for 9 lines at
	 * 46+78*8 = 670.
	 */
	private final int BOARD_WIDTH = 25;
	private final int BOARD_WIDTH_11 = 45;
	private final int CELL_WIDTH = 37;
	private final int CELL_WIDTH_11 = 63;
	private final int BOARD_WIDTH_9 = 46;
	private final int CELL_WIDTH_9 = 78;
	/**
	 * Color codes passed to draw_stone; any value other than WHITE_STONE is drawn as black.
	 */
	private final int EMPTY_STONE = -1;
	private final int WHITE_STONE = 0;
	private final int BLACK_STONE = 1;
	/**
	 * Cell values as returned by adari.Adr_board, matched in draw_board's switch.
	 */
	private final int EMPTY = 0;
	private final int WHITE = 1;
	private final int BLACK = 2;
	/**
	 * Selects the normal, last-move or dead bitmap in draw_stone; any other value draws nothing.
	 */
	private final int TYPE_NORMAL = 1;
	private final int TYPE_ACTIVE = 2;
	private final int TYPE_DEAD = 3;
	
	private int img_w;		// 	image 의 width
	private int img_h;		// 	image 의 height
	private int board_size = MAX_BOARD_SIZE;

	private int start_board_x;	// 왼쪽끝 위치
	private int start_board_y;	// 위쪽끝 위치
	private int stone_w;		// 바둑돌 의 width
	private int stone_h;		// 바둑돌 의 height
	private int v_width; 
	private int v_height; 
	private int count_w; 
	private int count_h; 
	private Bitmap img_board;	// 바둑판 이미지
	private Bitmap img_tempstone;
	/**
	 * View pixels per board-image pixel, set in onSizeChanged; every board-image coordinate is
	 * multiplied by it before drawing.
	 */
	private float scaleBoardRatio;

	private Bitmap img_white;
	private Bitmap img_black;
	private Bitmap img_white_active;
	private Bitmap img_black_active;
	private Bitmap img_white_dead;
	private Bitmap img_black_dead;

	int cell_width;
	int board_width;


	private Rect srcrect, dstrect;

	/**
	 * Indexed [row][column] by set_stone; the stones drawn on screen come from adari, not from
	 * this array.
	 */
	private int[][] stones = new int[MAX_BOARD_SIZE][MAX_BOARD_SIZE];
	/**
	 * Screen x and y of the top-left corner where a stone bitmap is drawn for each column and row.
	 */
	private int[] pos_x = new int[MAX_BOARD_SIZE];	// 위치
	private int[] pos_y = new int[MAX_BOARD_SIZE];	// 위치
	/**
	 * Screen x and y of each grid intersection itself, used for star points, shading and the
	 * cross-hair.
	 */
	private int[] ori_pos_x = new int[MAX_BOARD_SIZE];	// 위치
	private int[] ori_pos_y = new int[MAX_BOARD_SIZE];	// 위치

	Adari adari = Adari.getInstance();
	/**
	 * Stones are drawn as dead only when this is 1 and the engine reports dragon status 1 for
	 * them.
	 */
	private int showdead = 0;
	private boolean bHyngse = false;
	private int bx0 = 0;
	private int by0 = 0;
	/**
	 * Starts true, so touches are ignored until ResetGame is called.
	 */
	private boolean bGameEnded = true;
	
	GameInfo mGameInfo=GameInfo.getInstance();
	private boolean bZoomMode = true;
	private boolean bDrawTempStone = false;
	public  int tempX = 0;
	public  int tempY = 0;	
	public  boolean bViewer = false;
	public  boolean bDetailAnalyze = false;
	public  boolean bWarn30 = false;

	
	int nCountDown = 3;	
	/**
	 * Any message, whatever its code, just schedules a repaint; this lets code post a redraw
	 * instead of calling invalidate directly.
	 */
	Handler handler = new Handler() 
	{
		public void handleMessage(android.os.Message msg) 
		{
			invalidate();	// re paint하게 하자...
		};
	};	
	
	/**
	 * Returns the repaint handler above in place of the View's own handler, so callers that post
	 * to getHandler() trigger a redraw.
	 */
	@Override
	public Handler getHandler() {
		return handler;
	}
		
	// 생성자
	public PlayView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Kept for loading resources later in LoadStoneImage and onDraw and for showing toasts.
		pcontext = context;
		setBackgroundColor( Color.rgb(0x2b, 0x25, 0x23) );	// default 의 검정색을 설정함

		Resources r = context.getResources();
		img_board = BitmapFactory.decodeResource(r, R.drawable.board);		// 바둑판 이미지를 로딩함
		img_w = img_board.getWidth();
		img_h = img_board.getHeight();

		img_tempstone = BitmapFactory.decodeResource(r, R.drawable.temp_stone);
		
		countdown[0] = BitmapFactory.decodeResource(r, R.drawable.count7);		// 카운트다운 이미지를 로딩함
		countdown[1] = BitmapFactory.decodeResource(r, R.drawable.count8);		// 카운트다운 이미지를 로딩함
		countdown[2] = BitmapFactory.decodeResource(r, R.drawable.count9);		// 카운트다운 이미지를 로딩함
		countdown[3] = BitmapFactory.decodeResource(r, R.drawable.count10);		// 카운트다운 이미지를 로딩함
		count_w = countdown[3].getWidth();
		count_h = countdown[3].getHeight();

		handler.sendEmptyMessage(0);				// 초기화시에 Draw가 일어나도록 함
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		bWarn30 = false;
	}

	// dispose....
	@Override
	public void destroyDrawingCache()
	{
		// The temporary-stone and countdown bitmaps are not released here and stay usable.
		super.destroyDrawingCache();
		// onDraw decodes the images again when the view is drawn after this.
		if(img_board!=null)		 img_board.recycle();
		if(img_white!=null)		 img_white.recycle();
		if(img_black!=null)		 img_black.recycle();
		if(img_white_active!=null) img_white_active.recycle();
		if(img_black_active!=null) img_black_active.recycle();
		if(img_white_dead!=null) img_white_dead.recycle();
		if(img_black_dead!=null) img_black_dead.recycle();
		img_board 		= null;
		img_white 		= null;
		img_black 		= null;
		img_white_active= null;
		img_black_active= null;
		img_white_dead 	= null;
		img_black_dead 	= null;
	}
	
	
	Context pcontext;
	/**
	 * Releases the current stone bitmaps and decodes the set that matches board_size; for a size
	 * other than 19, 11 or 9 all six stay null and stone_w and stone_h keep their old values.
	 */
	private void LoadStoneImage()
	{
		// load stones....
		if(img_white!=null)		 img_white.recycle();
		if(img_black!=null)		 img_black.recycle();
		if(img_white_active!=null) img_white_active.recycle();
		if(img_black_active!=null) img_black_active.recycle();
		if(img_white_dead!=null) img_white_dead.recycle();
		if(img_black_dead!=null) img_black_dead.recycle();
		
		img_white 	= null;
		img_black 	= null;
		img_white_active = null;
		img_black_active = null;
		img_white_dead 	 = null;
		img_black_dead 	 = null;
		
		Resources r = pcontext.getResources();  		
		if(board_size==19) {
			img_black		= BitmapFactory.decodeResource(r, R.drawable.black);
			img_white		= BitmapFactory.decodeResource(r, R.drawable.white);
			img_black_active= BitmapFactory.decodeResource(r, R.drawable.black_active);		
			img_white_active= BitmapFactory.decodeResource(r, R.drawable.white_active);
			img_black_dead  = BitmapFactory.decodeResource(r, R.drawable.black_dead);
			img_white_dead  = BitmapFactory.decodeResource(r, R.drawable.white_dead);

			stone_w = img_black.getWidth();  // 바둑돌의 width     
			stone_h = img_black.getHeight(); // 바둑돌의 height
		} 
		else if(board_size==11) {
			img_black		= BitmapFactory.decodeResource(r, R.drawable.black_11line);
			img_white		= BitmapFactory.decodeResource(r, R.drawable.white_11line);
			img_black_active= BitmapFactory.decodeResource(r, R.drawable.black_active_11line);		
			img_white_active= BitmapFactory.decodeResource(r, R.drawable.white_active_11line);
			img_black_dead  = BitmapFactory.decodeResource(r, R.drawable.black_dead_11line);
			img_white_dead  = BitmapFactory.decodeResource(r, R.drawable.white_dead_11line);

			stone_w = img_black.getWidth(); // 바둑돌의 width     
			stone_h = img_black.getHeight();// 바둑돌의 height
		}
		else if(board_size==9) {
			img_black		= BitmapFactory.decodeResource(r, R.drawable.black_9line);
			img_white		= BitmapFactory.decodeResource(r, R.drawable.white_9line);
			img_black_active= BitmapFactory.decodeResource(r, R.drawable.black_active_9line);		
			img_white_active= BitmapFactory.decodeResource(r, R.drawable.white_active_9line);
			img_black_dead  = BitmapFactory.decodeResource(r, R.drawable.black_dead_9line);
			img_white_dead  = BitmapFactory.decodeResource(r, R.drawable.white_dead_9line);

			stone_w = img_black.getWidth(); // 바둑돌의 width     
			stone_h = img_black.getHeight();// 바둑돌의 height
		} 
	}
	
	/**
	 * Loads the matching stone images and clears the stone array, but does not rebuild the pixel
	 * tables; set_stone_pos runs only from onSizeChanged, so the size should be set before layout.
	 */
	public void SetBoardSize(int size) 
	{
		board_size = size;
		LoadStoneImage();
		int_stone();
	}
	
	public void SetZoomMode(boolean bZoom) {
		bZoomMode = bZoom;
	}
	
	public void VisibleTempStone(boolean bshow) {
		bDrawTempStone = bshow;
	}
	public boolean GetTempStoneState() {
		return bDrawTempStone;
	}	
		
	// 모든 돌들의 초기화...
	public void int_stone() {
		// Clears the full 19 by 19 array whatever board_size is.
		for(int j=0; j<MAX_BOARD_SIZE; j++)
			for(int i=0; i<MAX_BOARD_SIZE; i++)
				stones[i][j] 	= EMPTY_STONE;		// stone 위치 초기화 
	}
	
	/**
	 * Picks margin and spacing for the current size, falling back to the 19-line values, and fills
	 * the four position tables.
	 */
	public void set_stone_pos()
	{
		cell_width  = CELL_WIDTH;
		board_width = BOARD_WIDTH; 
		if(board_size==19) {
			cell_width  = CELL_WIDTH;
			board_width = BOARD_WIDTH; 
		} else if(board_size==11) {
			cell_width  = CELL_WIDTH_11;
			board_width = BOARD_WIDTH_11;
		} else if(board_size==9) {
			cell_width  = CELL_WIDTH_9;
			board_width = BOARD_WIDTH_9;
		}
		for(int i=0; i<board_size; i++) {
			// Stone corner is the intersection minus half the unscaled stone width, then scaled;
			// e.g. with scale 1.0, stone_w 36 and 19 lines, pos_x[0] = start_board_x+(25-18)+1 =
			// start_board_x+8, while ori_pos_x[0] = start_board_x+25.
			pos_x[i]=start_board_x + (int)((board_width+(cell_width)*i-(stone_w)/2)*scaleBoardRatio)+1;
			ori_pos_x[i]=start_board_x + (int)((board_width+(cell_width)*i)*scaleBoardRatio);
		}
		for(int i=0; i<board_size; i++) {
			// Uses stone_w for y as well, so stones are treated as square; unlike x, no extra
			// pixel is added.
			pos_y[i]=start_board_y+(int)((board_width+(cell_width)*i-(stone_w)/2)*scaleBoardRatio);
			ori_pos_y[i]=start_board_y+(int)((board_width+(cell_width)*i)*scaleBoardRatio);
		}
	}

	public void setParent(Handler h) {
		parent_handler = h;
	}
	
	/**
	 * Fits the board into the largest centered square; e.g. a 1080x1920 portrait view gives scale
	 * 1080/img_w, start_board_y = (1920-1080)/2 = 420 and a 1080-pixel square starting at y 420.
	 */
	@Override
	public void onSizeChanged(int width, int height, int oldwidth, int oldheight) { //width,height는 뷰의 크기값
		v_width=width;
		v_height=height;
		srcrect = new Rect(0, 0, img_w, img_h);

		// In portrait the scale comes from the image width, in landscape from the image height;
		// either way the whole image is drawn into the square dstrect.
		if(height>width) {
			scaleBoardRatio = width/(img_w*1.0f);
			start_board_x = 0;
			start_board_y = (v_height-v_width)/2;
			dstrect = new Rect(0, start_board_y, v_width, start_board_y+v_width);
		} 
		else {
			scaleBoardRatio = height/(img_h*1.0f);
			start_board_y = 0;
			start_board_x = (v_width-v_height)/2;
			dstrect = new Rect(start_board_x, 0, start_board_x+v_height, v_height);		
		}
		
		set_stone_pos();
	}
	public int GetWidth() {
		return v_width;
	}
	public int GetHeight() {
		return v_height;
	}
	
	/**
	 * A new Paint is made on every draw and shared with draw_board, which changes its style, color
	 * and stroke width as it goes.
	 */
	@Override
	protected void onDraw(Canvas canvas) 
	{
		Paint p = new Paint();
		p.setAntiAlias(true);		// 부드럽게...
		p.setColor(Color.WHITE);
		p.setTextSize(28);			// 기본 font size

		// draw board ...
		if(img_board==null) {		// released by destroyDrawingCache: decode again
			img_board = BitmapFactory.decodeResource(pcontext.getResources(), R.drawable.board);
			LoadStoneImage();
		}
		draw_board(canvas, p);	
		
		// draw 30초 경고 display....
		if(true==bWarn30) {

			// The paint's alpha of 80 draws the countdown bitmap mostly transparent, at its
			// natural size in the middle of the view.
			Paint a = new Paint();
			a.setAntiAlias(true);		// 부드럽게...
			a.setColor(Color.RED);
			a.setStyle(Paint.Style.FILL);
			a.setAlpha(80);
			Rect src1 = new Rect(0, 0, count_w, count_h);
			Rect dest1 = new Rect((v_width-count_w)/2, (v_height-count_h)/2
				                , (v_width+count_w)/2, (v_height+count_h)/2);
			canvas.drawBitmap(countdown[nCountDown], src1, dest1, a);
		}		
	}
	
	/**
	 * Checks run in order: game ended, position judgement running (shows a toast), viewer mode,
	 * then whether the player's color is the side to move; only then do the DOWN, MOVE and UP
	 * cases act.
	 */
	@Override	// ontouch event...
	public boolean onTouchEvent(MotionEvent e)
	{
        int x = (int)e.getX();   // 감지한 점의 x좌표
        int y = (int)e.getY();   // 감지한 점의 y좌표
        if(bGameEnded) 	return true;
        if(bHyngse) { 
        	Toast.makeText(pcontext, "형세 판단 중입니다. 잠시만 기다려 주세요~",
			     Toast.LENGTH_SHORT).show();
        	return true;
        }
        
        // 관전 모드이면... 돌 놓기 불가능
        if(bViewer) return true;
        
		switch(e.getAction()) {                    // down,up,move에 따라서 분기
        case MotionEvent.ACTION_DOWN:
            // down모드일때
            if(mGameInfo.mycolor == adari.Adr_get_TomoveStone()) {
	            VisibleTempStone(true);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // move모드일때
            if(mGameInfo.mycolor == adari.Adr_get_TomoveStone()) {
            	// Dragging moves the preview stone only outside zoom mode; the point p computed
            	// here is not passed on.
            	if(false==bZoomMode){
		            Point p = new Point();
		            p.x = (int)((x-start_board_x)/scaleBoardRatio);
		            p.y = (int)((y-start_board_y)/scaleBoardRatio);
		            if(p.y<0) p.y=0;
		            	
		            // The point tested is the touch shifted up and left by one unscaled stone
		            // width and height, compared against the stone-corner tables.
		            ScreenPtToBoardStone(x-stone_w, y-stone_h);
            	}
            }
            break;
        case MotionEvent.ACTION_UP:
            // up모드일때
            if(mGameInfo.mycolor == adari.Adr_get_TomoveStone()) {
	            Point p = new Point();
	            // Converts the touch into board-image pixels by undoing the offset and scale; y is
	            // clamped at 0, x is not.
	            p.x = (int)((x-start_board_x)/scaleBoardRatio);
	            p.y = (int)((y-start_board_y)/scaleBoardRatio);
	            if(p.y<0) p.y=0;
	            
	            // In zoom mode the board-image point goes to the parent as NOTIFY_FLIP_TO_ZOOM;
	            // otherwise the touch is snapped here like a drag.
	            if(bZoomMode) {
		            Message msg = parent_handler.obtainMessage(NOTIFY_FLIP_TO_ZOOM);	
		            msg.obj = p;
		            parent_handler.sendMessage(msg);
	            }
	            else {
	            	ScreenPtToBoardStone(x-stone_w, y-stone_h); 
	            }
            }
            else {
            	Log.e("","To Move Stone ==> 딴사람둘차례!!!!!!");
            }
            break;
        }        
        return true;
	}
	
	/**
	 * Arguments are (column, row) but the array is indexed [row][column].
	 */
	public void set_stone(int x, int y, int stone) {
		stones[y][x] = stone;		
	}
	
	// 판상의 위치가 정해 졌을때...
	public void ScreenPtToBoardStone(int x, int y) 
	{
		int sx=0, sy=0;
		// Finds the nearest column: left of the first corner gives 0, past the last gives
		// board_size-1, otherwise the closer of the two surrounding corners; e.g. corners 100 and
		// 137 with x 118 give the lower index (18 < 19), x 119 gives the upper one, so ties go up.
		for(int i=0; i<board_size; i++) {
			if(x<pos_x[0]) { sx=0; break; }
			if(i==board_size-1) { sx=(board_size-1); break; }
			if(x<pos_x[i]) continue;
			else if(x>=pos_x[i] && x<pos_x[i+1]) {
				if(x-pos_x[i]<pos_x[i+1]-x) sx=i;
				else sx=i+1;
				break;
			}
		}
		
		for(int i=0; i<board_size; i++) {
			if(y<pos_y[0]) { sy=0; break; }
			if(i==board_size-1) { sy=(board_size-1); break; }
			if(y<pos_y[i]) continue;
			else if(y>=pos_y[i] && y<pos_y[i+1]) {
				if(y-pos_y[i]<pos_y[i+1]-y) sy=i;
				else sy=i+1;
				break;
			}
		}

		// The engine takes (row, column); a return of 0 rejects the point and leaves the preview
		// where it was.
		if(0==adari.Adr_user_premove(sy,sx))
			return ;
		
		tempX = sx; tempY = sy;
		bDrawTempStone = true;
        handler.sendEmptyMessage(0);
	}

	// main thread로 돌 놓는 메세지 전달..
	public void SendMsgPlaySound() {
        Message msg = parent_handler.obtainMessage(NOTIFY_PLAY_STONESOUND);	
        parent_handler.sendMessage(msg);			
		
	}
	
	/**
	 * Draws the preview stone at 150/255 opacity, using the same rectangle as a real stone.
	 */
	public void draw_tempstone(Canvas canvas, int x, int y)
	{
		Paint p = new Paint();
		p.setAlpha(150);
		int scaled_x=pos_x[x];
		int scaled_y=pos_y[y];
		Rect src = new Rect(0, 0, stone_w, stone_h);
		Rect dest = new Rect(scaled_x, scaled_y, (int)(stone_w*scaleBoardRatio)+scaled_x+2, (int)(stone_h*scaleBoardRatio)+scaled_y+2);
		canvas.drawBitmap(img_tempstone, src, dest, p);
	}
	
	
	/**
	 * The destination is the stone size scaled plus 2 pixels each way, so neighbouring stones meet
	 * without gaps.
	 */
	public void draw_stone(Canvas canvas, byte color, int x, int y, int state)
	{
		int scaled_x=pos_x[x];
		int scaled_y=pos_y[y];
		Rect src = new Rect(0, 0, stone_w, stone_h);
		Rect dest = new Rect(scaled_x, scaled_y, (int)(stone_w*scaleBoardRatio)+scaled_x+2, (int)(stone_h*scaleBoardRatio)+scaled_y+2);
		
		if(WHITE_STONE==color) {
			if(TYPE_NORMAL==state)
				canvas.drawBitmap(img_white, src, dest, null);
			else if(TYPE_ACTIVE==state)
				canvas.drawBitmap(img_white_active, src, dest, null);				
			else if(TYPE_DEAD==state)
				canvas.drawBitmap(img_white_dead, src, dest, null);
		}
		else {
			if(TYPE_NORMAL==state)
				canvas.drawBitmap(img_black, src, dest, null);
			else if(TYPE_ACTIVE==state)
				canvas.drawBitmap(img_black_active, src, dest, null);
			else if(TYPE_DEAD==state)
				canvas.drawBitmap(img_black_dead, src, dest, null);								
		}
	}

	/**
	 * Paints a 20-pixel square centered on the intersection, white for WHITE_STONE and black
	 * otherwise.
	 */
	public void draw_territory(Canvas canvas, int x, int y, int territory, Paint p)
	{
		int scaled_x=ori_pos_x[x];
		int scaled_y=ori_pos_y[y];
		p.setStyle(Paint.Style.FILL);
		p.setAlpha(10);
		if(territory==WHITE_STONE) {
			p.setColor(Color.WHITE);
		} else {
			p.setColor(Color.BLACK);
		}
		canvas.drawRect(scaled_x-10, scaled_y-10, scaled_x+10, scaled_y+10, p);
	}
		
	/**
	 * Negative ownership shades white and positive shades black; opacity follows the magnitude,
	 * e.g. -0.4 gives white at alpha 102 on a 25-pixel square.
	 */
	private void draw_territoryExt(Canvas canvas, int x, int y, double owner, Paint p)
	{
		int scaled_x=ori_pos_x[x];
		int scaled_y=ori_pos_y[y];
		if(owner<0)
			p.setColor(Color.WHITE);
		else
			p.setColor(Color.BLACK);
		p.setAntiAlias(true);
		p.setAlpha((int)(255.0*Math.abs(owner)));
		p.setStyle(Paint.Style.FILL_AND_STROKE);

		canvas.drawRect(scaled_x-12, scaled_y-12, scaled_x+13, scaled_y+13, p);
	}
	
	public void draw_board(Canvas canvas, Paint p) {
		// 배경 그리기...
		canvas.drawBitmap(img_board, srcrect, dstrect, null);

		// Thicker lines for 11 lines or fewer, since their cells are drawn larger.
		if(board_size==19)
			p.setStrokeWidth(2);
		else if(board_size<=11)
			p.setStrokeWidth(3);
		else
			p.setStrokeWidth(2);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.argb(255, 0, 0, 0));

		for(int i=0; i<board_size; i++) {
			canvas.drawLine(start_board_x+(int)((board_width)*scaleBoardRatio)
					  , start_board_y+(int)((board_width+(cell_width)*i)*scaleBoardRatio)
					  , start_board_x+(board_width+(cell_width)*(board_size-1))*scaleBoardRatio
					  , start_board_y+(int)((board_width+(cell_width)*i)*scaleBoardRatio)
					  , p);
		}
		for(int i=0; i<board_size; i++) {
			canvas.drawLine(start_board_x+(int)((board_width+(cell_width)*i)*scaleBoardRatio)
					  , start_board_y+(int)((board_width)*scaleBoardRatio)
					  , start_board_x+(int)((board_width+(cell_width)*i)*scaleBoardRatio)
					  , start_board_y+(int)((board_width+(cell_width)*(board_size-1))*scaleBoardRatio)
					  , p);
		}   	
		// 화점 찍기
		p.setStyle(Paint.Style.FILL);
		if(board_size==19) {
			canvas.drawCircle(ori_pos_x[3], ori_pos_y[3], 4, p);
			canvas.drawCircle(ori_pos_x[9], ori_pos_y[3], 4, p);
			canvas.drawCircle(ori_pos_x[15], ori_pos_y[3], 4, p);
			canvas.drawCircle(ori_pos_x[3], ori_pos_y[9], 4, p);
			canvas.drawCircle(ori_pos_x[9], ori_pos_y[9], 4, p);
			canvas.drawCircle(ori_pos_x[15], ori_pos_y[9], 4, p);
			canvas.drawCircle(ori_pos_x[3], ori_pos_y[15], 4, p);
			canvas.drawCircle(ori_pos_x[9], ori_pos_y[15], 4, p);
			canvas.drawCircle(ori_pos_x[15], ori_pos_y[15], 4, p);
		} else if(board_size==11) {
			canvas.drawCircle(ori_pos_x[3], ori_pos_y[3], 4, p);
			canvas.drawCircle(ori_pos_x[7], ori_pos_y[3], 4, p);
			canvas.drawCircle(ori_pos_x[3], ori_pos_y[7], 4, p);
			canvas.drawCircle(ori_pos_x[7], ori_pos_y[7], 4, p);
			canvas.drawCircle(ori_pos_x[5], ori_pos_y[5], 4, p);
		} else if(board_size==9) {
			canvas.drawCircle(ori_pos_x[4], ori_pos_y[4], 4, p);
		}
		p.setStyle(Paint.Style.STROKE);
		// 바둑판위에 돌을 그린다.
		int  lm = adari.Adr_get_last_move();
		 // Set to 128 for the last move's cell, so the switch can tell that stone apart.
		 int  lmf;
		adari.Adr_get_black_capt();
		adari.Adr_get_white_capt();
		boolean bDead = false;
		// Cells are read row by row; j is the row and i the column, and the value switched on is
		// board + lmf + cs.
		for (int j = 0; j < board_size; ++j) {
			// 같은 줄에서 바로 앞 칸에 마지막 수가 그려졌으면 256이 더해짐
			int cs = 0;
			for (int i = 0; i < board_size; ++i) {
					// Adr_Pos, Adr_board and Adr_dragon_status take (row, column), while
					// draw_stone gets (column, row).
					lmf = (adari.Adr_Pos(j, i) == lm ? 128 : 0);
					// When bDetailAnalyze is true, bDead stays false for the whole pass, so no
					// stone is drawn as dead.
					if(false== bDetailAnalyze) {
						if(1==adari.Adr_dragon_status(j, i) && 1==showdead)
							bDead = true;
						else
							bDead = false;
					}		
					// E.g. a white last move gives 1+128 = 129, drawn active, and a black stone
					// just right of it gives 2+256 = 258, drawn like any normal black stone.
					switch (adari.Adr_board(j, i) + lmf + cs) {
						case EMPTY:
						case EMPTY + 128:
						case EMPTY + 256:
							cs = 0;
							break;
						case WHITE + 128:
							draw_stone(canvas, (byte) WHITE_STONE, i, j, TYPE_ACTIVE);
							cs = 256;
							break;
						case BLACK + 128:
							draw_stone(canvas, (byte) BLACK_STONE, i, j, TYPE_ACTIVE);
							cs = 256;
							break;
						case WHITE + 256:
						case WHITE:
							if(true==bDead)
								draw_stone(canvas, (byte) WHITE_STONE, i, j, TYPE_DEAD);
							else
								draw_stone(canvas, (byte) WHITE_STONE, i, j, TYPE_NORMAL);
							cs = 0;
							break;
						case BLACK + 256:
						case BLACK:
							if(true==bDead)
								draw_stone(canvas, (byte) BLACK_STONE, i, j, TYPE_DEAD);
							else
								draw_stone(canvas, (byte) BLACK_STONE, i, j, TYPE_NORMAL);
							cs = 0;
							break;	
						default:
							break;
					}
				}
			}
		
		// Shading is drawn only when the engine has more than 360 ownership values (a full 19 by
		// 19 board is 361), read row by row as index j*board_size+i, and is painted over the
		// stones.
		if(MainActivity.gtp_engine.ownerships.size() > 360) {
			for (int j = 0; j < board_size; ++j) {
				for (int i = 0; i < board_size; ++i) {
					draw_territoryExt(canvas, i, j, MainActivity.gtp_engine.ownerships.get(j*board_size+i).doubleValue(), p);
				}
			}		
		}
		
		// The cross-hair and preview stone are drawn last, on top of everything, and only outside
		// viewer and zoom modes.
		if(false==bViewer
		  && true==bDrawTempStone
		  && false==bZoomMode) {
			draw_crossLine(canvas, ori_pos_x[tempX], ori_pos_y[tempY], p);
			draw_tempstone(canvas, tempX, tempY);
		}
	}

	/**
	 * Draws a horizontal and a vertical line across the whole view through the given point,
	 * leaving the shared paint at width 5 and a pale blue color.
	 */
	public void draw_crossLine(Canvas canvas, int x, int y, Paint p)
	{
		p.setStrokeWidth(5);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.argb(255, 180, 180, 250));
		canvas.drawLine(0, y, v_width, y, p);
		canvas.drawLine(x, 0, x, v_height, p);
	}
	
	/**
	 * Pass 1 to show dead stones; any other value hides them.
	 */
	public void showdead(int val) {
		showdead = val;
	}

	/**
	 * Enables touch input for a new game and clears dead-stone display, judgement, warning and
	 * detailed-analysis modes.
	 */
	public void ResetGame() {
		bGameEnded = false;
		showdead = 0;
		bHyngse = false;
		bWarn30 = false;
		bDetailAnalyze = false;		
	}

	/**
	 * While true, touches only show a "please wait" toast.
	 */
	public void setHyngse(boolean bVal) {
		bHyngse = bVal; 
	}

	/**
	 * After this, every touch is swallowed until ResetGame.
	 */
	public void SetGameOver() {
		bGameEnded = true;
	}

}
