package com.GarriTec.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.GarriTec.R;

/**
 * Count report dialog: one row per counter with its count and last-counted time, then the Total,
 * and a button that shares the same report as text. Its layout is set by CounterScreen.showReport.
 */
public class CountReportActivity extends Dialog {
	private CounterScreen screen;
	private CharSequence[] names;
	private Integer[] counts;
	private CharSequence[] times;

	public CountReportActivity(CounterScreen screen, Context context) {
		super(context);
		this.screen = screen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One slot more than the counters, for the Total row that getAllData adds.
		int size = screen.getCount() + 1;
		names = new CharSequence[size];
		counts = new Integer[size];
		times = new CharSequence[size];
		screen.getAllData(names, counts, times);

		ListView list = (ListView) findViewById(R.id.shareList);
		list.setAdapter(new ShareListAdapter(getContext(), names, counts, times));

		Button share = (Button) findViewById(R.id.shareButton);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.share_title));
				send.putExtra(Intent.EXTRA_TEXT, getReport());
				getContext().startActivity(Intent.createChooser(send, getContext().getString(R.string.share_title)));
			}
		});
	}

	private String getReport() {
		StringBuilder report = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			report.append(names[i]).append(": ").append(counts[i]);
			if (times[i].length() > 0) {
				report.append("  (").append(times[i]).append(")");
			}
			report.append("\n");
		}
		return report.toString();
	}
}
