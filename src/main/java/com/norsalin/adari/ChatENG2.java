/*
 * Keeps one shared client connection to a game server and turns each user action into a one-line
 * JSON request. Each connect variant creates a new Netty NIO event loop group and blocks until the
 * TCP connection is open. It stores the channel in a static field and usually sends a first login
 * or account request at once. The many Request methods all go through SendData, which encrypts the
 * JSON text and writes it with a trailing newline. Connection results and send failures reach the
 * UI as empty Android Handler messages, using the codes defined below.
 */
package com.norsalin.adari;

import android.content.Context;
import android.os.Handler;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.example.securechat.SecureChatClientHandler;
import io.netty.example.securechat.SecureChatClientInitializer;

import org.json.simple.JSONValue;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * Reached through getInstance; the channel, event loop group, host and port are static, so every
 * instance and the static run method share one connection.
 */
public class ChatENG2
{
    /**
     * Set by connect and connectLeagLobby; sent back as the nChannel field of the login JSON and
     * as the Channel field of RequestInitialize.
     */
    private int     nChannel;
    /**
     * Starts empty and is set by connect, connectLeagLobby, miniConnect and SetMyID; many requests
     * send it as bUsername, myId or myid, so a request sent before any of these carries an empty
     * id.
     */
    private String  username	         = "";
	/**
	 * Set only by setLobyHandle and used for MSG_CONNECTION_ERROR and MSG_NETWORK_EXCEPTION, so
	 * those paths need setLobyHandle to have run first.
	 */
	private Handler handler               = null;
	private Handler room_handler          = null;
	private boolean bnotExceptError       = true;
	
	private static ChatENG2 mChatEng = null;	
	
    /**
     * Creates the instance on the first call and returns the same one after that; disconnect
     * clears mChatEng, so the next call builds a new instance with empty fields.
     */
    public static ChatENG2 getInstance() 
    {
    	if(null==mChatEng)
    		mChatEng = new ChatENG2();   
        
    	return mChatEng;   
    } 
    public Socket GetSock()
    {
    	return m_socket;
    }

    Context  context;      
    /**
     * Keeps the Handler on this instance for connection and send errors, and also copies it into
     * the static SecureChatClientHandler.handler field so that class uses the same Handler.
     */
    public void setLobyHandle(Context context, Handler handler)
    {
    	this.context = context;
    	SecureChatClientHandler.handler  = handler;
        this.handler          = handler;
    }

    /**
     * Writes only the static SecureChatClientHandler.room_handler field; this instance's
     * room_handler field stays unchanged.
     */
    public void setRoomHandle(Handler handler)
    {
    	SecureChatClientHandler.room_handler  = handler;
    }
    
	public String GetMyID()
	{
		return username;
	}
	public void SetMyID(String id)
	{
		username=id;
	}
    
    static Socket m_socket;    
    DataInputStream in;
    
    /**
     * Read only by run, which connects to this host and port.
     */
    static String host;
    static int port;
    /**
     * The live channel; each connect method replaces it and disconnect clears it, and SendData
     * checks it for null before writing.
     */
    static Channel ch;
    static EventLoopGroup group;

    /**
     * Connects to the static host and port, then forwards each stdin line as plain text ending in
     * CRLF. It stops at end of input or at bye, then waits for the last write. Exceptions are
     * printed and not rethrown.
     */
    public static void run() throws Exception {
    	
        group = new NioEventLoopGroup();
        try {
            Bootstrap b = new Bootstrap();
            
            b.group(group).channel(NioSocketChannel.class).handler(new SecureChatClientInitializer());

            // sync() blocks the caller until the connection attempt finishes and throws if it
            // failed, which sends control to the catch block.
            ch = b.connect(host, port).sync().channel();

            ChannelFuture lastWriteFuture = null;

            // Read commands from the stdin.
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (;;) {
                String line = in.readLine();
                if (line == null) {
                    break;
                }

                // Lines go straight to the channel, not through SendData, so they are sent
                // unencrypted.
                lastWriteFuture = ch.writeAndFlush(line + "\r\n");

                // If user typed the 'bye' command, wait until the server closes the connection.
                if ("bye".equals(line.toLowerCase())) {
                    // Blocks until the server closes the channel; because the line is lowercased
                    // first, BYE or Bye also ends the loop.
                    ch.closeFuture().sync();
                    break;
                }
            }

            // lastWriteFuture is still null when stdin ends before any line is read, so there is
            // no write to wait for.
            if (lastWriteFuture != null) {
                lastWriteFuture.sync();
            }
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sent as the what value of empty Handler messages; MSG_MINICONNECTION_ERROR is also used when
     * menuConnect fails.
     */
    public static final short MSG_MINICONNECTION_OK  = 999;
	public static final short MSG_CONNECTION_ERROR   = 998;
	public static final short MSG_MINICONNECTION_ERROR   = 1000;
	private static final int MSG_NETWORK_EXCEPTION = 444444;
	
    /**
     * Returns 0 once the login and jackpot requests are queued, or -1 after posting
     * MSG_CONNECTION_ERROR to the lobby handler. For example, id p1, phonenum 123 and nChanNum 3
     * give {"head":"RequestLogin","id":"p1","phonenum":"123","sVer":"266","nChannel":"3"}.
     */
    public int connect(String ip, int nPort, int nChanNum,String id,String phonenum) 
    {
    	username = id;    	
        nChannel = nChanNum;
    	group = new NioEventLoopGroup();
        try {
            Bootstrap b = new Bootstrap();
            
            b.group(group).channel(NioSocketChannel.class).handler(new SecureChatClientInitializer());
            
            // Blocks until the TCP connect completes; a refused or unreachable server throws here.
            ch = b.connect(ip, nPort).sync().channel();
            String req_login = "{\"head\":\"RequestLogin\",\"id\":\"" + username + "\",\"phonenum\":\"" + phonenum + "\",\"sVer\":\"266\"" + ",\"nChannel\":\"" + nChannel + "\"}";
            SendData(req_login);
            
            // Sent right after the login on the same channel, so the server receives the login
            // first and the jackpot request second.
            RequestJackpotInfo();//젝폿정보를 요청한다.
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            
            handler.sendEmptyMessage(MSG_CONNECTION_ERROR);
            
            return -1;
        }
        return 0;
    }
    
    /**
     * Works like connect but sends head RequestLeagLogin and no jackpot request.
     */
    public int connectLeagLobby(String ip, int nPort, int nChanNum, String id, String phonenum)
    {
    	username = id;    	
        nChannel = nChanNum;
    	group = new NioEventLoopGroup();
        try {
            Bootstrap b = new Bootstrap();
            b.group(group).channel(NioSocketChannel.class).handler(new SecureChatClientInitializer());
            ch = b.connect(ip, nPort).sync().channel();
            String req_login = "{\"head\":\"RequestLeagLogin\",\"id\":\"" + username + "\",\"phonenum\":\"" + phonenum + "\",\"sVer\":\"266\"" + ",\"nChannel\":\"" + nChannel + "\"}";            
            SendData(req_login);
        }
        catch (Exception e) 
        {
            e.printStackTrace();            
            handler.sendEmptyMessage(MSG_CONNECTION_ERROR);
            return -1;
        }
        return 0;
    }
    /**
     * Sends no login message. Success is reported to aHandler as MSG_MINICONNECTION_OK, and
     * username changes only after the connection succeeds.
     */
    public int miniConnect(String ip, int nPort, Handler aHandler, String id)
    {
      	group = new NioEventLoopGroup();
        try {
            Bootstrap b = new Bootstrap();
            
            b.group(group).channel(NioSocketChannel.class).handler(new SecureChatClientInitializer());
            
            ch = b.connect(ip, nPort).sync().channel();
            username = id;
            aHandler.sendEmptyMessage(MSG_MINICONNECTION_OK);
            
            
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            
            aHandler.sendEmptyMessage(MSG_MINICONNECTION_ERROR);
            
            return -1;
        }
        return 0;

    }
    /**
     * bAdd picks the request: false sends RequestMenuLogin with the id, true sends
     * RequestMenuLogin2 with nickname and password in place of the id. Only failure is reported,
     * as MSG_MINICONNECTION_ERROR to aHandler, and username is not changed.
     */
    public int menuConnect(String ip, int nPort, Handler aHandler, int nChanNum, String id,String password,String nickname,String phonenum,boolean bAdd)
    {
    
    	group = new NioEventLoopGroup();
        try {
            Bootstrap b = new Bootstrap();
            
            b.group(group).channel(NioSocketChannel.class).handler(new SecureChatClientInitializer());
            
            ch = b.connect(ip, nPort).sync().channel();
            
            String req_login="";
            if(!bAdd)
            {
            	 req_login = "{\"head\":\"RequestMenuLogin\",\"id\":\"" + id + "\",\"phone\":\"" + phonenum + "\",\"sVer\":\"266\""+",\"nChannel\":\"" + nChanNum + "\"}";
            }		
            else
            {
            	 req_login = "{\"head\":\"RequestMenuLogin2\",\"nickname\":\"" + nickname + "\",\"password\":\""+ password +"\",\"phone\":\"" + phonenum + "\",\"sVer\":\"266\""+ ",\"nChannel\":\"" + nChanNum + "\"}";
            }	
            SendData(req_login);
           
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            
            aHandler.sendEmptyMessage(MSG_MINICONNECTION_ERROR);
            
            return -1;
        }
        return 0;
    }
    /**
     * Opens the connection and sends RequestCreateMember as its first message; failure returns -1
     * without any Handler message.
     */
    public int joinConnect(String ip, int nPort, int nChanNum, String id,String phonenum,String password,String nickname,int nClass)
    {
    
    	group = new NioEventLoopGroup();
        try {
            Bootstrap b = new Bootstrap();
            
            b.group(group).channel(NioSocketChannel.class).handler(new SecureChatClientInitializer());
            
            ch = b.connect(ip, nPort).sync().channel();
            
            RequestCreateMember(id,phonenum,password,nickname,nClass);               
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            
            return -1;
        }
        return 0;
    }

    /**
     * Opens the connection and sends RequestFindMyId as its first message; failure returns -1
     * without any Handler message.
     */
    public int menuConnectFindId(String ip, int nPort, int nChanNum,String phonenum)
    {
    
    	group = new NioEventLoopGroup();
        try {
            Bootstrap b = new Bootstrap();
            
            b.group(group).channel(NioSocketChannel.class).handler(new SecureChatClientInitializer());
            
            ch = b.connect(ip, nPort).sync().channel();
            
            RequestFindMyId(phonenum);               
            
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            
            return -1;
        }
        return 0;
    }
    
    /**
     * Starts the group shutdown and returns without waiting for termination. It then clears the
     * channel, group and singleton, so a later SendData posts MSG_NETWORK_EXCEPTION until a
     * connect method runs again.
     */
    public void disconnect()
    {
       try {
    	   if(group!=null)
    	   {
    		   group.shutdown();
        	   group.terminationFuture();
        	   
    	   }    	   
    	   group=null;
    	   ch=null;
    	   mChatEng=null;
       }
       catch(Exception e)
       {
    	   e.printStackTrace();
       }
    }
   
   
    public static final int WH_LOBBY				= 13; //로비에서 작업일때   
    public static final int WH_ROOM				= 14; //방 기본처리
	public static final int WH_ROOM_VIEWER		= 15; //호스트 및 뷰어에서 처리
	public static final int WH_ROOM_BET			= 16; //베팅 처리시
	public static final int WH_ROOM_KINGTITLE	= 17;
	public static final int WH_ROOM_DIABET		= 18; //무작위 베팅
	public static final int WH_ROOM_LEAG		= 19; //리그 매치 관련
	public static final int WH_ROOM_BANGBET		= 20; //방지정 베팅    
	private static String AesKey = "AES_KEY_16_BYTES";
	/**
	 * Reads four bytes from startPos as a big-endian int, most significant byte first. The 0xFF
	 * mask stops sign extension; for example, bytes 00 00 01 02 give 258. The buffer needs at
	 * least startPos+4 bytes, or the read goes out of bounds.
	 */
	public static int bytesToInt(byte[] buffer, int startPos) {
		int result = 0;
		for (int i = startPos; i < startPos + 4; i++) {
			result = result << 8;
			result = result | (0xFF & buffer[i]);
		}
		return result;
	}

	/**
	 * Does the reverse of bytesToInt: 258 becomes {0,0,1,2}, and -1 becomes four 0xFF bytes,
	 * because each shift keeps only the low 8 bits after the cast.
	 */
	public static byte[] intToBytes(int valInt) {
		byte[] returnData = new byte[4];
		for (int n = 0; n < returnData.length; n++) {
			returnData[n] = (byte) (valInt >>> ((returnData.length - 1 - n) * 8));
		}

		return returnData;
	}
   /**
    * Every request passes through here. With no channel it posts MSG_NETWORK_EXCEPTION and drops
    * the message. A null result from encryption also drops it silently. Otherwise the ciphertext
    * plus a newline is written; the write is asynchronous, so a write failure is not seen here.
    */
   public void SendData(String sData)
   {
		if(ch==null)
		{
			handler.sendEmptyMessage( MSG_NETWORK_EXCEPTION );
			
			return;
		}
	   try {
	    	String ecStr = AES.doEncryptedAES(sData, AesKey );
	    	
	    	if ( ecStr != null ){
				// The newline is added after encryption, so it ends each record outside the
				// ciphertext.
				sData = ecStr + "\n";
			}
			else{ //encrypting error
				return;
			}
			ch.writeAndFlush(sData);
	    }
	    catch (Exception e)	    
	    {
	    	e.printStackTrace();
	    }
   }
   
	//송신메시지 정리
	public void RequestInitialize()
	{//초기화
		// Uses the nChannel value stored by the last connect or connectLeagLobby call.
		SendData("{\"Channel\":\"" + nChannel+"\"" + ",\"head\":\"RequestInitialize\"}");
	}	
	public void RequestChangeChannel(byte bchan)
	{//채널변경
		// The byte is concatenated as a decimal number, so channel 5 is sent as "5".
		SendData("{\"Channel\":\"" + bchan+"\"" + ",\"head\":\"RequestChangeChannel\"}");		
	}
	public void RequestChannelInfo(byte bChan)
	{//채널정보얻기
		SendData("{\"iZone\":\"" + bChan +"\"" + ",\"head\":\"RequestChannelInfo\"}");
	}
	
	public void RequestCreateRoom(byte bPersomal,byte bEtc,byte[] sTitle,byte bBet)
	{//방만들기 요청
		// new String(sTitle) decodes the title bytes with the platform default charset.
		SendData("{\"cpTitle\":\""+new String(sTitle)+ "\",\"head\":\"RequestCreateRoom\",\"bBetPlay\":\"" + bBet + "\",\"cType\":\"" + bPersomal + "\"}");
	}
	
	public void RequestChatInRoom(String sid,String sMsg)
	{//방에서 채팅하기
		// JSONValue.escape escapes quotes and backslashes in the nickname and message so the JSON
		// text stays well formed.
		SendData("{\"strMyNick\":\""+JSONValue.escape(sid)+ "\",\"head\":\"RequestChatInRoom\",\"strMsg\":\"" + JSONValue.escape(sMsg) + "\"}");
	}
	
	public void RequesWhisperInLobby(String mynick,String msg,String nick)
	{//로비에서 귓속말하기
		// Escapes the sender nickname and message; the target nick goes into the id field as
		// given.
		SendData("{\"mynick\":\""+JSONValue.escape(mynick)+ "\",\"head\":\"RequestWhisperInLobby\",\"msg\":\"" + JSONValue.escape(msg) + "\",\"id\":\"" + nick +"\"}");
	}
	
	public void RequestChatInLobby(String sid,String msg)
	{//로비에서 채팅하기
		SendData("{\"nickname\":\""+JSONValue.escape(sid)+ "\",\"head\":\"RequestChatInLobby\",\"chat\":\"" + JSONValue.escape(msg) + "\"}");
	}
	public void RequestCommunity(String sNick, String myNick, byte myClass, int nWin, int nLose, byte rule, long mymoney)
	{//대국신청하기
		// The rule byte is sent as bBetPlay, and the other player's nickname as otherId.
		SendData("{\"strMyNick\":\""+myNick+"\",\"head\":\"RequestCommunity\",\"myClass\":\"" + myClass+"\"" +",\"nwin\":\""+nWin+"\"" +",\"nlose\":\""+nLose+"\"" +",\"bBetPlay\":\""+rule+"\""+",\"myMoney\":\""+mymoney+"\""+",\"otherId\":\""+sNick+"\"}");
	}

	public void RequestCommunityAuto(String sNick, int nBetMode)
	{//대국신청자동
		SendData("{\"head\":\"RequestCommunityAuto\",\"BetMode\":\""+nBetMode+"\""+",\"otherId\":\"" +sNick+"\"}");
	}
	
	public void RequestAnswerComunity(String sNickYou,String sMy,boolean bAnswer,long money,int rule)//대국 신청에 대한 답례를 하다.
	{
		// Sends the stored username as myId, whatever the sMy argument says.
		SendData("{\"myId\":\"" + username + "\",\"answer_name\":\"" +sMy+"\",\"bYes\":\""+bAnswer+"\""+",\"head\":\"RequestAnswerComunity\",\"bBetPlay\":\""+rule+"\"" +",\"myMoney\":\""+money+"\""+",\"cpId\":\"" +sNickYou+"\"}");
	}

	public void RequestAnswerComunityAuto(String sNickYou,String sMy,boolean bAnswer,long money,int rule,String sWid,String sBid,int Hwa)//대국 신청에 대한 답례를 하다.
	{
		SendData("{\"myId\":\""+username+"\",\"answer_name\":\""+sMy+"\",\"bYes\":\""+bAnswer+"\""+",\"head\":\"RequestAnswerComunityAuto\",\"bBetPlay\":\""+rule+"\""+",\"white_id\":\""+sWid+"\""+",\"black_id\":\""+sBid+"\""+",\"bettingmoney\":\""+money+"\""+",\"handicap\":\""+Hwa+"\""+",\"cpId\":\"" +sNickYou+"\"}");
	}
	public void RequestJoinRoomExt(int nRoomNum,int nStoneColor,int nLocation)//룸에 들어가기
	{//방에 들어가기
		// Sends head RequestJoinRoom, so the server sees the same request type that the method
		// name leaves out.
		SendData("{\"StoneColor\":\""+nStoneColor+"\""+",\"head\":\"RequestJoinRoom\",\"cRoomIndex\":\""+nRoomNum+"\""+",\"location\":\""+nLocation+"\"}");
	}

	public void RequestJoinRoomAuto(int nRoomNum,int nStoneColor,int nBetMode,int nLocation)
	{//RequestJoinRoomAuto
		SendData("{\"StoneColor\":\""+nStoneColor+"\""+",\"head\":\"RequestJoinRoomAuto\",\"cRoomIndex\":\""+nRoomNum+"\""+",\"location\":\""+nLocation+"\"" +",\"BetMode\":\""+nBetMode+"\"}");
		
	}

	public void RequestRoomLock(int index)
	{//방 잠그기
		SendData("{\"head\":\"RequestRoomLock\",\"cRoomIndex\":\""+index+"\"}");
	}
	public void RequestRejectReplay(int num)
	{//재대국 거부
		SendData("{\"head\":\"RequestRejectReplay\",\"id\":\""+username+"\"" +",\"roomnum\":\""+num+"\",}");
	}

	public void ChangePassword(String id,String phone,String password)
	{//비밀번호 변경
		SendData("{\"id\":\""+id+"\"" +",\"phone\":\""+phone+"\",\"password\":\""+password+"\",\"head\":\"ChangePassword\"}");
	}

	public void RequestExitRoom()
	{//RequestExitRoom
		SendData("{\"head\":\"RequestExitRoom\"}");
	}
	
	public void RequestUserList()
	{//RequestUserList
		SendData("{\"head\":\"RequestUserList\"}");
	}
	
	public void RequestMoveStone(String color,String com,int x,int y,int ordnum)
	{//돌놓기
		// The player's own id from GetMyID goes in bUsername next to the move coordinates and the
		// stone order number.
		SendData("{\"color\":\""+color+"\"" +",\"Command\":\""+com+"\",\"x\":\""+x+"\"" +",\"y\":\""+y+"\""+",\"bUsername\":\""+GetMyID()+"\"" +",\"stoneorder\":\""+ordnum+"\",\"head\":\"RequestMoveStone\"}");
	}

	public void RequestEndGame()
	{
		SendData("{\"bUsername\":\""+GetMyID()+"\"" +",\"head\":\"RequestEndGame\"}");
	}
	
	public void RequestRetryGame(String color,String otherID,int rnum)
	{
		SendData("{\"color\":\""+color+"\"" +",\"otherID\":\""+otherID+"\",\"room_num\":\""+rnum+"\",\"head\":\"RequestRetryGame\"}");
	}
	
	public void AnswerRetryGame(String color,String ret,int rnum)
	{
		SendData("{\"color\":\""+color+"\"" +",\"command\":\""+ret+"\",\"room_num\":\""+rnum+"\"" +",\"myid\":\""+GetMyID()+"\",\"head\":\"AnswerRetryGame\"}");
	}
	
	public void RequestGameAllMove()
	{
		SendData("{\"bUsername\":\""+GetMyID()+"\",\"head\":\"RequestGameAllMove\"}");
	}

	public void RequestGameResult(int winstone,short score,int end_type,int room_num)
	{
		SendData("{\"bUsername\":\""+ GetMyID()+"\"" +",\"room_number\":\""+ room_num +"\",\"stone\":\""+ winstone +"\"" +",\"score\":\""+ score +"\"" +",\"end_type\":\""+ end_type +"\",\"head\":\"RequestGameResult\"}");
	}

	public void RequestGameStart(int num,int nBetMoney)
	{
		SendData("{\"bUsername\":\""+GetMyID()+"\",\"room_number\":\""+num+"\",\"room_bettingmoney\":\""+nBetMoney+"\",\"head\":\"RequestGameStart\"}");
	}
	
	public void RequestCurBettingUser()
	{
		SendData("{\"bUsername\":\""+GetMyID()+"\",\"head\":\"RequestCurBettingUser\"}");
	}

	public void RequestBet(byte stone,int point)
	{
		String	str = "{\"bUsername\":\"" + GetMyID() + "\"" +",\"stone\":\"" + stone + "\"" + ",\"npoint\":\"" + point + "\"" + ",\"head\":\"RequestBet\"}";
		// The newline added here becomes part of the plaintext that is encrypted, and SendData
		// adds its own newline after the ciphertext.
		SendData(str+"\n");	
	}
	
	public void RequestBetDia(byte stone,int point)
	{
		String	str = "{\"bUsername\":\"" + GetMyID() + "\"" +",\"stone\":\"" + stone + "\"" + ",\"npoint\":\"" + point + "\"" + ",\"head\":\"RequestBetDia\"}";
		// As in RequestBet, the added newline is encrypted along with the JSON.
		SendData(str+"\n");
	}
	
	public void RequestLeftTime(String otherID)
	{
		SendData("{\"otherID\":\"" + otherID +"\"" +",\"head\":\"REQUEST_LEFTTIME\"}");
	}
	
	public void AnswerMyLeftTime(int stone,int time,int nByo)
	{
		SendData("{\"mystone\":\""+stone+"\"" + ",\"timeleft\":\""+time+"\"" + ",\"remain30play\":\"" +nByo+"\"" + ",\"head\":\"AnswerMyLeftTime\"}");
	}
	
	public void RequsetGameInfo()
	{
		SendData("{\"bUsername\":\"" + GetMyID() + "\",\"head\":\"RequsetGameInfo\"}");
	}	
	
	public void RequestSetHandicap(String otherID,String w_stone_id,String b_stone_id,String w_name,String b_name,int handicap,int time,int betpoint)
	{
		SendData("{\"other_id\":\"" + otherID + "\",\"w_stone_id\":\"" + w_stone_id + "\",\"b_stone_id\":\"" + b_stone_id + "\",\"w_name\":\"" + w_name + "\",\"b_name\":\"" + b_name + "\",\"handicap\":\"" + handicap + "\",\"nTime\":\"" + time + "\",\"nBetPoint\":\"" + betpoint + "\",\"option1\":\"S\"" + ",\"option2\":\"Y\",\"head\":\"RequestSetHandicap\"}");
	}
	
	public void AnswerSetHandicap(String otherID,int nAnswer,int room_num)
	{
		SendData("{\"other_id\":\"" +otherID+ "\",\"myid\":\"" + GetMyID() + "\",\"cAnswer\":\"" +nAnswer+ "\",\"room_num\":\"" +room_num+ "\",\"head\":\"AnswerSetHandicap\"}");
	}
	
	public void RequestChangeRoomOwner(int stone)
	{		
		SendData("{\"mystone\":\"" + stone + "\",\"head\":\"RequestChangeRoomOwner\"}");
	}
	
	public void RequestViewer2Player(int stone)
	{		
		SendData("{\"mystone\":\"" + stone + "\",\"head\":\"RequestViewer2Player\"}");
	}
	
	public void AnswerPlayerTime(int nColor,int time,int nByo)
	{
		SendData("{\"color\":\""+nColor+"\"" + ",\"timeleft\":\""+time+"\"" + ",\"remain30play\":\"" +nByo+"\"" + ",\"head\":\"AnswerPlayerTime\"}");
	}

	public void RequestViewer2Player2(int stone)
	{
		SendData("{\"mystone\":\"" + stone + "\",\"head\":\"RequestViewer2Player2\"}");
	}
	
	public void RequestBetChance(int item)
	{
		SendData("{\"nItem\":\"" + item +"\"" +",\"head\":\"RequestBetChance\"}");
	}
	
	public void RequestUseItem(int item)
	{
		SendData("{\"nItem\":\"" + item +"\"" +",\"head\":\"RequestUseItem\"}");
	}
	
	public void RequestTimeInfo()
	{
		SendData("{\"option1\":\"88\",\"head\":\"RequestTimeInfo\"}");
	}
	
	public void RequestRoomTitleMatch(boolean onoff)
	{
		String oo = "true";
		// Sends the literal text true or false, the same as String.valueOf(onoff).
		if(false==onoff)
			oo = "false";
		SendData("{\"bUsername\":\"" +GetMyID()+ "\",\"onoff\":\"" +oo+ "\",\"head\":\"RequestRoomTitleMatch\"}");
	}
	
	public void RequestCallMangaer(int num)
	{
		// The head sent is RequestCallManager.
		SendData("{\"bUsername\":\"" +GetMyID()+ "\",\"roomnumber\":\"" +num+ "\",\"head\":\"RequestCallManager\"}");
	}
	
	public void RequestChangeRoomType(int num,int type)
	{
		SendData("{\"bUsername\":\"" +GetMyID()+ "\",\"roomnumber\":\"" +num+ "\",\"type\":\"" +type+ "\",\"head\":\"RequestChangeRoomType\"}");
	}
	
	public void RequestPointToFriend(String friend,int point)
	{
		SendData("{\"bUsername\":\"" +GetMyID()+ "\",\"friend\":\"" +friend+ "\",\"point\":\"" +point+ "\",\"head\":\"RequestPointToFriend\"}");
	}
	
	public void RequestVIPRecharge()
	{
		SendData("{\"bUsername\":\"" +GetMyID()+ "\",\"head\":\"RequestVIPRecharge\"}");
	}
	
	public void RequestBuyItem(String phone,String count)
	{
		SendData("{\"bUsername\":\"" +GetMyID()+ "\",\"phone\":\"" +phone+ "\",\"item\":\"" +count+ "\",\"head\":\"RequestBuyItem\"}");
	}
	
	public void RequestBuyExtItem(int item)
	{
		SendData("{\"id\":\"" +GetMyID()+ "\",\"item\":\"" +item+ "\",\"head\":\"RequestBuyExtItem\"}");
	}
	
	public void RequestUpdateSun(String phone,int sun)
	{
		SendData("{\"bUsername\":\"" +GetMyID()+ "\",\"phone\":\"" +phone+ "\",\"sun\":\"" +sun+ "\",\"head\":\"RequestUpdateSun\"}");
	}
	
	public void RequestBuyAvatar(String phone,int avatar)
	{
		SendData("{\"bUsername\":\"" +GetMyID()+ "\",\"phone\":\"" +phone+ "\",\"avatar\":\"" +avatar + "\",\"head\":\"RequestBuyAvatar\"}");
	}
	
	public void RequestUpdateRouletteDB(String phone,long point)
	{
		SendData("{\"bUsername\":\"" +GetMyID()+ "\",\"phone\":\"" +phone+ "\",\"point\":\"" +point+ "\",\"head\":\"RequestUpdateRouletteDB\"}");
	}
	
	public void SubFightMoney(int point)
	{
		SendData("{\"bUsername\":\"" +GetMyID()+ "\",\"point\":\"" +point+ "\",\"head\":\"SubFightMoney\"}");
	}
	

	public void RequestGetUserInfo(String nick)
	{
		// The nick argument, not the player's own id, is sent as bUsername.
		SendData("{\"bUsername\":\"" +nick+"\",\"head\":\"RequestGetUserInfo\"}");
	}
	
	public void RequestUpdateMyInfo(String sData)
	{
		// The whole sData string becomes the bUsername value.
		SendData("{\"bUsername\":\"" +sData+"\",\"head\":\"RequestUpdateMyInfo\"}");
	}
	
	public void RequestReleasImTing(int stone)//해제하기
	{
		SendData("{\"bUsername\":\"" +GetMyID()+ "\",\"stone\":\"" +stone+ "\",\"head\":\"RequestReleasImTing\"}");
	}
	
	public void RequestLiveState(String nick)
	{
		// Sends the short head RequestLS.
		SendData("{\"bUsername\":\"" +nick+"\",\"head\":\"RequestLS\"}");
	}
	
	public void	RequestCreateMember(String id,String phone,String password,String nickname,int nClass)
	{
		// Also sent by joinConnect right after it connects.
		SendData("{\"id\":\"" + id + "\",\"phone\":\"" + phone + "\",\"password\":\"" + password + "\",\"nickname\":\"" + nickname+"\"" +",\"class\":\"" + nClass+"\""+",\"head\":\"RequestCreateMember\"}");
	}
	
	public void RequestFindMyId(String phonenum)
	{
		// Also sent by menuConnectFindId right after it connects.
		SendData("{\"phone\":\"" + phonenum + "\"" +",\"head\":\"RequestFindMyId\"}");
	}
	
	public void RequestRankPoint(String nick)//유저등금
	{
		SendData("{\"id\":\"" + nick + "\"" +",\"head\":\"RequestRankPoint\"}");
	}
	
	public void RequestRankEvent(String nick)
	{
		SendData("{\"id\":\"" + nick + "\"" +",\"head\":\"RequestRankEvent\"}");
	}
	
	public void RequestJackpotInfo()//잭팟 정보얻기
	{
		// Also sent by connect right after the login request.
		SendData("{\"head\":\"RequestJackpotInfo\"}");
	}
	
	public void RequestFinalScore(String myid,String wid,String bid,int num)//무작위 결과 검증 요청
	{
		SendData("{\"head\":\"RequestFinalScore\",\"id\":\""+myid+"\",\"w_id\":\""+wid+"\",\"b_id\":\""+bid+"\",\"room_num\":\""+num+"\"}");
	}
	
	public void RequestTestFinalScore(String myid,double komi,int handicap,String data)//무작위 대국에서 검증 요청
	{
		SendData("{\"head\":\"RequestTestFinalScore\",\"id\":\""+myid+"\",\"komi\":\""+komi+"\",\"handicap\":\""+handicap+"\",\"data\":\""+data+"\"}");
	}
	
	public void RequestUnregister(String id,String phone)
	{
		// The phone argument is sent in the name field.
		SendData("{\"head\":\"RequestUnregister\",\"id\":\""+id+"\",\"name\":\""+phone+"\"}");
	}
	
	public void ComsumeContent(String id,String content)//아이템 소비
	{
		SendData("{\"head\":\"ComsumeContent\",\"id\":\""+id+"\",\"type\":\""+content+"\"}");
	}
	//송신메시지 정리

	public void ChatENG(){}//채팅에 대하여
	public void RequestLogOutInt(){}//로그아웃에 대하여
}
