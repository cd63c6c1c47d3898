/*
 * Checks the start screen: the stored ships are listed in the order they were stored, and
 * add-dimension is shown only once a ship has been tapped. The selected ship must also survive
 * recreation, so that add-dimension still opens the editor for that same ship.
 */
package ua.od.and.df;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import org.junit.Test;

import and.od.ua.df.R;
import ua.od.and.df.activities.AddDimensionActivity;

public class MainActivityTest extends Screens {

    @Test
    public void startShowsTheStoredShips() {
        storeShip("TAMILNADU");
        storeShip("ODESSA");
        start();
        ListView ships = list();
        assertEquals(2, ships.getAdapter().getCount());
        assertTrue(row(ships, 0).startsWith("TAMILNADU\n"));
        assertTrue(row(ships, 1).startsWith("ODESSA\n"));
    }

    @Test
    public void addDimensionIsOfferedOnceAShipIsSelected() {
        storeShip("TAMILNADU");
        start();
        assertFalse(addDimension().isVisible());
        tap(list(), 0);
        assertTrue(addDimension().isVisible());
    }

    @Test
    public void selectedShipOutlivesARotation() {
        long ship = storeShip("TAMILNADU");
        start();
        tap(list(), 0);
        // recreate() goes through onSaveInstanceState and onCreate with the saved bundle, which
        // exercises the restored SHIP_INDEX.
        main.recreate();
        idle();
        assertTrue(addDimension().isVisible());
        menu(R.id.add_dimension);
        assertEquals(ship, next(main.get(), AddDimensionActivity.class).getShipIndex());
    }

    private MenuItem addDimension() {
        // The item is read from the toolbar with id action_bar, the view behind the support action
        // bar.
        return ((Toolbar) main.get().findViewById(R.id.action_bar)).getMenu().findItem(R.id.add_dimension);
    }
}
