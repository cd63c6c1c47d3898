/*
 * Edits the stored sample survey through the long-press menu of its row. The editor must open in
 * mode 1, with every tab prefilled and the draft button reading "Save". Each save replaces the
 * survey with a new id, and the report then shows the recalculated values. Other tests check that
 * two saves on different tabs in one visit both survive, and that delete asks for confirmation
 * before removing the survey and its rows.
 */
package ua.od.and.df;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import and.od.ua.df.R;
import ua.od.and.df.activities.AddDimensionActivity;
import ua.od.and.df.model.Dimension;

public class EditSurveyTest extends Screens {

    /**
     * Both are set by openSurvey. surveyId is the id before any edit, which the tests compare
     * against the ids after saving.
     */
    private long shipId;
    private long surveyId;

    /** The stored survey's list, as a person reaches it from the start. */
    private void openSurvey() {
        shipId = storeShip("TAMILNADU");
        surveyId = storeSurvey(shipId, true);
        start();
        openSurveys(0);
    }

    private AddDimensionActivity edit() {
        // menu1 of the row's pop-up opens the editor, and menu2 deletes the survey.
        longPress(list(), 0, R.id.menu1);
        return next(main.get(), AddDimensionActivity.class);
    }

    /**
     * This moves the pager directly instead of tapping a tab, unlike AddSurveyTest's tab().
     */
    private static void page(Activity activity, int item) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(item);
        idle();
    }

    private static TextView view(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void editShowsEachTabAndSavesTheHydrostaticTab() {
        openSurvey();
        AddDimensionActivity editor = edit();
        assertEquals(1, editor.getMode());
        // "4.14" rather than "4.140", because the stored double is shown through String.valueOf.
        assertEquals("4.14", view(editor, R.id.etForePS).getText().toString());
        assertEquals("-1.2", view(editor, R.id.etForeMisplacement).getText().toString());
        assertEquals("1.0115", view(editor, R.id.etWaterDensity).getText().toString());
        assertEquals("Save", view(editor, R.id.btnAddDraft).getText().toString());
        assertEquals("11978.146", view(editor, R.id.etBallastWater).getText().toString());
        assertEquals("21.3", view(editor, R.id.etOthers).getText().toString());
        // The hydrostatic tab is read only after paging to it, since a ViewPager by default
        // creates just the current page and its neighbour.
        page(editor, 2);
        assertEquals("24766.76", view(editor, R.id.etDispl).getText().toString());
        assertEquals("547.858", view(editor, R.id.etMTCplus05).getText().toString());

        // Displacement rises by 100, from 24766.76 to 24866.76. Net displacement then goes from
        // 11259.00 to 11357.69, and constant plus cargo from 292.00 to 390.69.
        view(editor, R.id.etDispl).setText("24866.76");
        click(editor, R.id.btnAddDimension);
        assertEquals("Changes saved", ShadowToast.getTextOfLatestToast());
        // A save deletes and reinserts the survey, so its id changes while the list still holds a
        // single row.
        long newId = editor.getDimensionIndex();
        assertNotEquals(surveyId, newId);

        returnToMain();
        assertEquals(1, list().getAdapter().getCount());
        assertTrue(row(list(), 0).startsWith("ID: " + newId + "\n"));
        tap(list(), 0);
        String table = texts(shown().getView().findViewById(R.id.dimentionTable));
        assertTrue(table, table.contains("Displacement, mt\n24866.76\n"));
        assertTrue(table, table.contains("Net displacement, mt\n11357.69\n"));
        assertTrue(table, table.contains("Constant + cargo, mt\n390.69\n"));
    }

    @Test
    public void savingTwoTabsInOneVisitKeepsBothChanges() {
        openSurvey();
        AddDimensionActivity editor = edit();
        view(editor, R.id.etForePS).setText("4.19");
        click(editor, R.id.btnAddDraft);
        assertEquals("Changes saved", ShadowToast.getTextOfLatestToast());

        // The second save loads the survey by the index that the first save updated, so the stored
        // survey keeps both 4.19 and 11000 and the hydrostatic data is unchanged.
        page(editor, 1);
        view(editor, R.id.etBallastWater).setText("11000");
        click(editor, R.id.btnAddDeductibles);
        assertEquals("Changes saved", ShadowToast.getTextOfLatestToast());

        List<Dimension> surveys = surveys(shipId);
        assertEquals(1, surveys.size());
        Dimension survey = surveys.get(0);
        assertEquals(editor.getDimensionIndex(), survey.getId());
        assertNotEquals(surveyId, survey.getId());
        assertEquals(4.19, survey.getForePs(), 1e-9);
        assertEquals(11000, survey.getDeductible().getBallastWater(), 1e-9);
        assertEquals(24766.76, survey.getHydrostaticData().getDisplacement(), 1e-9);
    }

    @Test
    public void deleteAsksThenRemovesTheSurveyAndItsRows() {
        openSurvey();
        longPress(list(), 0, R.id.menu2);
        // Answering NO must leave the survey both in the list and in the database.
        answer(NO);
        assertEquals(1, list().getAdapter().getCount());
        assertEquals(1, surveys(shipId).size());

        longPress(list(), 0, R.id.menu2);
        answer(YES);
        assertEquals(0, list().getAdapter().getCount());
        // YES must also remove the survey's deductible and hydrostatic rows. rows() writes each
        // count followed by a space.
        assertEquals("0 0 0 ", rows("Dimensions", "Deductibles", "HydrostaticInfo"));
    }
}
