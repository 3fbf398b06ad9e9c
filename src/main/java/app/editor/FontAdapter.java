/*
 * List adapter with one row per font. Each row's text view shows the label at that position, drawn
 * in a typeface loaded from the asset path at the same position. Rows are reused through the view
 * tag, which holds the row's text view.
 */
package app.editor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import speedy.decorations.R;

public class FontAdapter extends BaseAdapter {

	public String[] fontPaths;
	public String[] labels;
	public LayoutInflater inflater;

	public Context context;

	public FontAdapter(Context c, String[] fontPaths, String[] labels) {

		this.context = c;
		// After the next two assignments the adapter holds the caller's arrays themselves, so
		// later changes to them show in the list.
		this.fontPaths = new String[fontPaths.length];
		this.labels = new String[labels.length];
		this.fontPaths = fontPaths;
		this.labels = labels;

		inflater = LayoutInflater.from(c);

	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public int getCount() {

		// The count comes from the path array alone, so labels must be at least as long or getView
		// fails on the missing label.
		return fontPaths.length;
	}

	@Override
	public Object getItem(int i) {
		// Items are identified only by position, so the index itself is returned.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		TextView tv;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_icon_text, null);
			tv = (TextView) convertView.findViewById(R.id.fontTextType);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		// A new Typeface is created from the asset on every bind, reused rows included.
		tv.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPaths[i]));

		tv.setText(labels[i]);

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public boolean isEnabled(int i) {
		return super.isEnabled(i);
	}
}
