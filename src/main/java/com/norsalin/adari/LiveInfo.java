package com.norsalin.adari;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Live broadcast state for the lobby, read from the game's HTTP server: whether a broadcast is on,
 * its title and the page LiveActivity opens. A failed read means no broadcast.
 */
public class LiveInfo {
	public boolean isLive = false;
	public String title = "";
	public String page = "";

	public void getLiveInfo(final Handler handler)
	{
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL("http://203.0.113.10/wbc/send_liveinfo.php").openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.setUseCaches(false);
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
					StringBuilder text = new StringBuilder();
					for (String line; (line = br.readLine()) != null;)
						text.append(line);
					br.close();
					conn.disconnect();

					JSONObject json = new JSONObject(text.toString());
					title = json.getString("title");
					page = json.getString("page");
					isLive = json.getBoolean("isLive");
				} catch (Exception ex) {
					isLive = false;
				}
				handler.sendEmptyMessage(SelectRoomActivity.MSG_LIVEINFO_FINISHED);
			}
		}.start();
	}
}
