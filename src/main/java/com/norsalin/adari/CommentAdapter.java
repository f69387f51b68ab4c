/*
 * Binds a list of comment items to rows of the comment_item layout, recycling each row's child
 * views through a holder stored in the view tag. Each row shows nickname, content and date and
 * loads its image through the shared ImageRepository. Tapping the picture opens a full-image
 * screen.
 */
package com.norsalin.adari;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter{

	private ArrayList<DetailArticle.CommentItem> data;
    private LayoutInflater inflater;
    private int layout;
    private Context mContext;
	
    public CommentAdapter(Context context, int layout, ArrayList<DetailArticle.CommentItem> data) {
    	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.data = data;
    	this.layout = layout;
    	this.mContext = context;
    }
	
	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the nickname at that position rather than the comment item itself.
	 */
	@Override
	public String getItem(int position) {
		return data.get(position).getNickname();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's child views so a recycled row skips repeated findViewById lookups.
	 */
	public class PersonViewHolder {
		public TextView nickname;
		public TextView date;
		public TextView content;
		public ImageView img;
		public TextView txt;
		public LinearLayout layout;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PersonViewHolder holder;
		final Context context = parent.getContext();
		
		//기존에 현재뷰가 생성되어있으면 재활용, 아니면 새로만든다.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
			// attachToRoot is false because the list attaches the returned row itself.
			convertView = inflater.inflate(R.layout.comment_item, parent, false);

			holder = new PersonViewHolder();
			holder.nickname = (TextView) convertView.findViewById(R.id.textnickname);
			holder.date = (TextView) convertView.findViewById(R.id.textdate);
			holder.content = (TextView) convertView.findViewById(R.id.textcontent);
			holder.img = (ImageView) convertView.findViewById(R.id.review_img);
			holder.txt = (TextView) convertView.findViewById(R.id.textre);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);

			convertView.setTag(holder);
		} else {
			holder = (PersonViewHolder) convertView.getTag();
		}
		
		final DetailArticle.CommentItem item = data.get(position);
		
		holder.nickname.setText(item.getNickname());
		holder.content.setText(item.getContent());
		holder.date.setText(item.getDate());
		final String url = item.getImage();
		
		ImageRepository.INSTANCE.setImageBitmap(url, holder.img);

		// The first row hides the extra text view and every later row shows it. Setting it both
		// ways gives a recycled row the right state for its new position.
		if(position == 0)
			holder.txt.setVisibility(View.GONE);
		else
			holder.txt.setVisibility(View.VISIBLE);
		
		// equals is called on the URL, so getImage must not return null here; an empty string
		// hides the image view.
		if(item.getImage().equals("")) 
			holder.img.setVisibility(View.GONE);
		else
			holder.img.setVisibility(View.VISIBLE);
		
		// A fresh listener is set on each bind so a recycled row opens its current item's URL,
		// passed under the "img" extra.
		holder.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DetailImage.class);
				intent.putExtra("img", url);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

}
