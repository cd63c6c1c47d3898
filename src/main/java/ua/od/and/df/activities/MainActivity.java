/*
 * Hosts the ship list and swaps other screens into one container: ship details, the dimension
 * list, a dimension report and the report. Each swap is added to the back stack and passes the
 * ship and dimension indexes as fragment arguments. The selected ship index is kept in a field and
 * saved across recreation. It decides whether the add-dimension menu item is visible, and it is
 * sent to the add-dimension activity and the report.
 */
package ua.od.and.df.activities;

import and.od.ua.df.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import ua.od.and.df.fragment.DimensionListFragment;
import ua.od.and.df.fragment.DimensionReportFragment;
import ua.od.and.df.fragment.ReportFragment;
import ua.od.and.df.fragment.ShipDetailsFragment;
import ua.od.and.df.fragment.ShipsListFragment;

/**
 * The start: the list of ships, and the host of the screens that open from it.
 */
public class MainActivity extends AppCompatActivity implements ShipsListFragment.ShipSelectionListener,
		ShipDetailsFragment.Callback, DimensionListFragment.DimensionSelectListener {

	/**
	 * -1 means no ship is selected yet, and onCreateOptionsMenu hides add-dimension while it stays
	 * -1.
	 */
	private long shipIndex = -1;

	/**
	 * Every screen reads SHIP_INDEX and DIMENSION_INDEX from its arguments, and -1 is passed where
	 * none applies. addToBackStack makes Back return to the previous screen.
	 */
	private void show(Fragment fragment, long shipIdx, long dimensionIdx) {
		Bundle arguments = new Bundle();
		arguments.putLong("SHIP_INDEX", shipIdx);
		arguments.putLong("DIMENSION_INDEX", dimensionIdx);
		fragment.setArguments(arguments);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The ship list is added only on first creation. After recreation the fragment manager
		// restores the shown fragments itself, so adding again would put a second list in the
		// container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new ShipsListFragment()).commit();
		} else {
			// Restoring the selection keeps add-dimension visible after a rotation.
			shipIndex = savedInstanceState.getLong("SHIP_INDEX", -1);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("SHIP_INDEX", shipIndex);
	}

	@Override
	public void onShipSelected(long shipIdx) {
		shipIndex = shipIdx;
		// This makes onCreateOptionsMenu run again with the new index, so add-dimension appears.
		supportInvalidateOptionsMenu();
		show(new ShipDetailsFragment(), shipIdx, -1);
	}

	@Override
	public void onDraftRequested(long shipIdx) {
		show(new DimensionListFragment(), shipIdx, -1);
	}

	@Override
	public void onDimensionSelected(long shipIdx, long dimensionIdx) {
		show(new DimensionReportFragment(), shipIdx, dimensionIdx);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		menu.findItem(R.id.add_dimension).setVisible(shipIndex != -1);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.add_ship:
				startActivity(new Intent(this, AddShipActivity.class).putExtra("SHIP_ACTIVITY_MODE", 0));
				return true;
			case R.id.add_dimension:
				startActivity(new Intent(this, AddDimensionActivity.class)
						.putExtra("DIMENSION_ACTIVITY_MODE", 0).putExtra("SHIP_INDEX", shipIndex));
				return true;
			case R.id.report:
				// The report gets the current ship index, which is still -1 if no ship has been
				// tapped.
				show(new ReportFragment(), shipIndex, -1);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
