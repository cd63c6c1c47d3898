/*
 * Shows one ship's stored particulars and photo, with the ship selected by a "SHIP_INDEX" fragment
 * argument. Tapping the photo starts a camera capture with request code 5. onActivityResult then
 * scales the returned bitmap to the view's size, shows it and writes it as a JPEG into the
 * app-private "image_dir" directory. The file path is recorded through savePhotos. The draft
 * observation button passes the same index to the host activity through Callback.
 */
package ua.od.and.df.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import and.od.ua.df.R;
import ua.od.and.df.model.Preferences;
import ua.od.and.df.model.Ship;
import ua.od.and.df.database.ShipDatabaseHelper;
import ua.od.and.df.utils.DateUtils;

public class ShipDetailsFragment extends Fragment {

    private TextView shipNameView, imoView, countryView, yearView, lightShipView, summerDeadweightView, bmView,
            lbpView, keelThicknessView;
    private ImageView shipPicView;
    /**
     * The ship index from the arguments, or -1 when none was supplied. The same value drives the
     * details lookup, the photo lookup, the photo save and the draft callback.
     */
    private long shipIndex = -1;

    /**
     * The capture starts only if some activity can handle the camera intent. The result arrives in
     * onActivityResult under the same request code.
     */
    private void takePicture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = createImageFile();
            if (photoFile != null) {
                // Request code 5 is handled in onActivityResult
                startActivityForResult(takePictureIntent, 5);
            }
        }
    }

    /**
     * Names the file from the current time in yyyyMMdd_HHmmss form with a .jpg suffix. It sits
     * inside the app-private "image_dir" directory, which getDir creates if absent. Only the File
     * object is made here; nothing is written to disk.
     */
    private File createImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        ContextWrapper contextWrapper = new ContextWrapper(getContext());
        File filePath = contextWrapper.getDir("image_dir", Context.MODE_PRIVATE);
        File imagefile = new File(filePath, timeStamp + ".jpg");
        String mCurrentPhotoPath = "file:" + imagefile.getAbsolutePath();
        return imagefile;
    }

    /**
     * The host activity must implement Callback; otherwise this cast throws ClassCastException.
     */
    private void openDraftObservation(long position) {
        Callback callback = (Callback) getActivity();
        callback.onDraftRequested(position);
    }

    /**
     * Resolves the index to a ship name, then takes the first ship with that name. Numeric fields
     * are formatted with the user's precision setting and prefixed with a label.
     */
    private void showShipDetails(long position) {
        ShipDatabaseHelper shipDatabaseHelper = new ShipDatabaseHelper(getActivity());
        SQLiteDatabase shipDatabase = shipDatabaseHelper.getWritableDatabase();
        String shipName = shipDatabaseHelper.getShipName(shipDatabase, position);
        Ship ship = shipDatabaseHelper.getShipsByName(shipDatabase, shipName).get(0);
        int precision = Preferences.getInstance().getPrecision();
        shipNameView.setText(ship.getName());
        imoView.setText(String.valueOf("IMO: " + String.valueOf(ship.getImo())));
        countryView.setText(ship.getCountry());
        yearView.setText(ship.getYear());
        lightShipView.setText(String.valueOf("Light ship: " + DateUtils.formatValue(precision, ship.getLightShip())));
        summerDeadweightView.setText(String.valueOf("Summer deadweight: " + DateUtils.formatValue(precision, ship.getSummerDeadweight())));
        bmView.setText(String.valueOf("BM: " + DateUtils.formatValue(precision, ship.getBm())));
        lbpView.setText(String.valueOf("LBP: " + DateUtils.formatValue(precision, ship.getLbp())));
        keelThicknessView.setText(String.valueOf("Thickness of keel: " + DateUtils.formatValue(precision, ship.getThicknessOfKeel())));
        shipDatabase.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ship_details, container, false);
        shipPicView = (ImageView) rootView.findViewById(R.id.ivShipPic);
        shipNameView = (TextView) rootView.findViewById(R.id.tvShipName);
        imoView = (TextView) rootView.findViewById(R.id.tvIMO);
        countryView = (TextView) rootView.findViewById(R.id.tvCountry);
        yearView = (TextView) rootView.findViewById(R.id.tvYear);
        lightShipView = (TextView) rootView.findViewById(R.id.tvLightShip);
        summerDeadweightView = (TextView) rootView.findViewById(R.id.tvSummer_Deadweight);
        bmView = (TextView) rootView.findViewById(R.id.tvBM);
        lbpView = (TextView) rootView.findViewById(R.id.tvLBP);
        keelThicknessView = (TextView) rootView.findViewById(R.id.tvThickness_of_keel);
        Button draftObservationButton = (Button) rootView.findViewById(R.id.btnDraftObs);

        shipPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });

        Bundle arguments = getArguments();
        // A missing bundle or missing key both give -1, and in that case the detail fields are
        // left as the layout defines them.
        shipIndex = (arguments != null) ? arguments.getLong("SHIP_INDEX", -1) : -1;
        if (shipIndex != -1) {
            showShipDetails(shipIndex);
        }

        draftObservationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDraftObservation(shipIndex);
            }
        });

        // A null drawable leaves the layout's default image in place.
        ShipDatabaseHelper databaseHelper = new ShipDatabaseHelper(getActivity());
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        Drawable shipImageDrawable = databaseHelper.getBigPhotoDrawable(database, shipIndex);
        if (shipImageDrawable != null) {
            shipPicView.setImageDrawable(shipImageDrawable);
        }
        database.close();

        return rootView;
    }

    /**
     * Only request code 5, the camera capture, is handled, and only when the result is OK and
     * carries data.
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        switch (requestCode) {
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // Without an output file in the intent, the camera app returns its image
                        // as a bitmap in the "data" extra.
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        // Scaled to the view's current size so the saved JPEG matches what is
                        // shown.
                        bitmap = DateUtils.scaleBitmap(bitmap, shipPicView.getWidth(), shipPicView.getHeight());
                        shipPicView.setImageBitmap(bitmap);
                        try {
                            File file = createImageFile();
                            FileOutputStream out = new FileOutputStream(file);
                            // Written as JPEG at quality 90, then flushed and closed before the
                            // path is stored.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.flush();
                            out.close();
                            ShipDatabaseHelper databaseHelper = new ShipDatabaseHelper(getActivity());
                            SQLiteDatabase database = databaseHelper.getReadableDatabase();
                            // The same file path is passed for both photo arguments.
                            databaseHelper.savePhotos(database, shipIndex, file.getAbsolutePath(), file.getAbsolutePath());
                            database.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), R.string.photo_not_saved, Toast.LENGTH_LONG).show();
                        }
                    }
                }
        }
    }

    /**
     * Implemented by the host activity to open draft observations for the given ship index.
     */
    public interface Callback {
        void onDraftRequested(long position);
    }
}
