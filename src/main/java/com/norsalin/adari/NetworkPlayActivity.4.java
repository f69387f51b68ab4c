package com.norsalin.adari;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;
import java.util.ArrayList;

public class NetworkPlayActivity extends Activity implements View.OnClickListener {
	Context maincon;
	//----------------------
	boolean bZoomMode=false;
	//-- 클릭사운드
	private SoundPool sound_pool;
	private int snd_click;
	//-- ImageButton
	ImageButton btnSetStone;
	//-- Button
	Button btnpass, btnresign,  btnretry, btnAnalyze, btnbet, btnTryStone, btnchance;
	Button btnblackimge, btnwhiteimge;
	Intent trystoneAct;
	
	private float mx, my, ix, iy;
	
	//--스크롤바
	private ScrollView vScroll;
	private HorizontalScrollView hScroll;
	
	ChatENG2 mChatEng;
	//-- 버튼들...
	Button btnMsgStart, btnMsgExit, btnMsgChat;
	private boolean bHyngse;
	
	
	Handler handler;

	Animation translateLeftAnim;
	Animation translateRightAnim;
	LinearLayout slidingPage01;

	boolean isPageOpen;

	public boolean bEnded;
	PlayView playview;
	ImageButton Btn1, Btn2;


	//---------------------------------------------------------
	GameInfo mGameInfo;
	private DBProcess mDB;
	//--
	private int move_num;
	private boolean bAlone;
	private boolean bViewer;

	ArrayList<GameHistory> arHistory;

	//------------------------------------------------------------------
	// 터치 이벤트 처리하기
	public boolean onTouchEvent(MotionEvent event) 
	{
		if( bEnded ) return true;
		if( bViewer ) return true;

		if( bHyngse )
		{
			Toast.makeText(maincon, "형세 판단 중입니다. 잠시만 기다려 주세요~", Toast.LENGTH_SHORT).show();
			return true;
		}
		int pointers_cnt = event.getPointerCount();
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			ix = mx = event.getX();
			iy = my = event.getY();
			Log.i("","mx="+mx+" my="+my);
			break;
			
		case MotionEvent.ACTION_UP:
			float x = event.getX();
			float y = event.getY();
			
			float sx = x + (float)hScroll.getScrollX();
			float sy = y + (float)vScroll.getScrollY();
			
			// 거의 움직이지 않았으면 탭으로 보고 보드 좌표를 넘긴다
			if( Math.abs(ix - x) < 20 && Math.abs(iy - y) < 20 )
			{
				Message msg = handler.obtainMessage(2);
				Point pt = new Point();
				pt.x = (int)sx;
				pt.y = (int)sy;
				msg.obj = pt;
				handler.sendMessage(msg);
			}
			else
			{
				vScroll.scrollBy((int)(mx - event.getX()), ((int)( my - event.getY())));
				hScroll.scrollBy((int)(mx - event.getX()), ((int)( my - event.getY())));
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			float x2 = event.getX();
			float y2 = event.getY();
			
			vScroll.scrollBy((int)(mx - x2), ((int)( my - y2)));
			hScroll.scrollBy((int)(mx - x2), ((int)( my - y2)));
			mx = x2; my = y2;
			
			if( pointers_cnt > 1 ) handler.sendEmptyMessage(1002);
			
			break;
		}
		return true;
	}//end callback
	//----------------------------------------------------------------
	public void UserInfo(int whodap)
	{
		Intent intent = new Intent(this, SpecActivity.class);

		String id;
		if( whodap == 1 ) id = mGameInfo.GetWhiteID();
		else id = mGameInfo.GetBlackID();

		String nickname = mGameInfo.GetNickName(whodap);

		mChatEng.RequestGetUserInfo(id);

		// myid인 경우에 mystone_class 를 전달해야하고
		if( id.equals(mGameInfo.myid) )
		{
			Intent intent2 = new Intent(this, MyInfo.class);
			intent2.putExtra("ID",id);	
			intent2.putExtra("NICKNAME",nickname);
			intent2.putExtra("CLASS",mGameInfo.GetStoneClass(whodap));
			startActivity(intent2);
		}
		else
		{
			intent.putExtra("ID",id);
			intent.putExtra("NICKNAME",nickname);
			intent.putExtra("CLASS",mGameInfo.GetStoneClass(whodap));
			intent.putExtra("ROOM", 1);
			startActivity(intent);
		}
	}
	//------------------------------------------------
	public boolean isSuperManager()
	{
		String phone = mDB.getPhoneNumber();
		String superid;
		superid = "+821000000001";
		if( true == phone.equals(superid) ) return true;

		superid="+821000000002";
		if( true == phone.equals(superid) ) return true;

		if( mDB.rMembershipClass==600 ) return true;
		return false;
	}//end function
	//---------------------------------------------------------
	public boolean SecondManager()
	{
		String phone = mDB.getPhoneNumber();
		return true;
	}
	//---------------------------------------------------------
	public boolean isManager()
	{
		String phone = mDB.getPhoneNumber();
		String superid;

		superid="+821000000001";
		if( true == phone.equals(superid) ) return true;

		superid="000000000000001";
		if( true == phone.equals(superid) ) return true;
		if( mDB.rMembershipClass==600 ) return true;
		return false;
	}//end function
	//-- 클릭 이벤트
	public void onClick(View view){
		if( snd_click != 0 ) sound_pool.play(snd_click, 1F, 1F, 0, 0, 1F);
		if(bZoomMode==false && btnSetStone == view)
		{
			// 내 차례가 아니면 리턴
			if( mGameInfo.GetNextStone() != mGameInfo.mycolor ) return;
			if( false == playview.GetTempStoneState() ) return;

			SetMyStone_FixMode(playview.tempX, playview.tempY,false);
		}
		else if( btnwhiteimge == view )
		{
			if( mGameInfo.bBetPlay==3 && move_num < 5 )
			{
				String s="11줄 대국에서는 5수 이전에 정보를 볼수 없습니다.";
				Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
			}
			else
				UserInfo(1); 		// 1: white, 2: black
		}
		else if( btnblackimge == view )
		{
			if( mGameInfo.bBetPlay==3 && move_num < 5 )
			{
				String s="11줄 대국전에서는 5수 이전에 정보를 볼수 없습니다.";
				Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
			}
			else
				UserInfo(2);
		}
		else if( btnchance == view )
		{
			if( true == isSuperManager() ) startActivity(new Intent(this, UseManagerItem.class));
			else{
				{
					Intent intent=new Intent(this, UseItem.class);
					intent.putExtra("VIEWER",bViewer);
					startActivity(intent);
				}
			}
		}
		else if( btnpass == view )
		{
			if( bEnded ) return;
			if( bViewer ) return;
			// 내차례가 아니면 계가요청을 할수 없다.

			if( mGameInfo.GetNextStone() != mGameInfo.mycolor )
			{
				Toast.makeText(maincon, "상대방이 둘 차례 입니다.", Toast.LENGTH_SHORT).show();
				return;
			}
			String msg="계가 요청하시겠습니까?";

			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setMessage(msg);
			alt_bld.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Action for 'Yes' Button
					SetMyStone(-1,-1,true);
				}});
			alt_bld.setNegativeButton("아니요", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					// Action for 'NO' Button
					dialog.cancel();
				}});
			AlertDialog alert = alt_bld.create();
			alert.show();
		}
		else if( btnAnalyze == view )
		{
			if( bEnded ) return;

			if( mDB.rMembershipClass < 100 )
			{
				if( mDB.GetRemainPoint() < mGameInfo.analyzepoint )
				{
					Intent intent=new Intent(this, PointRequestDialog.class);
					intent.putExtra("MESSAGE","<"+mGameInfo.analyzepoint/10000+"만알 이상 필요합니다>");
					startActivity(intent);
					return;
				}
			}

			String msg=mGameInfo.analyzepoint/10000+"만알이 소모됩니다. 계속할까요?";
			AlertDialog.Builder alt_bld=new AlertDialog.Builder(this);
			alt_bld.setMessage(msg);
			alt_bld.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Action for 'Yes' Button
					mChatEng.RequestUpdateRouletteDB(mDB.getPhoneNumber(), mGameInfo.analyzepoint*(-1));
					String message=mGameInfo.analyzepoint/10000+"만알 소모됩니다~";
					Toast.makeText(maincon, message, Toast.LENGTH_SHORT).show();

					if( Build.VERSION.SDK_INT < 29 ) //-- Android 9이하
						AnalyzeScore();
					else
						ShowHyngse();
				}});
			alt_bld.setNegativeButton("아니요", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					// Action for 'NO' Button
					dialog.cancel();
				}});
			AlertDialog alert = alt_bld.create();
			alert.show();
		}
		else if( btnbet == view ) // 베팅
		{
			if( mGameInfo.bBetPlay <1 )
			{
				String message="일반대국은 볼 수 없어요";
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				return;
			}
			if( bEnded ) return;

			if( !bViewer ) confirm_bet(1);
			else confirm_viewrbet(1);
		}
		else if (btnresign == view )
		{
			if( bEnded ) return;
			if( bViewer ) return;
			confirm_resign();
		}
		else if( btnretry == view ) // 패자부활
		{
			if( bViewer ) return; // 관전자 리턴
			if( true == bAlone )
			{
				String s="상대방이 퇴장했습니다.";
				Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
				return;
			}
			if( false == bEnded )
			{
				confirm_resign();
				return;
			}

			if( mGameInfo.IsWaiting() ) return;

			if( mGameInfo.bBetPlay == 1 )
			{
				if( mDB.rMembershipClass < 100 )
				{
					if( mDB.GetRemainPoint() < (300000+mGameInfo.rsvd_betpoint))
					{
						Intent intent=new Intent(this, PointRequestDialog.class);
						intent.putExtra("MESSAGE","<"+(300000+mGameInfo.rsvd_betpoint)+"알 이상 필요합니다>");
						startActivity(intent);
						return;
					}
				}
				if( mDB.rMembershipClass == 100 )
				{
					if( mDB.GetRemainPoint() < (150000+mGameInfo.rsvd_betpoint))
					{
						Intent intent=new Intent(this, PointRequestDialog.class);
						intent.putExtra("MESSAGE",(150000+mGameInfo.rsvd_betpoint)+"알 이상 필요합니다>");
						startActivity(intent);
						return;
					}
				}
				if( mDB.rMembershipClass == 200 )
				{
					if( mDB.GetRemainPoint() < (75000+mGameInfo.rsvd_betpoint))
					{
						Intent intent=new Intent(this, PointRequestDialog.class);
						intent.putExtra("MESSAGE",(75000+mGameInfo.rsvd_betpoint)+"알 이상 필요합니다>");
						startActivity(intent);
						return;
					}
				}
				if( mDB.rMembershipClass >= 300 )
				{
					if( mDB.GetRemainPoint() < mGameInfo.rsvd_betpoint )
					{
						Intent intent=new Intent(this, PointRequestDialog.class);
						intent.putExtra("MESSAGE",mGameInfo.rsvd_betpoint+"알 이상 필요합니다>");
						startActivity(intent);
						return;
					}
				}
			} //-- 베팅일경우
			else if( mGameInfo.bBetPlay == 3 ) // 11줄은 20만알 이상이 필요
			{
				if( !(mDB.freemem == 30 || mDB.freemem == 50) )
				{
					if( mDB.GetRemainPoint() < 200000 ) // 20만
					{
						Intent intent=new Intent(this, PointRequestDialog.class);
						intent.putExtra("MESSAGE","20만알 이상 필요합니다>");
						startActivity(intent);
						return;
					}
				}
				else
				{
					if( mDB.GetRemainPoint() < 100*1000 )
					{
						Intent intent=new Intent(this, PointRequestDialog.class);
						intent.putExtra("MESSAGE","20만알 이상 필요합니다>");
						startActivity(intent);
						return;
					}
				}
			}
			else if( mGameInfo.bBetPlay == 4 ) // 525만알
			{
				if( mDB.GetRemainPoint() < 105*1000*50 )
				{
					Intent intent=new Intent(this, PointRequestDialog.class);
					intent.putExtra("MESSAGE","525만알 이상 필요합니다>");
					startActivity(intent);
					return;
				}
			}
			else
			{
				if( mDB.rMembershipClass < 100 )
				{
					if( mDB.GetRemainPoint() < 250000 )
					{
						if( !(mDB.freemem == 30 || mDB.freemem == 50 ) )
						{
							Intent intent=new Intent(this, PointRequestDialog.class);
							intent.putExtra("MESSAGE", "\"대국알 \"+ mGameInfo.NORMAL_FIGHTMONEY +\"알 이 필요합니다.");
							startActivity(intent);
							return;
						}
					}
				}
				if( mDB.rMembershipClass == 100 )
				{
					if( mDB.GetRemainPoint() < 125000 )
					{
						Intent intent=new Intent(this, PointRequestDialog.class);
						intent.putExtra("MESSAGE",125000+"알 이상 필요합니다>");
						startActivity(intent);
						return;
					}
				}
				if( mDB.rMembershipClass == 200 )
				{
					if( mDB.GetRemainPoint() < 62500 )
					{
						Intent intent=new Intent(this, PointRequestDialog.class);
						intent.putExtra("MESSAGE",62500+"알 이상 필요합니다>");
						startActivity(intent);
						return;
					}
				}
			}//-- 자부대국
			String color, othercolor;
			if(mGameInfo.mycolor==1)
			{
				color="WHITE";
				othercolor=mGameInfo.GetOtherID(1);
			}
			else
			{
				color="BLACK";
				othercolor=mGameInfo.GetOtherID(2);
			}
			mChatEng.RequestRetryGame(color, othercolor, mGameInfo.GetRoomNumber());
			mGameInfo.SetWaiting(true);
			startActivity(new Intent(this, WaitRetrySuggestDlg.class));
		}
		else if(btnMsgChat == view) //-- CHAT전송
		{
			Intent intent = new Intent(this, MsgDlg.class);
			intent.putExtra("TITLE","CHAT");
			startActivityForResult(intent,1);
		}
		else if(btnTryStone == view) // 시손이기
		{
			if( !bViewer )
			{
				Toast.makeText(maincon, "관전자만 이용할 수 있어요", Toast.LENGTH_LONG).show();
				return;
			}
			if( mGameInfo.bBetPlay == 3 ) return;

			if( PlayView3_Sahwal.listBaseStones != null && PlayView3_Sahwal.listBaseStones.size() >0 )
				PlayView3_Sahwal.listBaseStones.clear();
			for(int i=0;i<arHistory.size();i++)
			{
				if( arHistory.get(i).x == -1 || arHistory.get(i).y == -1 ) break;

				int color;
				if( arHistory.get(i).stone=='B' ) color=2; else color=1;

				Log.e("", "x:"+ arHistory.get(i).x +" ,y:"+ arHistory.get(i).y +" ,color:"+color);

				PlayView3_Sahwal.StoneHistory data= new PlayView3_Sahwal.StoneHistory(arHistory.get(i).cmd,color,arHistory.get(i).x, arHistory.get(i).y);
				PlayView3_Sahwal.listBaseStones.add(data);
			}
			trystoneAct.putExtra("handicap", mGameInfo.GetHandicap());
			startActivity(trystoneAct);
		}
		else if(btnMsgExit == view) // -- 나가기 대화상자
		{
			Intent intent= new Intent(this,MsgDlg_Informed.class);
			intent.putExtra("MSG_TYPE","EXITMSG");
			startActivityForResult(intent,1);
		}
		else if(btnMsgStart == view) //-- 개시대화상자
		{
			Intent intent= new Intent(this,MsgDlg_Informed.class);
			intent.putExtra("MSG_TYPE","STARTMSG");
			startActivityForResult(intent,1);
		}
		else if(Btn1 == view){
			if (isPageOpen)
				slidingPage01.startAnimation(translateRightAnim);
			else {
				slidingPage01.setVisibility(View.VISIBLE);
				slidingPage01.startAnimation(translateLeftAnim);
			}
		}
		else if(Btn2 == view){
			if (isPageOpen)
				slidingPage01.startAnimation(translateRightAnim);
			else {
				slidingPage01.setVisibility(View.VISIBLE);
				slidingPage01.startAnimation(translateLeftAnim);
			}
		}
	}//end onClick
}
