/*
 * Collects six deductible weights on one tab of the dimension-adding screen and, depending on the
 * host activity's mode, either hands them to the shared Session or writes them to the database. In
 * mode 0 the values are only placed in Session, where DimensionFragment picks them up when it
 * stores the whole dimension. In mode 1 the stored dimension with the activity's current index is
 * reloaded and given the new deductible. It is then deleted and inserted again, and the new index
 * is passed back to the activity. A single TextWatcher enables the button only while every field
 * holds text, and a successful add or save locks all inputs.
 */
package ua.od.and.df.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import and.od.ua.df.R;
import ua.od.and.df.activities.AddDimensionActivity;
import ua.od.and.df.model.Deductible;
import ua.od.and.df.model.Dimension;
import ua.od.and.df.model.HydrostaticData;
import ua.od.and.df.model.Session;
import ua.od.and.df.model.Ship;
import ua.od.and.df.database.ShipDatabaseHelper;

/**
 * Tab for entering the deductible weights of a dimension.
 */
public class DeductibleFragment extends Fragment {

    /**
     * These references are assigned in onCreateView, so every method here assumes the view has
     * already been created.
     */
    private EditText ballastWaterInput;
    private EditText freshWaterInput;
    private EditText fuelOilInput;
    private EditText dieselOilInput;
    private EditText lubricationOilInput;
    private EditText othersInput;
    private Button addButton;

    // disables all inputs and the button once the deductible is stored
    private void clearInputs() {
        ballastWaterInput.setEnabled(false);
        freshWaterInput.setEnabled(false);
        fuelOilInput.setEnabled(false);
        dieselOilInput.setEnabled(false);
        lubricationOilInput.setEnabled(false);
        othersInput.setEnabled(false);
        addButton.setEnabled(false);
    }

    /**
     * Runs only from the mode 0 button, which updateButtonState enables only when no field is
     * empty. Emptiness is the only check, so text that is not a number makes Double.parseDouble
     * throw NumberFormatException.
     */
    private void addDeductible() {
        double parsedWaterBallastInput = Double.parseDouble(ballastWaterInput.getText().toString());
        double parsedFreshWaterInput = Double.parseDouble(freshWaterInput.getText().toString());
        double parsedFuelOilInput = Double.parseDouble(fuelOilInput.getText().toString());
        double parsedDieselOilInput = Double.parseDouble(dieselOilInput.getText().toString());
        double parsedLubricationOilInput = Double.parseDouble(lubricationOilInput.getText().toString());
        double parsedOthersInput = Double.parseDouble(othersInput.getText().toString());


        Deductible deductible = new Deductible(parsedWaterBallastInput, parsedFreshWaterInput, parsedFuelOilInput,
                parsedDieselOilInput, parsedLubricationOilInput, parsedOthersInput);


        // Nothing is written to the database here. The deductible waits in Session until
        // DimensionFragment finds both it and the Session dimension set and stores them together.
        Session.getInstance().setDeductible(deductible);

        // With the fields and button locked, a second deductible cannot replace the one just
        // placed in Session.
        clearInputs();

        Toast.makeText(getActivity(), getResources().getString(R.string.Deductible_added_msg), Toast.LENGTH_SHORT).show();
    }


    /**
     * All six fields share this one watcher, so a change in any field recomputes the button state
     * from all of them.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateButtonState();
        }
    };

    /**
     * For example, five filled fields and an empty "others" field leave the button disabled.
     */
    private void updateButtonState() {
        String waterBallast = ballastWaterInput.getText().toString();
        String waterFresh = freshWaterInput.getText().toString();
        String fuelOil = fuelOilInput.getText().toString();
        String dieselOil = dieselOilInput.getText().toString();
        String oilLubrication = lubricationOilInput.getText().toString();
        String others = othersInput.getText().toString();


        if (!waterBallast.equals("") && !waterFresh.equals("") && !fuelOil.equals("") && !dieselOil.equals("") && !oilLubrication.equals("")
                && !others.equals("")) {
            addButton.setEnabled(true);
        } else {
            addButton.setEnabled(false);
        }
    }

    /**
     * Used in mode 1 with the activity's dimension index. It reloads the stored dimension and
     * swaps in the new deductible. It then inserts the hydrostatic data and the deductible as new
     * rows and keeps the returned ids on the objects.
     */
    private void saveDeductible(long dimensionId) {
        double parsedWaterBallastInput = Double.parseDouble(ballastWaterInput.getText().toString());
        double parsedFreshWaterInput = Double.parseDouble(freshWaterInput.getText().toString());
        double parsedFuelOilInput = Double.parseDouble(fuelOilInput.getText().toString());
        double parsedDieselOilInput = Double.parseDouble(dieselOilInput.getText().toString());
        double parsedLubricationOilInput = Double.parseDouble(lubricationOilInput.getText().toString());
        double parsedOthersInput = Double.parseDouble(othersInput.getText().toString());

        ShipDatabaseHelper shipDatabaseHelper = new ShipDatabaseHelper(getActivity());
        SQLiteDatabase database = shipDatabaseHelper.getWritableDatabase();
        Dimension dimension = shipDatabaseHelper.getDimensions(database, dimensionId);

        Deductible deductible = new Deductible(parsedWaterBallastInput, parsedFreshWaterInput, parsedFuelOilInput,
                parsedDieselOilInput, parsedLubricationOilInput, parsedOthersInput);

        dimension.setDeductible(deductible);

        HydrostaticData hydrostaticData = dimension.getHydrostaticData();
        hydrostaticData.setId(shipDatabaseHelper.insertHydrostaticInfo(database, hydrostaticData));

        deductible.setId(shipDatabaseHelper.insertDeductible(database, deductible));

        // The ship is found by the name the activity holds. get(0) requires that a ship with that
        // name exists, otherwise the list lookup throws.
        String shipName = ((AddDimensionActivity) getActivity()).getShipName();
        long shipId = shipDatabaseHelper.getShipId(database, shipName);

        Ship ship = shipDatabaseHelper.getShipsById(database, shipId).get(0);

        // The dimension is replaced by a delete and an insert rather than updated in place, so its
        // index changes. Storing the new index in the activity lets a later save from this tab or
        // from DimensionFragment find the row again.
        shipDatabaseHelper.deleteDimensions(database, dimensionId);
        ((AddDimensionActivity) getActivity()).setDimensionIndex(shipDatabaseHelper.insertDimensions(database, ship, dimension));
        database.close();

        Toast.makeText(getActivity(), getResources().getString(R.string.changes_saved), Toast.LENGTH_SHORT).show();

        clearInputs();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_2, container, false);
        ballastWaterInput = (EditText) view.findViewById(R.id.etBallastWater);
        freshWaterInput = (EditText) view.findViewById(R.id.etFreshWater);
        fuelOilInput = (EditText) view.findViewById(R.id.etFuelOil);
        dieselOilInput = (EditText) view.findViewById(R.id.etDieselOil);
        lubricationOilInput = (EditText) view.findViewById(R.id.etLubricationOil);
        othersInput = (EditText) view.findViewById(R.id.etOthers);
        addButton = (Button) view.findViewById(R.id.btnAddDeductibles);

        // The cast requires this fragment to be hosted by AddDimensionActivity. A mode other than
        // 0 or 1 leaves the button without a listener.
        AddDimensionActivity activity = ((AddDimensionActivity) getActivity());

        switch (activity.getMode()) {
            case 0: // adding a new dimension
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addDeductible();
                    }
                });
                break;
            case 1: // editing an existing dimension
                final Dimension dimension = activity.getEditingDimension();
                final Deductible deductible = dimension.getDeductible();
                // These setText calls run before the watchers are attached, so they do not trigger
                // updateButtonState themselves.
                ballastWaterInput.setText(String.valueOf(deductible.getBallastWater()));
                freshWaterInput.setText(String.valueOf(deductible.getFreshWater()));
                fuelOilInput.setText(String.valueOf(deductible.getFuelOil()));
                dieselOilInput.setText(String.valueOf(deductible.getDieselOil()));
                lubricationOilInput.setText(String.valueOf(deductible.getLubricationOil()));
                othersInput.setText(String.valueOf(deductible.getOthers()));

                addButton.setText("Save changes");
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveDeductible(activity.getDimensionIndex());
                    }
                });
                break;
        }

        ballastWaterInput.addTextChangedListener(textWatcher);
        freshWaterInput.addTextChangedListener(textWatcher);
        fuelOilInput.addTextChangedListener(textWatcher);
        dieselOilInput.addTextChangedListener(textWatcher);
        lubricationOilInput.addTextChangedListener(textWatcher);
        othersInput.addTextChangedListener(textWatcher);

        // Sets the initial button state once, for example enabled in mode 1 for the prefilled
        // values and disabled while any field is still empty.
        updateButtonState();
        return view;
    }
}
