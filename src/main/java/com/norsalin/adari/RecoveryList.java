/*
 * Lists recorded files with a ".WBC" extension, matched case-insensitively, from either the app's
 * private directory or its "/visitor" subdirectory, in a multiple-choice list. GetNumFile appends
 * matching names to Items, which SIArrayAdapter shows directly. mode_mygame records which
 * directory is listed, and the delete, delete-all and view actions each rebuild a file's path or
 * RecoveryPlay extras from it. Switching directory clears Items and the checked positions before
 * re-listing. Without mounted external storage the screen finishes at once.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

////////////    RecoveryList : recovery화면을 Display함
public class RecoveryList  extends Activity implements View.OnClickListener{
	private static final String LOGTAG 		= "BannerTypeXML1";
	private static final String PREF_DB 	= "ttmcconquer";
	Button btndeleteall;
	Button btndelete;
	Button btnview;
	ImageButton imagePrev;
	Button btn_myplay;
	Button btn_viewer;
	ListView list; 
	SIArrayAdapter Adapter;
	
	/**
	 * Passed to getDir as the directory name; the visitor path is appended to that directory's
	 * path.
	 */
	private final String MY_SUBFOLDER_PATH 	= "";
	private final String VIEWER_SUBFOLDER_PATH  = "/visitor";

	Context maincon;
	/**
	 * true lists the base directory and false the "/visitor" subdirectory; deletion and
	 * RecoveryPlay's MODE extra follow this flag.
	 */
	boolean mode_mygame = true;
	ArrayList<CRecFile> Items;

	DBProcess mDB = DBProcess.getInstance();
	GameInfo mGameInfo = GameInfo.getInstance();

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recoverylist);

		btndeleteall	 	= (Button)findViewById(R.id.btndeleteall);
		btndeleteall.setOnClickListener(this);
		btndelete 			= (Button)findViewById(R.id.btndelete);
		btndelete.setOnClickListener(this);
		btnview 			= (Button)findViewById(R.id.btnview);
		btnview.setOnClickListener(this);
		btn_myplay			= (Button)findViewById(R.id.btn_myplay);
		btn_myplay.setOnClickListener(this);
		btn_viewer	 		= (Button)findViewById(R.id.btn_viewer);
		btn_viewer.setOnClickListener(this);
		imagePrev = (ImageButton)findViewById(R.id.imagePrev);
		imagePrev.setOnClickListener(this);

		String state = Environment.getExternalStorageState();
		// Finishes before Items and the list are created, so no other handler here runs on this
		// path.
		if (!state.equals(Environment.MEDIA_MOUNTED)) 
		{
			Toast.makeText(RecoveryList.this, "SD card가 없습니다.", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		Items = new ArrayList<CRecFile>();
		String path 				= getDir(MY_SUBFOLDER_PATH, 0).getAbsolutePath();
		GetNumFile(path);

		Adapter = new SIArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, Items);

		list = (ListView) findViewById(R.id.list);
		list.setAdapter(Adapter);
		// Checked state is kept by the ListView itself; the click listener below is empty and adds
		// no handling.
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setOnItemClickListener(mItemClickListener);
		btn_myplay.setTextColor(Color.rgb(255, 255, 255));
		btn_viewer.setTextColor(Color.rgb(125, 125, 125));

		maincon = this;
	}

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View view, int position, long id) {
		}
	};

	@Override
	public void onClick(View v)
	{
		if( v == btn_myplay )
		{
			if( true == mode_mygame )
				return;
			// Items and checked positions are cleared together so a checked index does not carry
			// over to a different file after re-listing.
			Items.clear();
			list.clearChoices();
			Adapter.notifyDataSetChanged();			// 화면 refresh

			String path = getDir(MY_SUBFOLDER_PATH, 0).getAbsolutePath();
			GetNumFile(path);

			btn_myplay.setTextColor(Color.rgb(255, 255, 255));
			btn_viewer.setTextColor(Color.rgb(125, 125, 125));
			mode_mygame = true;
		}
		else if( v == btn_viewer )
		{
			if( false == mode_mygame )
				return;
			Items.clear();
			list.clearChoices();
			Adapter.notifyDataSetChanged();

			// Joins the directory's path string with "/visitor", giving the same folder the delete
			// and view branches use.
			String subDirPath = getDir(MY_SUBFOLDER_PATH, 0) + VIEWER_SUBFOLDER_PATH;
			File fTemp = new File(subDirPath);
			String path = fTemp.getPath();
			GetNumFile(path);
			
			btn_myplay.setTextColor(Color.rgb(125, 125, 125));
			btn_viewer.setTextColor(Color.rgb(255, 255, 255));
			mode_mygame = false;
		}
		else if( v == btndelete )
		{
			AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
			alertDlg.setMessage("삭제 하시겠습니까?");
			alertDlg.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					SparseBooleanArray spArr = list.getCheckedItemPositions();
					// Nothing happens when no row has ever been checked.
					if (spArr.size() == 0)
						return;

					// Walks from the last position down, so Items.remove(i) never shifts rows
					// still to be visited; with rows 1 and 3 checked, 3 is removed first, then 1.
					for (int i = list.getCount() - 1; i >= 0; i--) 
					{
						if (spArr.get(i)) 
						{
							CRecFile cur_item = Items.get(i);
							cur_item.getIndex();
							String filename 		= cur_item.getFilename();
							// The row is dropped from the list whatever file.delete() returns.
							Items.remove(i);
							File file;
							if( true == mode_mygame )
								file = new File(getDir(MY_SUBFOLDER_PATH, 0), filename);
							else
							{
								file = new File(getDir(MY_SUBFOLDER_PATH, 0) + VIEWER_SUBFOLDER_PATH, filename);
							}
							file.delete();
						}
					}
					list.clearChoices();
					Adapter.notifyDataSetChanged();
				}
			});

			alertDlg.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			alertDlg.show();
		}
		else if( v == btndeleteall )
		{
			AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
			alertDlg.setMessage("진짜 모두 삭제 하시겠습니까?");
			alertDlg.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					// Every row is removed back to front, and each one's file is deleted from the
					// directory chosen by mode_mygame.
					for (int i = list.getCount() - 1; i >= 0; i--) 
					{
						CRecFile temp 			= Items.get(i);
						String filename 	= temp.getFilename();	
						Items.remove(i);

						File file;
						if( true == mode_mygame )
							file = new File(getDir(MY_SUBFOLDER_PATH, 0), filename);
						else
							file = new File(getDir(MY_SUBFOLDER_PATH, 0) + VIEWER_SUBFOLDER_PATH, filename);
						file.delete();
					}
					list.clearChoices();
					Adapter.notifyDataSetChanged();
				}
			});

			alertDlg.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			alertDlg.show();
		}
		else if( v == btnview )
		{
			SparseBooleanArray spArr = list.getCheckedItemPositions();
			if (spArr.size() == 0)
				return;

			// Scanning backwards and breaking after the first hit opens the highest checked row;
			// with rows 0 and 2 checked, row 2 is played.
			for (int i = list.getCount() - 1; i >= 0; i--) 
			{
				if (spArr.get(i)) 
				{
					CRecFile cur_item = Items.get(i);
					cur_item.getIndex();
					Intent intent = new Intent( this, RecoveryPlay.class );		

					if( true == mode_mygame )
					{
						// MODE 0 pairs with "/name" for the base directory, MODE 1 with
						// "/visitor/name" for the subdirectory.
						intent.putExtra("MODE", 0 );
						intent.putExtra("FILENAME", "/" + cur_item.getFilename() );
					}
					else
					{
						intent.putExtra("MODE", 1 );
						intent.putExtra("FILENAME", "/visitor/" + cur_item.getFilename() );
					}
					startActivity(intent);
					break;
				}
			}
		}
		else if( v == imagePrev )
		{
			finish();
		}
	}
	

	private boolean ChkFileName(String name) {
		String		ext = "WBC";
		String[] 	exts = { ext };
		// Takes the text after the last dot and upper-cases it, so "game.wbc" gives "WBC" and
		// matches while "a.wbc.bak" gives "BAK" and does not; with no dot, lastIndexOf is -1 and
		// the whole string is compared.
		int 		extStart = name.lastIndexOf(".");

		extStart = extStart+1;
		String nameExt = name.substring(extStart);
		nameExt = nameExt.toUpperCase();
		boolean		bOk = false;
		for (int ii = 0; ii < exts.length; ii++)
		{
			if (nameExt.equals(exts[ii])) {
				bOk = true;
				break;
			}
		}
		return bOk;
	}

	/**
	 * Appends to Items without clearing it and returns how many files matched; a missing or
	 * unreadable directory makes listFiles return null, so 0 is returned.
	 */
	private int GetNumFile(String path) 
	{
		int num_file = 0;
		File temp = new File(path);
		File[] filez = temp.listFiles();
		if (filez == null) 
			return 0;

		for (File f : filez) 
		{
			String filepath = f.getPath();
			if (true == ChkFileName(filepath)) 
			{
				// Indexes restart at 0 on each call and follow listFiles order, which File does
				// not guarantee to be sorted.
				CRecFile item = new CRecFile(num_file, f.getName());
				Items.add(item);
				num_file++;
			}
		}
		return num_file;
	}

	/**
	 * Shares the Items list with the activity, so removals made there show after
	 * notifyDataSetChanged.
	 */
	private class SIArrayAdapter extends ArrayAdapter<CRecFile> 
	{
		private ArrayList<CRecFile> items;
		LayoutInflater Inflater;
		Context _maincon;

		public SIArrayAdapter(Context context, int textViewResourceId, ArrayList<CRecFile> _items)
		{
			super(context, textViewResourceId, _items);
			this.items = _items;
			_maincon = context;
			Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null) {
				// Uses the platform multiple-choice row, so the checkbox state comes from the
				// ListView while this method sets only the title text and style.
				convertView = Inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
			}

			CRecFile opt = items.get(position);
			if (opt != null) 
			{
				String title = opt.getTitle();
				TextView title_txt = (TextView) convertView.findViewById(android.R.id.text1);
				title_txt.setText(title);
				title_txt.setTextSize(18);
				title_txt.setTextColor(Color.rgb(240, 240, 240));
			}
			return convertView;
		}
	}
}
