/*
 * Checks a survey's calculation table, shown rounded to two places because freshState sets
 * precision 2. The table must use the survey's own hydrostatic and deductible rows even when their
 * ids differ from the survey's id. It also checks the report screen: choosing a ship and two
 * surveys through dialogs gives the cargo between them, and choosing again must neither crash nor
 * mix two ships. With no ships stored, the report shows a toast and disables the ship button.
 */
package ua.od.and.df;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import and.od.ua.df.R;
import ua.od.and.df.database.ShipDatabaseHelper;
import ua.od.and.df.model.Deductible;
import ua.od.and.df.model.HydrostaticData;

public class ReportTest extends Screens {

    @Test
    public void surveyShowsItsCalculationTable() {
        long ship = storeShip("TAMILNADU");
        // The initial sample survey's net displacement of 11259.0040 is shown as "11259.00".
        long survey = storeSurvey(ship, true);
        start();
        openSurveys(0);
        tap(list(), 0);
        String table = texts(shown().getView().findViewById(R.id.dimentionTable));
        assertTrue(table, table.startsWith(line(R.string.dimension_id, survey + "")));
        assertTrue(table, table.contains(line(R.string.mean_adjusted_draft, "5.47")));
        assertTrue(table, table.contains(line(R.string.trim_correction_1, "-451.45")));
        assertTrue(table, table.contains(line(R.string.net_displacement, "11259.00")));
        assertTrue(table, table.contains(line(R.string.constant_plus_cargo, "292.00")));
        assertTrue(table, table.contains(line(R.string.deltamtc, "19.40")));
        assertTrue(table, table.endsWith(line(R.string.total, "12777.18")));
    }

    @Test
    public void surveyShowsItsOwnRowsWhenTheirIdsDifferFromItsOwn() {
        long ship = storeShip("TAMILNADU");
        ShipDatabaseHelper helper = helper();
        SQLiteDatabase db = helper.getWritableDatabase();
        // These extra rows take the first ids, so the survey's hydrostatic and deductible rows get
        // id 2 while the survey itself gets id 1. A lookup by the survey's id would find the rows
        // of ones instead of 24766.76.
        helper.insertHydrostaticInfo(db, new HydrostaticData(1, 1, 1, 1, 1));
        helper.insertDeductible(db, new Deductible(1, 1, 1, 1, 1, 1));
        db.close();
        storeSurvey(ship, true);
        start();
        openSurveys(0);
        tap(list(), 0);
        String table = texts(shown().getView().findViewById(R.id.dimentionTable));
        assertTrue(table, table.contains(line(R.string.displacement_m, "24766.76")));
        assertTrue(table, table.endsWith(line(R.string.total, "12777.18")));
    }

    /**
     * Caption and value each sit on their own line, matching what texts() produces.
     */
    private String line(int caption, String value) {
        return main.get().getString(caption) + "\n" + value + "\n";
    }

    /**
     * A dialog item is clicked by position, using a view that the dialog list's adapter builds, as
     * tap() does.
     */
    private void choose(int button, int item) {
        shown().getView().findViewById(button).performClick();
        idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getAdapter().getView(item, null, choices), item, item);
        idle();
    }

    /** ODESSA with a survey, TAMILNADU with the initial and the final survey; the certificate, TAMILNADU chosen. */
    private void chooseTamilnadu() {
        // The test relies on the dialogs listing items in the order they were stored. ODESSA is
        // therefore ship 0 and TAMILNADU ship 1, and TAMILNADU's initial and final surveys are
        // items 0 and 1.
        storeSurvey(storeShip("ODESSA"), true);
        long ship = storeShip("TAMILNADU");
        storeSurvey(ship, true);
        storeSurvey(ship, false);
        start();
        menu(R.id.report);
        choose(R.id.btnShip, 1);
    }

    @Test
    public void certificateComparesTheInitialAndTheFinalSurvey() {
        chooseTamilnadu();
        choose(R.id.btnDimension1, 0);
        choose(R.id.btnDimension2, 1);
        View report = shown().getView();
        String header = texts(report.findViewById(R.id.reportTable1));
        assertTrue(header, header.startsWith("VESSEL: \nTAMILNADU\nINITIAL SURVEY: \n"));
        String table = texts(report.findViewById(R.id.reportTable2));
        // Net displacement is 11259.00 for the initial survey and 30104.93 for the final one.
        // Total cargo is their difference: 30104.93 − 11259.00 = 18845.93.
        assertTrue(table, table.contains("Net Displacement, mt: \n11259.00\n30104.93\n"));
        assertTrue(table, table.endsWith("TOTAL CARGO, mt: \n18845.93\n\n"));
    }

    @Test
    public void choosingAgainNeitherCrashesNorMixesTwoShips() {
        chooseTamilnadu();
        // Choosing the first survey twice, the second time with a different item, must still give
        // the same total once the second survey is chosen.
        choose(R.id.btnDimension1, 1);
        choose(R.id.btnDimension1, 0);
        choose(R.id.btnDimension2, 1);
        View report = shown().getView();
        assertTrue(texts(report.findViewById(R.id.reportTable2)).endsWith("TOTAL CARGO, mt: \n18845.93\n\n"));

        choose(R.id.btnShip, 0);
        choose(R.id.btnDimension1, 0);
        // After switching to ship 0, the header still names the earlier ship until the second
        // survey is chosen, and from then on it names the new ship.
        assertTrue(texts(report.findViewById(R.id.reportTable1)).startsWith("VESSEL: \nTAMILNADU\n"));
        choose(R.id.btnDimension2, 0);
        assertTrue(texts(report.findViewById(R.id.reportTable1)).startsWith("VESSEL: \nODESSA\n"));
    }

    @Test
    public void reportWithoutShipsAsksForOne() {
        start();
        menu(R.id.report);
        assertEquals(main.get().getString(R.string.pls_add_ship), ShadowToast.getTextOfLatestToast());
        assertFalse(shown().getView().findViewById(R.id.btnShip).isEnabled());
    }
}
