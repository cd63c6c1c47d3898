/*
 * Provides the draft tab of the add-dimension activity, with ten number fields whose behaviour
 * depends on the activity's mode. In mode 0 the button builds a Dimension with zero hydrostatic
 * data and deductibles and stores it only in the Session singleton, for the other tabs to
 * complete. In mode 1 the fields are prefilled from the dimension being edited, and the button
 * replaces the stored dimension with a rebuilt one, which gets a new id that is written back to
 * the activity. The button is enabled only while every field holds text, and after a press all
 * inputs are disabled.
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

import java.util.Date;

import and.od.ua.df.R;
import ua.od.and.df.activities.AddDimensionActivity;
import ua.od.and.df.database.ShipDatabaseHelper;
import ua.od.and.df.model.Deductible;
import ua.od.and.df.model.Dimension;
import ua.od.and.df.model.HydrostaticData;
import ua.od.and.df.model.Session;
import ua.od.and.df.model.Ship;

/**
 * Tab for entering the draft readings, the draft-mark distances and the sea water density of a dimension.
 */
public class DraftFragment extends Fragment {

    // in the order of the Dimension constructor
    private static final int[] INPUT_IDS = {R.id.etForePS, R.id.etForeSS, R.id.etAftPS, R.id.etAftSS, R.id.etMidPS,
            R.id.etMidSS, R.id.etForeMisplacement, R.id.etAftMisplacement, R.id.etMidMisplacement, R.id.etWaterDensity};
    /**
     * onCreateView fills this in INPUT_IDS order, so inputs[i] is the field of INPUT_IDS[i].
     */
    private final EditText[] inputs = new EditText[INPUT_IDS.length];
    private Button addButton;

    /**
     * One watcher is shared by all ten fields, and any edit rechecks the button.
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
     * This is an AND over all fields, so one empty field is enough to disable the button. Only
     * length is checked, not whether the text is a number.
     */
    private void updateButtonState() {
        boolean filled = true;
        for (EditText input : inputs) {
            filled &= input.getText().length() > 0;
        }
        addButton.setEnabled(filled);
    }

    /**
     * Locking the tab after one press keeps the same readings from being added or saved twice from
     * this view.
     */
    private void disableInputs() {
        for (EditText input : inputs) {
            input.setEnabled(false);
        }
        addButton.setEnabled(false);
    }

    /**
     * Indexes follow INPUT_IDS: 0–5 are the six drafts, 6–8 the three mark distances and 9 the
     * water density.
     */
    private double input(int index) {
        return Double.parseDouble(inputs[index].getText().toString());
    }

    /**
     * Arguments go in the Dimension constructor's order. The ship supplies LBP, keel thickness and
     * light ship, and the caller supplies the date, hydrostatic data and deductible.
     */
    private Dimension buildDimension(Ship ship, Date date, HydrostaticData hydrostaticData, Deductible deductible) {
        return new Dimension(input(0), input(1), input(2), input(3), input(4), input(5), date, ship.getLbp(),
                input(6), input(7), input(8), ship.getThicknessOfKeel(), hydrostaticData, deductible, input(9),
                ship.getLightShip());
    }

    // the hydrostatic data and the deductibles of tab 3 and tab 2 replace the zero ones
    private void addDimension(long shipId) {
        ShipDatabaseHelper shipDatabaseHelper = new ShipDatabaseHelper(getActivity());
        SQLiteDatabase database = shipDatabaseHelper.getReadableDatabase();
        // The ship is the first one returned for the id. If the list is empty, get(0) throws
        // IndexOutOfBoundsException.
        Ship ship = shipDatabaseHelper.getShipsById(database, shipId).get(0);
        // Nothing is written to the database in add mode; the dimension lives only in the Session
        // until a later tab stores it.
        database.close();

        // new Date() stamps the dimension at the moment the button is pressed.
        Session.getInstance().setDimension(buildDimension(ship, new Date(), new HydrostaticData(0, 0, 0, 0, 0),
                new Deductible(0, 0, 0, 0, 0, 0)));

        disableInputs();

        Toast.makeText(getActivity(), getResources().getString(R.string.dimension_added_msg), Toast.LENGTH_SHORT).show();
    }

    private void saveDimension(AddDimensionActivity activity) {
        ShipDatabaseHelper shipDatabaseHelper = new ShipDatabaseHelper(activity);
        SQLiteDatabase database = shipDatabaseHelper.getWritableDatabase();
        // The stored dimension is loaded by the activity's current index, which an earlier save on
        // this visit may have changed.
        Dimension oldDimension = shipDatabaseHelper.getDimensions(database, activity.getDimensionIndex());

        HydrostaticData hydrostaticData = oldDimension.getHydrostaticData();
        // The old hydrostatic data and deductible are inserted again, and the returned ids are set
        // on the objects, so the rebuilt dimension refers to these new rows.
        hydrostaticData.setId(shipDatabaseHelper.insertHydrostaticInfo(database, hydrostaticData));

        Deductible deductible = oldDimension.getDeductible();
        deductible.setId(shipDatabaseHelper.insertDeductible(database, deductible));

        Ship ship = shipDatabaseHelper.getShipsById(database, activity.getShipIndex()).get(0);
        // The old date is kept, so editing doesn't restamp the survey.
        Dimension dimension = buildDimension(ship, oldDimension.getDate(), hydrostaticData, deductible);

        // Delete-then-insert gives the dimension a new id. Storing it in the activity lets a later
        // save on another tab load this version and keep this tab's change.
        shipDatabaseHelper.deleteDimensions(database, oldDimension.getId());
        activity.setDimensionIndex(shipDatabaseHelper.insertDimensions(database, ship, dimension));
        database.close();

        Toast.makeText(activity, getResources().getString(R.string.changes_saved), Toast.LENGTH_SHORT).show();

        disableInputs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_1, container, false);
        for (int i = 0; i < INPUT_IDS.length; i++) {
            inputs[i] = (EditText) view.findViewById(INPUT_IDS[i]);
        }
        addButton = (Button) view.findViewById(R.id.btnAddDraft);

        // The cast means this fragment works only inside AddDimensionActivity.
        final AddDimensionActivity activity = ((AddDimensionActivity) getActivity());

        // Modes other than 0 and 1 set no click listener, so the button does nothing.
        switch (activity.getMode()) {
            case 0: // adding a new dimension
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addDimension(activity.getShipIndex());
                    }
                });
                break;
            case 1: // editing an existing dimension
                Dimension dimension = activity.getEditingDimension();
                // Values are listed in INPUT_IDS order so values[i] lands in inputs[i].
                // String.valueOf drops trailing zeros, so a stored 4.140 shows as "4.14".
                double[] values = {dimension.getForePs(), dimension.getForeSs(), dimension.getAftPs(),
                        dimension.getAftSs(), dimension.getMidPs(), dimension.getMidSs(), dimension.getForeMisplacement(),
                        dimension.getAftMisplacement(), dimension.getMidMisplacement(), dimension.getWaterDensity()};
                for (int i = 0; i < values.length; i++) {
                    inputs[i].setText(String.valueOf(values[i]));
                }
                addButton.setText(R.string.save);
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveDimension(activity);
                    }
                });
                break;
        }

        // The watcher is attached after the edit-mode setText calls, so prefilling doesn't trigger
        // it.
        for (EditText input : inputs) {
            input.addTextChangedListener(textWatcher);
        }

        // One explicit check sets the starting state: disabled with empty fields in add mode,
        // enabled when prefilled in edit mode.
        updateButtonState();
        return view;
    }
}
