package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import java.util.ArrayList;

public class NetworkPlayActivity extends Activity implements View.OnClickListener 
	{


	class GameHistory 
		{
		int cmd;
		char stone;
		int x;
		int y;
		GameHistory()
			{
			cmd = 0;
			stone = 0;
			x = 0;
			y = 0;			
			}
		
		GameHistory(int command, char stn, int posx, int posy)
			{
			cmd = command;
			stone = stn;
			x = posx;
			y = posy;
			}
		}

	class MyItem {
		String aText;
		String aMsg;
		MyItem(String aIn,String bIn) {
			aText = aIn;
			aMsg = bIn;
		}
	}	
	
	
	Adari adari;	

	private int play_time;
	private double black_timeleft;
	private double white_timeleft;

	private long cur_white_t, cur_black_t;
	private long pre_white_t, pre_black_t;
	private double pre_blacklefttime, pre_whitelefttime;
	boolean isPageOpen;

	Context maincon;
	
	private InterstitialAd mInterstitialAd;

    Handler handler;	
	
	/**
	 * The open flag flips when an animation ends. An open page is hidden only after its closing
	 * animation finishes.
	 */
	private class SlidingPageAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			if (isPageOpen) {
				slidingPage01.setVisibility(View.INVISIBLE);
				isPageOpen = false;
			} else {
				isPageOpen = true;
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
 	
	LinearLayout slidingPage01;
	ChatENG2 mChatEng; 

		/**
		 * Setting this ends both timer loops; each checks it once per tick.
		 */
		private boolean bThreadEnd;	
		// 백(1)의 시간을 재는 루프
		public void WhiteTimerThread() {
			
			pre_white_t = 0;
			while(false==bThreadEnd) {
				try {
					Thread.sleep(200); // 0.2 초 마다 루프
					// At most two periods are kept for white; a larger count is cut back on every
					// tick.
					if(white_30sec_remain>2) white_30sec_remain=2;
					// 백 차례일 때
					if(mGameInfo.GetNextStone()==1 && true!=bInfiniteTime) {
					if(white_play_30sec==false) {					
						//  현재 백 남은 시간 표시해주기
						white_timeleft = adari.Adr_getTimeLeft(1, mGameInfo.GetNextStone());
						// When the clock is at or below zero and the stored previous time equals
						// play_time, the tick is skipped and no update is sent.
						if(white_timeleft <= 0 && pre_whitelefttime == play_time) {
							continue;
						}	
						// Main time is used up, so the clock shows zero and white switches to
						// period timing, counted from now.
						if(white_timeleft < 0) {
							white_timeleft = 0;
							if(mGameInfo.GetNextStone()==1) {
								Set_30Sec(1);
								white_play_30sec=true;
								
								pre_white_t = System.currentTimeMillis();
							}
						}
						Message msg = handler.obtainMessage(701);
						handler.sendMessage(msg);
					}
					else {
						// 백 30초 비프음 처리
						cur_white_t = System.currentTimeMillis();
						// A restart moves the reference time to now, so the period counts again
						// from 0 ms.
						if(true==white_30restart) {
							pre_white_t = cur_white_t;
							white_30restart = false;
						}
						long tm = cur_white_t - pre_white_t;
						
						// Whole seconds left in the current period, counted down from
						// sec_readtime. With sec_readtime 30 and tm 12,400 ms this gives 30 - 12 =
						// 18.
						white_30lefttime = sec_readtime - (tm/1000);
						Message msg = handler.obtainMessage(703);
						handler.sendMessage(msg);
						
						// The loop ticks every 200 ms, so a 500 ms window can be seen on more than
						// one tick. The bplayed_ and b30recheck flags keep each beep or request to
						// one firing until they are cleared.
						if(tm>=5000&&tm<5500&&b30recheck==false) {
							// 상태 메세지 처리
							if(mGameInfo.mycolor==2)
								mChatEng.RequestLeftTime(mGameInfo.GetOtherID(2));
							b30recheck=true;
						}						
						else if(tm>=8000&&tm<8500) {
							// The 8 s warning plays only when white is in its last period.
							if(bplay_last!=true) {
							if(white_30sec_remain==1) {
								play_30sec_last();
								bplay_last=true;
							}}
						}
						else if(tm>=10000&&tm<10500) {
							if(bplayed_10!=true) {
							// Only black's device asks white's side for its remaining time.
							if(mGameInfo.mycolor==2)
								mChatEng.RequestLeftTime(mGameInfo.GetOtherID(2));
								
							play_30sec(10);
							bplayed_10=true;
							b30Sec=false;
							}
						}
						else if(tm>=11000&&tm<11500) {
							if(bplayed_9!=true) {
							play_30sec(9);
							bplayed_9=true;
							b30Sec=false;
							}
						}
						else if(tm>=12000&&tm<12500) {
							if(bplayed_8!=true) {
							play_30sec(8);
							bplayed_8=true;
							b30Sec=false;
							}
						}
						else if(tm>=13000&&tm<13500) {
							if(bplayed_7!=true) {
							play_30sec(7);
							bplayed_7=true;
							b30Sec=false;
							}
						}
						else if(tm>=14000&&tm<14500) {
							if(bplayed_6!=true) {
							play_30sec(6);
							bplayed_6=true;
							b30Sec=false;
							}
						}
						else if(tm>=15000&&tm<15500) {
							if(bplayed_5!=true) {
							play_30sec(5);
							bplayed_5=true;
							b30Sec=false;
							}
						}						
						else if(tm>=16000&&tm<16500) {
							if(bplayed_4!=true) {
							play_30sec(4);
							
							// The warning view shows only on white's own device, with steps 0 to 3
							// as the count goes from 4 to 1.
							if(1==mGameInfo.mycolor)
								ShowWarn30View(true, 0);
							
							bplayed_4=true;
							b30Sec=false;
							}
						}
						else if(tm>=17000&&tm<17500) {
							if(bplayed_3!=true) {
							play_30sec(3);

							if(1==mGameInfo.mycolor)
								ShowWarn30View(true, 1);

							bplayed_3=true;
							b30Sec=false;
							}
						}
						else if(tm>=18000&&tm<18500) {
							if(bplayed_2!=true) {
							play_30sec(2);
							
							if(1==mGameInfo.mycolor)
								ShowWarn30View(true, 2);
							
							bplayed_2=true;
							b30Sec=false;
							}
						}
						else if(tm>=19000&&tm<19500) {
							if(bplayed_1!=true) {
							play_30sec(1);
							
							if(1==mGameInfo.mycolor)
								ShowWarn30View(true, 3);
							
							bplayed_1=true;
							b30Sec=false;
							}
						}
						else if(tm>=21000&&tm<22000) {
							// At 21 s the period is over: one period is used up, and the count
							// never goes below 0. If periods remain, a new one starts. Otherwise
							// only white's own device, and never a viewer, stops both loops and
							// reports the timeout.
							white_30sec_remain--;
							ShowWarn30View(false, 0);
							
							if(white_30sec_remain<0)
								white_30sec_remain=0;
							if(white_30sec_remain>0) {
								Set_30Sec(1);
							}
							else {
								if(bViewer==false && 1==mGameInfo.mycolor) {
									bThreadEnd=true;
									ProcTimeout(1);							
								}
							}
								
						}
						else if(tm>=22000&&tm<30000) {
							// From 22 s a viewer does nothing. A player uses up another period if
							// it is still white's turn. Once none remain, it reports the seconds
							// past 20 s: tm 25,300 gives 5.
							if(true==bViewer) continue;
							if(1==mGameInfo.GetNextStone()) {
								white_30sec_remain--;
								ShowWarn30View(false, 0);							
								
								if(white_30sec_remain<0)
									white_30sec_remain=0;
								if(white_30sec_remain>0) {
									Set_30Sec(1);
								}
								else {
									white_sparetime = (int)((tm-20000)/1000);
									Message msg2 = handler.obtainMessage(708);
									handler.sendMessage(msg2);										
								}
							}
						}
						else if(tm>30000 && tm<=80000) {
							white_sparetime = (int)((tm-20000)/1000);
							Message msg2 = handler.obtainMessage(708);
							handler.sendMessage(msg2);										
						}
						else if(tm>80000) {
							if(white_30sec_remain<0) white_30sec_remain=0;
							if(white_30sec_remain<=0) {
								bThreadEnd=true;
								ProcTimeout(1);
							}
						}
					}					}
				}			
				catch (Exception ex) {
					// Any exception is logged and the loop goes on to the next tick; only
					// bThreadEnd stops it.
					ex.printStackTrace();
					Log.e("error","white t thread error!!!");
				}
			}		
		} 
		// 흑(2)의 시간을 재는 루프
		public void BlackTimerThread() {
			
			pre_black_t = 0;
			while(bThreadEnd!=true) {
				try {
					Thread.sleep(200); // 0.2 초 마다 루프
					if(black_30sec_remain>2) black_30sec_remain=2;
					// 흑 차례일 때
					if(mGameInfo.GetNextStone()==2 && true!=bInfiniteTime) {
						if(black_play_30sec==false) {					
							//  현재 흑 남은 시간 표시해주기
							black_timeleft = adari.Adr_getTimeLeft(2, mGameInfo.GetNextStone());
							if(black_timeleft <= 0 && pre_blacklefttime == play_time) {
								continue;
							}	
							if(black_timeleft < 0) {
								black_timeleft = 0;	
								if(mGameInfo.GetNextStone()==2) {
									Set_30Sec(2);
									black_play_30sec=true;
									
									pre_black_t = System.currentTimeMillis();
								}							
							}
							Message msg = handler.obtainMessage(702);
							handler.sendMessage(msg);
						}
						else {
							// 흑 30초 비프음 처리
							cur_black_t = System.currentTimeMillis();
							if(true==black_30restart) {
								pre_black_t = cur_black_t;
								black_30restart = false;
							}
							long tm = cur_black_t - pre_black_t;
							
							black_30lefttime = sec_readtime - (tm/1000);
							Message msg_ = handler.obtainMessage(704);
							handler.sendMessage(msg_);
							
							if(tm>=5000&&tm<5500&&b30recheck==false) {
								// 상태 메세지 처리
								if(mGameInfo.mycolor==1)
									mChatEng.RequestLeftTime(mGameInfo.GetOtherID(1));
								b30recheck=true;
							}						
							else if(tm>=8000&&tm<8500) {
								if(bplay_last!=true) {
								if(black_30sec_remain==1) {
									play_30sec_last();
									bplay_last=true;
								}}
							}
							else if(tm>=10000&&tm<10500) {
								if(bplayed_10!=true) {
								if(mGameInfo.mycolor==1)
									mChatEng.RequestLeftTime(mGameInfo.GetOtherID(1));
								play_30sec(10);
								bplayed_10=true;
								b30Sec=false;
								}
							}
							else if(tm>=11000&&tm<11500) {
								if(bplayed_9!=true) {
								play_30sec(9);
								bplayed_9=true;
								b30Sec=false;
								}
							}
							else if(tm>=12000&&tm<12500) {
								if(bplayed_8!=true) {
								play_30sec(8);
								bplayed_8=true;
								b30Sec=false;
								}
							}
							else if(tm>=13000&&tm<13500) {
								if(bplayed_7!=true) {
								play_30sec(7);
								bplayed_7=true;
								b30Sec=false;
								}
							}
							else if(tm>=14000&&tm<14500) {
								if(bplayed_6!=true) {
								play_30sec(6);
								bplayed_6=true;
								b30Sec=false;
								}
							}
							else if(tm>=15000&&tm<15500) {
								if(bplayed_5!=true) {
								play_30sec(5);
								bplayed_5=true;
								b30Sec=false;
								}
							}						
							else if(tm>=16000&&tm<16500) {
								if(bplayed_4!=true) {
								play_30sec(4);
								
								if(2==mGameInfo.mycolor)
									ShowWarn30View(true, 0);
								
								bplayed_4=true;
								b30Sec=false;
								}
							}
							else if(tm>=17000&&tm<17500) {
								if(bplayed_3!=true) {
								play_30sec(3);
								
								if(2==mGameInfo.mycolor)
									ShowWarn30View(true, 1);
								
								bplayed_3=true;
								b30Sec=false;
								}
							}							
							else if(tm>=18000&&tm<18500) {
								if(bplayed_2!=true) {
								play_30sec(2);
								
								if(2==mGameInfo.mycolor)
									ShowWarn30View(true, 2);
								
								bplayed_2=true;
								b30Sec=false;
								}
							}	
							else if(tm>=19000&&tm<19500) {
								if(bplayed_1!=true) {
								play_30sec(1);
								
								if(2==mGameInfo.mycolor)
									ShowWarn30View(true, 3);
								
								bplayed_1=true;
								b30Sec=false;
								}
							}	
							else if(tm>=21000&&tm<22000) {
								black_30sec_remain--;
								ShowWarn30View(false, 0);
								
								if(black_30sec_remain<0)
									black_30sec_remain=0;
								if(black_30sec_remain>0) {
									Set_30Sec(2);
								}											
								else {
									if(bViewer==false && 2==mGameInfo.mycolor) {
										bThreadEnd=true;
										ProcTimeout(2);							
									}
								}
									
							}
							else if(tm>=22000 && tm<30000) { 
								if(true==bViewer) continue;
								
								if(2==mGameInfo.GetNextStone()) {
									black_30sec_remain--;
									ShowWarn30View(false, 0);
									
									if(black_30sec_remain<0)
										black_30sec_remain=0;
									if(black_30sec_remain>0) {
										Set_30Sec(2);
									}
									else {
										black_sparetime = (int)((tm-20000)/1000);
										Message msg2 = handler.obtainMessage(709);
										handler.sendMessage(msg2);										
									}
								}
							}
							else if(tm>30000 && tm<=80000) {
								black_sparetime = (int)((tm-20000)/1000);
								Message msg2 = handler.obtainMessage(709);
								handler.sendMessage(msg2);										
							}
							else if(tm>80000) {
								if(black_30sec_remain<0) black_30sec_remain=0;
								if(black_30sec_remain<=0) {
									bThreadEnd=true;
									ProcTimeout(2);
								}
							}
						}
					}
				}			
				catch (Exception ex) {
					ex.printStackTrace();
					Log.e("error","black t thread error!!!");
				}
			}		
		}
		/**
		 * This field is static, so the setting is shared by every instance; while it is true,
		 * neither clock counts.
		 */
		public static boolean bInfiniteTime;
		int black_sparetime;
		int white_sparetime;	
		private double white_30lefttime;
		private double black_30lefttime;
	
		private boolean white_play_30sec;
		private boolean black_play_30sec;
		private boolean white_30restart;
		private boolean black_30restart;
		private boolean b30Sec;
		private int white_30sec_remain;
		private int black_30sec_remain;
		private boolean b30recheck;
		/**
		 * Both timer loops share these one-shot flags; they are not kept per color.
		 */
		private boolean bplayed_10,bplayed_9,bplayed_8,bplayed_7,bplayed_6,bplayed_5,bplayed_4,bplayed_3,bplayed_2,bplayed_1;
		private boolean bplay_last;		
		int sec_readtime; 
		GameInfo mGameInfo;
		private boolean bViewer;

		
	public void StoneView_Setwinner(int win_stone) {
	}	
	
	/**
	 * The row layout must contain the chattext and chatmsg TextViews.
	 */
	class MyListAdapter extends BaseAdapter
	{
	 	Context maincon;
		ArrayList<MyItem> arSrc;
		int layout;
		LayoutInflater inflater;
		
		public MyListAdapter(Context context, int alayout, ArrayList<MyItem> aarSrc) {
			maincon = context;
			arSrc = aarSrc;
			layout = alayout;
			inflater = LayoutInflater.from(maincon);
		}
		
		@Override
		public int getCount() {
			return arSrc.size();
		}
		
		@Override
		public Object getItem(int position) {
			// Only the text is returned, not the message.
			return arSrc.get(position).aText;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			
			// Rows are reused when possible. Both fields are set every time, so a reused row shows
			// no stale text.
			if(convertView==null)
				view = inflater.inflate(layout,parent,false);
			
			String cText = arSrc.get(position).aText;
			TextView tv = (TextView)view.findViewById(R.id.chattext);
			tv.setText(cText);
			
			String cMsg = arSrc.get(position).aMsg;
			TextView tv2 = (TextView)view.findViewById(R.id.chatmsg);
			tv2.setText(cMsg);
			
			return view;
		}	
		
	}	
	
	public void ShutdownApp(int code) {
		Intent intent = new Intent(maincon, com.norsalin.adari.WarningDlg.class);
		intent.putExtra("TITLE", "천하기전 알림");
		// Only codes 0 and 1 set TEXT1; any other code opens the dialog without it.
		if(0==code) intent.putExtra("TEXT1", "네트워크 접속이 끊겼습니다.");
		if( 1 == code ) intent.putExtra( "TEXT1", "잘못된 정보입니다" );
		intent.putExtra("TEXT2", "다시 실행하십시오.");
		startActivityForResult( intent,  1 );
		ActivityTaskManager.allclear();
	}	
	
	public void OnAnswerDeniedBet(byte[] message) {
		
	}	
		
	public void CheckAlive() {
		
		// The check runs 5000 ms later through message 2001.
		Message msg = handler.obtainMessage(2001);
		handler.sendMessageDelayed(msg, 5000);		
	}
	
	private void StartAdMob() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}	

	private void showInterstitial() {
		// Show the ad if it's ready, otherwise load it again.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			startReloadAdMob();
		}
	}	
	
	/**
	 * StartAdMob must have created mInterstitialAd first. Nothing is requested if an ad is already
	 * loaded.
	 */
	private void startReloadAdMob() {
		if(!mInterstitialAd.isLoaded()) {			
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
		}
	}


}// class
