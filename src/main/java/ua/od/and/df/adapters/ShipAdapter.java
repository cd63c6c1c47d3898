/*
 * Backs a list view of ships. Each row shows the ship's name, IMO number, country and year, plus a
 * thumbnail loaded from its small photo path when that file exists.
 */
package ua.od.and.df.adapters;

import and.od.ua.df.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import ua.od.and.df.model.Ship;

public class ShipAdapter extends BaseAdapter {
	private final ArrayList<Ship> ships;
	private final Context context;

	public ShipAdapter(Context context, ArrayList<Ship> ships) {
		this.context = context;
		this.ships = ships;
	}

	@Override
	public int getCount() {
		return ships.size();
	}

	@Override
	public Object getItem(int position) {
		return ships.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position, not the ship's database id.
		return position;
	}

	/**
	 * Inflates a fresh row on every call without using convertView. The thumbnail is also decoded
	 * again on each call.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//inflate the layout for each list row
		LayoutInflater inflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View ship = inflater.inflate(R.layout.fragment_ships_item, parent, false);
		ImageView ivPic = (ImageView) ship.findViewById(R.id.ivShipPic);
		((TextView) ship.findViewById(R.id.tvShipName)).setText(ships.get(position).getName());
		((TextView) ship.findViewById(R.id.tvIMO)).setText(String.valueOf(ships.get(position).getImo()));
		((TextView) ship.findViewById(R.id.tvCountry)).setText(ships.get(position).getCountry());
		((TextView) ship.findViewById(R.id.tvYear)).setText(ships.get(position).getYear());
		String path = ships.get(position).getSmallPhotoPath();
		// Null or empty paths fall back to the bundled picture. AddShipActivity stores an empty
		// path for new ships.
		if (path == null || path.length() <= 0) {
			ivPic.setImageResource(R.drawable.ship_pic);
		} else {
			File imageFile = new File(path);
			// A path whose file no longer exists also falls back to the bundled picture.
			if (imageFile.exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
				ivPic.setImageBitmap(myBitmap);
			} else {
				ivPic.setImageResource(R.drawable.ship_pic);
			}
		}
		return ship;
	}
}
