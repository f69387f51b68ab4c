package com.norsalin.adari;

import android.os.Bundle;

/**
 * Shows the stone Manager_WinLose picked ("ITEM": 100 white, 101 black, 0 none) and closes.
 */
public class Force_Win extends WarningDlg {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int stone = getIntent().getIntExtra("ITEM", 0);
		getIntent().putExtra("TITLE", "강제 승패");
		getIntent().putExtra("TEXT1", stone == 100 ? "백 승" : stone == 101 ? "흑 승" : "선택한 돌이 없습니다.");
		super.onCreate(savedInstanceState);
	}
}
