/*
 * Turns each inbound text message into a key-value table and forwards it as an Android Message to
 * the UI-side Handler that its type or head selects. The Handlers are static fields that other
 * code sets or clears, and a null field means that branch drops the message. Active channels are
 * collected in a shared group. An exception or a deregistration closes the channel and calls
 * disconnect on the ChatENG2 singleton, and a deregistration also posts a network-failure code to
 * the main handler. Two helpers convert between an int and its four big-endian bytes.
 */
package io.netty.example.securechat;

import android.os.Handler;
import android.os.Message;

import com.norsalin.adari.ChatENG2;
import com.norsalin.newspace.util;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.util.Hashtable;
import java.util.logging.Logger;

public class SecureChatClientHandler extends ChannelInboundHandlerAdapter {

	/**
	 * Sent as the what of an empty Message from channelUnregistered, so the receiver can tell a
	 * lost connection apart from the 99999 data messages.
	 */
	private static final int MSG_NETWORK_EXCEPTION = 444444 ;
    private static final Logger logger = Logger.getLogger(
			SecureChatClientHandler.class.getName());

    /**
     * Static, so it spans every handler instance; channels join in channelActive and the group
     * drops them again when they close.
     */
    public static final ChannelGroup channels = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
    
    public static Handler handler = null ;
    public static Handler room_handler = null ;
    public static Handler menu_handler = null ;
    public static Handler joinAct_handler = null ;
    public static Handler Mainmenu_handler = null ;
    public static Handler progibo_handler = null;

    @Override
    public void channelActive(final ChannelHandlerContext ctx) throws Exception {
    	channels.add(ctx.channel()) ;

	}
    
    /**
     * Reads four bytes starting at offset as a big-endian int. Masking with 0xFF stops sign
     * extension, so {0x00,0x00,0x01,0x82} gives 386 rather than a negative value. The array needs
     * at least offset+4 elements.
     */
    public static int bytesToInt(byte[] b, int offset) {
		int result = 0;
		for (int i = offset; i < offset + 4; i++) {
			result <<= 8;
			result |= (b[i] & 0xFF);
		}
		return result;
	}
    
    /**
     * Inverse of bytesToInt: j=0 takes bits 24-31, so 386 becomes {0,0,1,(byte)0x82}.
     */
    public static byte[] intToBytes(final int i) {
		byte[] result = new byte[4];
		for (int j = 0; j < 4; j++) {
			result[j] = (byte) (i >>> 8 * (4 - (j + 1)));
		}

		return result;
	}

	/**
	 * Expects the pipeline to deliver each message as a String. A message without a type is routed
	 * by its head. A null head or a failed cast throws into the catch, which prints it, and the
	 * message is dropped.
	 */
	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception 
	{
		try
		{
			// Strings shorter than four characters are ignored without being parsed.
			if(((String)msg).length()<4)
				return ;
			
			Hashtable<String, String> params = util.JsontoHashString((String)msg);
			String head = params.get("head");
			String type = params.get("type");
			
			Message message = new Message();
			
			// The type field is checked first; head is consulted only when type is missing or
			// matches none of these values.
			if("room".equals(type))
			{
				if(room_handler != null)
				{
					message.obj = params;   
					message.what = 99999;
					room_handler.sendMessage(message);
				}
				
				if(progibo_handler != null)
				{
					message.obj = params;
					message.what = 99999;
					// a queued Message cannot be sent again, so the second receiver gets a copy
					progibo_handler.sendMessage(Message.obtain(message));
				}
			}
			else if("menu".equals(type))
			{
				if(menu_handler != null)
				{
					message.obj = params;   
					message.what = 99999;
					menu_handler.sendMessage(message);   
				}
			}
			else if("join".equals(type))
			{   
				if(joinAct_handler != null)
				{
					message.obj = params;   
					message.what = 99999;
					joinAct_handler.sendMessage(message); 
				}
			}
			else if("mainmenu".equals(type))
			{
				if(Mainmenu_handler != null)
				{
					message.obj = params;   
					message.what = 99999;
					Mainmenu_handler.sendMessage(message); 
				}   
			}
			else if("store".equals(type))
			{
				if(Mainmenu_handler != null)
				{
					message.obj = params;   
					message.what = 99999;
					Mainmenu_handler.sendMessage(message);
				}
			}
			else if("rank".equals(type))
			{
				if(progibo_handler != null)
				{
					message.obj = params;   
					message.what = 99999;
					progibo_handler.sendMessage(message);
				}
			} else if(head.equals("ResponseLogin")) {
				// Here handler is not checked for null, so with no handler the
				// NullPointerException lands in the catch and the reply is lost.
				message.obj = params;		
				message.what = 99999;
				handler.sendMessage(message);
			} else if (head.equals("ResponseChangeChannel")) {
				// Only a change with result "1" reaches the handler; any other result is dropped.
				if ("1".equals(params.get("result"))) {
					message.obj = params;		
					message.what = 99999;
					handler.sendMessage(message);
				}
			} else if (head.equals("ResponseUserList")) {
				message.obj = params;		
				message.what = 99999;
				handler.sendMessage(message);
			} else if (head.equals("REQUEST_CONFIRMHANDICAP")) {
				if(room_handler != null)
				{
					message.obj = params;   
					message.what = 99999;
					room_handler.sendMessage(message);
				}
			} else if(params.get("head").equals("ResponseGetUserInfo")){
				message.obj = params;
				message.what = 99999;
				// Falls back to the main-menu handler when handler is unset.
				if(handler == null)
					Mainmenu_handler.sendMessage(message);
				else
					handler.sendMessage(message);
         	} else {
				// Unmatched messages go to handler and, as a copy, to progibo_handler; either
				// receiver may be absent.
				message.obj = params;
				message.what = 99999;
				if(handler != null)
					handler.sendMessage(message);
				if(progibo_handler != null)
					progibo_handler.sendMessage(Message.obtain(message));
            
            }
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
		super.channelReadComplete(ctx);
	}
	
	@Override
    public void exceptionCaught(final ChannelHandlerContext ctx,
    							final Throwable cause) throws Exception
    {

		// Logs the cause, then tears down both the channel and the ChatENG2 connection. The close
		// also leads to channelUnregistered, which runs the same teardown again.
		System.out.println("\ufffd\u037c\ufffd\ufffd\ufffd \u016c\ufffd\ufffd\ufffd\ufffd " + cause);
		cause.printStackTrace() ;
    	
    	ctx.close();
    	ctx.disconnect();
    	ChatENG2.getInstance().disconnect() ;
    	

    }
    
    @Override
    public void channelInactive(ChannelHandlerContext ctx)
    {
    
    }
    
    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception 
    {
    	
    	ctx.close();
    	ctx.disconnect();
    	ChatENG2.getInstance().disconnect() ;
    	
    	super.channelUnregistered(ctx);
		
		// The main handler is told only after the teardown and the superclass call have run.
		if(handler != null)
			handler.sendEmptyMessage(MSG_NETWORK_EXCEPTION) ;  
    	
    }
    
    
}
