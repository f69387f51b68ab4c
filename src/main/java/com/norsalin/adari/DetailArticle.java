package com.norsalin.adari;

import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows a board post from BbsActivity's extras (nickname, content, date) and closes.
 */
public class DetailArticle extends WarningDlg {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("TITLE", getIntent().getStringExtra("nickname"));
		getIntent().putExtra("TEXT1", getIntent().getStringExtra("content"));
		getIntent().putExtra("TEXT2", getIntent().getStringExtra("date"));
		super.onCreate(savedInstanceState);
	}

	// Fits the view to its bitmap.
	public static void scaleImage(ImageView imageView) {
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	// One comment row for CommentAdapter; image is "" when the comment has none.
	public static class CommentItem {
		private final String nickname, content, date, image;

		public CommentItem(String nickname, String content, String date, String image) {
			this.nickname = nickname;
			this.content = content;
			this.date = date;
			this.image = image;
		}

		public String getNickname() { return nickname; }
		public String getContent() { return content; }
		public String getDate() { return date; }
		public String getImage() { return image; }
	}
}
