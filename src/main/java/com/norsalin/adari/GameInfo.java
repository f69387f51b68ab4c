/*
 * Keeps one shared record of the current Go game session, reached through getInstance, which
 * creates it on the first call and hands the same object to every caller afterwards. Players are
 * tracked per stone color (id, nick, rank index), alongside my own color, the move counter, room
 * number, time and handicap values, betting tallies, and several waiting flags that callers set
 * and later poll. Helpers turn a color into a display name, an opponent id or a rank label, keep a
 * block list of user ids, and format money strings with digit grouping.
 */
package com.norsalin.adari;

import android.graphics.Point;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class GameInfo {
	
	/**
	 * Color codes stored in mycolor and the other color fields.
	 */
	public static final int VIEWER = 0;
	public static final int WHITE = 1;
	public static final int BLACK = 2;
	public static final int MAX_WAITING_TIME = 5;
	public static final int MAX_SUGGESTING = 5; 
	
	/* 게임 특성 정보*/
	public int playpoint;
	public int losepoint;
	public int winpoint;
	public int mycolor;
	
	
	
	public int langugage_type;
	public String g_otherplayerid;	
	public String g_otherplayernick;
	public int g_otherplayerclass;
	public int g_otherplayercolor;
	public int stonemove;
	public int whiteclass;
	public int blackclass;
	public int aipoint;
	
	public String myid;
	public String mynick;
	
	public String whiteid = "";
	public String whitenick = "";
	public String blackid = "";
	public String blacknick = "";
	
	//참여유저별 바둑판 URL값 
	public String Ch1Addr = "";
	public String Ch2Addr = "";
	public String Ch3Addr = "";
	public String Ch4Addr = "";
	
	//수신거부 사용자 목록 
	public ArrayList<String> badguylist;
	public int betpoint;
	
	/**
	 * Rank labels indexed by class value: index 0 is "9단", index 8 is "1단", index 9 is "1급" and
	 * index 28 is "20급", 29 entries in all; GetClasstoString reads this array directly.
	 */
	private String[] arryClass = {
			"9단", "8단", "7단", "6단", "5단", "4단", "3단", "2단", "1단",
		      "1급", "2급", "3급", "4급", "5급", "6급", "7급", "8급", "9급",
		      "10급", "11급", "12급", "13급", "14급", "15급", "16급", "17급",
		      "18급", "19급", "20급"
	};
	
	/* 관전 관련 */
	public int temp_x, temp_y, temp_move_num;
	
	public int rsvd_betpoint;
	
	private int handicap ; 
	
	private static GameInfo mGameInfo;
	
	private int nTime;
	
	public int analyzepoint = 300000;
	
	//------------------------------------
	
	private boolean bbet_1 = false;
	private boolean bbet_2 = false;
	private boolean bbet_3 = false;
	
	private boolean bWaiting = false;
	private boolean bTempMove = false;
	private boolean bAImode = false;
	
	public static int MIN_BET_CLASS = 27; //베팅방 입장 가능한 최소 급수
	
	//▣▧▧▧▧▧▧▧방종류 RoomKind▧▧▧▧▧▧▧▧▧▧
	public static final int  NORMAL_ROOM = 0;
	public static final int  BETTING_ROOM = 1;
	public static final int  DIA_ROOM = 2;
	public static final int  WEEK_LEAG = 3;
	public static final int  MANBANG_LEAG = 4;
	
	public static final int  NORMAL_FIGHTMONEY = 250000;
	public static final int  NORMAL_FIGHTMONEY_SILVERVIP = 250000;
	public static final int  NORMAL_FIGHTMONEY_GOLDVIP = 125000;
	public static final int  NORMAL_FIGHTMONEY_PLATVIP = 62500;
	public static final int  BET_FIGHTMONEY = 300000;
	public static final int  BET_FIGHTMONEY_SILVERVIP = 300000;
	public static final int  BET_FIGHTMONEY_GOLDVIP = 150000;
	public static final int  BET_FIGHTMONEY_PLATVIP = 75000;
	public static final int  BET_FIGHTMONEY_DIAVIP = 0;
	public static final int  LEAG_FIGHTMONEY = 200000;
	
	public int nBetUser = 0;
	public int nBetWhite = 0;
	public int nBetBlack = 0;
	public long nBetWhiteMoney = 0;
	public long nBetBlackMoney = 0;
	
	/**
	 * Starts true, so IsBetInfoWaiting reports waiting until SetReqBetInfoWaiting(false) is
	 * called.
	 */
	private boolean bReqBetInfoWaiting = true;
	private boolean bWaitingPlayResponse = false;
	
	public int bBetPlay = 0; //베팅게임 체크 
	
	private long other_money = 0;
	
	//▣▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧
	
	public boolean bCallManager = false; 
	
	private boolean bNeedUserList = false;
	
	/*다음 차례 세팅 입력값*/
	private int nNextStone = 1;
	
	private int play_room_number = 0;
	
	private int otherhistory = 0;
	
	//모바일에서는 나의 위치가 중요, 관전자의 위치도 중요, 대국자들의 위치도 중요, 게임 타입 중요 
	public static final int LOCATION_LOBBY = 100;
	public static final int LOCATION_ROOM = 200;
	/**
	 * Starts at 0, which matches neither LOCATION_LOBBY nor LOCATION_ROOM until SetMyLocation
	 * runs.
	 */
	private int mylocation = 0;
	
	public boolean bRejectMsg = false;
	
	
	//▣▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧
	public long my_blackbet_money = 0; // 내가 배팅한 돈 
	public long my_whitebet_money = 0;

	//▣▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧
	// 확대기능
	public boolean bZoomMode = false;
	
	//▣▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧
	public int hyungse_n = 0;
	public boolean bkibo_use = false;
	public String bokki_expire = "";
	
	//▣▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧
	public int trystone_n = 0;
	
	//▣▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧▧
	public int AIBoardSize = 0;
	
	
	/**
	 * The first call creates the single instance and its empty block list; every later call
	 * returns that same object, so a value set anywhere is seen by all callers. An object made
	 * with new GameInfo() instead has a null badguylist, which SetBadGuy and IsBadGuy treat as
	 * empty.
	 */
	public static GameInfo getInstance() {
		if(mGameInfo==null){
			mGameInfo = new GameInfo();
			mGameInfo.badguylist = new ArrayList<String>();
		}
		return mGameInfo;
	}
	
	public void GameInfo(){
	
	}
	
	/**
	 * Records both players at once; the byte ranks are sign-extended into the int fields, so a
	 * byte above 127 arrives as a negative class.
	 */
	public void SetGameInfo(String _whiteid, String _whitenick, byte _whiteclass, String _blackid, String _blacknick, byte _blackclass){
		whiteid = _whiteid;
		whitenick = _whitenick;
		whiteclass = _whiteclass;
		
		blackid = _blackid;
		blacknick = _blacknick;
		blackclass = _blackclass;
	}
	
	public void SetBlackInfo(String _blackid, String _blacknick, int _blackclass) {
		blackid = _blackid;
		blacknick = _blacknick;
		blackclass = _blackclass;			
	}
	
	public void SetWhiteInfo(String _whiteid, String _whitenick, int _whiteclass) {
		whiteid = _whiteid;
		whitenick = _whitenick;
		whiteclass = _whiteclass;			
	}
	
	
	public void SetRoomNumber(int _room_number) {
		play_room_number = _room_number;
	}
	
	public int GetRoomNumber() {
		return play_room_number;
	}
	
	public void SetMyStoneColor(int _mycolor) {
		mycolor = _mycolor;
	}	
	
	public int GetMyStoneColor(){
		return mycolor;
	}
	
	public void SetStoneMove(int _stonemove){
		stonemove = _stonemove;
	}
	
	/**
	 * Adds one to the move counter with no upper limit; SetStoneMove overrides it.
	 */
	public void IncStoneMove(){
		stonemove++;
	}
	
	public int GetStoneMove(){
		return stonemove;
	}
	
	public void LanguageType(int _language){
		langugage_type = _language;
	}
	
	/**
	 * Uses the nickname only when it is longer than one character, else falls back to the id:
	 * whitenick "K" with whiteid "abc01" gives "abc01". Any color other than WHITE, VIEWER
	 * included, reads the black fields.
	 */
	public String GetNickName(int _color){
		if (_color == GameInfo.WHITE) {
			if(whitenick.length()>1)
				return whitenick;
			else 
				return whiteid;
		} else {
			if(blacknick.length()>1)
				return blacknick;
			else
				return blackid;
		}
	}
	
	/**
	 * Only WHITE maps to whiteclass; every other code, VIEWER included, returns blackclass, so the
	 * initial value is never returned.
	 */
	public int GetStoneClass(int _color){
		int _class = GameInfo.BLACK;
		if (_color == GameInfo.WHITE){
			_class = whiteclass;
		} 
		else {
			_class = blackclass;
		}

		return _class;
	}
	
	/**
	 * Throws ArrayIndexOutOfBoundsException for a class outside 0 to 28.
	 */
	public String GetClasstoString(int _class) {
		return arryClass[_class];
	}
	
	public String GetWhiteID(){
		return whiteid;		
	}
	
	public String GetBlackID(){
		return blackid;
	}
	
	/**
	 * Returns the opponent of the given color: BLACK yields whiteid, and any other value, WHITE or
	 * VIEWER, yields blackid.
	 */
	public String GetOtherID(int _color){
		String _id = " ";
		if (_color == GameInfo.BLACK){
			_id = whiteid;
		} 
		else {
			_id = blackid;
		}
		return _id;
	}
	
	public void SetBetPoint(int _betpoint){
		betpoint = _betpoint;
	}
	
	public void SetReservedBetPoint(int _rsvd_betpoint) {
		rsvd_betpoint = _rsvd_betpoint;
	}
	
	public void SetWaiting(boolean _bWaiting) {
		bWaiting = _bWaiting;	
	}
	
	public boolean IsWaiting() {
		return bWaiting;
	}
	
	public void SetWaitingPlayResponse(boolean _bWaitingPlayResponse) {
		bWaitingPlayResponse = _bWaitingPlayResponse;	
	}
	
	public boolean IsWaitingPlayResponse() {
		return bWaitingPlayResponse;
	}
	
	/**
	 * Stores the move's coordinates and number and raises the flag that HasTempoMove reports;
	 * ResetTempoMove clears all of it.
	 */
	public void SetTempoMove(byte _color, Point _move, int _move_num){
		bTempMove = true;
		temp_x = _move.x;
		temp_y = _move.y;
		temp_move_num = _move_num;
	}
	
	public boolean HasTempoMove() {
		return bTempMove;
	}
	
	public void ResetTempoMove() {
		bTempMove = false;
		temp_x = 0;
		temp_y = 0;
		// -1 marks that no temporary move number is held.
		temp_move_num = -1;
	}
	
	public void SetAIMode(boolean _bAImode){
		bAImode = _bAImode;
	}
	
	public boolean GetAIMode(){
		return bAImode;
	}
	
	public void SetReqBetInfoWaiting(boolean _bReqBetInfoWaiting){
		bReqBetInfoWaiting = _bReqBetInfoWaiting;
	}
	
	public boolean IsBetInfoWaiting() {
		return bReqBetInfoWaiting;
	}
	
	/**
	 * The short counts widen into the int fields; totals and my own stakes per color are replaced
	 * together in one call.
	 */
	public void SetBetInfo(short _nBetUser, short _nBetWhite, short _nBetBlack, long _nBetWhiteMoney, long _nBetBlackMoney, long _my_whitebet_money, long _my_blackbet_money) {
		nBetUser = _nBetUser;
		nBetWhite = _nBetWhite;
		nBetBlack = _nBetBlack;
		nBetWhiteMoney = _nBetWhiteMoney;
		nBetBlackMoney = _nBetBlackMoney;
		
		my_whitebet_money = _my_whitebet_money;
		my_blackbet_money = _my_blackbet_money;
		
	}	
	 
	public int GetBetUser() {
		return nBetUser;
	}
	
	public int GetWhiteBetUser() {
		return nBetWhite;
	}
	
	public int GetBlackBetUser() {
		return nBetBlack;
	}
	
	public long GetWhiteBetMoney() {
		return nBetWhiteMoney;
	}
	
	public long GetBlackBetMoney() {
		return nBetBlackMoney;
	}
	
	public void SetTime(int _nTime){
		nTime = _nTime;
	}
	
	public int GetTime() {
		return nTime;
	}
	
	public void SetHandicap(int _handicap){
		handicap = _handicap;
	}
	
	public int GetHandicap() {
		return handicap;
	}
	
	public void SetOtherPlayerID(String _play_id) {
		g_otherplayerid = _play_id;
	}		
	
	public void SetOtherPlayerNick(String _play_nick) {
		g_otherplayernick = _play_nick;
	}
	
	public void SetOtherPlayerClass(int _play_class) {
		g_otherplayerclass = _play_class;
	}	
	
	public int GetOtherPlayerClass(){
		return g_otherplayerclass;
	}
	
	/**
	 * Also sets my color to the opposite one: WHITE makes me BLACK and BLACK makes me WHITE;
	 * VIEWER or any other code leaves mycolor as it was.
	 */
	public void SetOtherPlayerColor(int _play_color) {
		g_otherplayercolor = _play_color;
		if(_play_color == WHITE){
			mycolor = BLACK;
		} else if (_play_color == BLACK){
			mycolor = WHITE;
		}
	}
	
	public void SetMyID(String _myid) {
		myid = _myid;
	}
	
	public void SetMyNick(String _nick) {
		mynick = _nick;
	}
	
	public void SetOtherMoney(long _money) {
		other_money = _money;
	}

	public long GetOtherMoney() {
		return other_money;
	}
	
	public boolean GetUserList() {
		return bNeedUserList;
	}
	
	public void SetUserList(boolean _bNeedUserList) {
		bNeedUserList = _bNeedUserList;
	}
	
	public void SetNextStone(int _nNextStone){
		// Echoes each new value to standard output before storing it.
		System.out.println("다음 차례 세팅 입력값 : " + _nNextStone);
		nNextStone = _nNextStone;
	}
	
	public int GetNextStone(){
		return nNextStone;
	}
	
	public void Set_g_otherplayer_history(int _history){
		otherhistory = _history;
	}
		
	public int Get_g_otherplayer_history(){
		return otherhistory;
	}
	
	//게임방 상황에서 관전자가 접속하거나 나갔을때 플레이되고 있는 방에 표시할 수 있도록 위치값을 변경해주는 함수 
	public void SetMyLocation(int _location){
		mylocation = _location;
	}
	
	public int GetMyLocation(){
		return mylocation;
	}
 
	/**
	 * Adds an id once: the linear scan returns early on a duplicate, so repeated calls keep a
	 * single entry. A null badguylist makes this a no-op; a null argument throws at equals when
	 * the list has entries, but is added when the list is empty.
	 */
	public void SetBadGuy(String reject_user) {
		if (badguylist==null)
			return;
		
		for (int i = 0; i < badguylist.size(); i++) {
			if (reject_user.equals(badguylist.get(i)) == true){
				// 이미 수신거부된 ID가 있는경우
				return;
			}
		}
		
		try{
			badguylist.add(reject_user);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Linear search by String.equals; returns false when the list is null or empty.
	 */
	public boolean IsBadGuy(String _id) {
		if (badguylist==null)
			return false;
		
		for (int i = 0; i < badguylist.size(); i++) {
			String userId = badguylist.get(i);
			if (_id.equals(userId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Parses a whole number and regroups its digits by thousands: "1234567" becomes "1,234,567".
	 * Non-numeric or fractional text throws NumberFormatException, and the separator comes from
	 * the default locale's symbols, so it may not be a comma.
	 */
	public String replaceComma(String money) {		
		
		long d = Long.parseLong(money);
		
		DecimalFormat myFormatter = new DecimalFormat("#,###");
		money = myFormatter.format(d);
		
		return money;
		
	}
	
}
