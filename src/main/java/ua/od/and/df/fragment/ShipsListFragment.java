/*
 * Lists the stored ships and lets the user open, edit or delete one. Each time the fragment starts
 * it queries the ships through ShipDatabaseHelper and wraps the result in a ShipAdapter. A tap
 * passes the ship's id to the hosting activity, which must implement ShipSelectionListener. A long
 * press opens a popup menu: one entry starts AddShipActivity with the id, the other asks for
 * confirmation, deletes the row and rebuilds the list. Each database access creates its own helper
 * and closes its connection once its work is done.
 */
package ua.od.and.df.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import and.od.ua.df.R;
import ua.od.and.df.activities.AddShipActivity;
import ua.od.and.df.adapters.ShipAdapter;
import ua.od.and.df.database.ShipDatabaseHelper;
import ua.od.and.df.model.Ship;

public class ShipsListFragment extends ListFragment {

    /**
     * Set in onStart and replaced by reloadShips. onResume uses it without a null check, which
     * works because onStart always runs before onResume.
     */
    private ShipAdapter shipsAdapter;

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // Passing false as the last argument keeps the layout unattached, because the fragment
        // framework adds the returned view itself.
        return paramLayoutInflater.inflate(R.layout.fragment_ships_list, paramViewGroup, false);
    }

    @Override
    public void onListItemClick(ListView paramListView, View paramView, int paramInt, long paramLong) {
        super.onListItemClick(paramListView, paramView, paramInt, paramLong);
        // The item at the tapped position is the Ship the adapter holds. The cast of the host
        // activity throws ClassCastException if the activity does not implement
        // ShipSelectionListener.
        Ship localShip = (Ship) paramListView.getItemAtPosition(paramInt);
        ((ShipSelectionListener) getActivity()).onShipSelected(localShip.getId());
    }

    @Override
    public void onStart() {
        super.onStart();
        ShipDatabaseHelper localShipDatabaseHelper = new ShipDatabaseHelper(getActivity());
        SQLiteDatabase localSQLiteDatabase = localShipDatabaseHelper.getReadableDatabase();
        this.shipsAdapter = new ShipAdapter(getActivity(), localShipDatabaseHelper.getShipsByName(localSQLiteDatabase, ""));
        setListAdapter(this.shipsAdapter);
        // The adapter is built from the query result before the connection is closed.
        localSQLiteDatabase.close();
    }

    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
        // Registered here rather than in onCreateView, because getListView needs the fragment's
        // view to exist already.
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
                Ship localShip = (Ship) paramAdapterView.getAdapter().getItem(paramInt);
                long i = localShip.getId();
                ShipsListFragment.this.showShipMenu(paramView, i);
                // Returning true marks the long press as handled, so it is not also delivered as
                // an ordinary item click.
                return true;
            }
        });
    }

    private void showShipMenu(View paramView, long paramLong) {
        PopupMenu localPopupMenu = new PopupMenu(getContext(), paramView);
        localPopupMenu.inflate(R.menu.popupmenu_ship);
        localPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem paramMenuItem) {
                // menu2 leads to the delete confirmation and menu1 to the edit screen. Any other
                // id returns false, leaving the event unhandled.
                switch (paramMenuItem.getItemId()) {
                    default:
                        return false;
                    case R.id.menu2:
                        confirmDeleteShip(paramLong);
                        return true;
                    case R.id.menu1:
                        openEditShip(paramLong);
                        return true;
                }
            }
        });
        localPopupMenu.show();
    }

    /**
     * Only starts the edit screen. The list is not re-queried here; onResume just notifies the
     * existing adapter when the fragment comes back.
     */
    private void openEditShip(long paramLong) {
        Intent intent = new Intent(getActivity(), AddShipActivity.class);
        intent.putExtra("SHIP_ACTIVITY_MODE", 1);
        intent.putExtra("SHIP_INDEX", paramLong);
        startActivity(intent);
    }

    private void confirmDeleteShip(final long paramLong) {
        final AlertDialog.Builder localBuilder = new AlertDialog.Builder(getContext());
        ShipDatabaseHelper localShipDatabaseHelper = new ShipDatabaseHelper(getActivity());
        SQLiteDatabase localSQLiteDatabase = localShipDatabaseHelper.getReadableDatabase();
        // The title is the deleting message followed by the ship's name, read through a
        // short-lived readable connection. That connection is closed before the dialog appears,
        // since only the name was needed.
        localBuilder.setTitle(getResources().getString(R.string.deleting_ship_msg) + " " + localShipDatabaseHelper.getShipName(localSQLiteDatabase, paramLong));
        localBuilder.setMessage(getResources().getString(R.string.ask_delete_ship));
        localSQLiteDatabase.close();
        localBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                // On confirmation a separate writable connection performs the delete and is
                // closed. reloadShips then rebuilds the list so the removed ship disappears.
                ShipDatabaseHelper localShipDatabaseHelper = new ShipDatabaseHelper(ShipsListFragment.this.getActivity());
                SQLiteDatabase localSQLiteDatabase = localShipDatabaseHelper.getWritableDatabase();
                localShipDatabaseHelper.deleteShip(localSQLiteDatabase, paramLong);
                localSQLiteDatabase.close();
                ShipsListFragment.this.reloadShips();
            }
        });
        localBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                // Declining only closes the dialog; nothing is written.
                paramAnonymousDialogInterface.dismiss();
            }
        });
        localBuilder.show();
    }

    /**
     * Runs the same query as onStart and swaps in a fresh adapter, so the list reflects the
     * current table after a delete.
     */
    private void reloadShips() {
        ShipDatabaseHelper localShipDatabaseHelper = new ShipDatabaseHelper(getActivity());
        SQLiteDatabase localSQLiteDatabase = localShipDatabaseHelper.getReadableDatabase();
        this.shipsAdapter = new ShipAdapter(getActivity(), localShipDatabaseHelper.getShipsByName(localSQLiteDatabase, ""));
        setListAdapter(this.shipsAdapter);
        this.shipsAdapter.notifyDataSetChanged();
        this.shipsAdapter.notifyDataSetInvalidated();
        localSQLiteDatabase.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does not query again; it only tells the adapter built in onStart or reloadShips to
        // redraw its current data.
        this.shipsAdapter.notifyDataSetChanged();
    }

    /**
     * Contract the hosting activity must fulfil; it receives the id of the tapped ship.
     */
    public static abstract interface ShipSelectionListener {

        public abstract void onShipSelected(long paramLong);
    }
}
