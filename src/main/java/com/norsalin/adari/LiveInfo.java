package com.norsalin.adari;

import android.os.Handler;

/**
 * Live broadcast state for the lobby. No source for it is named anywhere, so it reports no
 * broadcast until isLive, title and page are set.
 */
public class LiveInfo {
	public boolean isLive = false;
	public String title = "";
	public String page = "";

	public void getLiveInfo(Handler handler)
	{
		handler.sendEmptyMessage(SelectRoomActivity.MSG_LIVEINFO_FINISHED);
	}
}
