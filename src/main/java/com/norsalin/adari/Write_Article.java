package com.norsalin.adari;

import android.os.Bundle;

/**
 * The board's write screen, reached from BbsActivity; it only shows its title and closes.
 */
public class Write_Article extends WarningDlg {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("TITLE", "글쓰기");
		super.onCreate(savedInstanceState);
	}
}
