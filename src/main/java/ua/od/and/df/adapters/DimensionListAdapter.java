/*
 * Backs a list view of dimension readings. Each row shows the reading's id, its formatted date and
 * its six side values.
 */
package ua.od.and.df.adapters;

import and.od.ua.df.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ua.od.and.df.model.Dimension;
import ua.od.and.df.utils.DateUtils;

public class DimensionListAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list itself rather than a copy, so changes the caller makes show up the
	 * next time rows are bound.
	 */
	private final ArrayList<Dimension> dimensions;
	private final Context context;

	public DimensionListAdapter(Context context,
						  ArrayList<Dimension> dimensions) {
		this.context = context;
		this.dimensions = dimensions;
	}

	@Override
	public int getCount() {
		return dimensions.size();
	}

	@Override
	public Object getItem(int position) {
		return dimensions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the row position, not the dimension's database id.
		return position;
	}

	/**
	 * Inflates a new row on every call and ignores convertView, so rows are never reused.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//inflate the layout for each list row
		LayoutInflater inflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dimensionItem = inflater.inflate(R.layout.fragment_dimension_item, parent, false);
		TextView tvID = (TextView) dimensionItem.findViewById(R.id.tvID);
		TextView tvDate = (TextView) dimensionItem.findViewById(R.id.tvDate);
		TextView tvForePS = (TextView) dimensionItem.findViewById(R.id.tvForePS);
		TextView tvForeSS = (TextView) dimensionItem.findViewById(R.id.tvForeSS);
		TextView tvAftPS = (TextView) dimensionItem.findViewById(R.id.tvAftPS);
		TextView tvAftSS = (TextView) dimensionItem.findViewById(R.id.tvAftSS);
		TextView tvMidPS = (TextView) dimensionItem.findViewById(R.id.tvMidPS);
		TextView tvMidSS = (TextView) dimensionItem.findViewById(R.id.tvMidSS);
		//get the current item from the list
		Dimension dimension = dimensions.get(position);
		//set the results into TextViews
		tvID.setText(String.valueOf("ID: " + dimension.getId()));
		// The date text is whatever DateUtils.formatDate produces for the stored date.
		tvDate.setText(DateUtils.formatDate(dimension.getDate()));
		tvForePS.setText(String.valueOf("Fore_PS: " + String.valueOf(dimension.getForePs())));
		tvForeSS.setText(String.valueOf("Fore_SS: " + String.valueOf(dimension.getForeSs())));
		tvAftPS.setText(String.valueOf("Aft_PS: " + String.valueOf(dimension.getAftPs())));
		tvAftSS.setText(String.valueOf("Aft_SS: " + String.valueOf(dimension.getAftSs())));
		tvMidPS.setText(String.valueOf("Mid_PS: " + String.valueOf(dimension.getMidPs())));
		tvMidSS.setText(String.valueOf("Mid_SS: " + String.valueOf(dimension.getMidSs())));
		return dimensionItem;
	}

}
