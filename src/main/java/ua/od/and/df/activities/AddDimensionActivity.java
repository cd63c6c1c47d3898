/*
 * Hosts a three-tab pager for entering a dimension reading for a ship, or editing an existing one.
 * onCreate reads the mode and indexes from the launching intent, then wires TabsPagerAdapter into
 * the ViewPager and the sliding tab strip. The mode, ship index and dimension index are exposed
 * through getters. Two helpers each open a readable database, read one value and close it again.
 * Pressing back clears the deductible, dimension and snapshot held in the Session singleton before
 * the screen closes.
 */
package ua.od.and.df.activities;

import and.od.ua.df.R;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import ua.od.and.df.adapters.TabsPagerAdapter;
import ua.od.and.df.database.ShipDatabaseHelper;
import ua.od.and.df.model.Dimension;
import ua.od.and.df.model.Session;
import ua.od.and.df.utils.SlidingTabLayout;

public class AddDimensionActivity extends AppCompatActivity {

	/**
	 * Must not exceed tabTitles.length, because TabsPagerAdapter reports this as its page count
	 * and indexes the titles array by position.
	 */
	private final int fragmentCount = 3;
	private final CharSequence[] tabTitles = {"Dimension", "Deductibles", "Hydrostatic info"};
	/**
	 * 0 reads only SHIP_INDEX and 1 also reads DIMENSION_INDEX. Any other value reads neither, so
	 * both indexes stay at 0.
	 */
	private int mode;
	private long shipIndex;
	private long dimensionIndex;

	public long getDimensionIndex() {
		return dimensionIndex;
	}

	// each save of a tab stores the dimension under a new id
	public void setDimensionIndex(long dimensionIndex) {
		this.dimensionIndex = dimensionIndex;
	}

	public long getShipIndex() {
		return shipIndex;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Builds a new helper and opens and closes the database on every call, so callers should not
	 * call it in a loop.
	 */
	public String getShipName() {
		ShipDatabaseHelper database = new ShipDatabaseHelper(getApplicationContext());
		SQLiteDatabase db = database.getReadableDatabase();
		String res = database.getShipName(db, getShipIndex());
		db.close();
		return res;
	}

	public Dimension getEditingDimension() {
		ShipDatabaseHelper database = new ShipDatabaseHelper(getApplicationContext());
		SQLiteDatabase db = database.getReadableDatabase();
		// Looks up by the current dimensionIndex, so the result follows whatever setDimensionIndex
		// last stored.
		Dimension res = database.getDimensions(db, getDimensionIndex());
		db.close();
		return res;
	}

	@Override
	public void onBackPressed() {
		// Session is a process-wide singleton, so without these calls its deductible, dimension
		// and snapshot would outlive this screen.
		Session.getInstance().clearDeductible();
		Session.getInstance().clearDimension();
		Session.getInstance().clearSnapshot();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_dimention);
		Intent with = getIntent();
		mode = with.getIntExtra("DIMENSION_ACTIVITY_MODE", 0);
		if (mode == 0) {
			// Defaults to -1 when the extra is absent.
			shipIndex = with.getLongExtra("SHIP_INDEX", -1);
		} else if (mode == 1) {
			// Defaults to 0 when the extra is absent, unlike the ship index.
			dimensionIndex = with.getLongExtra("DIMENSION_INDEX", 0);
			shipIndex = with.getLongExtra("SHIP_INDEX", -1);

		}
		Toolbar toolBar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolBar);
		TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager(),
				tabTitles, fragmentCount);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.tabs);
		tabs.setDistributeEvenly(true);
		// Returns the same colour for every position, so all tab indicators look alike.
		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				return ContextCompat.getColor(getApplicationContext(), R.color.tabsScrollColor);
			}

		});

		tabs.setViewPager(pager);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so no menu items are shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the default branch exists, so every item is passed to the superclass.
		switch (item.getItemId()) {
			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
