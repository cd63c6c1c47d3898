/*
 * Base class for the Robolectric tests. Before each test it resets the Session and Preferences
 * singletons. It writes ships and sample surveys straight through the database helper, and offers
 * the steps that drive MainActivity through its controller: starting, tapping rows, menus, pop-up
 * menus and dialogs, and building the activity that the last tap started. Each step ends with
 * idle(), so work posted to the main looper has run before the test asserts.
 */
package ua.od.and.df;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Date;
import java.util.List;

import and.od.ua.df.R;
import ua.od.and.df.activities.MainActivity;
import ua.od.and.df.database.ShipDatabaseHelper;
import ua.od.and.df.model.Deductible;
import ua.od.and.df.model.Dimension;
import ua.od.and.df.model.HydrostaticData;
import ua.od.and.df.model.Preferences;
import ua.od.and.df.model.Session;
import ua.od.and.df.model.Ship;

/** What the tests share: stored ships and surveys, and the taps a person makes on the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    /**
     * Set by start(), and null until then, so any step that uses it needs start() first.
     */
    protected ActivityController<MainActivity> main;

    @Before
    public void freshState() {
        // Singletons outlive a single test. Clearing the Session and fixing precision 2 and test
        // mode off makes expected texts such as "5.47" independent of earlier tests.
        Session.getInstance().clearDimension();
        Session.getInstance().clearDeductible();
        Preferences.getInstance().setPrecision(2);
        Preferences.getInstance().setTestMode(false);
    }

    protected static ShipDatabaseHelper helper() {
        // Each call makes a new helper on the application context, and callers open and close
        // their own database.
        return new ShipDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    protected static long storeShip(String name) {
        ShipDatabaseHelper helper = helper();
        SQLiteDatabase db = helper.getWritableDatabase();
        // Every ship gets the same data except its name, and empty photo paths are saved for it.
        long id = helper.insertShip(db, new Ship(name, 11119991, 10967, 45792, 30406, 185.958, 0, "2000", "India"));
        helper.savePhotos(db, id, "", "");
        db.close();
        return id;
    }

    /** The sample initial or final survey of the Hydrostatic info tab's test buttons, stored as that tab stores one. */
    protected static long storeSurvey(long shipId, boolean initial) {
        // Follows the same order as DraftFragment.saveDimension: the hydrostatic data and
        // deductible are inserted first and their ids set on the objects, then the dimension that
        // refers to them is inserted.
        ShipDatabaseHelper helper = helper();
        SQLiteDatabase db = helper.getWritableDatabase();
        HydrostaticData data = initial ? new HydrostaticData(24766.76, -6.136, 48.40, 528.459, 547.858)
                : new HydrostaticData(31422, 2.17, 34.4, 348.8, 365.0);
        data.setId(helper.insertHydrostaticInfo(db, data));
        Deductible deductible = initial ? new Deductible(11978.146, 256.738, 464, 52, 5, 21.3)
                : new Deductible(122.239, 251.81, 464, 50, 5, 25.6);
        deductible.setId(helper.insertDeductible(db, deductible));
        // LBP, keel thickness and light ship come from the stored ship, as in the draft tab.
        Ship ship = helper.getShipsById(db, shipId).get(0);
        Dimension dimension = initial
                ? new Dimension(4.140, 4.090, 6.810, 6.800, 5.540, 5.380, new Date(), ship.getLbp(), -1.2, 7.8, 0,
                        ship.getThicknessOfKeel(), data, deductible, 1.0115, ship.getLightShip())
                : new Dimension(10.290, 10.290, 10.295, 10.290, 10.290, 10.290, new Date(), ship.getLbp(), -1.2, 7.8, 0,
                        ship.getThicknessOfKeel(), data, deductible, 1.0120, ship.getLightShip());
        long id = helper.insertDimensions(db, ship, dimension);
        db.close();
        return id;
    }

    protected static List<Dimension> surveys(long shipId) {
        ShipDatabaseHelper helper = helper();
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Dimension> surveys = helper.getDimensionsByShipId(db, shipId);
        db.close();
        return surveys;
    }

    /** How many rows each table holds. */
    protected static String rows(String... tables) {
        SQLiteDatabase db = helper().getReadableDatabase();
        StringBuilder counts = new StringBuilder();
        for (String table : tables) {
            // Each table's count is followed by a space, so three empty tables give "0 0 0 ".
            counts.append(DatabaseUtils.queryNumEntries(db, table)).append(' ');
        }
        db.close();
        return counts.toString();
    }

    protected static void idle() {
        // Runs everything posted to the main looper. This is needed after clicks because fragment
        // transactions commit asynchronously.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected MainActivity start() {
        // setup() runs create, start, post-create, resume and makes the activity visible.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main.get();
    }

    /** Back on the start after another activity closed. */
    protected void returnToMain() {
        // Replays the lifecycle of coming back from another activity, so screens that refresh on
        // resume show what was stored meanwhile.
        main.pause().stop().restart().start().resume();
        idle();
    }

    /** A ship's survey list: the ship tapped, then "Draft observation". */
    protected void openSurveys(int shipPosition) {
        tap(list(), shipPosition);
        // The ship's screen opened by the tap holds this button, and pressing it shows the survey
        // list.
        shown().getView().findViewById(R.id.btnDraftObs).performClick();
        idle();
    }

    protected Fragment shown() {
        // Whichever fragment the container holds now, which is the one most recently swapped in.
        return main.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected ListView list() {
        return (ListView) shown().getView().findViewById(android.R.id.list);
    }

    protected void menu(int itemId) {
        // Calls the activity's onOptionsItemSelected with the item of that id.
        shadowOf(main.get()).clickMenuItem(itemId);
        idle();
    }

    /** The activity that the last tap started, running. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // The intent is taken from the activity that started it, and the new activity is built
        // with that same intent, so extras such as the mode and ship index reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** All the texts that a view shows, one a line. */
    protected static String texts(View view) {
        // A TextView, including buttons and edit fields, contributes its text plus a newline. A
        // group contributes its children's texts in child order, and any other view contributes
        // nothing.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder result = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result.toString();
    }

    protected static String row(ListView list, int position) {
        // A fresh row view is built from the adapter instead of reading the one on screen, so it
        // works even before the list is laid out.
        return texts(list.getAdapter().getView(position, null, list));
    }

    protected static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** A long press on a row, then an item of its pop-up menu. */
    protected static void longPress(ListView list, int position, int menuItemId) {
        // Calls the long-click listener directly with the laid-out child at that position. Then it
        // fetches the pop-up that the listener showed and calls its item listener with the chosen
        // item.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(menuItemId));
        idle();
    }

    protected static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /**
     * Buttons for answer(): YES is the dialog's positive button and NO its negative one.
     */
    protected static final int YES = DialogInterface.BUTTON_POSITIVE;
    protected static final int NO = DialogInterface.BUTTON_NEGATIVE;
}
