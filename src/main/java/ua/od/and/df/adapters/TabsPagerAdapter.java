/*
 * Supplies the three fragments and tab titles for the pager in AddDimensionActivity.
 */
package ua.od.and.df.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ua.od.and.df.fragment.DeductibleFragment;
import ua.od.and.df.fragment.DimensionFragment;
import ua.od.and.df.fragment.DraftFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

	private final CharSequence[] titles;
	private final int count;

	public TabsPagerAdapter(FragmentManager fm, CharSequence[] titles,
							int count) {
		super(fm);
		this.titles = titles;
		this.count = count;
	}

	@Override
	public Fragment getItem(int position) {
		// Position 0 maps to DraftFragment, 1 to DeductibleFragment, and every other position to
		// DimensionFragment.
		if (position == 0) return new DraftFragment();
		if (position == 1) return new DeductibleFragment();
		return new DimensionFragment();
	}

	@Override
	public int getCount() {
		return this.count;
	}


	@Override
	public CharSequence getPageTitle(int position) {
		// Indexes titles directly by position, so count must not exceed titles.length.
		return titles[position];
	}


}
