package ua.od.and.df;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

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
}
