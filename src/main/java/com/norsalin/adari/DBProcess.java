/*
 * Keeps one shared record of the player's and an opponent's points, win/draw/loss counts, item
 * counts and league figures. It also exchanges short newline-separated text requests with a member
 * server over TCP. Each public request method stores the result Handler and any parameter in
 * fields, then starts a thread that opens a new socket to DBUrl on MEMBERSERVER_PORT, writes one
 * message, reads one reply and closes the streams. The reply is checked by one of the parse
 * methods, and the outcome reaches the stored Handler as an empty message. Because parameters
 * travel through shared fields, each thread reads whatever the latest call stored.
 */
package com.norsalin.adari;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DBProcess 
{
	private static final String PREF_DB = "ttmcconquer";
	/**
	 * Every outgoing message starts with this marker followed by a colon. Each parser looks for it
	 * in a reply and then cuts its length plus one separator character from the front.
	 */
	private static final String PROTO_HEADER = "TTMCONQUER";
	/**
	 * Created lazily by getInstance and then reused, so all callers share the same fields.
	 */
	private static DBProcess mDB =  null;
	/**
	 * Cleared at the start of parsep_item and parsepacketGetNickname, and set true only when the
	 * reply's status word is VALID.
	 */
	private boolean bValid = false;
	
	/**
	 * Held as a decimal string. GetRemainPoint converts it with Long.valueOf, which throws
	 * NumberFormatException for non-numeric text.
	 */
	public String remain_point = "0";
	public int ccount = 0;
	public int nWin = 0;
	public int nSame = 0;
	public int nLose = 0;
	public String MyId = "";
	private String Nickname = "";
	public int MyClass = 28;
	public int myAvatar = 0;
    public int freemem = 0;
    public long freemem_exprtime=0;
    public int vp_item = 0 ;
    public int item_quiet = 0;
    public int item_betgod = 0;
    public int item_betmaster = 0;
    public int item_betrookie = 0;
	/**
	 * Every request thread in this class connects to this port on the host in DBUrl.
	 */
	final static public int MEMBERSERVER_PORT=10901;
    public int port1 = 10903;
    public int port2= 10904;
    
	public static final boolean CHECK_MYINFO = true;
	public static final boolean CHECK_OTHERINFO = false;
	/**
	 * socket, in and out are replaced by each request thread, so after concurrent requests they
	 * refer to the connection opened last.
	 */
	private Socket socket = null;
	private InputStream in = null;
    private OutputStream out = null;
    Context mContext=null;
    long sellpoint = 0;
    
	/**
	 * The message code that SendNetworkErrorMsg posts to the room handler.
	 */
	private static final int MSG_NETWORK_EXCEPTION = 444444;
    /**
     * Supplies analyzepoint or aipoint, chosen by the method byte, as the amount sent in a CONSUME
     * request.
     */
    GameInfo mGameInfo = GameInfo.getInstance();
    
    /**
     * Starts true, and CheckMyItemThr sets it true again after a successful item download.
     */
    private boolean bDBServerConnected =true;
    
    String other_remain_point = "0";
    int other_nWin = 0;
    int other_nSame = 0;
    int other_nLose = 0;
    int other_Class = 18;
    private String other_Id = "";
    int otherAvatar = 0;
	String buyerid = "";
	/**
	 * Item codes passed to BuyItemDirectly or SetRequestPoint. BuyMyItemThr maps each of them to a
	 * fixed value that it sends, and RECLASS_ITEM also adds want_reclass to the message.
	 */
	public final static short BETTINGGOD_ITEM=(short)204;                                  
	public final static short BETTINGGOSOO_ITEM=(short)205;                                     
	public final static short BETTINGCHOBO_ITEM=(short)206;                                     
	public final static short RENICKNAME_ITEM=(short)200;                                  
	public final static short VP_ITEM=(short)201;                                         
	public final static short HISTORYCLEAN_ITEM=(short)202;    
	public final static short QUIET_ITEM=(short)203;    
	public final static short RECLASS_ITEM=(short)207;    

	public final static int RENICKNAME_POINT = 20000;
	/**
	 * Item chosen for purchase. While it is zero, UpdateM sends a point update instead of a
	 * purchase.
	 */
	int nBuyItem = 0;
    /**
     * Set by Want_reclass and sent only with a RECLASS_ITEM purchase.
     */
    int want_reclass = 28;
    /**
     * Filled by parsepacketGetNickname with the reply text after the nickname key and one
     * separator, up to the end of the reply.
     */
    String myDB_Nickname = "";
    public int rMembershipClass = 0;
    public String membershipExpire = "";
    public long myDia = 0;
    public long other_dia = 0;	
    public int myGosu_win = 0;
    public int myGosu_lose = 0;
    public int myHasu_win = 0;
    public int myHasu_lose = 0;
    public int myBet_win = 0;
    public int myBet_lose = 0;
    public int otherGosu_win = 0;
    public int otherGosu_lose = 0;
    public int otherHasu_win = 0;
    public int otherHasu_lose = 0;
    public int otherBet_win = 0;
    public int otherBet_lose = 0;
    public int otherweek_win = 0;
    public int otherweek_lose = 0;
    public int otherleag_point = 0;
    public int week_win = 0;
    public int week_lose = 0;
    public int leag_point = 0;
    /**
     * Computed once, when the instance is built, from getMacAddr6. It is sent as the phone field
     * of most requests through getPhoneNumber.
     */
    public String devieId = getMacAddr6();
    private String temppassword = "";
    
    Handler menuHandler=null;
    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static DBProcess getInstance()
    {
    	if( mDB == null ) {
    		mDB = new DBProcess();
    	}
    	return mDB;
    }
    
    public final static short AVATAR_DOSA_ITEM=(short)208;                                  
	public final static short AVATAR_GAMBLER_ITEM=(short)209;                                     
	public final static short AVATAR_MAGICIAN_ITEM=(short)210;                                     
	public final static short AVATAR_NINJA_ITEM=(short)211;                                  
	public final static short AVATAR_NINJA_F_ITEM=(short)212;
	public final static short AVATAR_PIRATE_ITEM=(short)213;
	public final static short AVATAR_PROSTITUTE_ITEM=(short)214;
	public final static short AVATAR_1STDIVISION_ITEM=(short)215;
	public final static short AVATAR_2NDDIVISION_ITEM=(short)216;
	public final static short AVATAR_3RDDIVISION_ITEM=(short)217;
	public final static short AVATAR_5THDIVISION_ITEM=(short)218;
	public final static short AVATAR_6THDIVISION_ITEM=(short)219;
	public final static short AVATAR_7THDIVISION_ITEM=(short)220;
	public final static short AVATAR_8THDIVISION_ITEM=(short)221;
	public final static short AVATAR_MARINEBOY_ITEM=(short)222;
	public final static short AVATAR_SPECIALFORCE_ITEM=(short)223;
	public final static short AVATAR_MANGHO_ITEM=(short)224;
	public final static short AVATAR_YAJUN_ITEM=(short)225;
	public final static short AVATAR_SUNSHIN_ITEM=(short)226;
	public final static short AVATAR_DOKDO_ITEM=(short)227;	
	public final static short AVATAR_WARRIOR_F_ITEM=(short)228;	
	public final static short AVATAR_WARRIOR_M_ITEM=(short)229;	
	public final static short AVATAR_UDT_ITEM=(short)230;	
	public final static short AVATAR_WHITEHORSE_ITEM=(short)231;	
  
    long GetRemainPoint()
    {
    	return Long.valueOf( remain_point );
    }

    int GetWin()
    {
    	return nWin;
    }
    
    int GetSame()
    {
    	return nSame;
    }
    
    int GetLose()
    {
    	return nLose;
    }
    
    int GetClass()
    {
    	return MyClass;
    }
    
    int GetAvatar()
    {
    	return myAvatar;
    }
    
    int GetCCount()
    {
    	return ccount;
    }
    
    private String DBUrl="";
	/**
	 * The host that each later request thread passes to InetSocketAddress, since DBUrl is read
	 * only when the thread connects.
	 */
	public void SetDBURL(String url) {
		DBUrl = url;
	}
	
	public String GetDBURL() {
		return DBUrl;
	}
    
    public boolean DBServerConnected()
    {
    	return bDBServerConnected;
    }
    
    Handler roomHandle;
   
    /**
     * Stores the handler that loginok posts MSG_MENULOGIN_OK to, so it must be called before
     * loginok.
     */
    public void SetContext(Context ctx,Handler parentHandle)
    {
    	mContext = ctx;
    	this.menuHandler=parentHandle;
    }
    public void SetRoomHandle(Handler handle)
    {
    	roomHandle = handle;
    }
    public Handler GetRoomHandle()
    {
    	return roomHandle;
    }
    /**
     * Needs SetRoomHandle to have been called first, because obtainMessage is called on
     * roomHandle.
     */
    public void SendNetworkErrorMsg()
    {
        Message msg = roomHandle.obtainMessage(MSG_NETWORK_EXCEPTION);	  
        roomHandle.sendMessage(msg);
    }
    
    public String getPhoneNumber() 
	{
    	return devieId;
	}
    
    /**
     * Builds a colon-separated hex string from the hardware address of the interface named wlan0,
     * matched case-insensitively. Each byte is masked with 0xFF so a negative byte prints as two
     * digits instead of a sign-extended int. toHexString drops leading zeros, so the bytes 0x02,
     * 0x0A and 0xFF give "2:a:ff". The result is empty when there is no wlan0, when its address is
     * null, or when enumeration throws.
     */
    public static String getMacAddr6() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface
					.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase("wlan0"))
					continue;
				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null)
					return "";

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					res1.append(Integer.toHexString(b & 0xFF) + ":");
				}

				// Drops the colon appended after the last byte.
				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		} catch (Exception ex) {
		}
		return "";
	}
    
    
    /**
     * Message codes that the request threads post to ParentHandle with sendEmptyMessage.
     */
    public final static short MSG_DBS_DNLD_OK=(short)601;
    public final static short MSG_CHARGED=(short)602;
    public final static short MSG_NOTCHARGED=(short)603;
    public final static short MSG_DBS_REQCHARGE_OK=(short)604;
    public final static short MSG_DBS_REQCHARGE_NOK=(short)605;
    public final static short MSG_DBS_REQCHARGE_ERROR=(short)606;
    
    public final static short MSG_DBS_RCV_OTHERSPEC_OK=(short)607;
    public final static short MSG_DBS_RCV_POINTSELL_OK=(short)608;
    public final static short MSG_DBS_RCV_POINTSELL_ERROR=(short)609;
    public final static short MSG_DBS_DNLDITEM_OK=(short)610;
    public final static short MSG_DBS_DNLDITEM_ERROR=(short)611;
    public final static short MSG_DBS_GETNICKNAME_OK=(short)612;
    public final static short MSG_MENULOGIN_OK=(short)613;
    public final static short MSG_DBS_ERROR=(short)999;
    /**
     * Values for the method byte. HYNGSE makes the consume request send GameInfo.analyzepoint, and
     * AI_PLAY makes it send GameInfo.aipoint.
     */
    public final static byte HYNGSE=(byte)100;
    public final static byte AI_PLAY=(byte)101;
    int requestPoint;
    Handler ParentHandle;
    
    /**
     * Stores the amount that UpdatePointThr sends and the item code that UpdateM uses to choose
     * which thread to start.
     */
    public void SetRequestPoint(int point,short item)
    {
    	requestPoint=point;
    	nBuyItem = item;
    }
    
    /**
     * Stores the handler before starting the thread, so RequestChargeThr posts its result there.
     */
    public void RequestCharge(Handler handle)
    {
    	this.ParentHandle = handle;
    	
    	Thread thr= new Thread() 
    		{
        		public void run()
        		{
        			RequestChargeThr();
        		}
    		};
    	thr.start();
    }
    
    /**
     * Assumes the header starts the reply, because it cuts a fixed length instead of using the
     * found index. The status word runs from index 5 of the line after POST up to the first
     * newline. For "TTMCONQUER:POST\nITEM:CHARGED\n", cutting gives "POST\nITEM:CHARGED\n", then
     * "ITEM:CHARGED\n", then substring(5, 12), which is "CHARGED", so the result is 1. Any other
     * word gives -1. A reply without a newline makes substring throw, and the calling thread's
     * catch handles it.
     */
    public int parsedataCahrge(String data)
    {
        int rel = -1;       

        if( data.indexOf( PROTO_HEADER ) >= 0 )
        {
            data = data.substring( PROTO_HEADER.length() + 1 );                         // PROTO_HEADER 삭제하고 다음 문자열로 이동
            if( data.indexOf( "POST" ) != 0 ) return rel;
         
            data = data.substring( 5 );                                         		// :POST 삭제
            int ind = data.indexOf( "ITEM" );
            String a = data.substring( 5, data.indexOf( "\n" ) );


            if( a == null ) return rel; 
            if( a.equals("CHARGED") )
            	return 1;
        }
        
        return rel;
    }
    /**
     * Parses the reply the same way as parsedataCahrge, but returns 1 only when the status word is
     * VALID.
     */
    public int parsedataValid(String data)
    {
        int rel = -1;       

        if( data.indexOf( PROTO_HEADER ) >= 0 )
        {
            data = data.substring( PROTO_HEADER.length() + 1 );                         // PROTO_HEADER 삭제하고 다음 문자열로 이동
            if( data.indexOf( "POST" ) != 0 ) return rel;
         
            data = data.substring( 5 );                                         		// :POST 삭제
            int ind = data.indexOf( "ITEM" );
            String a = data.substring( 5, data.indexOf( "\n" ) );


            if( a == null ) return rel; 
            if( a.equals("VALID") )
            	return 1;
        }
        
        return rel;
    }
    
    /**
     * Sends a SELLPOINT request with sellpoint and buyerid. It posts POINTSELL_OK when the reply's
     * status is CHARGED, and POINTSELL_ERROR for any other status or exception. It blocks on
     * connect and read, and it posts to ParentHandle, which an earlier request call must have set.
     */
    public void RequestSellPointThr()
    {
    	try{
    		socket = new Socket();
    		SocketAddress sockaddr = new InetSocketAddress(DBUrl, MEMBERSERVER_PORT);
    		// A host that cannot be reached within 3000 ms throws here, and the catch reports it
    		// as an error message.
    		socket.connect(sockaddr, 3000);
    		
    		in = socket.getInputStream();
    		out = socket.getOutputStream();
    		int point=0;
    		if( method == HYNGSE )
    		{
    			point=mGameInfo.analyzepoint;
    		}
    		else if( method == AI_PLAY )
    		{
    			point=mGameInfo.aipoint;
    		}
    		   		
    		if( socket !=null && socket.isConnected() )
    		{
	            String SendMsg = PROTO_HEADER+":POST\n"+"ITEM:SELLPOINT\n"+"DATA:\n"+"id="+MyId+"\nphone="+getPhoneNumber()+"\nvalue="+sellpoint+"\n"+"bid="+buyerid+"\n";
	            byte[] buff = SendMsg.getBytes( "UTF8" );
	
	            out.write( buff );
	            out.flush();
	            buff = new byte[1024];
	
	            // Takes a single read of up to 1024 bytes, so a reply that is longer or arrives in
	            // several parts is parsed only as far as this read got. At end of stream read
	            // returns -1, the String constructor below then throws, and the catch posts the
	            // error code.
	            int instread = in.read( buff );
	            if( instread <= 0 )
	            {
	                Log.i( "sock test", "socket received size = 0" );
	            }
	            
	            String returndata = new String( buff, 0, instread, "UTF-8" );
	            in.close();
	            out.close();	
	            if( 1==parsedataCahrge(returndata) )
	            	ParentHandle.sendEmptyMessage(MSG_DBS_RCV_POINTSELL_OK);
	            else
	            	ParentHandle.sendEmptyMessage(MSG_DBS_RCV_POINTSELL_ERROR);
    		}
    	} catch (Exception e) {
    		ParentHandle.sendEmptyMessage(MSG_DBS_RCV_POINTSELL_ERROR);
    	}	
    }
    
    /**
     * Asks the server with a GET RECHARGE request. CHARGED posts REQCHARGE_OK and any other status
     * posts REQCHARGE_NOK, while a connect, read or parse exception posts REQCHARGE_ERROR, so
     * callers can tell a refusal from a failure.
     */
    public void RequestChargeThr()
    {
    	try{
    		socket = new Socket();
    		SocketAddress sockaddr = new InetSocketAddress(DBUrl, MEMBERSERVER_PORT);
    		socket.connect(sockaddr, 3000);
    		
    		in = socket.getInputStream();
    		out = socket.getOutputStream();
    		int point=0;
    		if( method == HYNGSE )
    		{
    			point=mGameInfo.analyzepoint;
    		}
    		else if( method == AI_PLAY )
    		{
    			point=mGameInfo.aipoint;
    		}
    		   		
    		if( socket !=null && socket.isConnected() )
    		{
	            String SendMsg = PROTO_HEADER+":GET\n"+"ITEM:RECHARGE\n"+"DATA:\n"+"id="+MyId+"\nphone="+getPhoneNumber()+"\n";
	            byte[] buff = SendMsg.getBytes( "UTF8" );
	
	            out.write( buff );
	            out.flush();
	            buff = new byte[1024];
	
	            int instread = in.read( buff );
	            if( instread <= 0 )
	            {
	                Log.i( "sock test", "socket received size = 0" );
	            }
	            
	            String returndata = new String( buff, 0, instread, "UTF-8" );
	            in.close();
	            out.close();	
	            if( 1==parsedataCahrge(returndata) )
	            	ParentHandle.sendEmptyMessage(MSG_DBS_REQCHARGE_OK);
	            else
	            	ParentHandle.sendEmptyMessage(MSG_DBS_REQCHARGE_NOK);
    		}
    	} catch (Exception e) {
    		ParentHandle.sendEmptyMessage(MSG_DBS_REQCHARGE_ERROR);
    	}	
    }
    
    /**
     * Written by SubMoney before its thread starts; the thread passes it to SubMoneyThr as a
     * parameter.
     */
    byte method;
 	    
    /**
     * Starts SubMoneyThr on a new thread, with the handler and method byte stored in fields first.
     */
    public void SubMoney(Handler parenthandle,byte m)
    {
    	this.ParentHandle=parenthandle;
    	method = m;
    	
    	Thread thr= new Thread() 
    		{
        		public void run()
        		{
        			SubMoneyThr(method);
        		}
    		};
    	thr.start();
    }
    
    /**
     * Stores the item code in nBuyItem and starts BuyMyItemThr, which reads it from that field.
     */
    public void BuyItemDirectly(Handler parenthandle,short item)
    {
    	this.ParentHandle=parenthandle;
    	nBuyItem = item;  	
    	
    	Thread thr= new Thread() 
    		{
        		public void run()
        		{
        			BuyMyItemThr();
        		}
    		};
    	thr.start();
    }
    
    /**
     * Maps nBuyItem to a fixed number sent as value; an item code not listed leaves it 0.
     * RECLASS_ITEM also appends want_reclass under its own key. The reply is checked with
     * parsedataValid: VALID posts MSG_CHARGED, and any other status or exception posts
     * MSG_NOTCHARGED.
     */
    public void BuyMyItemThr()
    {
    	int pt=0;
    	try{
    		if(nBuyItem == RENICKNAME_ITEM ) pt = 59374523;
    		else if( nBuyItem == VP_ITEM) pt = 83479926;
    		else if( nBuyItem == HISTORYCLEAN_ITEM )  pt = 523746356;
    		else if( nBuyItem == QUIET_ITEM ) pt = 643423437;
    		else if( nBuyItem == BETTINGGOD_ITEM ) pt = 738347533;
    		else if( nBuyItem == BETTINGGOSOO_ITEM ) pt = 21356247;
    		else if( nBuyItem == BETTINGCHOBO_ITEM ) pt = 45537673;
    		else if( nBuyItem == RECLASS_ITEM ) pt = 964736321;
    		socket = new Socket();
    		SocketAddress sockaddr = new InetSocketAddress(DBUrl, MEMBERSERVER_PORT);
    		socket.connect(sockaddr, 3000);
    		
    		in = socket.getInputStream();
    		out = socket.getOutputStream();
    		if( socket!=null && socket.isConnected() )
    		{
    			String SendMsg;
    			if(nBuyItem != RECLASS_ITEM )
	    			SendMsg = PROTO_HEADER+":POST\n"+"ITEM:BITEMBA\n"+"DATA:\n"+"id="+MyId+"\nphone="+getPhoneNumber()+"\n"+"value="+pt+"\n";
    			else
    				SendMsg = PROTO_HEADER+":POST\n"+"ITEM:BITEMBA\n"+"DATA:\n"+"id="+MyId+"\nphone="+getPhoneNumber()+"\n"+"value="+pt+"\n"+"wcrt45%="+want_reclass+"\n";
	            byte[] buff = SendMsg.getBytes( "UTF8" );
	
	            out.write( buff );
	            out.flush();
	            buff = new byte[1024];
	
	            int instread = in.read( buff );
	            if( instread <= 0 )
	            {
	                Log.i( "sock test", "socket received size = 0" );
	            }
	            
	            String returndata = new String( buff, 0, instread, "UTF-8" );
	            Log.i( "sock test", "socket received:\n"+returndata );	
	            in.close();
	            out.close();	
	            boolean enough =1 == parsedataValid(returndata);
	            if( enough )
            	{
	            	ParentHandle.sendEmptyMessage(MSG_CHARGED);
            	}
            	else
            	{
            		ParentHandle.sendEmptyMessage(MSG_NOTCHARGED);
            	}
    		}
    	} catch (Exception e) {
    			ParentHandle.sendEmptyMessage(MSG_NOTCHARGED);
    	}	
    }
    
    /**
     * The parameter shadows the field of the same name. A method byte other than HYNGSE or AI_PLAY
     * sends a value of 0. The reply is read but not parsed, and nothing is posted on success; only
     * an exception posts MSG_DBS_ERROR.
     */
    public void SubMoneyThr(byte method)
    {
    	try{
    		socket = new Socket();
    		SocketAddress sockaddr = new InetSocketAddress(DBUrl, MEMBERSERVER_PORT);
    		socket.connect(sockaddr, 3000);
    		
    		in = socket.getInputStream();
    		out = socket.getOutputStream();
    		int point=0;
    		if( method == HYNGSE )
    		{
    			point=mGameInfo.analyzepoint;
    		}
    		else if( method == AI_PLAY )
    		{
    			point=mGameInfo.aipoint;
    		}
    		   		
    		if( socket !=null && socket.isConnected() )
    		{
	            String SendMsg = PROTO_HEADER+":POST\n"+"ITEM:CONSUME\n"+"DATA:\n"+"id="+MyId+"\nphone="+getPhoneNumber()+"\nvalue="+point+"\n";
	            byte[] buff = SendMsg.getBytes( "UTF8" );
	
	            out.write( buff );
	            out.flush();
	            buff = new byte[1024];
	
	            int instread = in.read( buff );
	            if( instread <= 0 )
	            {
	                Log.i( "sock test", "socket received size = 0" );
	            }                		
	            in.close();
	            out.close();	
    		}
    	} catch (Exception e) {
    		ParentHandle.sendEmptyMessage(MSG_DBS_ERROR);
    	}	
    }
    
    /**
     * Stores the class in request_class, which the started thread sends as value.
     */
    public void BuyClass(Handler parenthandle,int _class)
    {
    	this.ParentHandle=parenthandle;
    	request_class = _class;

    	Thread thr= new Thread() 
    		{
        		public void run()
        		{
        			RequestBuyClassThr();
        		}
    		};
    	thr.start();
    }
    
    /**
     * Sends a BUYCLASS request. CHARGED posts MSG_CHARGED, and any other status or exception posts
     * MSG_NOTCHARGED.
     */
    public void RequestBuyClassThr()
    {
    	try{
    		socket = new Socket();
    		SocketAddress sockaddr = new InetSocketAddress(DBUrl, MEMBERSERVER_PORT);
    		socket.connect(sockaddr, 3000);
    		
    		in = socket.getInputStream();
    		out = socket.getOutputStream();
    		if( socket !=null && socket.isConnected() )
    		{
	            String SendMsg = PROTO_HEADER+":POST\n"+"ITEM:BUYCLASS\n"+"DATA:\n"+"id="+MyId+"\nphone="+getPhoneNumber()+"\n"+"value="+request_class+"\n";
	            byte[] buff = SendMsg.getBytes( "UTF8" );
	
	            out.write( buff );
	            out.flush();
	            buff = new byte[1024];
	
	            int instread = in.read( buff );
	            if( instread <= 0 )
	            {
	                Log.i( "sock test", "socket received size = 0" );	
	            }
	            
	            String returndata = new String( buff, 0, instread, "UTF-8" );
	            Log.i( "sock test", "socket received:\n"+returndata );	
	            in.close();
	            out.close();	
	            boolean enough =1 == parsedataCahrge(returndata);
	            if( enough )
            	{
	            	ParentHandle.sendEmptyMessage(MSG_CHARGED);
            	}
            	else
            	{
            		ParentHandle.sendEmptyMessage(MSG_NOTCHARGED);
            	}
    		}
    	} catch (Exception e) {
    			ParentHandle.sendEmptyMessage(MSG_NOTCHARGED);
    	}	
    }

    /**
     * Chooses the thread from nBuyItem as set by SetRequestPoint or BuyItemDirectly: zero sends a
     * point update and any other code buys that item. ParentHandle must already be set by an
     * earlier call.
     */
    public void UpdateM()
    {
    	if( nBuyItem == 0 )
    	{
    		Thread thr= new Thread() 
    		{
        		public void run()
        		{
        			UpdatePointThr();
        		}
    		};
    		thr.start();
    	}
    	else
    	{
    		Thread thr= new Thread() 
    		{
        		public void run()
        		{
        			BuyMyItemThr();
        		}
    		};
    		thr.start();
    	}
    }
    
    /**
     * Sends requestPoint in an UPDATE request. CHARGED posts MSG_CHARGED, and any other status or
     * exception posts MSG_NOTCHARGED.
     */
    public void UpdatePointThr()
    {
    	try{
    		socket = new Socket();
    		SocketAddress sockaddr = new InetSocketAddress(DBUrl, MEMBERSERVER_PORT);
    		socket.connect(sockaddr, 3000);
    		
    		in = socket.getInputStream();
    		out = socket.getOutputStream();
    		
    		if( socket !=null && socket.isConnected() )
    		{
    			String SendMsg;
    			SendMsg = PROTO_HEADER+":POST\n"+"ITEM:UPDATE\n"+"DATA:\n"+"id="+MyId+"\nphone="+getPhoneNumber()+"\n"+"value="+requestPoint+"\n";
    			
	            byte[] buff = SendMsg.getBytes( "UTF8" );
	
	            out.write( buff );
	            out.flush();
	            buff = new byte[1024];
	
	            int instread = in.read( buff );
	            if( instread <= 0 )
	            {
	                Log.i( "sock test", "socket received size = 0" );
	            }
	            
	            String returndata = new String( buff, 0, instread, "UTF-8" );
	            Log.i( "sock test", "socket received:\n"+returndata );	
	            in.close();
	            out.close();	
	            boolean enough =1 == parsedataCahrge(returndata);
	            if( enough )
            	{
	            	ParentHandle.sendEmptyMessage(MSG_CHARGED);
            	}
            	else
            	{
            		ParentHandle.sendEmptyMessage(MSG_NOTCHARGED);
            	}
    		}
    	} catch (Exception e) {
    			ParentHandle.sendEmptyMessage(MSG_NOTCHARGED);
    	}	
    }
    
    public void SetMembershipClass(int _class)
    {
    	rMembershipClass = _class;
    }
    
    /**
     * Stores the handler and starts CheckMyItemThr on a new thread.
     */
    public void CheckMyItem(Handler parenthandle)
    {
    	this.ParentHandle=parenthandle;

    	Thread thr= new Thread() 
    		{
        		public void run()
        		{
        			CheckMyItemThr();
        		}
    		};
    	thr.start();
    }
    
    /**
     * Sends only the id in a GET MYITEM request. parsep_item returns 0 only after all item counts
     * have been read, and only then is DNLDITEM_OK posted.
     */
    public void CheckMyItemThr()
    {
    	try{
    		socket = new Socket();
    		SocketAddress sockaddr = new InetSocketAddress(DBUrl, MEMBERSERVER_PORT);
    		socket.connect(sockaddr, 3000);
    		
    		in = socket.getInputStream();
    		out = socket.getOutputStream();
    		if( socket !=null && socket.isConnected() )
    		{
	            String SendMsg = PROTO_HEADER+":GET\n"+"ITEM:MYITEM\n"+"DATA:\n"+"id="+MyId+"\n";
	            byte[] buff = SendMsg.getBytes( "UTF8" );
	
	            out.write( buff );
	            out.flush();
	            buff = new byte[1024];
	
	            int instread = in.read( buff );
	            if( instread <= 0 )
	            {
	                Log.i( "sock test", "socket received size = 0" );
	            }
	            
	            String returndata = new String( buff, 0, instread, "UTF-8" );
	            Log.i( "sock test", "socket received:\n"+returndata );	
	            in.close();
	            out.close();	
	            if( 0 == parsep_item(returndata))
	            {
	            	ParentHandle.sendEmptyMessage(MSG_DBS_DNLDITEM_OK);
	            	bDBServerConnected = true;
	            }
          	
              else
              {
              	ParentHandle.sendEmptyMessage(MSG_DBS_DNLDITEM_ERROR);
              }
    		}
    	} catch (Exception e) {
    			ParentHandle.sendEmptyMessage(MSG_DBS_DNLDITEM_ERROR);
    	}	
    }
    

    /**
     * After a VALID status, reads values in a fixed key order: ccount, vp_item, quiet, betgod,
     * betmaster, betrook. Each value runs from one character past its key to the newline before
     * the next key. For example,
     * "ccount=3\nvp_item=1\nquiet=0\nbetgod=2\nbetmaster=0\nbetrook=5\n" sets ccount to 3 and
     * item_betrookie to 5. A missing or reordered key makes indexOf return -1 and substring throw.
     * The fields parsed before that point keep their new values.
     */
    public int parsep_item( String data )
	{
	    int rel = -1;
	    bValid = false;
	
	    if( data.indexOf( PROTO_HEADER ) >= 0 )
	    {
	        data = data.substring( PROTO_HEADER.length() + 1 );      // PROTO_HEADER 삭제하고 다음 문자열로 이동
	        if( data.indexOf( "POST" ) != 0 ) return rel;
	
	        data = data.substring( 5 );      // :POST 삭제
	        int ind = data.indexOf( "ITEM" );
	        String a = data.substring( 5, data.indexOf( "\n" ) );
	
	        if( a == null ) return rel; 
	        if( a.equals("VALID") ) 
	        	bValid = true; 
	        else 
	        	return rel;
	
	        data = data.substring( data.indexOf( "ccount" ) );
	        ind = data.indexOf( "ccount" );
	        if( ind == 0 )
	        {
	        	String amt = data.substring( ind + "ccount".length() + 1, data.indexOf( "\nvp_item" ) );
	        	ccount = Integer.parseInt(amt);
	        	
	            data = data.substring( data.indexOf( "vp_item" ) );
	        	ind = data.indexOf( "vp_item" );
	        	if( ind == 0 )
	        	{
	            vp_item = Integer.parseInt(data.substring( ind + "vp_item".length() + 1, data.indexOf( "\nquiet" ) ));
	            data = data.substring( data.indexOf( "quiet" ) );
	            data = data.substring( data.indexOf( "quiet" ) );
	            item_quiet = Integer.parseInt(data.substring( "quiet".length() + 1, data.indexOf( "\nbetgod" ) ));
	            data = data.substring( data.indexOf( "betgod" ) );
	            data = data.substring( data.indexOf( "betgod" ) );
	            item_betgod = Integer.parseInt(data.substring( "betgod".length() + 1, data.indexOf( "\nbetmaster" ) ));
	            data = data.substring( data.indexOf( "betmaster" ) );
	            data = data.substring( data.indexOf( "betmaster" ) );
	            item_betmaster = Integer.parseInt(data.substring( "betmaster".length() + 1, data.indexOf( "\nbetrook" ) ));
	            data = data.substring( data.indexOf( "betrook" ) );
	            // betrook is the last key, so its value ends at the first newline after it.
	            item_betrookie = Integer.parseInt(data.substring( "betrook".length() + 1, data.indexOf( "\n" ) ));
	            return 0;
	        	}
	        }            
	    }
	    return rel;
	}
    
    public void Want_reclass(int _want_class)
    {
    	want_reclass = _want_class;
    }
    
    /**
     * After a VALID status, looks for the nickname key and copies everything after it and one
     * separator character, up to the end of the reply, into myDB_Nickname, including any trailing
     * newline. It returns 0 when the key is found and -1 otherwise.
     */
    public int parsepacketGetNickname( String data )
	{
	    int rel = -1;
	    bValid = false;
	
	    if( data.indexOf( PROTO_HEADER ) >= 0 )
	    {
	        data = data.substring( PROTO_HEADER.length() + 1 );     	                 // PROTO_HEADER 삭제하고 다음 문자열로 이동
	        if( data.indexOf( "POST" ) != 0 ) return rel;
	
	        data = data.substring( 5 );      										 // :POST 삭제
	        int ind = data.indexOf( "ITEM" );
	        String a = data.substring( 5, data.indexOf( "\n" ) );
	
	        if( a == null ) return rel; 
	        if( a.equals("VALID") ) 
	        	bValid = true; 
	        else 
	        	return rel;
	        
	        ind = data.indexOf( "nickname" );
	        if( ind > 0 )
	        {
	        	ind += ( "nickname".length() );
	        	myDB_Nickname = data.substring( ind+1 );
	        	return 0;
	        }
	        return -1;
	    }
	    return rel;
	}
    
    /**
     * Prefix test on the model string; any model starting with "SM-N910" matches.
     */
    boolean IsNote4(String model)
    {
    	if( model.startsWith("SM-N910") )
    		return true;
    	return false;
    }
    
    public void loginok()
    {
    	menuHandler.sendEmptyMessage(MSG_MENULOGIN_OK);
    }
    
    public void setTempPassword(String _pass)
    {
    	this.temppassword = _pass;
    }
    
    public String getTempPassword()
    {
    	return this.temppassword;
    }
    public String strReaminChargeTime="00:00";
    public int request_class;
    
    ArrayList<LeagItem> listLeagRank=null;

    ArrayList<LeagItem> listLeagRank_before=null;
    public String Leag_LeftTime = "";
    /**
     * Because of its void return type this is an ordinary method named like the class, not a
     * constructor. Instances come from the implicit default constructor.
     */
    public void DBProcess()
    {		
	} 
	
 
}
