/*
 * Builds a draught survey certificate for one ship from two stored surveys, an initial one and a
 * final one, chosen through list dialogs. The three picker buttons are used in order: ship first,
 * then initial survey, then final survey. Each pick enables the next button, and a button's label
 * doubles as the stored selection. Once both surveys carry an "ID: n" label, reportFromSelection
 * parses the ids and generateReport rebuilds three tables from the database. Those tables hold a
 * title, a vessel and date block, and a row-by-row comparison ending in the cargo figure.
 */
package ua.od.and.df.fragment;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import and.od.ua.df.R;
import ua.od.and.df.model.Dimension;
import ua.od.and.df.model.Preferences;
import ua.od.and.df.model.Ship;
import ua.od.and.df.database.ShipDatabaseHelper;

import static ua.od.and.df.utils.DateUtils.formatValue;

/**
 * Handles clicks for all buttons in one switch on the view id. The report tables are filled only
 * from the survey dialog callbacks, never from onCreateView.
 */
public class ReportFragment extends Fragment implements View.OnClickListener {

    /**
     * shipButton2 is the ship picker. shipButton holds the initial survey as "ID: n" and
     * dimensionButton2 holds the final survey in the same form. Their label texts are the
     * selection state that reportFromSelection reads back.
     */
    private Button shipButton2, shipButton, dimensionButton2;
    private LayoutInflater inflater;
    /**
     * table1 gets the title row, table2 the two-column header rows and table3 the three-column
     * comparison rows. generateReport empties all of them before refilling.
     */
    private TableLayout table1, table2, table3;
    /**
     * Ship name picked in the ship dialog and used to look up the ship id for both survey lists.
     * It is the empty string until a ship has been chosen.
     */
    private String selectedShip = "";

    /**
     * Precondition: both survey buttons have been set to "ID: n" by the dialog callbacks.
     * Splitting "ID: 12" on a space gives ["ID:", "12"], so index 1 is the id. A label without a
     * space would throw here.
     */
    private void reportFromSelection() {
        // Button texts have the form "ID: <id>"
        String shipId = shipButton.getText().toString().split(" ")[1];
        String dimenId = dimensionButton2.getText().toString().split(" ")[1];
        // The ship button's label is the chosen ship name, set in the ship dialog callback.
        generateReport(shipButton2.getText().toString(), Long.valueOf(shipId), Long.valueOf(dimenId));
    }

    /**
     * Inflates a one-cell row and renders the title as HTML, so markup such as bold tags takes
     * effect. Title rows always go into table1.
     */
    private void addTitleRow(String title, int color) {
        TableRow tableRow = (TableRow) inflater.inflate(R.layout.report_table_row1, null);
        TextView leftTitle = (TextView) tableRow.getChildAt(0);
        leftTitle.setBackgroundColor(color);
        leftTitle.setText(Html.fromHtml(title));
        table1.addView(tableRow);
    }

    /**
     * Looks up the ship by name and both surveys by id, then emits rows in a fixed order.
     * Background colours alternate between color1 and color2, with color3 for the column header
     * row. Values are formatted with the user's precision setting, and the initial survey fills
     * the middle column while the final survey fills the right one.
     */
    private void generateReport(String shipName, long d1Id, long d2Id) {
        // Clearing first makes a new selection replace the previous report instead of appending a
        // second copy below it.
        while (table1.getChildCount() > 0) {
            table1.removeAllViews();
        }
        while (table2.getChildCount() > 0) {
            table2.removeAllViews();
        }
        while (table3.getChildCount() > 0) {
            table3.removeAllViews();
        }

        ShipDatabaseHelper databaseHelper = new ShipDatabaseHelper(getActivity());
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        // Only the first ship returned for that name is used.
        Ship ship = databaseHelper.getShipsByName(database, shipName).get(0);
        Dimension d1 = databaseHelper.getDimensions(database, d1Id);
        Dimension d2 = databaseHelper.getDimensions(database, d2Id);
        // Cargo is the rise in net displacement between the two surveys. For example, a final of
        // 15000 minus an initial of 5000 gives 10000 mt. A drop between surveys yields a negative
        // figure.
        double calculatedCargo = d2.getNetDisplacement() - d1.getNetDisplacement();
        int color1 = ContextCompat.getColor(getContext(),R.color.reportColor1);
        int color2 = ContextCompat.getColor(getContext(),R.color.reportColor2);
        int color3 = ContextCompat.getColor(getContext(),R.color.reportColor3);
        // One precision value is read once and applied to every formatted number in the report.
        int precision = Preferences.getInstance().getPrecision();
        // Header block: one title row in table1, then vessel name and both survey dates as
        // two-column rows in table2.
        addTitleRow("<b>DRAUGHT SURVEY CERTIFICATE</b>", color1);
        addTwoColumnRow("VESSEL: ", ship.getName(), color2);
        addTwoColumnRow("INITIAL SURVEY: ", d1.getDate().toString(), color1);
        addTwoColumnRow("FINAL SURVEY: ", d2.getDate().toString(), color2);
        addThreeColumnRow("", "Initial", "Final", color3);
        // Port and starboard readings share one cell as "port/starboard", each formatted
        // separately.
        addThreeColumnRow("Forward:<br>Port/Starboard, m: ", formatValue(precision, d1.getForePs()) + "/" + formatValue(precision, d1.getForeSs()), formatValue(precision, d2.getForePs()) + "/" + formatValue(precision, d2.getForeSs()), color1);
        addThreeColumnRow("Forward Mean, m: ", formatValue(precision, d1.getForeMean()), formatValue(precision, d2.getForeMean()), color2);
        addThreeColumnRow("Correction, m: ", formatValue(precision, d1.getForeCorrection()), formatValue(precision, d2.getForeCorrection()), color1);
        addThreeColumnRow("Forward corrected, m: ", formatValue(precision, d1.getForeCorrected()), formatValue(precision, d2.getForeCorrected()), color2);
        addThreeColumnRow("Aft: Port / Starboard, m: ", formatValue(precision, d1.getAftPs()) + "/" + formatValue(precision, d1.getAftSs()), formatValue(precision, d2.getAftPs()) + "/" + formatValue(precision, d2.getAftSs()), color1);
        addThreeColumnRow("Aft Mean, m: ", formatValue(precision, d1.getAftMean()), formatValue(precision, d2.getAftMean()), color2);
        addThreeColumnRow("Correction, m: ", formatValue(precision, d1.getAftCorrection()), formatValue(precision, d2.getAftCorrection()), color1);
        addThreeColumnRow("Aft Corrected, m: ", formatValue(precision, d1.getAftCorrected()), formatValue(precision, d2.getAftCorrected()), color2);
        addThreeColumnRow("Midship:Port/Starboard, m: ", formatValue(precision, d1.getMidPs()) + "/" + formatValue(precision, d1.getMidSs()), formatValue(precision, d2.getMidPs()) + "/" + formatValue(precision, d2.getMidSs()), color1);
        addThreeColumnRow("Midship Mean, m: ", formatValue(precision, d1.getMidMean()), formatValue(precision, d2.getMidMean()), color2);
        addThreeColumnRow("Correction, m: ", formatValue(precision, d1.getMidCorrection()), formatValue(precision, d2.getMidCorrection()), color1);
        addThreeColumnRow("Midship Corrected, m: ", formatValue(precision, d1.getMidCorrected()), formatValue(precision, d2.getMidCorrected()), color2);
        // From here the rows follow the survey chain: trim, hydrostatic values, trim corrections,
        // density correction, deductibles, then net displacement.
        addThreeColumnRow("Apparent Trim, m: ", formatValue(precision, d1.getApparentTrim()), formatValue(precision, d2.getApparentTrim()), color1);
        addThreeColumnRow("Corrected Trim, m: ", formatValue(precision, d1.getCorrectedTrim()), formatValue(precision, d2.getCorrectedTrim()), color2);
        addThreeColumnRow("Mean Adjusted Draught, m: ", formatValue(precision, d1.getMeanAdjustedDraft()), formatValue(precision, d2.getMeanAdjustedDraft()), color1);
        addThreeColumnRow("LCF, m: ", formatValue(precision, d1.getHydrostaticData().getLcf()), formatValue(precision, d2.getHydrostaticData().getLcf()), color2);
        addThreeColumnRow("TPC: ", formatValue(precision, d1.getHydrostaticData().getTpc()), formatValue(precision, d2.getHydrostaticData().getTpc()), color1);
        addThreeColumnRow("MTC: +0.5 m / -0.5 m ", formatValue(precision, d1.getHydrostaticData().getMtcPlus05()) + "/" + formatValue(precision, d1.getHydrostaticData().getMtcMinus05()), formatValue(precision, d2.getHydrostaticData().getMtcPlus05()) + "/" + formatValue(precision, d2.getHydrostaticData().getMtcMinus05()), color2);
        addThreeColumnRow("Displacement, mt: ", formatValue(precision, d1.getHydrostaticData().getDisplacement()), formatValue(precision, d2.getHydrostaticData().getDisplacement()), color1);
        addThreeColumnRow("1st Trim Correction, mt: ", formatValue(precision, d1.getTrimCorrection1()), formatValue(precision, d2.getTrimCorrection1()), color2);
        addThreeColumnRow("2nd Trim Correction, mt: ", formatValue(precision, d1.getTrimCorrection2()), formatValue(precision, d2.getTrimCorrection2()), color1);
        addThreeColumnRow("Displacement Corrected<br>for Trim, mt: ", formatValue(precision, d1.getDisplCorrectedForTrim()), formatValue(precision, d2.getDisplCorrectedForTrim()), color2);
        addThreeColumnRow("Density of Sea Water<br>mt/cub. m: ", formatValue(precision, d1.getWaterDensity()), formatValue(precision, d2.getWaterDensity()), color1);
        addThreeColumnRow("Displacement Corrected<br>for Density, mt: ", formatValue(precision, d1.getDisplCorrectedForDensity()), formatValue(precision, d2.getDisplCorrectedForDensity()), color2);
        addThreeColumnRow("Fuel Oil: ", formatValue(precision, d1.getDeductible().getFuelOil()), formatValue(precision, d2.getDeductible().getFuelOil()), color1);
        addThreeColumnRow("Diesel Oil: ", formatValue(precision, d1.getDeductible().getDieselOil()), formatValue(precision, d2.getDeductible().getDieselOil()), color2);
        addThreeColumnRow("Lubrication Oil: ", formatValue(precision, d1.getDeductible().getLubricationOil()), formatValue(precision, d2.getDeductible().getLubricationOil()), color1);
        addThreeColumnRow("Fresh Water: ", formatValue(precision, d1.getDeductible().getFreshWater()), formatValue(precision, d2.getDeductible().getFreshWater()), color2);
        addThreeColumnRow("Ballast: ", formatValue(precision, d1.getDeductible().getBallastWater()), formatValue(precision, d2.getDeductible().getBallastWater()), color1);
        addThreeColumnRow("Others: ", formatValue(precision, d1.getDeductible().getOthers()), formatValue(precision, d2.getDeductible().getOthers()), color2);
        addThreeColumnRow("Total Deductibles, mt: ", formatValue(precision, d1.getDeductible().getTotal()), formatValue(precision, d2.getDeductible().getTotal()), color1);
        addThreeColumnRow("Net Displacement, mt: ", formatValue(precision, d1.getNetDisplacement()), formatValue(precision, d2.getNetDisplacement()), color2);
        addThreeColumnRow("Constant, mt: ", formatValue(precision, d1.getConstantPlusCargo()), formatValue(precision, d2.getConstantPlusCargo()), color1);
        // The cargo total appears only in the middle column, with the final column left blank. The
        // bold tags are rendered by Html.fromHtml in addThreeColumnRow.
        addThreeColumnRow("<b>TOTAL CARGO, mt:</b> ", "<b>" + formatValue(precision, calculatedCargo) + "</b>", "", color1);

        // The database is closed only after the last read of the method.
        database.close();
    }

    /**
     * Both cells get the same background and HTML rendering. The row always goes into table2.
     */
    private void addTwoColumnRow(String title, String value, int color) {
        TableRow tR = (TableRow) inflater.inflate(R.layout.report_table_row2, null);
        TextView cell1 = (TextView) tR.getChildAt(0);
        cell1.setBackgroundColor(color);
        cell1.setText(Html.fromHtml(title));
        TextView cell2 = (TextView) tR.getChildAt(1);
        cell2.setBackgroundColor(color);
        cell2.setText(Html.fromHtml(value));
        table2.addView(tR);
    }

    /**
     * par, init and fin fill the label, initial-survey and final-survey cells, all parsed as HTML
     * so "<br>" in a label breaks the line. Rows always go into table3.
     */
    private void addThreeColumnRow(String par, String init, String fin, int color) {
        TableRow tR = (TableRow) inflater.inflate(R.layout.report_table_row3, null);
        TextView parameterText = (TextView) tR.getChildAt(0);
        parameterText.setBackgroundColor(color);
        parameterText.setText(Html.fromHtml(par));
        TextView initText = (TextView) tR.getChildAt(1);
        initText.setBackgroundColor(color);
        initText.setText(Html.fromHtml(init));
        TextView finalText = (TextView) tR.getChildAt(2);
        finalText.setBackgroundColor(color);
        finalText.setText(Html.fromHtml(fin));
        table3.addView(tR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keeps the inflater in a field because the row helpers inflate rows long after this
        // method returns.
        final View rootView = inflater.inflate(R.layout.fragment_reports, container, false);
        shipButton2 = (Button) rootView.findViewById(R.id.btnShip);
        shipButton = (Button) rootView.findViewById(R.id.btnDimension1);
        dimensionButton2 = (Button) rootView.findViewById(R.id.btnDimension2);
        Button sendReportButton = (Button) rootView.findViewById(R.id.btnSendReport);
        table1 = (TableLayout) rootView.findViewById(R.id.reportTable);
        table2 = (TableLayout) rootView.findViewById(R.id.reportTable1);
        table3 = (TableLayout) rootView.findViewById(R.id.reportTable2);
        this.inflater = inflater;

        shipButton2.setOnClickListener(this);
        shipButton.setOnClickListener(this);
        dimensionButton2.setOnClickListener(this);
        sendReportButton.setOnClickListener(this);
        // Only the ship picker can start enabled; the survey buttons are unlocked by the dialog
        // callbacks in onClick.
        shipButton.setEnabled(false);
        dimensionButton2.setEnabled(false);
        sendReportButton.setEnabled(false);

        ShipDatabaseHelper shipDatabaseHelper = new ShipDatabaseHelper(getActivity());
        SQLiteDatabase database = shipDatabaseHelper.getReadableDatabase();
        long shipsCount = shipDatabaseHelper.countShips(database);
        // With no ships stored, every button stays disabled and a toast asks the user to add a
        // ship first.
        if (shipsCount > 0) {
            shipButton2.setEnabled(true);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.pls_add_ship), Toast.LENGTH_LONG).show();
            shipButton2.setEnabled(false);
        }
        database.close();

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Each case opens a list dialog. Its item callback updates button labels and enablement,
        // and the two survey cases may regenerate the report.
        switch (view.getId()) {
            case R.id.btnShip:
                AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(getActivity());
                dialogBuilder2.setTitle(R.string.select_ship);
                ShipDatabaseHelper shipDatabaseHelper = new ShipDatabaseHelper(getActivity());
                SQLiteDatabase shipDatabase = shipDatabaseHelper.getReadableDatabase();
                // The names are copied into a list before the dialog opens, so the database is
                // closed right after show() while the adapter keeps serving the list.
                ArrayList<String> shipNamesArray = shipDatabaseHelper.getShipNames(shipDatabase);
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_list_item_1, shipNamesArray);
                dialogBuilder2.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder2.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking a ship resets the final survey button to its placeholder text
                        // and disables it. The next initial pick therefore cannot reuse a survey
                        // id from a previous ship.
                        selectedShip = arrayAdapter.getItem(which);
                        shipButton2.setText(selectedShip);
                        shipButton.setEnabled(true);
                        dimensionButton2.setText(R.string.final_survey);
                        dimensionButton2.setEnabled(false);
                    }
                });
                dialogBuilder2.show();
                shipDatabase.close();
                break;
            case R.id.btnDimension1:
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setTitle(R.string.select_dimension);
                ShipDatabaseHelper dimensionDatabaseHelper = new ShipDatabaseHelper(getActivity());
                SQLiteDatabase dimensionDatabase = dimensionDatabaseHelper.getReadableDatabase();
                // The ship id is resolved from selectedShip, then only that ship's surveys are
                // listed.
                ArrayList<String> dimensionArray = dimensionDatabaseHelper.getDimensionDates(dimensionDatabase,
                        dimensionDatabaseHelper.getShipId(dimensionDatabase, selectedShip));
                final ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_list_item_1, dimensionArray);
                dialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.setAdapter(arrayAdapter2, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String d1 = arrayAdapter2.getItem(which);
                        // The first space-separated token of a list entry is taken as the survey
                        // id. For example, "12 <date>" becomes the label "ID: 12".
                        String[] d1Data = d1.split(" ");
                        shipButton.setText(String.valueOf("ID: " + d1Data[0]));
                        // If no final survey has been chosen yet, the final button is unlocked. If
                        // one already carries an "ID: " label, the report is rebuilt at once with
                        // the new initial survey.
                        if (!dimensionButton2.getText().toString().startsWith("ID: ")) {
                            dimensionButton2.setEnabled(true);
                        } else {
                            reportFromSelection();
                        }
                    }
                });
                dialogBuilder.show();
                dimensionDatabase.close();
                break;
            case R.id.btnDimension2:
                final AlertDialog.Builder dialogBuilder3 = new AlertDialog.Builder(getActivity());
                dialogBuilder3.setTitle(R.string.select_dimension);
                ShipDatabaseHelper dimensionDatabaseHelper2 = new ShipDatabaseHelper(getActivity());
                SQLiteDatabase dimensionDatabase2 = dimensionDatabaseHelper2.getReadableDatabase();
                // Lists the same surveys of the selected ship as the initial picker.
                ArrayList<String> dimensionArray2 = dimensionDatabaseHelper2.getDimensionDates(dimensionDatabase2,
                        dimensionDatabaseHelper2.getShipId(dimensionDatabase2, selectedShip));
                final ArrayAdapter<String> arrayAdapter3 = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_list_item_1, dimensionArray2);
                dialogBuilder3.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder3.setAdapter(arrayAdapter3, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String d2 = arrayAdapter3.getItem(which);
                        String[] d2Data = d2.split(" ");
                        // Choosing a final survey always rebuilds the report, because the initial
                        // survey must already be set for this button to be enabled.
                        dimensionButton2.setText(String.valueOf("ID: " + d2Data[0]));
                        reportFromSelection();
                    }
                });
                dialogBuilder3.show();
                dimensionDatabase2.close();
                break;
        }
    }
}
