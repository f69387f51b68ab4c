/*
 * Activity without a title bar that shows one image. The image is named by the "img" intent extra
 * and is loaded into imageView1 through ImageRepository.INSTANCE.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

public class DetailImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_image);
		
		Intent intent = getIntent();
		String imgName = intent.getExtras().getString("img");

		ImageView v = (ImageView)findViewById(R.id.imageView1);
		ImageRepository.INSTANCE.setImageBitmap(imgName, v);
	}
}
