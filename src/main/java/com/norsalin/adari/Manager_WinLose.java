/*
 * Lets the user pick a white or black stone, then opens Force_Win with that choice. Tapping a
 * stone swaps both buttons' backgrounds so only the picked one shows its highlighted drawable, and
 * records 100 or 101. OK passes the value as the ITEM extra and closes; Cancel only closes.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class Manager_WinLose extends Activity implements OnClickListener {
   
	private final int WHITE_STONE = 100;
	private final int BLACK_STONE = 101;
	
	/**
	 * Stays 0 until a stone is tapped, so pressing OK first sends 0 as ITEM.
	 */
	private int select_stone;
	
	private TextView txtItem;
	private ImageView txttitle;
	private ImageButton btnOk;
	private ImageButton btnCancel; 
	private ImageButton whitestone;
	private ImageButton blackstone;

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.manager_winlose);
        
        txtItem = (TextView)findViewById(R.id.txtTitle);
        txttitle = (ImageView)findViewById(R.id.txttitle);
        whitestone = (ImageButton)findViewById(R.id.whitestone);
        whitestone.setOnClickListener(this);
        blackstone = (ImageButton)findViewById(R.id.blackstone);
        blackstone.setOnClickListener(this);
        btnOk = (ImageButton)findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        btnCancel = (ImageButton)findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        
    }
	public void onClick(View v) {
		if(v==btnOk)
		{
			Intent it = new Intent(this, Force_Win.class);
			// Only the last tapped stone counts, because each tap overwrites select_stone.
			it.putExtra("ITEM",select_stone);
			startActivity(it);
			finish();
		}
		else if(v == btnCancel)
			finish();
		else if(v == whitestone)
		{
			// Both backgrounds are set on every tap so the previous highlight is cleared.
			whitestone.setBackgroundResource(R.drawable.play_white_f);
			blackstone.setBackgroundResource(R.drawable.play_black_n);
			select_stone = WHITE_STONE;
		}
		else if(v == blackstone)
		{
			whitestone.setBackgroundResource(R.drawable.play_white_n);
			blackstone.setBackgroundResource(R.drawable.play_black_f);
			select_stone = BLACK_STONE;
		}
	}	
}
