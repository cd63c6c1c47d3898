/*
 * A form for adding a new ship or editing a stored one, chosen by the SHIP_ACTIVITY_MODE extra.
 * Every text change re-runs updateSubmitState, which enables the submit button only while all nine
 * fields are non-empty. onClick chooses between add and save by comparing the button's label with
 * string resources, and loadShip switches that label for edit mode. Adding rejects a name already
 * in the database and otherwise inserts the ship with empty photo paths. Saving inserts a
 * replacement ship row, moves the photo paths and copies each old dimension (with fresh deductible
 * and hydrostatic rows) onto the new row, then deletes the old ship.
 */
package ua.od.and.df.activities;

import and.od.ua.df.R;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import ua.od.and.df.database.ShipDatabaseHelper;
import ua.od.and.df.model.Deductible;
import ua.od.and.df.model.Dimension;
import ua.od.and.df.model.HydrostaticData;
import ua.od.and.df.model.Preferences;
import ua.od.and.df.model.Session;
import ua.od.and.df.model.Ship;

public class AddShipActivity extends AppCompatActivity implements View.OnClickListener {

	private EditText shipNameField;
	private EditText imoField;
	private EditText yearField;
	private EditText countryField;
	private EditText lightShipField;
	private EditText deadweightField;
	private EditText bmField;
	private EditText lbpField;
	private EditText keelField;
	private Button submitButton;
	private Button testButton;
	/**
	 * Set only by loadShip. In add mode it stays 0, and the save branch reads it to find the ship
	 * being edited.
	 */
	private long shipIndex;

	/**
	 * Goes from id to name and back to a list by name, then takes the first match. This relies on
	 * ship names being unique, which both onClick branches enforce through getShipId. get(0)
	 * requires at least one match.
	 */
	private void loadShip() {
		ShipDatabaseHelper dataBase = new ShipDatabaseHelper(getApplicationContext());
		SQLiteDatabase db = dataBase.getWritableDatabase();
		Intent i = getIntent();
		shipIndex = i.getExtras().getLong("SHIP_INDEX", 0);
		String shipName = dataBase.getShipName(db, shipIndex);
		ArrayList<Ship> allShips = dataBase.getShipsByName(db, shipName);
		Ship editingShip = allShips.get(0);
		// Changing the label is what routes the next submit click to the save branch of onClick.
		submitButton.setText(getResources().getString(R.string.save));
		setTitle(getResources().getString(R.string.edit_ship));
		shipNameField.setText(editingShip.getName());
		imoField.setText(String.valueOf(editingShip.getImo()));
		// The year is already a String, so it is set directly; the numeric fields go through
		// String.valueOf.
		yearField.setText(editingShip.getYear());
		countryField.setText(editingShip.getCountry());
		lightShipField.setText(String.valueOf(editingShip.getLightShip()));
		deadweightField.setText(String.valueOf(editingShip.getSummerDeadweight()));
		bmField.setText(String.valueOf(editingShip.getBm()));
		lbpField.setText(String.valueOf(editingShip.getLbp()));
		keelField.setText(String.valueOf(editingShip.getThicknessOfKeel()));
		// Because the watchers are registered before this runs, each setText above also triggers
		// updateSubmitState.
		submitButton.setOnClickListener(this);
		db.close();
	}

	private void setupAddMode() {
		submitButton.setOnClickListener(this);
	}

	/**
	 * All nine input fields share one watcher, so an edit in any of them re-evaluates the submit
	 * button.
	 */
	private void registerTextWatchers() {
		shipNameField.addTextChangedListener(this.textWatcher);
		yearField.addTextChangedListener(this.textWatcher);
		countryField.addTextChangedListener(this.textWatcher);
		lightShipField.addTextChangedListener(this.textWatcher);
		deadweightField.addTextChangedListener(this.textWatcher);
		bmField.addTextChangedListener(this.textWatcher);
		lbpField.addTextChangedListener(this.textWatcher);
		keelField.addTextChangedListener(this.textWatcher);
		imoField.addTextChangedListener(this.textWatcher);
	}

	private void bindViews() {
		shipNameField = (EditText) findViewById(R.id.etShipName);
		imoField = (EditText) findViewById(R.id.etShipIMO);
		yearField = (EditText) findViewById(R.id.etShipYear);
		countryField = (EditText) findViewById(R.id.etShipCountry);
		lightShipField = (EditText) findViewById(R.id.etLightShip);
		deadweightField = (EditText) findViewById(R.id.etSummerDeadweight);
		bmField = (EditText) findViewById(R.id.etBM);
		lbpField = (EditText) findViewById(R.id.etLBP);
		keelField = (EditText) findViewById(R.id.etThicknessOfKeel);
		submitButton = (Button) findViewById(R.id.btnAddShip);
		testButton = (Button) findViewById(R.id.btnTestShip);
	}

	private void updateSubmitState() {
		// Looks the button up again on every call, so the method works even before the field is
		// assigned.
		submitButton = (Button) findViewById(R.id.btnAddShip);
		String shipName = shipNameField.getText().toString();
		String shipIMO = imoField.getText().toString();
		String shipYear = yearField.getText().toString();
		String shipCountry = countryField.getText().toString();
		String shipLigthShip = lightShipField.getText().toString();
		String shipDeadweight = deadweightField.getText().toString();
		String shipBM = bmField.getText().toString();
		String shipLBP = lbpField.getText().toString();
		String shipKeel = keelField.getText().toString();

		// Only emptiness is checked. Non-numeric text in a numeric field still enables the button
		// and reaches the parse calls in onClick, which throw NumberFormatException. Example: all
		// fields filled except country gives a disabled button.
		if (shipDeadweight.equals("") || shipBM.equals("") || shipLBP.equals("") || shipKeel.equals("") ||
				shipName.equals("") || shipIMO.equals("") || shipYear.equals("") || shipCountry.equals("") ||
				shipLigthShip.equals("")) {
			submitButton.setEnabled(false);
		} else {
			submitButton.setEnabled(true);
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_add_ship);
		bindViews();
		// The listener is attached even when the button is then hidden, which is harmless because
		// a GONE view receives no clicks.
		testButton.setOnClickListener(this);
		if (!Preferences.getInstance().isTestMode()) testButton.setVisibility(View.GONE);
		registerTextWatchers();
		Intent with = getIntent();
		int mode = with.getExtras().getInt("SHIP_ACTIVITY_MODE", 0);
		// A mode other than 0 or 1 attaches no listener, so the submit button does nothing.
		if (mode == 0) setupAddMode();
		else if (mode == 1) loadShip();
		// Sets the initial state: disabled for an empty add form, enabled for a fully loaded edit
		// form.
		updateSubmitState();
	}

	/**
	 * Only afterTextChanged does work; the other two callbacks are required by the interface.
	 */
	private final TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			updateSubmitState();
		}

	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnAddShip) {
			// The branch is chosen by the button's current label, which loadShip changes to the
			// save string in edit mode.
			if (submitButton.getText().toString().compareTo(getResources().getString(R.string.add_ship)) == 0) {
				String shipName = shipNameField.getText().toString();
				long shipIMO = Long.parseLong(imoField.getText().toString());
				String shipYear = yearField.getText().toString();
				String shipCountry = countryField.getText().toString();
				double shipLightShip = Double.parseDouble(lightShipField.getText().toString());
				double shipDeadweight = Double.parseDouble(deadweightField.getText().toString());
				double shipBM = Double.parseDouble(bmField.getText().toString());
				double shipLBP = Double.parseDouble(lbpField.getText().toString());
				double shipKeel = Double.parseDouble(keelField.getText().toString());

				ShipDatabaseHelper dataBase = new ShipDatabaseHelper(this);
				SQLiteDatabase db = dataBase.getWritableDatabase();
				// A result of -1 means no ship has this name. Any other id shows the exists
				// message and keeps the form open.
				long thisShipId = dataBase.getShipId(db, shipName);
				if (thisShipId != -1) {
					Toast.makeText(this, getResources().getString(R.string.ship_exist_msg),
							Toast.LENGTH_SHORT).show();
					db.close();
				} else {
					Ship ship = new Ship(shipName, shipIMO, shipLightShip, shipDeadweight,
							shipBM, shipLBP, shipKeel, shipYear, shipCountry);
					Session.getInstance().addReading(ship);
					long shipId = dataBase.insertShip(db, ship);
					// A new ship starts with empty big and small photo paths, which ShipAdapter
					// shows as the default picture.
					dataBase.savePhotos(db, shipId, "", "");
					Toast.makeText(this, getResources().getString(R.string.ship_added_msg),
							Toast.LENGTH_SHORT).show();
					db.close();
					finish();
				}
			} else if (submitButton.getText().toString().compareTo(getResources().getString(R.string.save)) == 0) {
				ShipDatabaseHelper dataBase = new ShipDatabaseHelper(this);
				SQLiteDatabase db = dataBase.getWritableDatabase();
				// shipIndex comes from loadShip, so this branch relies on edit mode having run it.
				ArrayList<Ship> allShips = dataBase.getShipsById(db, shipIndex);
				Ship oldShip = allShips.get(0);
				String shipName = shipNameField.getText().toString();
				long shipIMO = Long.parseLong(imoField.getText().toString());
				String shipYear = yearField.getText().toString();
				String shipCountry = countryField.getText().toString();
				double shipLightShip = Double.parseDouble(lightShipField.getText().toString());
				double shipDeadweight = Double.parseDouble(deadweightField.getText().toString());
				double shipBM = Double.parseDouble(bmField.getText().toString());
				double shipLBP = Double.parseDouble(lbpField.getText().toString());
				double shipKeel = Double.parseDouble(keelField.getText().toString());
				// The name is accepted if it is unchanged or not used by any ship. Example:
				// renaming "A" to "B" while "B" exists shows ship_exist_msg and saves nothing.
				if ((oldShip.getName().compareTo(shipName) == 0) || (dataBase.getShipId(db, shipName) == -1)) {
					Ship ship = new Ship(shipName, shipIMO, shipLightShip, shipDeadweight,
							shipBM, shipLBP, shipKeel, shipYear, shipCountry);
					Session.getInstance().addReading(ship);
					// The edit is not an in-place update. The ship gets a new row and id, and the
					// rest of this branch moves the old data onto it.
					long shipId = dataBase.insertShip(db, ship);
					ship.setId(shipId);
					// The photo paths are copied to the new id first, then cleared on the old id
					// before that ship is deleted.
					dataBase.savePhotos(db, shipId, oldShip.getBigPhotoPath(), oldShip.getSmallPhotoPath());
					// Read before deleteShip, while the dimensions are still reachable through the
					// old ship's id.
					ArrayList<Dimension> oldResults = dataBase.getDimensionsByShipId(db, oldShip.getId());
					dataBase.savePhotos(db, oldShip.getId(), "", "");
					dataBase.deleteShip(db, oldShip.getId());
					for (Dimension dimension : oldResults) {
						Deductible deduct = dimension.getDeductible();
						// Each deductible and hydrostatic record is inserted as a new row, and its
						// object gets the new id so the copied Dimension refers to the new rows.
						long deductId = dataBase.insertDeductible(db, deduct);
						HydrostaticData data = dimension.getHydrostaticData();
						long dataId = dataBase.insertHydrostaticInfo(db, data);
						deduct.setId(deductId);
						data.setId(dataId);
						// LBP, keel thickness and light ship come from the edited ship, so changed
						// values flow into every copied reading; all other values are kept from
						// the old dimension.
						ship.addDimension(new Dimension(dimension.getForePs(), dimension.getForeSs(), dimension.getAftPs(),
								dimension.getAftSs(), dimension.getMidPs(), dimension.getMidSs(),
								dimension.getDate(), ship.getLbp(), dimension.getForeMisplacement(),
								dimension.getAftMisplacement(), dimension.getMidMisplacement(), ship.getThicknessOfKeel(),
								data, deduct, dimension.getWaterDensity(), ship.getLightShip()));
					}
					// One Dimension was added per old result, so indexes 0 to size-1 cover exactly
					// the copies just added to ship.
					for (int i = 0; i < oldResults.size(); i++) {
						dataBase.insertDimensions(db, ship, i);
					}
					Toast.makeText(this, getResources().getString(R.string.ship_edited),
							Toast.LENGTH_SHORT).show();
					db.close();
					finish();
				} else {
					Toast.makeText(this, getResources().getString(R.string.ship_exist_msg),
							Toast.LENGTH_SHORT).show();
					db.close();
				}
			}
		} else if (v.getId() == R.id.btnTestShip) {
			// Fills every field with fixed sample values, so the watcher enables the submit
			// button.
			shipNameField.setText("TAMILNADU");
			imoField.setText("11119991");
			yearField.setText("2000");
			countryField.setText("India");
			lightShipField.setText("10967");
			deadweightField.setText("45792");
			bmField.setText("30406");
			lbpField.setText("185.958");
			keelField.setText("0");
		}
	}

}
