/*
 * Supplies rows for a three-column list of name, count and time, with a bold header row at
 * position 0 and one row per index of the three parallel arrays after it. Each data position p
 * reads index p - 1, so valueArray and timeArray must be at least as long as nameArray, and the
 * count values must be non-null.
 */
package com.GarriTec.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.GarriTec.R;

public class ShareListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private CharSequence[] nameArray;
	private Integer[] valueArray;
	private CharSequence[] timeArray;

	public ShareListAdapter(Context context,CharSequence[] nameArray,Integer[] valueArray,CharSequence[] timeArray) {
		this.inflater = LayoutInflater.from(context);
		this.nameArray = nameArray;
		this.valueArray = valueArray;
		this.timeArray = timeArray;
		
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item, null);
			// An alpha of 00 makes the row background fully transparent.
			convertView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		}

		TextView nameView = (TextView) convertView.findViewById(R.id.nameView);
		TextView countView = (TextView) convertView.findViewById(R.id.countView);
		TextView timeView = (TextView) convertView.findViewById(R.id.timeView);
		
		// A recycled view may come from either row type, so both branches set gravity, padding and
		// typeface every time.
		if (position == 0){
			nameView.setText("Counter");
			countView.setText("Count");
			timeView.setText("Time");
			
			nameView.setGravity(Gravity.LEFT);
			countView.setGravity(Gravity.CENTER);
			timeView.setGravity(Gravity.LEFT);
			// Padding is in pixels: the header's time label starts 100 px in, and the data rows
			// start 20 px in.
			timeView.setPadding(100, 0, 0, 0);
			nameView.setTypeface(null, Typeface.BOLD);
			countView.setTypeface(null, Typeface.BOLD);
			timeView.setTypeface(null, Typeface.BOLD);
		}
		else {
			nameView.setText(nameArray[position - 1]);
			countView.setText(valueArray[position - 1].toString());
			timeView.setText(timeArray[position - 1]);
			
			nameView.setGravity(Gravity.LEFT);
			countView.setGravity(Gravity.CENTER);
			timeView.setGravity(Gravity.LEFT);
			timeView.setPadding(20, 0, 0, 0); 
			nameView.setTypeface(null, Typeface.NORMAL);
			countView.setTypeface(null, Typeface.NORMAL);
			timeView.setTypeface(null, Typeface.NORMAL);			
		}

		return convertView;
	}

	@Override
	public int getCount() {
		// One extra position for the header row, so an empty array still shows the header.
		return nameArray.length+1;
	}

	@Override
	public Object getItem(int position) {
		if (position == 0) {
			return "Header";
		}
		// row 0 is the header, so data rows are shifted by one
		return nameArray[position - 1];
	}

	@Override
	public long getItemId(int position) { 
		// The position doubles as the id, header included.
		return position;
	}
}
