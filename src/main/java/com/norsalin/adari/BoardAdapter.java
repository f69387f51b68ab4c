/*
 * Renders BbsActivity's board rows in a ListView. It keeps the caller's list by reference, so rows
 * that BbsActivity appends appear after notifyDataSetChanged, and getView recycles row views
 * through a PersonViewHolder stored in each view's tag.
 */
package com.norsalin.adari;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

public class BoardAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<BbsActivity.BoardItem> data;
	private int layout;
	
	public BoardAdapter(Context context, int layout, ArrayList<BbsActivity.BoardItem> data) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
		this.layout = layout;
	}
	public int getCount() {
		return data.size();
	}
	/**
	 * Returns the row's id string, not the BoardItem; getItemId is simply the position.
	 */
	public String getItem(int position) {
		return data.get(position).getId();
	}
	
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		final Context context = parent.getContext();
		PersonViewHolder viewHolder = null;
		
		// New rows are inflated from preview_board_item and their child views looked up once;
		// recycled views reuse the holder kept in their tag.
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.preview_board_item, parent, false);
			viewHolder = new PersonViewHolder();
			viewHolder.nickname = (TextView)convertView.findViewById(R.id.textnickname);
			viewHolder.date = (TextView)convertView.findViewById(R.id.textdate);
			viewHolder.reply = (TextView)convertView.findViewById(R.id.txtComment);
			viewHolder.img_add = (ImageView)convertView.findViewById(R.id.img_add);
			viewHolder.content = (TextView)convertView.findViewById(R.id.txtContent);
			viewHolder.img = (ImageView)convertView.findViewById(R.id.reviewimg);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (PersonViewHolder) convertView.getTag();
		}
		
		final BbsActivity.BoardItem item = data.get(position);
		
		viewHolder.nickname.setText(item.getAuthor());
		viewHolder.content.setText(item.getContents());
		viewHolder.date.setText(item.getReg_date());
		// The comment count is shown after a fixed label prefix.
		viewHolder.reply.setText("댓글+"+item.getNumofComment());
		
		
		// The attachment icon shows only when the row has an image path, because BbsActivity
		// stores an empty string for rows without one.
		if(item.getFilename().equals("")) {
			viewHolder.img_add.setVisibility(View.GONE);
		}else {
			viewHolder.img_add.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	public class PersonViewHolder {
		public TextView nickname;
		public TextView content;
		public TextView date;
		public TextView reply;
		public ImageView img;
		public ImageView img_add;
		public RatingBar star;
	}
}
