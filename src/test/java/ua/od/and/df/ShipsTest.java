/*
 * Drives AddShipActivity and checks both the ship list and the database after adding, refusing,
 * editing and deleting a ship. addShip starts the main screen, opens the add screen from the menu
 * and types all nine TAMILNADU values into the FIELDS in order. press then clicks the single
 * button and idles. tables() reports the row counts of five tables as one string; for example, "1
 * 0 0 0 1 " means one ship, one photo row and nothing else.
 */
package ua.od.and.df;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import and.od.ua.df.R;
import ua.od.and.df.activities.AddShipActivity;
import ua.od.and.df.model.Dimension;

public class ShipsTest extends Screens {

    /**
     * FIELDS and TAMILNADU are parallel: TAMILNADU[i] is typed into FIELDS[i]. Index 7 is LBP and
     * index 8 is the keel thickness.
     */
    private static final int[] FIELDS = {R.id.etShipName, R.id.etShipIMO, R.id.etShipYear, R.id.etShipCountry,
            R.id.etLightShip, R.id.etSummerDeadweight, R.id.etBM, R.id.etLBP, R.id.etThicknessOfKeel};
    private static final String[] TAMILNADU = {"TAMILNADU", "11119991", "2000", "India", "10967", "45792", "30406",
            "185.958", "0"};

    private static EditText field(Activity activity, int index) {
        return (EditText) activity.findViewById(FIELDS[index]);
    }

    private static Button button(Activity activity) {
        return (Button) activity.findViewById(R.id.btnAddShip);
    }

    private AddShipActivity addShip() {
        start();
        menu(R.id.add_ship);
        AddShipActivity activity = next(main.get(), AddShipActivity.class);
        for (int i = 0; i < FIELDS.length; i++) field(activity, i).setText(TAMILNADU[i]);
        return activity;
    }

    private static void press(Activity activity) {
        button(activity).performClick();
        idle();
    }

    /** Rows of Ships, Dimensions, Deductibles, HydrostaticInfo and Photos. */
    private static String tables() {
        return rows("Ships", "Dimensions", "Deductibles", "HydrostaticInfo", "Photos");
    }

    @Test
    public void addStoresTheShipAndListsIt() {
        AddShipActivity activity = addShip();
        press(activity);
        assertEquals(activity.getString(R.string.ship_added_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        returnToMain();
        assertEquals(1, list().getAdapter().getCount());
        // The list row shows the country before the year, the reverse of the form's field order.
        assertEquals("TAMILNADU\n11119991\nIndia\n2000\n", row(list(), 0));
        // Adding a ship also adds a Photos row.
        assertEquals("1 0 0 0 1 ", tables());
    }

    @Test
    public void addIsDisabledWhileAnyFieldIsEmpty() {
        AddShipActivity activity = addShip();
        // Each field emptied on its own must disable the button, and refilling it must enable it
        // again, so no single field is left unchecked.
        for (int i = 0; i < FIELDS.length; i++) {
            field(activity, i).setText("");
            assertFalse(TAMILNADU[i], button(activity).isEnabled());
            field(activity, i).setText(TAMILNADU[i]);
            assertTrue(TAMILNADU[i], button(activity).isEnabled());
        }
    }

    @Test
    public void aNameAlreadyStoredIsRefused() {
        storeShip("TAMILNADU");
        AddShipActivity activity = addShip();
        press(activity);
        assertEquals(activity.getString(R.string.ship_exist_msg), ShadowToast.getTextOfLatestToast());
        // A refused duplicate keeps the screen open and leaves every table unchanged.
        assertFalse(activity.isFinishing());
        assertEquals("1 0 0 0 1 ", tables());
    }

    /**
     * Fails unless the named ship has exactly one survey.
     */
    private static Dimension survey(String shipName) {
        SQLiteDatabase db = helper().getReadableDatabase();
        List<Dimension> surveys = surveys(helper().getShipId(db, shipName));
        db.close();
        assertEquals(1, surveys.size());
        return surveys.get(0);
    }

    @Test
    public void editChangesTheShipAndRebuildsItsSurveys() {
        storeSurvey(storeShip("TAMILNADU"), true);
        double draft = survey("TAMILNADU").getMeanAdjustedDraft();
        start();
        longPress(list(), 0, R.id.menu1);
        AddShipActivity activity = next(main.get(), AddShipActivity.class);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < FIELDS.length; i++) shown.append(texts(field(activity, i)));
        // The edit form is prefilled with numbers in Java double form, such as "10967.0", while
        // LBP keeps "185.958". The button then reads Save.
        assertEquals("TAMILNADU\n11119991\n2000\nIndia\n10967.0\n45792.0\n30406.0\n185.958\n0.0\n", shown.toString());
        assertEquals("Save", button(activity).getText().toString());
        field(activity, 7).setText("190");
        field(activity, 8).setText("0.02");
        press(activity);
        assertTrue(activity.isFinishing());
        returnToMain();
        assertEquals("TAMILNADU\n11119991\nIndia\n2000\n", row(list(), 0));
        tap(list(), 0);
        String details = texts(shown().getView());
        assertTrue(details, details.contains("LBP: 190.00\nThickness of keel: 0.02\n"));
        Dimension survey = survey("TAMILNADU");
        // The survey is rebuilt from the new LBP: 190 - 1.2 - 7.8 gives 181.0.
        assertEquals(190 - 1.2 - 7.8, survey.getLbd(), 1e-9);
        // Raising the keel thickness from 0 to 0.02 raises the mean adjusted draft by the same
        // 0.02, within 1e-3.
        assertEquals(draft + 0.02, survey.getMeanAdjustedDraft(), 1e-3);
        // The edit adds no rows: there is still one of each.
        assertEquals("1 1 1 1 1 ", tables());
    }

    @Test
    public void deleteAsksThenRemovesTheShipItsSurveysAndPhotos() {
        storeSurvey(storeShip("TAMILNADU"), true);
        storeShip("ODESSA");
        start();
        longPress(list(), 0, R.id.menu2);
        answer(NO);
        assertEquals(2, list().getAdapter().getCount());
        // Answering NO keeps everything: two ships, one survey's rows and two photo rows.
        assertEquals("2 1 1 1 2 ", tables());
        longPress(list(), 0, R.id.menu2);
        answer(YES);
        assertEquals(1, list().getAdapter().getCount());
        assertTrue(row(list(), 0).startsWith("ODESSA\n"));
        // Answering YES removes the first ship along with its survey rows and its photo row,
        // leaving only ODESSA's rows.
        assertEquals("1 0 0 0 1 ", tables());
    }
}
