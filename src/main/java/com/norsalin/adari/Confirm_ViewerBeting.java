package com.norsalin.adari;

import android.os.Bundle;

/**
 * Shows the side ViewerBetDialog2 picked ("STONE": 1 white, 2 black) and closes.
 */
public class Confirm_ViewerBeting extends WarningDlg {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		byte stone = getIntent().getByteExtra("STONE", (byte)0);
		getIntent().putExtra("TITLE", "예측 승부");
		getIntent().putExtra("TEXT1", (stone == 1 ? "백" : "흑") + " 예측");
		super.onCreate(savedInstanceState);
	}
}
