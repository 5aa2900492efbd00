// Stand-in for the android tree-view sample's TreeViewItemClickListener: a click on a node with
// children opens it (its direct children are shown under it) or closes it (everything shown under
// it is hidden and closed too).
package com.priteto.accounting.androidtreeview;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public class TreeViewItemClickListener implements AdapterView.OnItemClickListener {
	private final TreeViewAdapter adapter;

	public TreeViewItemClickListener(TreeViewAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArrayList<Element> shown = adapter.getElements();
		Element e = shown.get(position);
		if (!e.isHasChildren())
			return;
		if (e.isExpanded()) {
			e.setExpanded(false);
			while (position + 1 < shown.size() && shown.get(position + 1).getLevel() > e.getLevel())
				shown.remove(position + 1).setExpanded(false);
		} else {
			e.setExpanded(true);
			int at = position + 1;
			for (Element c : adapter.getElementsData())
				if (c.getParendId() == e.getId())
					shown.add(at++, c);
		}
		adapter.notifyDataSetChanged();
	}
}
