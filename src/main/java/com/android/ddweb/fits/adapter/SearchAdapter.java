/*
 * Shows a string array in an ArrayAdapter whose filter always searches the full original array,
 * not the rows currently shown. performFiltering builds the list of matches without regard to
 * case, and publishResults replaces the adapter's contents with that list in a single refresh. The
 * filter is created the first time it is asked for and reused after that.
 */
package com.android.ddweb.fits.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of strings whose filter keeps the items containing the typed text, at most maxMatch of
 * them (no limit when maxMatch is 0 or less).
 */
public class SearchAdapter extends ArrayAdapter<String> {
	private final List<String> items;
	private final int maxMatch;
	private Filter filter;

	public SearchAdapter(Context context, int resource, String[] items, int maxMatch) {
		// The adapter gets its own ArrayList copy because clear and addAll change it. A fixed-size
		// Arrays.asList list would throw UnsupportedOperationException there.
		super(context, resource, new ArrayList<String>(Arrays.asList(items)));
		// items keeps the full list, so each new query searches every item again.
		this.items = Arrays.asList(items);
		this.maxMatch = maxMatch;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					List<String> found = new ArrayList<String>();
					// A null constraint becomes "", which every item contains, so all items pass
					// up to maxMatch.
					String text = constraint == null ? "" : constraint.toString().toLowerCase();
					for (String item : items) {
						// For example, maxMatch 2 with items Apple, grape and Pear and the text
						// "ap" keeps Apple and grape, then stops before testing Pear.
						if (maxMatch > 0 && found.size() >= maxMatch) {
							break;
						}
						if (item.toLowerCase().contains(text)) {
							found.add(item);
						}
					}
					FilterResults results = new FilterResults();
					results.values = found;
					results.count = found.size();
					return results;
				}

				@Override
				@SuppressWarnings("unchecked")
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Automatic notifying is turned off so that clear and addAll do not each
					// refresh the list. The notifyDataSetChanged call afterwards refreshes it
					// once.
					setNotifyOnChange(false);
					clear();
					addAll((List<String>) results.values);
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}
}
