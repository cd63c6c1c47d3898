/*
 * Collects a dimension's hydrostatic data on one tab of the dimension-adding screen and stores the
 * complete dimension in the database. In mode 0 the add button combines these values with the
 * deductible and dimension already held in Session. It inserts the related rows, adds the
 * dimension to the ship found by the activity's ship name, clears Session and leaves the screen.
 * In mode 1 the stored dimension with the activity's current index is reloaded with new
 * hydrostatic data, deleted and inserted again, and the new index goes back to the activity. Two
 * test buttons, hidden while editing, insert dimensions built from fixed sample values.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import and.od.ua.df.R;
import ua.od.and.df.activities.AddDimensionActivity;
import ua.od.and.df.model.Deductible;
import ua.od.and.df.model.Dimension;
import ua.od.and.df.model.HydrostaticData;
import ua.od.and.df.model.Preferences;
import ua.od.and.df.model.Session;
import ua.od.and.df.model.Ship;
import ua.od.and.df.database.ShipDatabaseHelper;

/**
 * Tab for entering the hydrostatic data of a dimension.
 */
public class DimensionFragment extends Fragment implements View.OnClickListener {

    /**
     * All view fields are assigned in onCreateView before any listener can fire.
     */
    private EditText displInput;
    private EditText lcfInput;
    private EditText tpcInput;
    private EditText mtcMinus05Input;
    private EditText mtcPlus05Input;
    private Button addDimensionButton;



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
     * Emptying the fields fires the watcher, which disables the button, so a save cannot repeat
     * until values are entered again.
     */
    private void clearInputs() {
        lcfInput.setText("");
        tpcInput.setText("");
        mtcMinus05Input.setText("");
        mtcPlus05Input.setText("");
        displInput.setText("");
    }

    /**
     * The check does not parse, so non-numeric text still reaches Double.parseDouble in the click
     * handlers and makes it throw NumberFormatException. Locals shadow the fields of the same
     * name, hence the this. prefix on the reads.
     */
    private void updateButtonState() {
        String displ = displInput.getText().toString();
        String lcfInput = this.lcfInput.getText().toString();
        String tpc = this.tpcInput.getText().toString();
        String mtcMinus05Input = this.mtcMinus05Input.getText().toString();
        String mtcPlus05Input = this.mtcPlus05Input.getText().toString();

        if (!displ.equals("") && !lcfInput.equals("") && !tpc.equals("") && !mtcMinus05Input.equals("") &&
                !mtcPlus05Input.equals("")) {
            addDimensionButton.setEnabled(true);
        } else {
            addDimensionButton.setEnabled(false);
        }
    }

    /**
     * Only the id of the passed dimension is used; all other values come from the copy reloaded
     * from the database. Its stored deductible is kept but inserted again as a new row alongside
     * the new hydrostatic data, and the returned ids are set on both objects.
     */
    private void saveDimension(Dimension dimension) {
        double parsedDisplInput = Double.parseDouble(displInput.getText().toString());
        double parsedLCFInput = Double.parseDouble(lcfInput.getText().toString());
        double parsedTPCInput = Double.parseDouble(tpcInput.getText().toString());
        double parsedMTCminus05Input = Double.parseDouble(mtcMinus05Input.getText().toString());
        double parsedMTCplus05Input = Double.parseDouble(mtcPlus05Input.getText().toString());

        ShipDatabaseHelper shipDatabaseHelper = new ShipDatabaseHelper(getActivity());
        SQLiteDatabase database = shipDatabaseHelper.getWritableDatabase();
        Dimension dimensionFromDb = shipDatabaseHelper.getDimensions(database, dimension.getId());

        Deductible deductible = dimensionFromDb.getDeductible();

        HydrostaticData hydrostaticData =
                new HydrostaticData(parsedDisplInput, parsedLCFInput, parsedTPCInput, parsedMTCminus05Input,
                        parsedMTCplus05Input);


        dimensionFromDb.setHydrostaticData(hydrostaticData);
        hydrostaticData.setId(shipDatabaseHelper.insertHydrostaticInfo(database, hydrostaticData));

        deductible.setId(shipDatabaseHelper.insertDeductible(database, deductible));

        // get(0) requires a ship with the activity's ship name to exist.
        String shipName = ((AddDimensionActivity) getActivity()).getShipName();
        long shipId = shipDatabaseHelper.getShipId(database, shipName);

        Ship ship = shipDatabaseHelper.getShipsById(database, shipId).get(0);

        // Delete-then-insert gives the dimension a new index. Recording it in the activity keeps
        // the next save from either tab pointed at the current row.
        shipDatabaseHelper.deleteDimensions(database, dimension.getId());
        ((AddDimensionActivity) getActivity()).setDimensionIndex(shipDatabaseHelper.insertDimensions(database, ship, dimensionFromDb));
        database.close();

        Toast.makeText(getActivity(),getResources().getString(R.string.changes_saved), Toast.LENGTH_SHORT).show();

        clearInputs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_3, container, false);

        TextView tvMeanAdjusted = (TextView) view.findViewById(R.id.tvMean_adjusted);

        displInput = (EditText) view.findViewById(R.id.etDispl);
        lcfInput = (EditText) view.findViewById(R.id.etLCF);
        tpcInput = (EditText) view.findViewById(R.id.etTPC);
        mtcMinus05Input = (EditText) view.findViewById(R.id.etMTCminus05);
        mtcPlus05Input = (EditText) view.findViewById(R.id.etMTCplus05);
        displInput = (EditText) view.findViewById(R.id.etDispl);
        addDimensionButton = (Button) view.findViewById(R.id.btnAddDimension);
        Button test1 = (Button) view.findViewById(R.id.btnTestDimension1);
        Button test2 = (Button) view.findViewById(R.id.btnTestDimension2);

        AddDimensionActivity activity = ((AddDimensionActivity) getActivity());

        // In mode 0 this fragment handles all three buttons through onClick. In mode 1 the add
        // button gets its own listener and the test buttons stay hidden.
        switch (activity.getMode()) {
            case 0: // adding a new dimension
                addDimensionButton.setOnClickListener(this);
                test1.setOnClickListener(this);
                test2.setOnClickListener(this);
                // When adding, the test buttons stay visible only when Preferences reports test
                // mode.
                if (!Preferences.getInstance().isTestMode()) {
                    test1.setVisibility(View.GONE);
                    test2.setVisibility(View.GONE);
                }
                break;
            case 1: // editing an existing dimension
                test1.setVisibility(View.GONE);
                test2.setVisibility(View.GONE);
                final Dimension dimension = activity.getEditingDimension();
                HydrostaticData hydrostatic = dimension.getHydrostaticData();
                // Prefilling happens before the watchers are attached, so the final
                // updateButtonState call sets the initial button state.
                lcfInput.setText(String.valueOf(hydrostatic.getLcf()));
                tpcInput.setText(String.valueOf(hydrostatic.getTpc()));
                mtcMinus05Input.setText(String.valueOf(hydrostatic.getMtcMinus05()));
                mtcPlus05Input.setText(String.valueOf(hydrostatic.getMtcPlus05()));
                displInput.setText(String.valueOf(hydrostatic.getDisplacement()));

                addDimensionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is taken from the activity at click time, not at view creation,
                        // because each save replaces the row and updates that index.
                        dimension.setId(activity.getDimensionIndex());
                        saveDimension(dimension);
                    }
                });
                break;
        }

        // append adds to the label's existing text, so it shows that text followed by a colon and
        // the Session dimension's mean adjusted draft.
        if (Session.getInstance().getDimension() != null) {
            tvMeanAdjusted.setVisibility(View.VISIBLE);
            tvMeanAdjusted.append(": " + Session.getInstance().getDimension().getMeanAdjustedDraft());
        } else {
            tvMeanAdjusted.setVisibility(View.INVISIBLE);
        }


        lcfInput.addTextChangedListener(textWatcher);
        tpcInput.addTextChangedListener(textWatcher);
        mtcMinus05Input.addTextChangedListener(textWatcher);
        mtcPlus05Input.addTextChangedListener(textWatcher);
        displInput.addTextChangedListener(textWatcher);

        updateButtonState();


        return view;
    }

    /**
     * Dispatches by view id among the add button and the two test buttons; any other id does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddDimension) {
            double parsedDisplInput = Double.parseDouble(displInput.getText().toString());
            double parsedLCFInput = Double.parseDouble(lcfInput.getText().toString());
            double parsedTPCInput = Double.parseDouble(tpcInput.getText().toString());
            double parsedMTCminus05Input = Double.parseDouble(mtcMinus05Input.getText().toString());
            double parsedMTCplus05Input = Double.parseDouble(mtcPlus05Input.getText().toString());

            // Both the deductible placed by DeductibleFragment and the dimension must be in
            // Session, otherwise a long toast asks for them and nothing is written. The fields are
            // parsed before this check, so unparsable text throws even when the check would fail.
            if ((Session.getInstance().getDeductible() != null) && (Session.getInstance().getDimension() != null)) {

                ShipDatabaseHelper shipDatabaseHelper = new ShipDatabaseHelper(getContext());
                SQLiteDatabase database = shipDatabaseHelper.getWritableDatabase();


                HydrostaticData hydrostaticData =
                        new HydrostaticData(parsedDisplInput, parsedLCFInput, parsedTPCInput, parsedMTCminus05Input,
                                parsedMTCplus05Input);

                // The hydrostatic data and the deductible get their own rows first, and their ids
                // are set on the objects before they are attached to the dimension.
                hydrostaticData.setId(shipDatabaseHelper.insertHydrostaticInfo(database, hydrostaticData));

                Deductible deductible = Session.getInstance().getDeductible();
                deductible.setId(shipDatabaseHelper.insertDeductible(database, deductible));

                Dimension dimension = Session.getInstance().getDimension();

                dimension.setHydrostaticData(hydrostaticData);
                dimension.setDeductible(deductible);

                String shipName = ((AddDimensionActivity) getActivity()).getShipName();
                long shipId = shipDatabaseHelper.getShipId(database, shipName);

                Ship ship = shipDatabaseHelper.getShipsById(database, shipId).get(0);

                // The position is the ship's dimension count before adding, so for a ship with
                // three dimensions the new one is passed as position 3.
                int dimPosition = ship.getDimensions().size(); // get position
                ship.addDimension(dimension);
                shipDatabaseHelper.insertDimensions(database, ship, dimPosition);

                // Clearing the deductible, dimension and snapshot keeps the next addition from
                // reusing this one's parts.
                Session.getInstance().clearDeductible();
                Session.getInstance().clearDimension();
                Session.getInstance().clearSnapshot();

                Toast.makeText(getActivity(), getResources().getString(R.string.dimension_created_msg),
                        Toast.LENGTH_SHORT).show();

                // Leaving the screen ends the add flow, and the database is closed afterwards.
                getActivity().onBackPressed();
                database.close();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.msg_add_deduct_or_demension),
                        Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.btnTestDimension1) {
            // stores a sample dimension for testing
            ShipDatabaseHelper shipDatabaseHelper = new ShipDatabaseHelper(getContext());
            // Follows the same insert path as the add button, but every value comes from the
            // constants below and Session is neither read nor cleared.
            SQLiteDatabase database = shipDatabaseHelper.getWritableDatabase();

            HydrostaticData hydrostaticData =
                    new HydrostaticData(24766.76, -6.136, 48.40, 528.459, 547.858);

            hydrostaticData.setId(shipDatabaseHelper.insertHydrostaticInfo(database, hydrostaticData));

            Deductible deductible = new Deductible(11978.146, 256.738, 464, 52, 5, 21.3);
            deductible.setId(shipDatabaseHelper.insertDeductible(database, deductible));

            Date date = new Date();

            String shipName = ((AddDimensionActivity) getActivity()).getShipName();
            long shipId = shipDatabaseHelper.getShipId(database, shipName);

            Ship ship = shipDatabaseHelper.getShipsById(database, shipId).get(0);


            // The lbp, keel thickness and light ship come from the stored ship; the remaining
            // arguments are fixed sample values.
            Dimension dimension = new Dimension(4.140, 4.090, 6.810,
                    6.800, 5.540, 5.380, date,
                    ship.getLbp(), -1.2, 7.8, 0, ship.getThicknessOfKeel(), hydrostaticData, deductible,
                    1.0115, ship.getLightShip());

            dimension.setHydrostaticData(hydrostaticData);
            dimension.setDeductible(deductible);

            int dimPosistion = ship.getDimensions().size(); // get position
            ship.addDimension(dimension);
            shipDatabaseHelper.insertDimensions(database, ship, dimPosistion);

            Toast.makeText(getActivity(), getResources().getString(R.string.dimension_created_msg),
                    Toast.LENGTH_SHORT).show();

            getActivity().onBackPressed();
            database.close();
        } else if (v.getId() == R.id.btnTestDimension2) {
            // stores a sample dimension for testing
            ShipDatabaseHelper shipDatabaseHelper = new ShipDatabaseHelper(getContext());
            // Differs from the first sample only in its constants; the insert steps are the same.
            SQLiteDatabase database = shipDatabaseHelper.getWritableDatabase();


            HydrostaticData hydrostaticData =
                    new HydrostaticData(31422, 2.17, 34.4, 348.8, 365.0);

            hydrostaticData.setId(shipDatabaseHelper.insertHydrostaticInfo(database, hydrostaticData));

            Deductible deductible = new Deductible(122.239, 251.81, 464, 50, 5, 25.6);
            deductible.setId(shipDatabaseHelper.insertDeductible(database, deductible));

            Date date = new Date();

            String shipName = ((AddDimensionActivity) getActivity()).getShipName();
            long shipId = shipDatabaseHelper.getShipId(database, shipName);

            Ship ship = shipDatabaseHelper.getShipsById(database, shipId).get(0);


            Dimension dimension = new Dimension(10.290, 10.290, 10.295,
                    10.290, 10.290, 10.290, date,
                    ship.getLbp(), -1.2, 7.8, 0, ship.getThicknessOfKeel(), hydrostaticData, deductible,
                    1.0120, ship.getLightShip());

            dimension.setHydrostaticData(hydrostaticData);
            dimension.setDeductible(deductible);

            int dimPosistion = ship.getDimensions().size(); // get position
            ship.addDimension(dimension);
            shipDatabaseHelper.insertDimensions(database, ship, dimPosistion);

            Toast.makeText(getActivity(), getResources().getString(R.string.dimension_created_msg),
                    Toast.LENGTH_SHORT).show();

            getActivity().onBackPressed();
            database.close();
        }
    }
}
