/*
 * Asks the user to update, reusing the purchase dialog's layout with its own texts and a
 * relabelled OK button. OK tries to open the app's store page; both buttons then close the dialog.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Tells the user a newer version is out. OK opens the app's store page, as RequestReview does.
 */
public class UpgradeRequestDialog extends Activity implements View.OnClickListener {

	private Button btnCancel;
	private Button btnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirmbuyitem);

		((TextView) findViewById(R.id.txttitle)).setText("업데이트 알림");
		((TextView) findViewById(R.id.txtmessage1)).setText("새로운 버전이 있습니다.");
		((TextView) findViewById(R.id.txtmessage2)).setText("업데이트 하시겠습니까?");

		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setText("업데이트");
		btnOk.setOnClickListener(this);

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnOk) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// A market: address is handled only by an installed store app.
			intent.setData(Uri.parse("market://details?id=com.norsalin.adari"));
			try {
				// Without a store app this throws ActivityNotFoundException, which is ignored, so
				// the dialog simply closes.
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
		}
		// Reached after either button, so the dialog never stays open after a click.
		finish();
	}
}
