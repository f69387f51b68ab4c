package com.norsalin.adari;

import android.os.Bundle;

/**
 * Result screen for a failed bet, the twin of Success5Win; OK or back closes it.
 */
public class Fail5Win extends WarningDlg {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("TITLE", "결과");
		getIntent().putExtra("TEXT1", "실패했습니다~");
		super.onCreate(savedInstanceState);
	}
}
