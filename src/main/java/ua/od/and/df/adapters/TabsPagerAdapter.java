package ua.od.and.df.adapters;

import android.support.v4.b.l;
import android.support.v4.b.q;
import android.support.v4.b.v;

import ua.od.and.df.fragment.DeductibleFragment;
import ua.od.and.df.fragment.DimensionFragment;
import ua.od.and.df.fragment.DimensionFragment2;

public class TabsPagerAdapter extends v {

	private final CharSequence[] titles;
	private final int count;

	public TabsPagerAdapter(q fm, CharSequence[] titles,
							int count) {
		super(fm);
		this.titles = titles;
		this.count = count;
	}

	@Override
	public l a(int position) {
		if (position == 0) return new DimensionFragment2();
		if (position == 1) return new DeductibleFragment();
		return new DimensionFragment();
	}

	@Override
	public int b() {
		return this.count;
	}


	@Override
	public CharSequence b(int position) {
		return titles[position];
	}


}
