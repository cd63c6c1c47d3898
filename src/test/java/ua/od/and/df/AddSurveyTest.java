/*
 * Drives the add-dimension activity through its draft, deductibles and hydrostatic tabs as a
 * person would. The full sample run must store exactly one survey with the expected derived
 * values, finish the activity and clear the Session. Other tests check that the hydrostatic tab
 * refuses to store anything before the other tabs were added, and that the deductibles and
 * hydrostatic buttons each need every one of their fields. The last test checks that the test-mode
 * sample button stores the sample survey.
 */
package ua.od.and.df;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import and.od.ua.df.R;
import ua.od.and.df.activities.AddDimensionActivity;
import ua.od.and.df.model.Dimension;
import ua.od.and.df.model.Preferences;
import ua.od.and.df.model.Session;

public class AddSurveyTest extends Screens {

    /**
     * Ids are in each tab's input order, and the values passed to fill and requiresEach are
     * matched to them by position.
     */
    private static final int[] DRAFTS = {R.id.etForePS, R.id.etForeSS, R.id.etAftPS, R.id.etAftSS, R.id.etMidPS,
            R.id.etMidSS, R.id.etForeMisplacement, R.id.etAftMisplacement, R.id.etMidMisplacement, R.id.etWaterDensity};
    private static final int[] DEDUCTIBLES = {R.id.etBallastWater, R.id.etFreshWater, R.id.etFuelOil,
            R.id.etDieselOil, R.id.etLubricationOil, R.id.etOthers};
    private static final int[] HYDROSTATICS = {R.id.etDispl, R.id.etLCF, R.id.etTPC, R.id.etMTCminus05,
            R.id.etMTCplus05};

    /** The ship's survey list, then "Add dimension". */
    private AddDimensionActivity openAdd() {
        // This starts the main activity, opens the first ship's survey list and picks the menu
        // item. next() asserts that AddDimensionActivity was the activity started.
        start();
        openSurveys(0);
        menu(R.id.add_dimension);
        return next(main.get(), AddDimensionActivity.class);
    }

    /**
     * A tab is chosen by clicking the view at that position inside the tab layout's first child,
     * as a tap would. The pager must then show that page.
     */
    private static void tab(AddDimensionActivity add, int position) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) add.findViewById(R.id.tabs)).getChildAt(0);
        strip.getChildAt(position).performClick();
        idle();
        assertEquals(position, ((ViewPager) add.findViewById(R.id.pager)).getCurrentItem());
    }

    /**
     * values[i] goes into ids[i], so fewer values than ids throws. idle() lets toasts and other
     * posted work run before the caller asserts.
     */
    private static void fill(AddDimensionActivity add, int[] ids, int button, String... values) {
        for (int i = 0; i < ids.length; i++) {
            ((EditText) add.findViewById(ids[i])).setText(values[i]);
        }
        add.findViewById(button).performClick();
        idle();
    }

    private static void toast(AddDimensionActivity add, int message) {
        // ShadowToast keeps only the latest toast's text, so this must follow the action it
        // checks.
        assertEquals(add.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private static void fillHydrostatics(AddDimensionActivity add) {
        fill(add, HYDROSTATICS, R.id.btnAddDimension, "24766.76", "-6.136", "48.40", "528.459", "547.858");
    }

    @Test
    public void addsTheWorkedExampleThroughTheThreeTabs() {
        long ship = storeShip("TAMILNADU");
        AddDimensionActivity add = openAdd();
        fill(add, DRAFTS, R.id.btnAddDraft,
                "4.140", "4.090", "6.810", "6.800", "5.540", "5.380", "-1.2", "7.8", "0", "1.0115");
        tab(add, 1);
        fill(add, DEDUCTIBLES, R.id.btnAddDeductibles, "11978.146", "256.738", "464", "52", "5", "21.3");
        toast(add, R.string.Deductible_added_msg);
        // Like the draft tab, the deductibles tab disables its fields once it has added them.
        assertFalse(add.findViewById(R.id.etBallastWater).isEnabled());
        tab(add, 2);
        String mean = ((TextView) add.findViewById(R.id.tvMean_adjusted)).getText().toString();
        // The text after the last ": " of the label is parsed. For example, a label ending in ":
        // 5.4725" yields 5.4725, which is compared within 1e-4.
        assertEquals(mean, 5.4725, Double.parseDouble(mean.substring(mean.lastIndexOf(": ") + 2)), 1e-4);
        fillHydrostatics(add);
        toast(add, R.string.dimension_created_msg);
        // After storing, the activity finishes and the Session is emptied, so a later add starts
        // with no leftover dimension or deductible.
        assertTrue(add.isFinishing());
        assertNull(Session.getInstance().getDimension());
        assertNull(Session.getInstance().getDeductible());

        List<Dimension> surveys = surveys(ship);
        assertEquals(1, surveys.size());
        Dimension d = surveys.get(0);
        // expected[i] pairs with actual[i]: LBD, corrected trim, mean adjusted draft, the two trim
        // corrections, displacement corrected for trim and for density, net displacement, then
        // constant plus cargo.
        double[] expected = {176.958, 2.8268, 5.4725, -451.4533, 41.6801, 24356.9868, 24036.1880, 11259.0040,
                292.0040};
        double[] actual = {d.getLbd(), d.getCorrectedTrim(), d.getMeanAdjustedDraft(), d.getTrimCorrection1(),
                d.getTrimCorrection2(), d.getDisplCorrectedForTrim(), d.getDisplCorrectedForDensity(),
                d.getNetDisplacement(), d.getConstantPlusCargo()};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("value " + i, expected[i], actual[i], 1e-4);
        }

        // Resuming the main activity must show the new survey, with a row that starts "ID: <id>\n"
        // and shows 4.140 as "4.14".
        returnToMain();
        assertEquals(1, list().getAdapter().getCount());
        String row = row(list(), 0);
        assertTrue(row, row.startsWith("ID: " + d.getId() + "\n"));
        assertTrue(row, row.contains("Fore_PS: 4.14\n"));
    }

    @Test
    public void hydrostaticTabRefusesBeforeTheOtherTabsWereAdded() {
        long ship = storeShip("TAMILNADU");
        AddDimensionActivity add = openAdd();
        // Going straight to the hydrostatic tab with no draft or deductibles added must give the
        // refusal toast, leave the activity open and store nothing.
        tab(add, 2);
        fillHydrostatics(add);
        toast(add, R.string.msg_add_deduct_or_demension);
        assertFalse(add.isFinishing());
        assertTrue(surveys(ship).isEmpty());
    }

    /**
     * All fields are filled first. Then each field alone is emptied, which must disable the
     * button, and refilled, which must enable it again, so every field is required on its own.
     * setText runs the watchers synchronously, so no idle() is needed between steps.
     */
    private static void requiresEach(AddDimensionActivity add, int[] ids, int button, String... values) {
        for (int i = 0; i < ids.length; i++) {
            ((EditText) add.findViewById(ids[i])).setText(values[i]);
        }
        for (int i = 0; i < ids.length; i++) {
            ((EditText) add.findViewById(ids[i])).setText("");
            assertFalse(values[i], add.findViewById(button).isEnabled());
            ((EditText) add.findViewById(ids[i])).setText(values[i]);
            assertTrue(values[i], add.findViewById(button).isEnabled());
        }
    }

    @Test
    public void deductiblesAndHydrostaticsWaitForEachOfTheirFields() {
        storeShip("TAMILNADU");
        AddDimensionActivity add = openAdd();
        tab(add, 1);
        requiresEach(add, DEDUCTIBLES, R.id.btnAddDeductibles, "11978.146", "256.738", "464", "52", "5", "21.3");
        tab(add, 2);
        requiresEach(add, HYDROSTATICS, R.id.btnAddDimension, "24766.76", "-6.136", "48.40", "528.459", "547.858");
    }

    @Test
    public void sampleButtonOfTestModeStoresTheWorkedExample() {
        // Test mode is switched on before the activity opens, and freshState turns it off again
        // for the next test.
        Preferences.getInstance().setTestMode(true);
        long ship = storeShip("TAMILNADU");
        AddDimensionActivity add = openAdd();
        tab(add, 2);
        add.findViewById(R.id.btnTestDimension1).performClick();
        idle();
        Dimension d = surveys(ship).get(0);
        assertEquals(176.958, d.getLbd(), 1e-9);
        assertEquals(11259.0040, d.getNetDisplacement(), 1e-4);
        assertEquals(292.0040, d.getConstantPlusCargo(), 1e-4);
    }
}
