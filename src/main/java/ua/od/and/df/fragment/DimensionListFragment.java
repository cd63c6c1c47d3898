/*
 * Shows the dimension records of one ship as a list, rebuilt from the database each time the
 * fragment starts. The ship id comes from the "SHIP_INDEX" argument when the view is created and
 * is reused for loading, editing and callbacks. A tap passes the ship and dimension ids to the
 * host activity through DimensionSelectListener. A long press opens a popup menu that either
 * starts AddDimensionActivity for that record or asks for confirmation, deletes it and reloads the
 * list. The host activity must implement DimensionSelectListener, because the click handler casts
 * to it.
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

import java.util.ArrayList;

import ua.od.and.df.activities.AddDimensionActivity;
import ua.od.and.df.adapters.DimensionListAdapter;
import ua.od.and.df.database.ShipDatabaseHelper;
import ua.od.and.df.model.Dimension;

public class DimensionListFragment extends ListFragment {

    /**
     * Ship whose dimensions are listed; -1 remains when no arguments or no "SHIP_INDEX" entry are
     * supplied.
     */
    private long shipIndex = -1;

    /**
     * A new adapter is built on every call instead of updating the old one, so the list always
     * matches the current table contents after a delete or an edit.
     */
    private void reloadList() {
        ShipDatabaseHelper shipDatabaseHelper = new ShipDatabaseHelper(getActivity());
        SQLiteDatabase sqLiteDatabase = shipDatabaseHelper.getReadableDatabase();
        ArrayList<Dimension> dimensionArrayList = shipDatabaseHelper.getDimensionsByShipId(sqLiteDatabase, shipIndex);
        DimensionListAdapter dimensionListAdapter = new DimensionListAdapter(getContext(), dimensionArrayList);
        setListAdapter(dimensionListAdapter);
        dimensionListAdapter.notifyDataSetChanged();
        dimensionListAdapter.notifyDataSetInvalidated();

        // Closed only after the rows have been copied into the ArrayList held by the adapter, so
        // the list does not depend on the open database.
        sqLiteDatabase.close();
    }

    public long getShipIndex() {
        return shipIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(and.od.ua.df.R.layout.fragment_dimention_list, container, false);
        // Get the fragment arguments
        final Bundle extras = getArguments();
        if (extras != null) {
            // The fallback -1 equals the field's initial value, so a missing key leaves the state
            // unchanged.
            shipIndex = extras.getLong("SHIP_INDEX", -1);
        }
        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The record id is taken from the Dimension object at this position rather than from the
        // row id parameter.
        final long dimensionIndex = ((Dimension) l.getAdapter().getItem(position)).getId();

        // Inform parent activity if item was clicked
        ((DimensionSelectListener) getActivity()).onDimensionSelected(shipIndex, dimensionIndex);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading in onStart picks up changes made in AddDimensionActivity when the user returns
        // to this screen.
        reloadList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered here, not in onCreateView, because getListView needs the created view.
        // Returning true consumes the long press, so no ordinary item click follows it.
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final long dimension_id = ((Dimension) parent.getAdapter().getItem(position)).getId();
                showItemMenu(parent, dimension_id);
                return true;
            }
        });


    }

    private void openEditor(long dimension_id) {
        Intent dimenion_add_intent = new Intent(getActivity(), AddDimensionActivity.class);
        // The mode value 1, the chosen dimension and the current ship travel as extras for
        // AddDimensionActivity to read.
        dimenion_add_intent.putExtra("DIMENSION_ACTIVITY_MODE", 1);
        dimenion_add_intent.putExtra("DIMENSION_INDEX", dimension_id);
        dimenion_add_intent.putExtra("SHIP_INDEX", shipIndex);
        startActivity(dimenion_add_intent);
    }

    private void showItemMenu(AdapterView<?> parent, final long id) {
        // The menu is anchored to the whole list view, not to the pressed row.
        PopupMenu popup = new PopupMenu(getContext(), parent);
        popup.inflate(and.od.ua.df.R.menu.popupmenu_dimension);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // menu1 edits and menu2 deletes the record. Any other item returns false, leaving
                // it unhandled.
                switch (item.getItemId()) {
                    case and.od.ua.df.R.id.menu1:
                        openEditor(id);
                        return true;
                    case and.od.ua.df.R.id.menu2:
                        confirmDelete(id);
                        return true;
                    default:
                        return false;
                }
            }

        });
        popup.show();
    }

    private void confirmDelete(final long dimension_id) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setTitle(getResources().getString(and.od.ua.df.R.string.deleting_dimension_msg));
        // The record id is appended on its own line so the user can see which dimension will be
        // removed.
        alertDialogBuilder.setMessage(getResources().getString(and.od.ua.df.R.string.ask_delete_dimension) + "\nID " + dimension_id);
        alertDialogBuilder.setPositiveButton(getResources().getString(and.od.ua.df.R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ShipDatabaseHelper shipDatabaseHelper = new ShipDatabaseHelper(getActivity());
                // A writable handle is used for the delete and closed before reloadList opens its
                // own readable one.
                SQLiteDatabase sqLiteDatabase = shipDatabaseHelper.getWritableDatabase();
                shipDatabaseHelper.deleteDimensions(sqLiteDatabase, dimension_id);
                sqLiteDatabase.close();
                reloadList();
            }
        });
        alertDialogBuilder.setNegativeButton(and.od.ua.df.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.show();
    }

    // Callback implemented by the host activity
    public interface DimensionSelectListener {
        /**
         * Receives the current ship id and the id of the tapped dimension.
         */
        void onDimensionSelected(long ship_idx, long dimension_idx);
    }
}
