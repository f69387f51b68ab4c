/*
 * Shows a 19-line Go board as a matrix-positioned image view and paints stones over it from the
 * shared Adari board state. The constructor loads the stone bitmaps and computes the pixel
 * coordinate of each line. Each layout after a new image reruns init, which centers the drawable
 * and, when it overflows the view, scales it to cover the view. Every draw first copies an
 * unscaled view-sized region of the board bitmap, then draws each occupied point as a normal,
 * last-move or dead stone, plus a translucent pending stone set through setNstone, which posts to
 * a handler to trigger the redraw.
 */
package com.norsalin.adari;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImgViewTouch extends AppCompatImageView {
	
	private static final String TAG = "ImgViewChild";
	
	private boolean isInit;
	
	private boolean isRestoring;
	
	private boolean isScaling;
	
	private boolean isMoving;
	
    private Drawable drawable;

	private final int BOARD_SIZE = 19;
	private final int BOARD_WIDTH = 58;
	private final int CELL_WIDTH = 104;
	
    private final int EMPTY = 0;
    private final int WHITE = 1;
    private final int BLACK = 2;
    
	/**
	 * Stone colors for draw_stone; any value other than WHITE_STONE is drawn black.
	 */
	private final int WHITE_STONE = 1;
	private final int BLACK_STONE = 2;
	
	/**
	 * Draw styles for draw_stone; a type outside these four draws nothing.
	 */
	private final int TYPE_NORMAL = 1;
	private final int TYPE_ACTIVE = 2;
	private final int TYPE_DEAD = 3;
	private final int TYPE_TMPSTONE = 4;
	
	private Bitmap img_black;
	private Bitmap img_white;
	private Bitmap img_black_active;
	private Bitmap img_white_active;
	private Bitmap img_black_dead;
	private Bitmap img_white_dead;
	
	private int stone_w;
	private int stone_h;
	
	private Bitmap img_board;
	
	Adari adari = Adari.getInstance();
	
	/**
	 * Set to 1 by showdead() and back to 0 by ResetGame; stones the engine reports dead get the
	 * dead bitmap only while it is 1.
	 */
	private int showdead = 0;
	private boolean bGameEnded = false;
	
	/**
	 * Alpha 150 of 255, used only for the pending stone.
	 */
	Paint alpaint;
	
	/**
	 * Edge selectors matrixTuning uses to choose which view dimension the image is fitted to.
	 */
	private final static int WIDTH = 0;
	private final static int HEIGHT = 1;
	
	private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;
    
    /**
     * matrix is the one applied to the image; savedMatrix2 holds the last matrix matrixTuning
     * accepted and is the rollback point for an over-zoom.
     */
    private Matrix matrix;
    private Matrix savedMatrix;
    private PointF start = new PointF();
	private PointF mid = new PointF();	
    private float oldDist = 1f;
    
    private static final boolean D = true;
    
	public ImgViewTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// The MATRIX scale type is what makes setImageMatrix take effect instead of the view
		// placing the drawable itself.
		setScaleType(ImageView.ScaleType.MATRIX);
		matrix = new Matrix();
		savedMatrix = new Matrix();
		// Must exist before matrixTuning runs, since that method reads its values on every call.
		savedMatrix2 = new Matrix();
		
		// Both must be ready before the first onDraw, because draw_stone indexes pos_x/pos_y and
		// uses the stone size.
		init_stone(context);
	    set_stone_pos();
	}

	public ImgViewTouch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);	
	}

	public ImgViewTouch(Context context) {
		this(context, null);
	}
	
    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom){
    	
    	if(D) Log.i(TAG, "onLayout");

    	drawable = getDrawable();

    	super.onLayout(changed, left, top, right, bottom);
    	
    	// getWidth and getHeight are only meaningful after layout, so the first layout after a new
    	// image reruns init with the real view size; isInit keeps later layouts from resetting the
    	// position.
    	if (isInit == false) {
    		init();
    		isInit = true;
    	}	

    }
    
    @Override
    public void setImageBitmap(Bitmap bmp)
    {
    	if(D) Log.i(TAG, "setImageBitmap");
    	
    	super.setImageBitmap(bmp);
    	
    	// draw_board copies img_board, so the board appears only after it has been set here;
    	// setImageResource leaves it unchanged.
    	img_board = bmp;
    	
    	// init runs now, possibly before the view has a size, and isInit stays false so the next
    	// onLayout repeats it with the real dimensions.
    	isInit = false;
    	
    	init();
    	    	
    }
    
    @Override
    public void setImageResource(int resID)
    {
    	if(D) Log.i(TAG, "setImageResource");
    	
    	super.setImageResource(resID);
    	
    	drawable = getDrawable();
    	
    	isInit = false;
    	
    	init();
    }
    
    
    /**
     * After this the stone bitmaps are gone, and onDraw loads them again with init_stone before
     * it draws.
     */
    @Override
    public void destroyDrawingCache()
    {
    	super.destroyDrawingCache();
    	if(img_black != null) img_black.recycle();
    	if(img_white != null) img_white.recycle();
    	if(img_black_active != null) img_black_active.recycle();
    	if(img_white_active != null) img_white_active.recycle();
    	if(img_black_dead != null) img_black_dead.recycle();
    	if(img_white_dead != null) img_white_dead.recycle();
    	
    	img_black = null;
    	img_white = null;
    	img_black_active = null;
    	img_white_active = null;
    	img_black_dead = null;
    	img_white_dead = null;
    }
	
	/**
	 * Refreshes the cached drawable before positioning; initImgPos already applies the matrix, so
	 * the call below reapplies the same one.
	 */
	protected void init()
	{
		drawable = getDrawable();
		
	    initImgPos();
		
		setImageMatrix(matrix);
		
	}
	
    /**
     * Keeps the matrix's current scale when the image fits in the view; otherwise sets one uniform
     * scale max(w/imgW, h/imgH) so the image covers the view and is cropped on one axis, then
     * centers it. Example: a 2000x2000 image in a 1080x1920 view gets scale 0.96, a size of
     * 1920x1920 and an x offset of (1080-1920)/2 = -420.
     */
    public void initImgPos() {
        float[] values = new float[9];
        matrix.getValues(values);

        int width = getWidth();
        int height = getHeight();

        Drawable d = drawable;
        // Without a drawable the matrix is left unchanged.
        if (d == null) {
            return;
        }
        
        int imgWidth = d.getIntrinsicWidth();
        int imgHeight = d.getIntrinsicHeight();
        
        float scaleX = values[0];
        float scaleY = values[4];
              
        if ((imgWidth > width) || (imgHeight > height))
        {
            scaleX = scaleY = Math.max((float)width/imgWidth, (float)height/imgHeight);
        }
        
        int curWidth = (int)(imgWidth * scaleX);
        int curHeight = (int)(imgHeight * scaleY);
              
        values[0] = scaleX;
        values[4] = scaleY;
        
        values[2] = 0;
        values[5] = 0;
          
        // Center the image
        int redundantXSpace = width - curWidth;
        // Negative slack from a cropped image gives a negative offset, so the overflow is split
        // evenly between both sides.
        int redundantYSpace = height - curHeight;
        values[2] = redundantXSpace / (float)2 ;
        values[5] = redundantYSpace / (float)2 ;


        matrix.setValues(values);
        
        setImageMatrix(matrix);
    }
    
    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        // Reads pointer index 1, so the event must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    
    /**
     * Calculate the image midpoint
     */
    private void midPoint(PointF point, MotionEvent event) {
       // Writes into the caller's PointF rather than allocating a new one.
       float x = event.getX(0) + event.getX(1);
       float y = event.getY(0) + event.getY(1);
       point.set(x / 2, y / 2);
    }
    
    private Matrix savedMatrix2;
    /**
     * Corrects a proposed matrix in place: clamps translation so the image edges do not move
     * inside the view, rolls back to savedMatrix2 if either scale exceeds 2, enforces minimum
     * scales, then centers any axis narrower than the view. The translation clamp uses the size
     * from the incoming scale, before the later steps change it.
     */
    private void matrixTuning(Matrix matrix)
    {    	
    	float values[] = new float[9];
    	
        matrix.getValues(values);
        
        float savedValues[] = new float[9];
        savedMatrix2.getValues(savedValues);
        
        int width = getWidth();
        int height = getHeight();

        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        
        int imgWidth = d.getIntrinsicWidth();
        int imgHeight = d.getIntrinsicHeight();
        
        float scaleX = values[0];
        float scaleY = values[4];
        
        int curWidth = (int)(imgWidth * scaleX);
        int curHeight= (int)(imgHeight * scaleY);
        
        float transX = values[2];
        
        float transY = values[5];
        
        // Lowest allowed offset keeps the right edge at or past the view's right edge; a 1500 px
        // wide image in a 1080 px view can shift left at most 420 px.
        float minTransX = (float)width - curWidth;
        
        if (transX < minTransX)
        {
        	values[2] = minTransX;
        }
        
        float minTransY = (float)height - curHeight;
        
        if (transY < minTransY)
        {
        	values[5] = minTransY;
        }
         
        
        // A positive offset would open a gap at the left or top, so it is pulled back to 0.
        if (values[2] > 0)
        {
        	values[2] = 0;
        }
        
        if (values[5] > 0)
        {
        	values[5] = 0;
        }
        
        // Zooming past 2x in either axis restores the whole previous scale and translation instead
        // of capping at 2.
        if ((values[0] > 2) || (values[4] > 2)) {
 
        	values[0] = savedValues[0];
        	values[4] = savedValues[4];
        	values[2] = savedValues[2];
        	values[5] = savedValues[5];
        }
        
        // An image that fits the view at natural size is never shown smaller than 1:1.
        if ((imgWidth <= width) && (imgHeight <= height))
        {
        	if (values[0] < 1) {
        		values[0] = 1;
        	}
        	if (values[4] < 1) {
        		values[4] = 1;
        	}
        }
        else if ((curWidth < width) && (curHeight < height)) 
        {
        	int fitbyEdge = (imgWidth < imgHeight) ? HEIGHT : WIDTH;
        	
        	if (fitbyEdge == WIDTH) {
        		values[0] = (float)width / (float)imgWidth;
        		values[4] = values[0];
        	}
        	if (fitbyEdge == HEIGHT) {
        		values[4] = (float)height / (float)imgHeight;
        		values[0] = values[4];
        	}
			curWidth = (int)(imgWidth * values[0]);
			curHeight= (int)(imgHeight * values[4]);		
			if (curWidth > width) {
				values[0] = (float)width / (float)imgWidth;
				values[4] = values[0];
			}
			if (curHeight > height) {
				values[4] = (float)height / (float)imgHeight;
				values[0] = values[4];
			}
        }
        
        // Size is recomputed from the corrected scale, and centering overrides the earlier clamp
        // on any axis still smaller than the view.
        curWidth = (int)(imgWidth * values[0]);
        curHeight = (int)(imgHeight * values[4]);
        
        if (curWidth < width) {
            // Center the image
            int redundantXSpace = width - curWidth;
            values[2] = redundantXSpace / (float)2 ;
        }

        if (curHeight < height){
            // Center the image
            int redundantYSpace = height - curHeight;
            values[5] = redundantYSpace / (float)2 ;
        }
                
        matrix.setValues(values);
        savedMatrix2.set(matrix);
    }
    
    private void restore(Matrix matrix)
    {
        // Reapplies the view's own matrix field to the image.
        setImageMatrix(this.matrix);
    }
    
	/**
	 * Logs the masked action name, the pointer id for pointer down/up actions, then each pointer's
	 * id and integer coordinates, e.g. "event ACTION_MOVE[#0(pid 0)=120,340]".
	 */
	private void dumpEvent(MotionEvent event) {
	    String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
	    	      "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
	    StringBuilder sb = new StringBuilder();
	    int action = event.getAction();
	    int actionCode = action & MotionEvent.ACTION_MASK;
	    sb.append("event ACTION_" ).append(names[actionCode]);
	    if (actionCode == MotionEvent.ACTION_POINTER_DOWN
	        || actionCode == MotionEvent.ACTION_POINTER_UP) {
	      sb.append("(pid " ).append(
	      action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
	      sb.append(")" );
	    }
	    sb.append("[" );
	    for (int i = 0; i < event.getPointerCount(); i++) {
	      sb.append("#" ).append(i);
	      sb.append("(pid " ).append(event.getPointerId(i));
	      sb.append(")=" ).append((int) event.getX(i));
	      sb.append("," ).append((int) event.getY(i));
	      if (i + 1 < event.getPointerCount())
	        sb.append(";" );
	      }
	      sb.append("]" );
	    if(D)Log.d(TAG, sb.toString());
	}
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);

    	// All six stone bitmaps are recycled and nulled together, so checking img_black alone
    	// tells whether they must be reloaded.
    	if(img_black == null) init_stone(getContext());
    	draw_board(canvas);
    }
    
    
    /**
     * Pixel coordinate of each line index, filled by set_stone_pos with the same spacing on both
     * axes.
     */
    int [] pos_x = new int [BOARD_SIZE];
    int [] pos_y = new int [BOARD_SIZE];
    
    public void init_stone(Context c)
    {
		Resources r = c.getResources();
    	img_black = BitmapFactory.decodeResource(r, R.drawable.black_l);
    	img_white = BitmapFactory.decodeResource(r, R.drawable.white_l);
    	
    	img_black_active = BitmapFactory.decodeResource(r, R.drawable.black_l_active);
    	img_white_active = BitmapFactory.decodeResource(r, R.drawable.white_l_active);
   
    	img_black_dead = BitmapFactory.decodeResource(r, R.drawable.black_l_dead);
    	img_white_dead = BitmapFactory.decodeResource(r, R.drawable.white_l_dead);

    	// The black stone's size serves as source and destination size for every stone image
    	// draw_stone draws.
    	stone_w = img_black.getWidth();
    	stone_h = img_black.getHeight();
    	
    	alpaint = new Paint();
    	alpaint.setAlpha(150);
    }
    
    public void set_stone_pos()
    {
        int i = 0;
        
        for(i = 0; i < BOARD_SIZE; i ++)
        {
            pos_x[i] = CELL_WIDTH*i + BOARD_WIDTH;
        }
        
        for(i = 0; i < BOARD_SIZE; i ++)
            pos_y[i] = CELL_WIDTH*i + BOARD_WIDTH;
    }
    
    int getClosedLineX(int p) {
    	int i = 0;
    	int ret = 0;
    	
    	for(i = 0; i < BOARD_SIZE && p >= pos_x[0]; i ++)
    	{
    		if(i == BOARD_SIZE - 1) {ret = BOARD_SIZE - 1; break;}
    		
    		if(p >= pos_x[i] && p < pos_x[i+1])
    		{
    			int d1 = p - pos_x[i];
    			int d2 = pos_x[i+1] - p;
    		
    			if(d1 < d2) { ret = i; break; }
    			else { ret = i+1; break;}
    		}
    	}
    	
    	return ret;
    }
    
    /**
     * Same rounding as getClosedLineX, applied to rows through pos_y.
     */
    int getClosedLineY(int p)
    {
    	int i = 0;
    	int ret = 0;
    	
    	for(i = 0; i < BOARD_SIZE && p >= pos_y[0]; i ++)
    	{
    		if(i == BOARD_SIZE - 1) {ret = BOARD_SIZE - 1; break;}
    		
    		if(p >= pos_y[i] && p < pos_y[i+1])
    		{
    			int d1 = p - pos_y[i];
    			int d2 = pos_y[i+1] - p;
    		
    			if(d1 < d2) { ret = i; break; }
    			else { ret = i+1; break; }
    		}
    	}
    	
    	return ret;
    }
    
    public void draw_stone(Canvas c, byte color, int x, int y, int type)
    {
    	// Shifts by half the stone size so the bitmap is centered on the intersection.
    	int new_x = pos_x[x] - stone_w/2;
    	int new_y = pos_y[y] - stone_h/2;
    	
    	Rect src = new Rect(0, 0, stone_w, stone_h);
    	Rect des = new Rect(new_x, new_y, new_x+stone_w, new_y+stone_h);
    	    	
    	if(color == WHITE_STONE)
    	{
    		if(TYPE_NORMAL == type)
    			c.drawBitmap(img_white, src, des, null);
    		else if(TYPE_ACTIVE == type)
    			c.drawBitmap(img_white_active, src, des, null);
    		else if(TYPE_DEAD == type)
    			c.drawBitmap(img_white_dead, src, des, null);
    		else if(TYPE_TMPSTONE == type)
    			c.drawBitmap(img_white, src, des, alpaint);
    	}
    	else
    	{
    		if(TYPE_NORMAL == type)
    			c.drawBitmap(img_black, src, des, null);
    		else if(TYPE_ACTIVE == type)
    			c.drawBitmap(img_black_active, src, des, null);
    		else if(TYPE_DEAD == type)
    			c.drawBitmap(img_black_dead, src, des, null);
    		else if(TYPE_TMPSTONE == type)
    			c.drawBitmap(img_black, src, des, alpaint);
    	}
    }
	
    public void draw_board(Canvas c)
    {
		// Drawn after super.onDraw on a canvas the image matrix does not affect, so stone
		// coordinates line up with this 1:1 copy rather than with the matrixed image.
		Rect src = new Rect(0, 0, this.getWidth(), this.getHeight());
		Rect des = new Rect(0, 0, this.getWidth(), this.getHeight());
		c.drawBitmap(img_board, src, des, null);
    	
    	int size = BOARD_SIZE;
        
        int i, j = 0;
        
        int lm = adari.Adr_get_last_move();	
        adari.Adr_get_black_capt();
        adari.Adr_get_white_capt();
      
         
        i = j = 0;        
        int  currPos;
        int  pos;
        int  last;
        
        // Row i is Adari's first coordinate and maps to y, column j maps to x, which is why isDead
        // and draw_stone receive (j, i).
        for(i = 0; i < size; i ++) {
           // the carry from the last-move marker is reset at the start of each row
           last = 0;
           for(j = 0; j < size; j ++) {
             currPos = adari.Adr_Pos(i, j);
             // The switch value adds the cell value (1 white, 2 black), 128 if this cell is the
             // last move, and 256 carried from an active stone just to its left. Example: a black
             // last move gives 2+128 = 130 and is drawn active; a white stone right after it gives
             // 256+1 = 257 and is drawn like case 1.
             pos = (lm == currPos) ? 128 : 0 ;
             // isDead is queried for every cell; its answer counts only while showdead is 1.
             boolean isdead = (true == MainActivity.gtp_engine.isDead(j, i) && 1 == showdead) ? true : false;

             // A sum with no matching case draws nothing and leaves last unchanged for the next
             // cell.
             switch (last + adari.Adr_board(i, j) + pos) {
             case 1:
             
               if(isdead) 
            	   draw_stone(c, (byte)WHITE_STONE, j, i, TYPE_DEAD);
               else
                   draw_stone(c, (byte)WHITE_STONE, j, i, TYPE_NORMAL); 
               
               last = 0;
               break;      
               
             case 2:     
             
               if(isdead) 
            	   draw_stone(c, (byte)BLACK_STONE, j, i, TYPE_DEAD); 
               else
            	   draw_stone(c, (byte)BLACK_STONE, j, i, TYPE_NORMAL); 
               
               last = 0;
               break;
               
             case 129: 
            
                // The last-move stone always uses the active bitmap, even when the engine reports
                // it dead.
                draw_stone(c, (byte)WHITE_STONE, j, i, TYPE_ACTIVE);
               last = 256;
               break;
               
             case 130: 
            
                 draw_stone(c, (byte)BLACK_STONE, j, i, TYPE_ACTIVE);
               
               last = 256;
               break;
               
             case 257:

            if(isdead) 
            	draw_stone(c, (byte)WHITE_STONE, j, i, TYPE_DEAD);
            else
               draw_stone(c, (byte)WHITE_STONE, j, i, TYPE_NORMAL); 
               
               last = 0;
               break;
              
             case 258: 

               if(isdead) 
               draw_stone(c, (byte)BLACK_STONE, j, i, TYPE_DEAD); 
               else 
               draw_stone(c, (byte)BLACK_STONE, j, i, TYPE_NORMAL);
               
               last = 0;
               break;
               
             case 128: 
             
               last = 0;
               break;
               
             case 256: 
               last = 0;
               break;
               
             case 0: 
               last = 0;
               break;
                }
                
               

           }
        }
        
        // Drawn after all board stones, in the player's color from GameInfo, through the
        // translucent paint.
        if(nTempStone != 0) {
        	draw_stone(c, (byte)mGameInfo.mycolor, temp_stone_x, temp_stone_y, TYPE_TMPSTONE);
        }
        
    }
	
	/**
	 * Takes effect on the next redraw; nothing here invalidates the view.
	 */
	public void showdead() {
		showdead = 1;
	}
	
	public void ResetGame() {
		bGameEnded = false;
		showdead = 0;
	}
	
	GameInfo mGameInfo = GameInfo.getInstance();
	
	/**
	 * 1 while a pending stone is shown at temp_stone_x/temp_stone_y, 0 otherwise.
	 */
	private int nTempStone = 0;
	
	public void resetNstone() {
		nTempStone = 0;
	}
	
	public int getNstone() {
		return nTempStone;
	}
	

	/**
	 * resetNstone leaves these in place, so TmpStoneSame still compares against the last point
	 * set.
	 */
	private int temp_stone_x = 0, temp_stone_y = 0;
	
	public void setNstone(int x, int y) {
		
		nTempStone = 1;
		
		temp_stone_x = x;
		temp_stone_y = y;
		
		// The redraw is posted rather than done here, so invalidate runs on the looper of the
		// thread that created the view.
		handler.sendEmptyMessage(0);
	}
	
	public int getTmpStoneX() {
		return temp_stone_x;
	}
	
	public int getTmpStoneY() {
		return temp_stone_y;
	}
	
	public boolean TmpStoneSame(int x, int y) {
		
		if(x == temp_stone_x && y == temp_stone_y)	return true;
		else return false;
	
	}
	
	/**
	 * The no-argument Handler binds to the creating thread's looper; every message, whatever its
	 * code, only invalidates the view.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			invalidate();
		
		}
	};
}
