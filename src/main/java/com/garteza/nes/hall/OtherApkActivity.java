/*
 * Reads a BookInfo from the starting intent and lists its entries by name. It keeps the entries so
 * a tapped row's position picks the same BookItem, whose URL then goes out as a view intent.
 */
package com.garteza.nes.hall;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the "more games" list of the BookInfo in the extra "CourseInfo_Key"; a tapped row opens
 * its URL.
 */
public class OtherApkActivity extends ListActivity {

	/**
	 * Same order as the adapter's names, which is what lets the click position index it.
	 */
	private List<BookItem> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BookInfo info = (BookInfo) getIntent().getSerializableExtra("CourseInfo_Key");
		items = info.getBookItems();
		List<String> names = new ArrayList<String>();
		for (BookItem item : items)
			names.add(item.getBookname());
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// ACTION_VIEW on the raw URL leaves the choice of handler to the system.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getBookUrl())));
	}
}
