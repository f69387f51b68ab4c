package com.norsalin.adari;

import android.os.Bundle;

/**
 * The board's event screen, reached from BbsActivity; it only shows its title and closes.
 */
public class Event_Webview extends WarningDlg {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("TITLE", "이벤트");
		super.onCreate(savedInstanceState);
	}
}
