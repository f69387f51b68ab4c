/*
 * Runs the roulette screen. onCreate reads the saved user id, resets the shared static heart and
 * point counters, and starts GetPhp to POST the id and load the heart balance. It also loads four
 * sounds on a worker thread, then plays the background sound once on the main thread. GetPhp
 * decrypts the reply, stores the heart count in amount_heart and sets bDownload. SaveResult sends
 * new totals through UpdatePhp only after that download has succeeded. The SoundPool and sound ids
 * are public statics, released and zeroed in onDestroy.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class RouletteActivity extends Activity implements View.OnClickListener {
	
	private static final String PREF_DB = "ttmcconquer";
	/**
	 * A leading U+FEFF character is stripped from the server reply before JSON parsing, since
	 * JSONObject would reject it.
	 */
	public final static String UTF8_BOM = "\uFEFF";
	
	GameInfo mGameInfo = GameInfo.getInstance();
	ChatENG2 mChatEng = ChatENG2.getInstance();
	private DBProcess mDB = DBProcess.getInstance();
	/**
	 * Assigned in onCreate and not cleared in onDestroy.
	 */
	public static Context mContext;
	int streamId = -1;
	
	String MyId = "";
	ProgressBar pb;

	GetPhp task;
	UpdatePhp taskEnd;
	MCrypt mcrypt;
	private boolean bDownload=false;
	/**
	 * Reset to zero on each onCreate. amount_heart is overwritten by the downloaded value once
	 * GetPhp succeeds.
	 */
	public static int amount_heart;
	public static int used_heart;
	public static int added_point;
	
	private RouletteSurface m_Surf;
	
	public static SoundPool sound_pool;
	public static int snd_roulette_back,snd_roulette_rolling,snd_roulette_success, snd_roulette_fail;
	private InterstitialAd mInterstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.roulette_act);
		mContext = this;
		
		// Must run before the tasks are built, since MyId is passed as a parameter and is also
		// copied into each task's root_index when it is constructed.
		readMyDB();
		
		amount_heart = 0;
		added_point = 0;
		used_heart = 0;
		
		
		m_Surf = (RouletteSurface)findViewById(R.id.surf_roulette);
		m_Surf.setParentContext(this);
		
		pb=(ProgressBar)findViewById(R.id.progcircle); 
		mcrypt = new MCrypt();
		
		bDownload=false;
		
		task = new GetPhp();
		//서버에서 하트 정보를 가져온다.
		task.execute("http://203.0.113.1/wbc/sendheart.php", MyId, "");
		
		// Sound files load off the UI thread. The message then hops back to the main thread, where
		// handler plays the background sound.
		Thread thread = new Thread(){
			public void run(){
				loadSound(getApplicationContext());
				handler.sendEmptyMessage(0);
			}
	    };
	    thread.start();		
		
	}

	
	void loadSound(Context context){
		// Up to 4 simultaneous streams on the music stream; the source-quality argument is 0.
		sound_pool = new SoundPool(4,AudioManager.STREAM_MUSIC, 0);
		snd_roulette_back = sound_pool.load(context,R.raw.roulette_back, 1);
		snd_roulette_rolling = sound_pool.load(context,R.raw.roulette_rolling, 1);
		snd_roulette_success = sound_pool.load(context,R.raw.shop_upgrade_success, 1);
		snd_roulette_fail = sound_pool.load(context,R.raw.shop_upgrade_fail, 1);
	}
	
	private void StartAdMob()
	{
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id));

		AdRequest adRequest = new AdRequest.Builder().build();

		mInterstitialAd.loadAd(adRequest);
	}
	
	/**
	 * Shows the interstitial when it is loaded, otherwise requests a new load. It does nothing
	 * until StartAdMob has created the ad.
	 */
	private void showInterstitial() 
	{
	    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) 
	    {
	        mInterstitialAd.show();
	    }else if (mInterstitialAd != null && !mInterstitialAd.isLoaded()) 
	    {
	        AdRequest adRequest = new AdRequest.Builder().build();
	        mInterstitialAd.loadAd(adRequest);
	    }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		sound_pool.release();
		sound_pool = null;
		snd_roulette_back=0;
		snd_roulette_rolling=0;
		snd_roulette_success=0;
		snd_roulette_fail=0;
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			// Arguments are full left and right volume, priority 0, loop 0 (play once) and normal
			// rate 1.
			sound_pool.play(snd_roulette_back, 1, 1, 0, 0, 1);
		}
	};
	
	/**
	 * A no-op until GetPhp has parsed a reply. The heart and point values are sent as decimal
	 * strings after the id.
	 */
	public void SaveResult(int nHeart, long nPoint){
		if(bDownload)
		{
			//서버에 새로운 하트값과 포인트를 전송한다.
			
			taskEnd = new UpdatePhp();
			taskEnd.execute("http://203.0.113.1/wbc/updateheart.php", MyId, "" + nHeart, "" + nPoint);
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(event.getRepeatCount() == 0) {
				// While the surface reports bStart, Back is consumed and the screen stays open.
				// Otherwise it finishes and returns false.
				if(m_Surf.bStart == false)
					finish();
				return m_Surf.bStart; 
			}else {
				return super.onKeyDown(keyCode, event);
		    }
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Builds {"id","heart","point"} from params 1–3 and encrypts it with mcrypt. It hex-encodes
	 * the result into a reqdata= form body, POSTs it to params[0] and returns the reply text,
	 * which onPostExecute ignores.
	 */
	private class UpdatePhp extends AsyncTask<String, Integer, String> {
		DataOutputStream dos = null;
		String root_index = MyId;
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
	
		
		
		@Override
		protected String doInBackground(String... params) {
			String userid = params[1];
			String givenHeartAmount = params[2];
			String givenPointAmount = params[3];
			String upload_url = params[0];
			
	        JSONObject jsonObject = new JSONObject();
	        try {
	            jsonObject.put("id", userid);
	            jsonObject.put("heart", givenHeartAmount);
	            jsonObject.put("point", givenPointAmount);
	            
	        } catch (JSONException e1) {
	            Log.e("roulette", "Json error!!!");
	            return null;
	        }
	        
	        try {
	            String json = jsonObject.toString();
	            String reqData = "reqdata="+MCrypt.bytesToHex(mcrypt.encrypt(json));
	            
	            URL url = new URL(upload_url);
	            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	            // Connect and read each time out after 5 s, and the exception path then returns an
	            // "Error: ..." string.
	            conn.setReadTimeout(5000);
	            conn.setConnectTimeout(5000);
	            conn.setRequestMethod("POST");
	            conn.setDoOutput(true);
	            conn.connect();
	            
	            OutputStream os = conn.getOutputStream();
	            os.write(reqData.getBytes("UTF-8"));
	            os.flush();
	            os.close();
	            
	            int responseCode = conn.getResponseCode();
	            Log.d("RouletteActivity", "POST response code - " + responseCode);

	            InputStream inputStream;
	            // Non-200 replies are read from the error stream, so the returned text may be the
	            // server's error body.
	            if (responseCode == HttpURLConnection.HTTP_OK) {
	                inputStream = conn.getInputStream();
	            }else {
	                inputStream = conn.getErrorStream();
	            }

	            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
	            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

	            StringBuilder sb = new StringBuilder();
	            String jline;
	            // readLine drops line breaks, so a multi-line reply comes back joined into one
	            // string.
	            while ((jline = bufferedReader.readLine()) != null) {
	                sb.append(jline);
	            }
	            bufferedReader.close();
	            
	            return sb.toString();
	            
	        } catch (Exception e) {
	            Log.d("RouletteActivity", "GetPhp: Error ", e);
	            return new String("Error: " + e.getMessage());
	        }				
		}
		
		@Override
		protected void onPostExecute(String result) {
		}
		
	}
	
	
	/**
	 * Shows the progress circle, POSTs id and psswd as a form body, and returns the raw reply.
	 * onPostExecute decodes it into amount_heart.
	 */
	private class GetPhp extends AsyncTask<String, Integer, String> {
		DataOutputStream dos = null;
		String root_index = MyId;
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
	
		
		ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb.setVisibility(View.VISIBLE); 
		}
		
		@Override
		protected String doInBackground(String... params) {
			String userid = params[1];
			String passwd = params[2];
			String upload_url = params[0];
			
			String postdata= "id="+userid+"&psswd="+passwd;
			try {
	            URL url = new URL(upload_url);
	            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	            conn.setReadTimeout(5000);
	            conn.setConnectTimeout(5000);
	            conn.setRequestMethod("POST");
	            conn.setDoOutput(true);
	            conn.connect();
	            
	            OutputStream os = conn.getOutputStream();
	            os.write(postdata.getBytes("UTF-8"));
	            os.flush();
	            os.close();
			
	            int responseCode = conn.getResponseCode();
	            Log.d("RouletteActivity", "POST response code - " + responseCode);
	            
	            InputStream inputStream;
	            if (responseCode == HttpURLConnection.HTTP_OK) {
	                inputStream = conn.getInputStream();
	            }else {
	                inputStream = conn.getErrorStream();
	            }
	            
	            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
	            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	            StringBuilder sb = new StringBuilder();
	            String jline;
	            while ((jline = bufferedReader.readLine()) != null) {
	                sb.append(jline);
	            }
	            bufferedReader.close();
	            
	            return sb.toString();
	            
			} catch (Exception e) {
	            Log.d("RouletteActivity", "GetPhp: Error ", e);

	            return new String("Error: " + e.getMessage());
			}				
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Hidden before parsing, so the circle disappears whether or not the reply is usable.
			pb.setVisibility(View.INVISIBLE); 
			
			try {
				// The reply must be JSON with a "value" field, which mcrypt decrypts into JSON
				// holding "point" and "heart" as strings. An "Error: ..." string fails JSON
				// parsing here, leaving bDownload false.
				String decText = removeUTF8BOM(result);
				
				JSONObject job = new JSONObject(decText);
				String value = job.getString("value");
				
				//db에서 값을 가져와서 입력한다.
				byte[] byteDB = mcrypt.decrypt(value);
				String data = new String(byteDB);
				JSONObject jobDB = new JSONObject(data);
				// point is parsed too, so a non-numeric point makes the whole update fail even
				// though only the heart value is stored.
				long nRetPoint = Long.parseLong(jobDB.getString("point"));
				int nHeart = Integer.parseInt(jobDB.getString("heart"));

				amount_heart = nHeart;

				bDownload=true;
					
			} catch(Exception e) {
		            e.printStackTrace();
			}			
		}
		
	}
	
	/**
	 * Removes at most one leading BOM character; any other text is returned unchanged.
	 */
	private static String removeUTF8BOM(String s) {
	    if (s.startsWith(UTF8_BOM)) {
	        s = s.substring(1);
	    }
	    return s;
	}
	

	/**
	 * MyId stays "" when MYID was never saved, and that empty id is what gets posted.
	 */
	public void readMyDB(){
		SharedPreferences pref = getSharedPreferences(PREF_DB,0);
		MyId = pref.getString("MYID", "");
	}

	@Override
	public void onClick(View v) {
	}
}
