/*
 * Builds one centered text tab per page of a ViewPager's adapter inside a strip that fills the
 * scroll view. It keeps that strip's indicator in step with the pager. setViewPager needs a pager
 * whose adapter is already set. setDistributeEvenly must come before it, because the flag is read
 * only while tabs are added. The colorizer is passed straight to the strip.
 */
package ua.od.and.df.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab bar over a ViewPager: a title per page, a tap selects the page, page changes move the indicator.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final SlidingTabStrip tabStrip;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the visible width, so evenly weighted tabs have that width to
        // share.
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setViewPager(final ViewPager viewPager) {
        // Clears earlier tabs so a repeated call does not stack a second set of titles.
        tabStrip.removeAllViews();
        // Converts 16 dp to pixels; at density 2.0 this gives 32 px on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setText(viewPager.getAdapter().getPageTitle(i));
            // Final copy of the index, so each listener selects its own page.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            if (distributeEvenly) {
                // Zero width with weight 1 gives every tab an equal share; for example, four tabs
                // get a quarter each.
                tabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            } else {
                tabStrip.addView(tabView);
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset runs from 0 to 1 toward the next page, so position 1 with offset
                // 0.5 puts the indicator halfway between tabs 1 and 2.
                tabStrip.setSelectedIndicatorPosition(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Snaps the indicator onto the chosen tab with no offset.
                tabStrip.setSelectedIndicatorPosition(position, 0);
            }
        });
    }
}
