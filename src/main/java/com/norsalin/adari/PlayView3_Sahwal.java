/*
 * Draws a 19 by 19 Go board in an Android view from a board bitmap scaled to fit the shorter side.
 * It places handicap stones, replayed base stones and try stones on the board, and moves a
 * cross-shaped cursor to the intersection nearest a touch. Each draw clears m_BoardMap and
 * rebuilds it in order: handicap stones, then base stones from the shared static listBaseStones up
 * to move_num, then try stones, and each placement removes adjacent enemy groups left without
 * liberties. The capture check fills the shared deadStones list with a group, then tests and
 * clears it, so those steps must run back to back. Redraws are requested by sending any message to
 * the inner handler, which lets worker threads ask for them. A user move goes to the Adari engine;
 * once it is accepted, a worker thread asks for the AI's reply after a short pause and has the
 * parent handler, set by setParent, play a sound.
 */
package com.norsalin.adari;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

public class PlayView3_Sahwal extends View {
	int m_CurrentStone;
	final public static int EMPTY = 0;
	final public static int WHITE = 1;
	final public static int BLACK = 2;
	
	/**
	 * Static, so every instance shares it. draw_curBaseStones replays its first entries in order,
	 * so each entry must hold board coordinates 0..18.
	 */
	public static ArrayList<StoneHistory> listBaseStones = new ArrayList<PlayView3_Sahwal.StoneHistory>();
	
	final public int NOTIFY_FLIP_TO_ZOOM = 1;
	final private int NOTIFY_PLAY_STONESOUND = 3;
	private int keyCode = -999;
	final private int BOARD_SIZE = 19;
	final private int BOARD_WIDTH = 25;
	final private int CELL_WIDTH = 37;
	final private int TYPE_NORMAL = 1;
	final private int TYPE_ACTIVE = 2;	
	final private int TYPE_DEAD = 3;
	final private int TYPE_TRY = 4;
	

	private int[] pos_x = new int[BOARD_SIZE];		// real position of vertical line - based screen scaled
	private int[] pos_y = new int[BOARD_SIZE];		// real position of horizontal line - based screen scaled
	/**
	 * Pixel coordinates of the intersections themselves, used for star points, territory marks and
	 * the cursor lines. pos_x and pos_y instead hold the top-left corner of a stone bitmap centred
	 * on the intersection.
	 */
	private int[] ori_pos_x = new int[BOARD_SIZE];
	private int[] ori_pos_y = new int[BOARD_SIZE];
	
	private Rect srcrect, dstrect;

	Adari adari = Adari.getInstance();
	
	private int start_board_x;		// start x left top of board - based screen scaled
	private int start_board_y;		// start y left top of board - based screen scaled
	private int stone_w, stone_h;
	private float scaleBoardRatio;
	private int showdead= 0; 
	private boolean bHyngse = false;
	private int bx0 = 0;
	private int by0 = 0;
	private boolean bGameEnded = true;
	public boolean bDetailAnalyze = false;
	private int img_w, img_h;
	
	/**
	 * The intersection under the cursor, set by ScreenPtToBoardStone and marked by draw_crossLine.
	 * Both start at 0, so the cursor begins at the top-left corner.
	 */
	public int tempX = 0;
	public int tempY = 0;	

	private Bitmap img_board, img_black, img_white, img_black_try, img_white_try, img_black_active, img_white_active, img_black_dead, img_white_dead;
	
	public ArrayList<TryStone> tryStoneList = new ArrayList<PlayView3_Sahwal.TryStone>();
	
	
	public ArrayList<StoneHistory> arAnswerHistory;
	/**
	 * Indexed [x][y] and holding EMPTY, WHITE or BLACK. draw_board clears and rebuilds it on every
	 * draw, so it matches the stone lists only as of the last draw.
	 */
	int [][] m_BoardMap = new int[BOARD_SIZE][BOARD_SIZE];
	/**
	 * Scratch list shared by GetLinkedStoneList, GetExist, IsDeadStoneList and RemoveStones. It
	 * holds the group found by the most recent GetLinkedStoneList call.
	 */
	ArrayList<Point> deadStones = new ArrayList<Point>();
	private int v_width, v_height;
	private Handler parent_handler;

	Context pcontext;
	public int handicap=1;	
	/**
	 * Counts the handicap stones too when handicap is above 1; draw_curBaseStones subtracts the
	 * handicap again to get how many base stones to replay.
	 */
	public int move_num = 0;
	public int total_move_num=0;
	/**
	 * The last stone replayed by draw_curBaseStones, which draw_board shows with the active image.
	 */
	private Point curPt = new Point();
	public int curAnswer_num=0;
	public PlayView3_Sahwal(Context context, AttributeSet attrs) {
		super(context, attrs);		
		pcontext = context;
		
		setBackgroundColor(Color.DKGRAY);
		
		// The bitmaps must be decoded before their sizes are read just below.
		LoadImage();
		img_w = img_board.getWidth();
		img_h = img_board.getHeight();
		
		stone_w = img_black.getWidth();
		stone_h = img_black.getHeight();
	
		init_boardstone(); 
		// Requests the first draw through the same invalidate path used everywhere else.
		handler.sendEmptyMessage(0);
		
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	// The constructor loads the images, and onDraw loads them again after destroyDrawingCache.
	private void LoadImage() {
		Resources r = getResources();
		this.img_board = BitmapFactory.decodeResource(r, R.drawable.board);
		
		this.img_black = BitmapFactory.decodeResource(r, R.drawable.black);
		this.img_white = BitmapFactory.decodeResource(r, R.drawable.white);
		
		this.img_black_try = BitmapFactory.decodeResource(r, R.drawable.black_try);
		this.img_white_try = BitmapFactory.decodeResource(r, R.drawable.white_try);
		
		this.img_black_active = BitmapFactory.decodeResource(r, R.drawable.black_active);
		this.img_white_active = BitmapFactory.decodeResource(r, R.drawable.white_active);

		this.img_black_dead = BitmapFactory.decodeResource(r, R.drawable.black_dead);
		this.img_white_dead = BitmapFactory.decodeResource(r, R.drawable.white_dead);				
	}

	@Override
	public void destroyDrawingCache() {
		super.destroyDrawingCache();
		// onDraw decodes the bitmaps again if the view draws after this.
		if (img_board != null) img_board.recycle();
		if (img_white != null) img_white.recycle();
		if (img_black != null) img_black.recycle();
		
		if (img_white_try != null) img_white_try.recycle();
		if (img_black_try != null) img_black_try.recycle();
		
		if (img_white_active != null) img_white_active.recycle();
		if (img_black_active != null) img_black_active.recycle();
		
		if (img_white_dead != null) img_white_dead.recycle();
		if (img_black_dead != null) img_black_dead.recycle();
		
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
	
	@Override
	public Handler getHandler() {		
		// Returns the inner handler rather than the View's own, so any message sent to it triggers
		// a redraw.
		return handler;
	}
	
	private void init_boardstone() {		
		for (int y=0; y < BOARD_SIZE; y++)
			for (int x=0; x < BOARD_SIZE; x++)				
				m_BoardMap[x][y] = 0;
	}
	
	// decide stones position
	public void set_stone_pos() {	
		// Example: with scaleBoardRatio 1 and both start offsets 0, intersection 3 sits at 25 +
		// 37*3 = 136 in ori_pos_x. pos_x first subtracts half the stone width, so a stone bitmap
		// drawn there is centred on the line.
		for(int i=0; i<BOARD_SIZE; i++) {
			pos_x[i] = (int)((BOARD_WIDTH + CELL_WIDTH*i - stone_w/2) * scaleBoardRatio)+1+start_board_x;
			ori_pos_x[i] = start_board_x + (int)((BOARD_WIDTH + CELL_WIDTH*i) * scaleBoardRatio) ;
		}		
		for(int i=0; i<BOARD_SIZE; i++) {
			pos_y[i] = start_board_y + (int)((BOARD_WIDTH + CELL_WIDTH*i - stone_w/2) * scaleBoardRatio);
			ori_pos_y[i] = start_board_y + (int)((BOARD_WIDTH + CELL_WIDTH*i) * scaleBoardRatio);
		}
	}

	public void setParent(Handler h) {
		parent_handler = h;
	}

	/**
	 * Fits the square board to the shorter side and centres it on the longer one. For example, a
	 * 1080 by 1920 view gives scaleBoardRatio 1080/img_w, start_board_y = (1920 - 1080)/2 = 420,
	 * and a destination rect from (0,420) to (1080,1500). set_stone_pos depends on these values,
	 * so it must run after them.
	 */
	public void onSizeChanged(int w, int h, int oldw, int oldh) {		
		v_width = w;
		v_height = h;		
		srcrect = new Rect(0, 0, img_w, img_h);		
		
		if (v_height > v_width) {
			scaleBoardRatio = v_width/((float)img_w);
			start_board_x = 0;
			start_board_y = (v_height-v_width)/2;
			dstrect = new Rect(0, start_board_y, v_width, start_board_y+v_width);
		}
		else {			
			scaleBoardRatio = v_height/((float)img_h);						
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

	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(28);

		if (img_board == null) LoadImage();		// released by destroyDrawingCache: decode again
		draw_board(canvas, paint);			
	}

	/**
	 * ACTION_DOWN is ignored; each move and each lift moves the cursor. Before mapping, the touch
	 * point is shifted up and left by one stone bitmap size, so the cursor does not sit under the
	 * finger. Returning true keeps the view receiving the rest of the gesture.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			ScreenPtToBoardStone(x-stone_w, y-stone_h);
			break;
		case MotionEvent.ACTION_UP:
			ScreenPtToBoardStone(x-stone_w, y-stone_h);
			break;
		}
		return true;
	}

	public void set_stone(int x, int y, int type) {
		m_BoardMap[x][y] = type;
	}

	/**
	 * Finds the pair of stone positions the point falls between and takes the closer one, with a
	 * tie going to the higher index. Points before pos_x[0] give 0, and points past the last
	 * position give 18. Example: with pos_x[4]=160 and pos_x[5]=197, x=180 is 20 from 160 and 17
	 * from 197, so the column is 5.
	 */
	public void ScreenPtToBoardStone(int x, int y) {
		int i;
		for (i=0; i < BOARD_SIZE&&x >= pos_x[0] ; i++) {
			// Reaching the last column means x lies at or beyond pos_x[18], so the scan stops here
			// rather than reading pos_x[19].
			if (i == BOARD_SIZE-1) {i = BOARD_SIZE-1; break;}
			if (x >= pos_x[i] && x < pos_x[i+1]) {
				if (x-pos_x[i] < pos_x[i+1]-x) break;
				else 			
				{
					i++;
					break;
				}
			}
		}		
		if (i >= BOARD_SIZE) i = 0;
		int j;
		for (j=0; j < BOARD_SIZE&&y >= pos_y[0]; j++) {
			if(j == BOARD_SIZE-1) {j=BOARD_SIZE-1; break;}
			if (y >= pos_y[j] && y < pos_y[j+1]) {
				if (y-pos_y[j] < pos_y[j+1]-y) break;
				else{
					j++;
					break;
				}
					
			}
		}				
		if (j >= BOARD_SIZE) j=0;
					
		tempX = i;
		tempY = j;		
				
		// Redraws so the cross lines follow the new cursor.
		handler.sendEmptyMessage(0);
	}	
		
	/**
	 * The message is obtained from and sent to parent_handler, so setParent must have been called
	 * first.
	 */
	public void SendMsgPlaySound() {
		Message msg = parent_handler.obtainMessage(NOTIFY_PLAY_STONESOUND);		
		parent_handler.sendMessage(msg);
	}	
	
	/**
	 * On acceptance it redraws, asks the parent to play a sound, then lets the AI reply.
	 * SendMsgPlaySound needs setParent to have been called first.
	 */
	public void setUserStoneMove(int x, int y) {

		// 놓을 수 없는 자리인가?
		if(adari.Adr_user_move(x, y) == 0){
			Toast.makeText(pcontext, "다시 두세요~", Toast.LENGTH_SHORT).show();
			return;
		}		
		
		handler.sendEmptyMessage(0);				
		
		SendMsgPlaySound(); 
		
		// the AI answers on a worker thread after a short pause
		new Thread() {
			public void run() {
				try {
					Thread.sleep(100);
					adari.Adr_ai_move();
					handler.sendEmptyMessage(0);
					SendMsgPlaySound();
				}catch(Exception e) {}					
			}
		}.start();
	}	

	/**
	 * Draws the bitmap scaled by scaleBoardRatio, with its top-left at pos_x[x], pos_y[y] and 2
	 * pixels added to each side length. Any type other than WHITE is drawn black, and an nType
	 * outside TYPE_NORMAL..TYPE_TRY draws nothing. x and y must be 0..18.
	 */
	public void draw_stone(Canvas canvas, byte type, int x, int y, int nType)	{
		int posx = pos_x[x];
		int posy = pos_y[y];
		
		Rect src = new Rect(0, 0, stone_w, stone_h);
		Rect dst = new Rect(posx, posy, posx+ (int)(stone_w * scaleBoardRatio)+2, posy + (int)(stone_h * scaleBoardRatio)+2);			
		
		if (type == WHITE) {
			if (TYPE_NORMAL == nType ) {
				canvas.drawBitmap(img_white, src, dst, null);				
			}
			else if(TYPE_ACTIVE == nType) {
				canvas.drawBitmap(img_white_active, src, dst, null);	
				
			}
			else if(TYPE_DEAD == nType) {
				canvas.drawBitmap(img_white_dead, src, dst, null);				
			}
			else if(TYPE_TRY == nType) {				
				canvas.drawBitmap(img_white_try, src, dst, null);				
			}
		}
		else {	
			if (TYPE_NORMAL == nType ) {
				canvas.drawBitmap(this.img_black, src, dst, null);
			}
			else if(TYPE_ACTIVE == nType) {
				canvas.drawBitmap(img_black_active, src, dst, null);	
			}
			else if(TYPE_DEAD == nType) {
				canvas.drawBitmap(img_black_dead, src, dst, null);				
			}
			else if(TYPE_TRY == nType) {				
				canvas.drawBitmap(img_black_try, src, dst, null);
			}
		}
	}
	/**
	 * Fills a 20-pixel square centred on the intersection's own coordinates, white for WHITE and
	 * black for any other colour.
	 */
	public void draw_territory(Canvas canvas, int x, int y, int color, Paint paint) {
		int posx = ori_pos_x[x];
		int posy = ori_pos_y[y];
		paint.setStyle(Style.FILL);			
		paint.setAlpha(10);					

		if (WHITE == color) paint.setColor(Color.WHITE);
		else 				paint.setColor(Color.BLACK);

		canvas.drawRect(posx-10, posy-10, posx+10, posy+10, paint);			
	}
	
	// bottom drawing
	public void draw_board(Canvas canvas, Paint paint) {				
		
		canvas.drawBitmap(img_board, srcrect, dstrect, null);
		
		paint.setStrokeWidth(2);
		paint.setStyle(Style.STROKE);
		paint.setColor(Color.argb(255, 0, 0, 0));
	
		// Grid lines run from BOARD_WIDTH to 691 in bitmap pixels, and 691 is BOARD_WIDTH +
		// CELL_WIDTH*18, the last line, so the 19 lines span exactly 18 cells.
		for(int y=0; y<BOARD_SIZE; y++)
			canvas.drawLine(start_board_x+(int)(scaleBoardRatio*BOARD_WIDTH), start_board_y + (int)(scaleBoardRatio*(BOARD_WIDTH + CELL_WIDTH*y)), start_board_x + (int)(scaleBoardRatio*691), start_board_y + (int)(scaleBoardRatio*(BOARD_WIDTH + CELL_WIDTH*y)), paint);
		for(int x=0; x<BOARD_SIZE; x++)
			canvas.drawLine(start_board_x + (int)(scaleBoardRatio*(BOARD_WIDTH + CELL_WIDTH*x)), start_board_y+(int)(scaleBoardRatio*BOARD_WIDTH), start_board_x + (int)(scaleBoardRatio*(BOARD_WIDTH + CELL_WIDTH*x)), start_board_y + (int)(scaleBoardRatio*691), paint);
		
		// The star points at columns and rows 3, 9 and 15 are filled with the black colour still
		// set for the grid.
		paint.setStyle(Style.FILL);
		
		// 화점
		canvas.drawCircle(ori_pos_x[3], ori_pos_y[3], 4f, paint);
		canvas.drawCircle(ori_pos_x[9], ori_pos_y[3], 4f, paint);
		canvas.drawCircle(ori_pos_x[15],ori_pos_y[3], 4f, paint);

		canvas.drawCircle(ori_pos_x[3], ori_pos_y[9], 4f, paint);
		canvas.drawCircle(ori_pos_x[9], ori_pos_y[9], 4f, paint);
		canvas.drawCircle(ori_pos_x[15],ori_pos_y[9], 4f, paint);

		canvas.drawCircle(ori_pos_x[3], ori_pos_y[15], 4f, paint);
		canvas.drawCircle(ori_pos_x[9], ori_pos_y[15], 4f, paint);
		canvas.drawCircle(ori_pos_x[15],ori_pos_y[15], 4f, paint);
			
		
		paint.setStyle(Style.STROKE);

		// The map is rebuilt from scratch each time: handicap stones first, then base stones and
		// try stones with captures applied. Captures therefore depend on this order, and a stone
		// removed from the lists disappears at the next draw.
		init_boardstone();
		darw_handicapStones();
		draw_curBaseStones();
		
		for (int j=0; j < BOARD_SIZE; j++) {
			for (int i=0; i < BOARD_SIZE; i++) {
				// The stone at curPt, the last one replayed, gets the active image; EMPTY cells
				// draw nothing.
				switch (HaveStone(i, j)) {
				case WHITE:					
					if (curPt.x == i && curPt.y == j) 	draw_stone(canvas, (byte)WHITE, i, j, TYPE_ACTIVE);
					else 								draw_stone(canvas, (byte)WHITE, i, j, TYPE_NORMAL);
					break;
				case BLACK:					
					if (curPt.x == i && curPt.y == j) 	draw_stone(canvas, (byte)BLACK, i, j, TYPE_ACTIVE);
					else 								draw_stone(canvas, (byte)BLACK, i, j, TYPE_NORMAL);					
					break;					
			 	}
			}
		}				

		// The cross lines span the whole view and pass through the cursor intersection.
		draw_crossLine(canvas, ori_pos_x[tempX], ori_pos_y[tempY], paint);
	}
	
	public void draw_crossLine(Canvas canvas, int x, int y, Paint paint) {
		paint.setStrokeWidth(11);
		paint.setStyle(Style.STROKE);
		paint.setColor(Color.argb(204, 33, 219, 206));
		
		canvas.drawLine(0, y, v_width, y, paint);			
		canvas.drawLine(x, 0, x, v_height, paint);
	}
	
	// 죽은 족보 보여주기
	public void showdead(int Alive){
		showdead =Alive;
	}

	public void ResetGame() {
		bGameEnded = false;
		showdead= 0;
		bHyngse = false;
		bDetailAnalyze = false;
	}
	
	public void setHyngse(boolean bHyngse) {		
		this.bHyngse = bHyngse;
	}		
	

	// 게임이 종결됨
	public void SetGameOver() {
		bGameEnded = true;		
	}
	// 해당 장소에 돌이 있는가?
	public int HaveStone(int x, int y) {
		// x and y must be 0..18; nothing is bounds-checked here.
		return m_BoardMap[x][y];	
	}
	
	// 참고수(시험수)
	private void DrawTryStone(Canvas canvas) {
		// Null entries are skipped; each try stone is drawn with the try image of its colour.
		for(int i=0; i<tryStoneList.size(); i++)
		{
			TryStone t = tryStoneList.get(i);
			if(t != null) {
				draw_stone(canvas, (byte)t.stone, t.x, t.y, TYPE_TRY);				
			}
		}
	}
	
	public void SetAnswerHistory(int cmd, int stone, int x, int y)
	{
		// arAnswerHistory is not created in this class, so it must be assigned before this is
		// called.
		arAnswerHistory.add(new StoneHistory(cmd, stone, x, y));				
	}	
		
	/**
	 * Applies every base stone with captures and sets the move counters to the end. Example: 10
	 * base stones with handicap 3 give move_num and total_move_num of 13.
	 */
	public void init_draw_baseStones()
	{
		for(int i=0; i<listBaseStones.size(); i++) {
			StoneHistory t = listBaseStones.get(i);
			int stone = t.stone;
			int x = t.x;
			int y = t.y;
		
			CheckRemoveStone(x, y , stone);			
		}	
		
		move_num = listBaseStones.size();
		
		if(handicap>1) {
			move_num += handicap;
		}
		
		total_move_num = move_num;
	}
	public void setFirstNum() {
		// Rewinds to the first move. With handicap 4, move_num becomes 4, and draw_curBaseStones
		// then replays no base stones.
		move_num = 0;
		if(handicap>1){
			move_num += handicap;
		}
	}
	//핸디캡을 주자
	public void darw_handicapStones(){		
		// Only handicaps 2 to 9 place stones, all black, on star points given as (x, y). Handicap
		// 5 is the four corners plus the centre (9, 9); handicap 1 or any other value places none.
		if(handicap ==2){					
			SetBoardStone(3, 15, BLACK);
			SetBoardStone(15, 3, BLACK);				
		}
		else if(handicap ==3){
			SetBoardStone(3, 15, BLACK);
			SetBoardStone(15, 3, BLACK);
			SetBoardStone(3, 3, BLACK);				
		}
		else if(handicap ==4){
			SetBoardStone(3, 15, BLACK);
			SetBoardStone(15, 3, BLACK);
			SetBoardStone(3, 3, BLACK);
			SetBoardStone(15, 15, BLACK);				
		}
		else if(handicap ==5){
			SetBoardStone(3, 15, BLACK);
			SetBoardStone(15, 3, BLACK);
			SetBoardStone(3, 3, BLACK);
			SetBoardStone(15, 15, BLACK);
			SetBoardStone(9, 9, BLACK);				
		}
		else if(handicap ==6){
			SetBoardStone(3, 15, BLACK);
			SetBoardStone(15, 3, BLACK);
			SetBoardStone(3, 3, BLACK);
			SetBoardStone(15, 15, BLACK);
			SetBoardStone(3, 9, BLACK);
			SetBoardStone(15, 9, BLACK);				
		}
		else if(handicap ==7){
			SetBoardStone(3, 15, BLACK);
			SetBoardStone(15, 3, BLACK);
			SetBoardStone(3, 3, BLACK);
			SetBoardStone(15, 15, BLACK);
			SetBoardStone(3, 9, BLACK);
			SetBoardStone(15, 9, BLACK);
			SetBoardStone(9, 9, BLACK);				
		}
		else if(handicap ==8){
			SetBoardStone(3, 15, BLACK);
			SetBoardStone(15, 3, BLACK);
			SetBoardStone(3, 3, BLACK);
			SetBoardStone(15, 15, BLACK);
			SetBoardStone(3, 9, BLACK);
			SetBoardStone(15, 9, BLACK);
			SetBoardStone(9, 3, BLACK);
			SetBoardStone(9, 15, BLACK);				
		}
		else if(handicap ==9){
			SetBoardStone(3, 15, BLACK);
			SetBoardStone(15, 3, BLACK);
			SetBoardStone(3, 3, BLACK);
			SetBoardStone(15, 15, BLACK);
			SetBoardStone(3, 9, BLACK);
			SetBoardStone(15, 9, BLACK);
			SetBoardStone(9, 3, BLACK);
			SetBoardStone(9, 15, BLACK);
			SetBoardStone(9, 9, BLACK);
		}
		
	}

	public void draw_curBaseStones() {
		// Example: move_num 13 with handicap 3 gives cursor 10, so the first 10 base stones are
		// replayed. cursor must not exceed listBaseStones.size(), or get throws. If nothing is
		// replayed, curPt keeps the point from an earlier draw.
		int cursor = move_num; 
		if(handicap >1)
		{
			cursor = move_num - handicap;
		}
	
		for(int i=0; i<cursor; i++) {				
			StoneHistory t = listBaseStones.get(i);
			int stone = t.stone;
			int x = t.x;
			int y = t.y;
			CheckRemoveStone(x, y , stone);						
			
			curPt.x = x; curPt.y = y;				
		}
		
		// Try stones are replayed after the base stones, so they can capture base stones, and the
		// last try stone becomes curPt.
		for(int i=0; i<tryStoneList.size(); i++) {
			TryStone t = tryStoneList.get(i);
			int stone = t.stone;
			int x = t.x;
			int y = t.y;
			CheckRemoveStone(x, y , stone);			
			
			curPt.x = x; curPt.y = y;				
		}
	}	

	// 참고수를 놓는다
	public void SeTryStone(int x, int y, int stone) {
		TryStone t;

		t = new TryStone(stone, x, y);
		tryStoneList.add(t);
		
		// The capture applied here only updates the map until the next draw rebuilds it from the
		// lists.
		CheckRemoveStone(x, y , stone);
			
		handler.sendEmptyMessage(0);				
	}

	/**
	 * Empties the try stones' cells and clears the list but requests no redraw. The next draw
	 * rebuilds the map anyway, which restores any base stones the try stones had captured.
	 */
	public void RemoveAllTryStone() {
		if (tryStoneList.size() <= 0) return;
		for(int i=0; i<tryStoneList.size(); i++)
		{			
			SetBoardStone(tryStoneList.get(i).x, tryStoneList.get(i).y, EMPTY);	
		}

		tryStoneList.clear();
	}
	// 한수 물린다...
	public void DeleteTryStone() {
		if (tryStoneList.size() <= 0) return;
		// Only the last try stone is dropped. Because each draw rebuilds the map, any stones it
		// captured reappear at this redraw.
		tryStoneList.remove(tryStoneList.size()-1);			

		handler.sendEmptyMessage(0);			
	}
	
	
	// 착점이 자살인가?
	boolean CheckSucide(int x, int y) {
		return false;
	}	
	
	// 돌을 놓는다
	private void SetBoardStone(int x, int y, int stone) {
		m_BoardMap[x][y] = stone;		
	}	
	
	// places the stone and removes adjacent enemy groups left without liberties
	int CheckRemoveStone(int x, int y, int stone) {
		// Each of the four neighbours is checked on its own, so one stone can capture several
		// enemy groups. The placed stone's own group is not checked, and the result is always 0.
		m_BoardMap[x][y] = stone;
		
		RemoveDeadStones(x-1,y,stone);
		RemoveDeadStones(x+1,y,stone);
		RemoveDeadStones(x,y-1,stone);
		RemoveDeadStones(x,y+1,stone);
	
		return 0;
	}
	
	void RemoveDeadStones(int x, int y, int stone) {
		// Skips off-board points, own-colour stones and empty cells, so only an enemy group
		// touching the new stone is tested.
		if(CheckInvalidPosition(x,y) == true) return;
		if(m_BoardMap[x][y] == stone || m_BoardMap[x][y] == EMPTY) return;
		
		// Fills deadStones with the whole group. IsDeadStoneList and RemoveStones read that list,
		// so nothing may refill it in between.
		GetLinkedStoneList(x,y);
	
		DebugBaordStone();	
		if(IsDeadStoneList() == false) return;

		// remove stones //
		RemoveStones();
	}
	
	void RemoveStones() {		
		for(int k=0; k < deadStones.size(); k++) {
			Point pt = deadStones.get(k);
			RemoveStone(pt.x, pt.y);
		}
	}
	
	void RemoveStone(int x, int y){
		m_BoardMap[x][y] = EMPTY;		
	}
	
	boolean IsDeadStoneList() {
		for(int i=0; i<deadStones.size(); i++) {
			Point pt = deadStones.get(i);	
		}
		
		// The group lives if any member has at least one empty neighbour.
		for(int i=0; i<deadStones.size(); i++) {
			Point pt = deadStones.get(i);	
			int count = GetWindpipeCount(pt.x, pt.y);
			if(count > 0) return false;
		}

		return true;
	}
	/**
	 * Counts empty orthogonal neighbours, 0 to 4, ignoring off-board ones. An empty on-board point
	 * itself returns 100, so it counts as having liberties. Example: a stone at corner (0,0) with
	 * one empty neighbour returns 1.
	 */
	int GetWindpipeCount(int x, int y) {
		if(CheckInvalidPosition(x,y) == false && m_BoardMap[x][y] == EMPTY) return 100;
	
		int count = 0;
		if(CheckInvalidPosition(x-1, y) == false) {
			if(m_BoardMap[x-1][y] == EMPTY) {
				count++;
			}
		}
		if(CheckInvalidPosition(x+1, y) == false) {
			if(m_BoardMap[x+1][y] == EMPTY) {
				count++;
			}
		}
		if(CheckInvalidPosition(x, y-1) == false) {
			if(m_BoardMap[x][y-1] == EMPTY) {
				count++;
			}
		}
		if(CheckInvalidPosition(x, y+1) == false) {
			if(m_BoardMap[x][y+1] == EMPTY) {
				count++;
			}
		}
		return count;
	}
	/**
	 * Uses deadStones as a work list. From each member it walks straight lines in the four
	 * directions while the colour matches, appending points not yet listed. Every appended point
	 * is later walked from too, so the list ends with the whole orthogonally connected group.
	 * GetExist is a linear search, so the cost grows with the square of the group size.
	 */
	void GetLinkedStoneList(int x, int y) {
		deadStones.clear();
	
		int stone = m_BoardMap[x][y];				
		if(stone == EMPTY) return;
	
		Point pt = new Point(x,y);
		deadStones.add(pt);

		for(int j=0; j<deadStones.size(); j++) {
			Point t = deadStones.get(j);
	
			Point nt = new Point();
			nt.x = t.x - 1;
			nt.y = t.y;
			// The walk goes on through points already listed, so a repeat never cuts a run short.
			while(CheckInvalidPosition(nt.x, nt.y) == false && m_BoardMap[nt.x][nt.y] == stone) {
				if(GetExist(nt.x, nt.y) == false)
				{
					deadStones.add(new Point(nt.x, nt.y));
				}
				nt.x--;
			}
			
			nt.x = t.x + 1;
			nt.y = t.y;
			while(CheckInvalidPosition(nt.x, nt.y) == false && m_BoardMap[nt.x][nt.y] == stone) {
				if(GetExist(nt.x, nt.y) == false)
				{
					deadStones.add(new Point(nt.x, nt.y));
				}
				nt.x++;
			}
	
			nt.x = t.x;
			nt.y = t.y - 1;
			while(CheckInvalidPosition(nt.x, nt.y) == false && m_BoardMap[nt.x][nt.y] == stone) {
				if(GetExist(nt.x, nt.y) == false)
				{
					deadStones.add(new Point(nt.x, nt.y));
				}
				nt.y--;
			}
	
			nt.x = t.x;
			nt.y = t.y + 1;
			while(CheckInvalidPosition(nt.x, nt.y) == false && m_BoardMap[nt.x][nt.y] == stone) {
				if(GetExist(nt.x, nt.y) == false)
				{
					deadStones.add(new Point(nt.x, nt.y));
				}						
				nt.y++;
			}
		}
	}
	
	/**
	 * A linear search of deadStones for the exact point.
	 */
	boolean GetExist(int x, int y) {
		for(int i=0; i<deadStones.size(); i++) {
			Point t = deadStones.get(i);	
		}	
		int j=0;
		while(j < deadStones.size()) {
			Point pt = deadStones.get(j);
			if(pt.x == x && pt.y == y) {
				return true;
			}
			j++;
		}
		return false;
	}
	/**
	 * True when the point lies outside 0..18 on either axis.
	 */
	boolean CheckInvalidPosition(int x, int y) {
		if(x < 0 || x >= BOARD_SIZE) return true;
		if(y < 0 || y >= BOARD_SIZE) return true;
		return false;
	}	
	
	void DebugBaordStone() {
		
	}
	
	/**
	 * A non-static inner class, so creating one needs a PlayView3_Sahwal instance; stone holds
	 * WHITE or BLACK.
	 */
	class TryStone {
		int x, y;
		int stone;

		TryStone(int st, int xx, int yy) {
			stone = st; x = xx; y = yy;				
		}
	}	
	
	/**
	 * Static, so listBaseStones can hold entries without a view. cmd is stored but never read by
	 * this class.
	 */
	static class StoneHistory {
		int cmd, x, y;
		int stone;

		StoneHistory() {
		}

		StoneHistory(int cmd, int st, int xx, int yy) {
			this.cmd = cmd; stone = st; x = xx; y = yy;				
		}
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the view, and messages from worker threads lead to invalidate on that thread. The
	 * message content is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {					
			PlayView3_Sahwal.this.invalidate();
		}
	};
}
