// Stand-in for the android tree-view sample's TreeViewAdapter: lists the shown elements (the first
// list, changed as nodes open and close) in rows of layout treeview_item, indented by level, with
// an open/closed marker on nodes that have children. The second list holds every node.
package com.priteto.accounting.androidtreeview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priteto.accounting.R;

import java.util.ArrayList;

public class TreeViewAdapter extends BaseAdapter {
	private final ArrayList<Element> elements;
	private final ArrayList<Element> elementsData;
	private final LayoutInflater inflater;

	public TreeViewAdapter(ArrayList<Element> elements, ArrayList<Element> elementsData, LayoutInflater inflater) {
		this.elements = elements;
		this.elementsData = elementsData;
		this.inflater = inflater;
	}

	public ArrayList<Element> getElements() {
		return elements;
	}

	public ArrayList<Element> getElementsData() {
		return elementsData;
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return elements.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : inflater.inflate(R.layout.treeview_item, parent, false);
		Element e = elements.get(position);
		ImageView img = (ImageView) v.findViewById(R.id.disclosureImg);
		TextView text = (TextView) v.findViewById(R.id.contentText);
		int step = (int) (24 * v.getResources().getDisplayMetrics().density);
		v.setPadding(step * e.getLevel(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
		img.setVisibility(e.isHasChildren() ? View.VISIBLE : View.INVISIBLE);
		img.setImageResource(e.isExpanded() ? android.R.drawable.arrow_down_float : android.R.drawable.arrow_up_float);
		text.setText(e.getContentText());
		return v;
	}
}
