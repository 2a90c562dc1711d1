/*
 * Stand-in for the momark ad library's download list (an ad service, not rebuilt here): each group
 * and child shows its name as a row.
 */
package com.dorlavo.momark.view.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Serves nested lists as expandable rows: each group entry is a map read at "group", each child a
 * map at "child", shown as a new TextView, never reusing convertView.
 */
final class DownloadListAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final List groupData;
	private final List childData;

	DownloadListAdapter(DownloadManagerLayout layout, Context context, List groupData, List childData) {
		this.context = context;
		this.groupData = groupData;
		this.childData = childData;
	}

	public int getGroupCount() {
		return groupData.size();
	}

	public int getChildrenCount(int groupPosition) {
		return ((List) childData.get(groupPosition)).size();
	}

	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return ((List) childData.get(groupPosition)).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return row(((Map) getGroup(groupPosition)).get("group"));
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		return row(((Map) getChild(groupPosition, childPosition)).get("child"));
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	private TextView row(Object name) {
		TextView view = new TextView(context);
		view.setText((String) name);
		return view;
	}
}
