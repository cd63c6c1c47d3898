/*
 * Stores ships, their draft survey records (the Dimensions table), hydrostatic data, deductibles
 * and photo file paths in a local SQLite database, and rebuilds the model objects from those rows.
 * Callers open the database themselves and pass it to every method; the helper itself only fixes
 * the database name and version and builds or rebuilds the schema. A Dimensions row points to one
 * HydrostaticInfo row and one Deductibles row by id, so those rows are inserted first and their
 * ids must be set on the models before insertDimensions copies them. Reading a record loads both
 * child rows and the owning ship, whose length, keel thickness and light ship feed the Dimension
 * constructor. Deleting a ship removes its records, their child rows, the ship row, and finally
 * the photo files and Photos row.
 */
package ua.od.and.df.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import ua.od.and.df.model.Deductible;
import ua.od.and.df.model.Dimension;
import ua.od.and.df.model.HydrostaticData;
import ua.od.and.df.model.Preferences;
import ua.od.and.df.model.Ship;
import ua.od.and.df.utils.DateUtils;

/**
 * Keeps no state besides what SQLiteOpenHelper holds, so the same instance can serve any database
 * handle passed to its methods.
 */
public class ShipDatabaseHelper extends SQLiteOpenHelper {
    public ShipDatabaseHelper(Context context) {
        // Opens or creates the file "DFDataBase" at schema version 3; the framework calls onCreate
        // on first creation and onUpgrade when an existing file has a lower stored version.
        super(context, "DFDataBase", null, 3);
    }

    /**
     * Returns null when no Deductibles row has this id; because _id is the primary key, the loop
     * body runs at most once.
     */
    private Deductible LoadDeductible(SQLiteDatabase sqLiteDatabase, int deductible_id) {
        Deductible result = null;
        String query = "SELECT * FROM Deductibles WHERE _id = " + deductible_id;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getColumnIndex("_id");
                int ballastWater = cursor.getColumnIndex("ballastWater");
                int freshWater = cursor.getColumnIndex("freshWater");
                int fuelOil = cursor.getColumnIndex("fuelOil");
                int dieselOil = cursor.getColumnIndex("dieselOil");
                int lubricationOil = cursor.getColumnIndex("lubricationOil");
                int others = cursor.getColumnIndex("others");
                int total = cursor.getColumnIndex("total");
                // The constructor receives the six component amounts in this order; the row's own
                // total is not among its arguments.
                result = new Deductible(
                        cursor.getDouble(ballastWater),
                        cursor.getDouble(freshWater),
                        cursor.getDouble(fuelOil),
                        cursor.getDouble(dieselOil),
                        cursor.getDouble(lubricationOil),
                        cursor.getDouble(others)
                );
                // The id is set after construction so that later writes, such as insertDimensions,
                // can store it as deductible_ID.
                result.setId(cursor.getInt(id));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Returns null when no HydrostaticInfo row has this id; with _id as primary key at most one
     * row is read.
     */
    private HydrostaticData LoadHydrostaticInfo(SQLiteDatabase sqLiteDatabase, long hydrostaticInfo_id) {
        HydrostaticData result = null;
        String query = "SELECT * FROM HydrostaticInfo WHERE _id = " + hydrostaticInfo_id;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getColumnIndex("_id");
                int displ = cursor.getColumnIndex("displ");
                int lCF = cursor.getColumnIndex("lCF");
                int tPC = cursor.getColumnIndex("tPC");
                int MTCminus05 = cursor.getColumnIndex("MTCminus05");
                int MTCplus05 = cursor.getColumnIndex("MTCplus05");
                int deltaMTC = cursor.getColumnIndex("deltaMTC");
                // Argument order is displacement, LCF, TPC, then the two MTC values; deltaMTC is
                // stored by insertHydrostaticInfo but is not one of the constructor arguments.
                result = new HydrostaticData(
                        cursor.getDouble(displ),
                        cursor.getDouble(lCF),
                        cursor.getDouble(tPC),
                        cursor.getDouble(MTCminus05),
                        cursor.getDouble(MTCplus05)
                );
                result.setId(cursor.getInt(id));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Returns the deductible_ID stored on one Dimensions row; the row must exist, because on an
     * empty cursor moveToFirst returns false and getLong then throws.
     */
    private long getDeductibleId(SQLiteDatabase sqLiteDatabase, long dimensions_id) {
        String query = "SELECT deductible_ID FROM Dimensions WHERE _id=" + dimensions_id;
        long result = 0;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        cursor.moveToFirst();
        int deductibleId = cursor.getColumnIndex("deductible_ID");
        // The cursor is closed only after this read succeeds; if getLong throws, close is not
        // reached.
        result = cursor.getLong(deductibleId);
        cursor.close();
        return result;
    }

    /**
     * Same lookup as getDeductibleId but for hydrostaticInfo_ID, with the same requirement that
     * the Dimensions row exists.
     */
    private long getHydrostaticInfoId(SQLiteDatabase sqLiteDatabase, long dimensions_id) {
        String query = "SELECT hydrostaticInfo_ID FROM Dimensions WHERE _id=" + dimensions_id;
        long result = 0;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        cursor.moveToFirst();
        int hydrostaticInfoId = cursor.getColumnIndex("hydrostaticInfo_ID");
        result = cursor.getLong(hydrostaticInfoId);
        cursor.close();
        return result;
    }

    /**
     * Removes the photo files named in the ship's first Photos row and then every Photos row of
     * that ship; with no row it returns without touching storage.
     */
    private void deletePhotos(SQLiteDatabase db, long ship_id) {
        Cursor photos = null;
        try {
            String query = "SELECT * FROM Photos WHERE Ship_id = " + ship_id;
            photos = db.rawQuery(query, null);
            photos.moveToFirst();
            int bigPhoto = photos.getColumnIndex("Big_photo");
            // The return happens inside the try, so the finally block still closes the cursor when
            // the ship has no photos.
            if (!photos.moveToFirst() || photos.getCount() == 0) return;
            String path = photos.getString(bigPhoto);
            String smallPath = photos.getString(photos.getColumnIndex("Small_photo"));
            // Both paths are copied out before closing, so the cursor is not needed while files
            // are deleted.
            photos.close();
            // An empty string marks a missing file, so only non-empty paths are removed from
            // storage.
            if (path.length() > 0) new File(path).delete();
            if (smallPath.length() > 0) new File(smallPath).delete();
            // Deletes all Photos rows matching the ship, not just the one whose paths were read.
            db.delete("Photos", "Ship_id = " + ship_id, null);
        } finally {
            if (photos != null) photos.close();
        }
    }

    /**
     * Returns the Big_photo path of the ship's first Photos row, or an empty string when the ship
     * has no Photos row.
     */
    private String getBigPhoto(SQLiteDatabase db, long ship_id) {
        String query = "SELECT * FROM Photos WHERE Ship_id = " + ship_id;
        Cursor photos = db.rawQuery(query, null);
        photos.moveToFirst();
        int bigPhotoIdx = photos.getColumnIndex("Big_photo");
        String bigPhotoPath = "";
        // The second moveToFirst both checks for a row and leaves the cursor on it; getCount
        // guards the same empty case.
        if (photos.moveToFirst() && photos.getCount() != 0) {
            bigPhotoPath = photos.getString(bigPhotoIdx);
            if (bigPhotoPath.length() <= 0) bigPhotoPath = "";
        }
        photos.close();
        return bigPhotoPath;
    }

    /**
     * Mirror of getBigPhoto for the Small_photo column, returning an empty string when the ship
     * has no Photos row.
     */
    private String getSmallPhoto(SQLiteDatabase db, long ship_id) {
        String query = "SELECT * FROM Photos WHERE Ship_id = " + ship_id;
        Cursor photos = db.rawQuery(query, null);
        photos.moveToFirst();
        int smallPhotoIdx = photos.getColumnIndex("Small_photo");
        String smallPhotoPath = "";
        if (photos.moveToFirst() && photos.getCount() != 0) {
            smallPhotoPath = photos.getString(smallPhotoIdx);
            if (smallPhotoPath.length() <= 0) smallPhotoPath = "";
        }
        photos.close();
        return smallPhotoPath;
    }

    /**
     * Saves both photo paths for a ship as an upsert: insert when the ship has no Photos row yet,
     * otherwise overwrite every row of that ship. The return value differs by branch: a first save
     * returns the new row id (or -1 if the insert fails), while a later save returns the number of
     * rows updated, usually 1.
     */
    public long savePhotos(SQLiteDatabase db, long ship_id, String bigPathToFile, String smallPathToFile) {

        String query = "SELECT Count(_id) FROM Photos WHERE Ship_id = " + ship_id;
        Cursor c = db.rawQuery(query, null);
        int rowCount = 0;
        while (c.moveToNext()) {
            // SQLite names an unaliased result column after its expression text, so the count is
            // found under "Count(_id)".
            int idxRowColumn = c.getColumnIndex("Count(_id)");
            rowCount = c.getInt(idxRowColumn);
        }
        ContentValues cv = new ContentValues();
        long result;
        // Example: a ship with no saved photos gives rowCount 0 and takes the insert branch; once
        // one row exists, rowCount is 1 and the else branch updates it.
        if (rowCount < 1) {
            cv.put("Ship_id", ship_id);
            cv.put("Big_photo", bigPathToFile);
            cv.put("Small_photo", smallPathToFile);
            result = db.insert("Photos", null, cv);
        } else {
            cv.put("Ship_id", ship_id);
            cv.put("Big_photo", bigPathToFile);
            cv.put("Small_photo", smallPathToFile);
            // Matches on Ship_id with a bound argument, so every Photos row of the ship receives
            // the same two paths.
            result = db.update("Photos", cv, "Ship_id= ?", new String[]{String.valueOf(ship_id)});
        }
        c.close();
        return result;

    }

    /**
     * Inserts one Deductibles row and returns its row id, or -1 when the insert fails; the id is
     * not written back into the Deductible, so the caller must set it before insertDimensions
     * reads getDeductible().getId().
     */
    public long insertDeductible(SQLiteDatabase sqLiteDatabase, Deductible deductible) {
        ContentValues cv = new ContentValues();
        cv.put("ballastWater", deductible.getBallastWater());
        cv.put("freshWater", deductible.getFreshWater());
        cv.put("fuelOil", deductible.getFuelOil());
        cv.put("dieselOil", deductible.getDieselOil());
        cv.put("lubricationOil", deductible.getLubricationOil());
        cv.put("others", deductible.getOthers());
        // Saves the value the model reports as its total alongside the six parts; all seven
        // columns are NOT NULL in the schema.
        cv.put("total", deductible.getTotal());
        long rowID = sqLiteDatabase.insert("Deductibles", null, cv);
        return rowID;
    }

    /**
     * Inserts one HydrostaticInfo row and returns its row id or -1; as with deductibles, the
     * caller must place that id on the HydrostaticData before the owning record is saved.
     */
    public long insertHydrostaticInfo(SQLiteDatabase sqLiteDatabase, HydrostaticData info) {
        ContentValues cv = new ContentValues();
        cv.put("displ", info.getDisplacement());
        cv.put("lCF", info.getLcf());
        cv.put("tPC", info.getTpc());
        cv.put("MTCminus05", info.getMtcMinus05());
        cv.put("MTCplus05", info.getMtcPlus05());
        cv.put("deltaMTC", info.getDeltaMtc());
        long rowID = sqLiteDatabase.insert("HydrostaticInfo", null, cv);
        return rowID;
    }

    /**
     * Inserts the ship's particulars and returns the new row id or -1; the id and photo paths are
     * not stored here, and the caller sets the id on the Ship so later records can refer to it.
     */
    public long insertShip(SQLiteDatabase sqLiteDatabase, Ship newShip) {
        ContentValues cv = new ContentValues();
        cv.put("Name", newShip.getName());
        cv.put("IMO", newShip.getImo());
        cv.put("lightShip", newShip.getLightShip());
        cv.put("Summer_Deadweight", newShip.getSummerDeadweight());
        cv.put("BM", newShip.getBm());
        cv.put("LBP", newShip.getLbp());
        cv.put("thickness_of_keel", newShip.getThicknessOfKeel());
        cv.put("Year", newShip.getYear());
        cv.put("Country", newShip.getCountry());
        // Android's insert returns -1 instead of throwing when a constraint fails, such as a null
        // Name in this NOT NULL column.
        long rowID = sqLiteDatabase.insert("Ships", null, cv);
        return rowID;
    }

    /**
     * Stores the record at the given index of the ship's dimension list; an index outside that
     * list makes get throw before anything is written.
     */
    public long insertDimensions(SQLiteDatabase sqLiteDatabase, Ship currentShip, int position) {
        Dimension dimension = currentShip.getDimensions().get(position);
        ContentValues cv = new ContentValues();
        // ShipID comes from the Ship object, so the ship must already be saved and carry its row
        // id.
        cv.put("ShipID", currentShip.getId());
        cv.put("fore_PS", dimension.getForePs());
        cv.put("fore_SS", dimension.getForeSs());
        cv.put("fore_mean", dimension.getForeMean());
        cv.put("fore_Correction", dimension.getForeCorrection());
        cv.put("fore_corrected", dimension.getForeCorrected());
        cv.put("mid_PS", dimension.getMidPs());
        cv.put("mid_SS", dimension.getMidSs());
        cv.put("mid_mean", dimension.getMidMean());
        cv.put("mid_Correction", dimension.getMidCorrection());
        cv.put("mid_corrected", dimension.getMidCorrected());
        cv.put("aft_PS", dimension.getAftPs());
        cv.put("aft_SS", dimension.getAftSs());
        cv.put("aft_mean", dimension.getAftMean());
        cv.put("aft_Correction", dimension.getAftCorrection());
        cv.put("aft_corrected", dimension.getAftCorrected());
        cv.put("apparent_trim", dimension.getApparentTrim());
        cv.put("corrected_trim", dimension.getCorrectedTrim());
        cv.put("fore_misplacement", dimension.getForeMisplacement());
        cv.put("aft_misplacement", dimension.getAftMisplacement());
        cv.put("mid_misplacement", dimension.getMidMisplacement());
        cv.put("thickness_of_keel", dimension.getThicknessOfKeel());
        cv.put("lBD", dimension.getLbd());
        cv.put("mean_adjusted_draft", dimension.getMeanAdjustedDraft());
        // Both child ids are read from the attached objects, which must have been inserted and had
        // their ids set; otherwise whatever id they hold is stored.
        cv.put("hydrostaticInfo_ID", dimension.getHydrostaticData().getId());
        cv.put("trimCorrection1", dimension.getTrimCorrection1());
        cv.put("trimCorrection2", dimension.getTrimCorrection2());
        cv.put("displCorrectedForTrim", dimension.getDisplCorrectedForTrim());
        cv.put("deductible_ID", dimension.getDeductible().getId());
        cv.put("water_density", dimension.getWaterDensity());
        cv.put("displCorrectedForDensity", dimension.getDisplCorrectedForDensity());
        cv.put("netDisplacement", dimension.getNetDisplacement());
        cv.put("constantPlusCargo", dimension.getConstantPlusCargo());
        // The date is saved as text in the pattern currently set in Preferences, and readers parse
        // it with DateUtils.parseDate; rows saved earlier keep the text they were written with if
        // the preference later changes.
        SimpleDateFormat dateFormat = new SimpleDateFormat(Preferences.getInstance().getDateFormat());
        String date = dateFormat.format(dimension.getDate());
        cv.put("date", date);
        long rowID = sqLiteDatabase.insert("Dimensions", null, cv);
        return rowID;
    }

    /**
     * Same column mapping as the positional overload but for a Dimension passed directly; any
     * column added to one overload needs adding to the other as well.
     */
    public long insertDimensions(SQLiteDatabase sqLiteDatabase, Ship currentShip, Dimension dimension) {
        ContentValues cv = new ContentValues();
        cv.put("ShipID", currentShip.getId());
        cv.put("fore_PS", dimension.getForePs());
        cv.put("fore_SS", dimension.getForeSs());
        cv.put("fore_mean", dimension.getForeMean());
        cv.put("fore_Correction", dimension.getForeCorrection());
        cv.put("fore_corrected", dimension.getForeCorrected());
        cv.put("mid_PS", dimension.getMidPs());
        cv.put("mid_SS", dimension.getMidSs());
        cv.put("mid_mean", dimension.getMidMean());
        cv.put("mid_Correction", dimension.getMidCorrection());
        cv.put("mid_corrected", dimension.getMidCorrected());
        cv.put("aft_PS", dimension.getAftPs());
        cv.put("aft_SS", dimension.getAftSs());
        cv.put("aft_mean", dimension.getAftMean());
        cv.put("aft_Correction", dimension.getAftCorrection());
        cv.put("aft_corrected", dimension.getAftCorrected());
        cv.put("apparent_trim", dimension.getApparentTrim());
        cv.put("corrected_trim", dimension.getCorrectedTrim());
        cv.put("fore_misplacement", dimension.getForeMisplacement());
        cv.put("aft_misplacement", dimension.getAftMisplacement());
        cv.put("mid_misplacement", dimension.getMidMisplacement());
        cv.put("thickness_of_keel", dimension.getThicknessOfKeel());
        cv.put("lBD", dimension.getLbd());
        cv.put("mean_adjusted_draft", dimension.getMeanAdjustedDraft());
        cv.put("hydrostaticInfo_ID", dimension.getHydrostaticData().getId());
        cv.put("trimCorrection1", dimension.getTrimCorrection1());
        cv.put("trimCorrection2", dimension.getTrimCorrection2());
        cv.put("displCorrectedForTrim", dimension.getDisplCorrectedForTrim());
        cv.put("deductible_ID", dimension.getDeductible().getId());
        cv.put("water_density", dimension.getWaterDensity());
        cv.put("displCorrectedForDensity", dimension.getDisplCorrectedForDensity());
        cv.put("netDisplacement", dimension.getNetDisplacement());
        cv.put("constantPlusCargo", dimension.getConstantPlusCargo());
        SimpleDateFormat dateFormat = new SimpleDateFormat(Preferences.getInstance().getDateFormat());
        String date = dateFormat.format(dimension.getDate());
        cv.put("date", date);
        // Returns the new row id, or -1 if a NOT NULL column received null or another constraint
        // failed.
        long rowID = sqLiteDatabase.insert("Dimensions", null, cv);
        return rowID;
    }

    /**
     * Returns every ship name in the order SQLite yields rows, since the query has no ORDER BY;
     * ships sharing a name appear once each.
     */
    public ArrayList<String> getShipNames(SQLiteDatabase sqLiteDatabase) {
        ArrayList<String> s = new ArrayList<>();
        String query = "SELECT _id, IMO, Name FROM Ships";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        while (cursor.moveToNext()) {
            int IdIndex = cursor.getColumnIndex("_id");
            int IMOIndex = cursor.getColumnIndex("IMO");
            int NameIndex = cursor.getColumnIndex("Name");
            s.add(cursor.getString(NameIndex));
        }
        cursor.close();
        return s;
    }

    /**
     * Goes through the ship's name, so the result holds every ship with that name; an unknown id
     * yields an empty name, and getShipsByName then returns all ships.
     */
    public ArrayList<Ship> getShipsById(SQLiteDatabase sqLiteDatabase, long shipId) {
        return getShipsByName(sqLiteDatabase, getShipName(sqLiteDatabase, shipId));
    }

    /**
     * A non-empty name selects ships with exactly that name through a bound argument; an empty
     * name selects every ship. The name must not be null, because length() is called on it.
     */
    public ArrayList<Ship> getShipsByName(SQLiteDatabase sqLiteDatabase, String shipName) {
        Cursor ships;
        int length = shipName.length();
        if (length > 0) {
            String query = "SELECT * FROM Ships WHERE Name = ?";
            ships = sqLiteDatabase.rawQuery(query, new String[]{shipName});
        } else {
            String query = "SELECT * FROM Ships";
            ships = sqLiteDatabase.rawQuery(query, null);
        }
        ArrayList<Ship> result = new ArrayList<Ship>();
        try {
            while (ships.moveToNext()) {
                int IdIndex = ships.getColumnIndex("_id");
                int NameIndex = ships.getColumnIndex("Name");
                int IMOIndex = ships.getColumnIndex("IMO");
                int lightShipIndex = ships.getColumnIndex("lightShip");
                int Summer_DeadweightIndex = ships.getColumnIndex("Summer_Deadweight");
                int BMIndex = ships.getColumnIndex("BM");
                int LBPIndex = ships.getColumnIndex("LBP");
                int thickness_of_keelIndex = ships.getColumnIndex("thickness_of_keel");
                int YearIndex = ships.getColumnIndex("Year");
                int CountryIndex = ships.getColumnIndex("Country");
                Ship ship = new Ship(
                        ships.getString(NameIndex),
                        ships.getLong(IMOIndex),
                        ships.getDouble(lightShipIndex),
                        ships.getDouble(Summer_DeadweightIndex),
                        ships.getDouble(BMIndex),
                        ships.getDouble(LBPIndex),
                        ships.getDouble(thickness_of_keelIndex),
                        ships.getString(YearIndex),
                        ships.getString(CountryIndex)
                );
                // The same _id value is kept both on the Ship and in shipId for the two photo
                // lookups below.
                ship.setId(ships.getInt(IdIndex));
                int shipId = ships.getInt(IdIndex);
                // Each ship costs two extra Photos queries, one per path; a ship without a Photos
                // row gets empty strings for both.
                String smallPhotoPath = getSmallPhoto(sqLiteDatabase, shipId);
                if (smallPhotoPath.length() > 0) { ship.setSmallPhotoPath(smallPhotoPath); } else { ship.setSmallPhotoPath(""); }
                String bigPhotoPath = getBigPhoto(sqLiteDatabase, shipId);
                if (bigPhotoPath.length() > 0) { ship.setBigPhotoPath(bigPhotoPath); }
                else { ship.setBigPhotoPath(""); }
                result.add(ship);
            }
        } finally {
            ships.close();
        }
        return result;
    }

    /**
     * Counts all Ships rows via DatabaseUtils, which runs a COUNT(*) query.
     */
    public long countShips(SQLiteDatabase sqLiteDatabase) {
        return  DatabaseUtils.queryNumEntries(sqLiteDatabase, "Ships");
    }

    /**
     * Resolves the id to a name first, so records of every ship sharing that name are returned; an
     * unknown id gives an empty name, which matches only ships actually named with an empty
     * string.
     */
    public ArrayList<Dimension> getDimensionsByShipId(SQLiteDatabase sqLiteDatabase, long shipId) {
        return getDimensionsByShipName(sqLiteDatabase, getShipName(sqLiteDatabase, shipId));
    }

    public ArrayList<Dimension> getDimensionsByShipName(SQLiteDatabase sqLiteDatabase, String shipName) {
        // Joins Ships to Dimensions on ShipID and filters by ship name; only the Dimensions
        // columns are selected, so _id below is the record's own id.
        String query = "SELECT Dimensions.* FROM Ships, Dimensions WHERE (Ships._id=ShipID) AND (Ships.Name = ?)";
        // String.valueOf turns a null name into the text "null", which is then matched like any
        // other name.
        Cursor dimensions = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(shipName)});
        ArrayList<Dimension> result = new ArrayList<Dimension>();
        try {
            while (dimensions.moveToNext()) {
                int idIndex = dimensions.getColumnIndex("_id");
                int shipidIndex = dimensions.getColumnIndex("ShipID");

                int fore_PSIndex = dimensions.getColumnIndex("fore_PS");
                int fore_SSIndex = dimensions.getColumnIndex("fore_SS");
                int fore_meanIndex = dimensions.getColumnIndex("fore_mean");
                int fore_CorrectionIndex = dimensions.getColumnIndex("fore_Correction");
                int fore_correctedIndex = dimensions.getColumnIndex("fore_corrected");
                int mid_PSIndex = dimensions.getColumnIndex("mid_PS");
                int mid_SSIndex = dimensions.getColumnIndex("mid_SS");
                int mid_meanIndex = dimensions.getColumnIndex("mid_mean");
                int mid_CorrerctionIndex = dimensions.getColumnIndex("mid_Correction");
                int mid_correctedIndex = dimensions.getColumnIndex("mid_corrected");
                int aft_PSIndex = dimensions.getColumnIndex("aft_PS");
                int aft_SSIndex = dimensions.getColumnIndex("aft_SS");
                int aft_meanIndex = dimensions.getColumnIndex("aft_mean");
                int aft_CorrectionIndex = dimensions.getColumnIndex("aft_Correction");
                int aft_correctedIndex = dimensions.getColumnIndex("aft_corrected");
                int apparent_trimIndex = dimensions.getColumnIndex("apparent_trim");
                int corrected_trimIndex = dimensions.getColumnIndex("corrected_trim");

                int fore_misplacementIndex = dimensions.getColumnIndex("fore_misplacement");
                int aft_misplacementIndex = dimensions.getColumnIndex("aft_misplacement");
                int mid_misplacementIndex = dimensions.getColumnIndex("mid_misplacement");
                int thickness_of_keelIndex = dimensions.getColumnIndex("thickness_of_keel");
                int lBDIndex = dimensions.getColumnIndex("lBD");
                int mean_adjusted_draftIndex = dimensions.getColumnIndex("mean_adjusted_draft");
                int hydrostaticInfo_IDIndex = dimensions.getColumnIndex("hydrostaticInfo_ID");
                int trimCorrection1Index = dimensions.getColumnIndex("trimCorrection1");
                int trimCorrection2Index = dimensions.getColumnIndex("trimCorrection2");
                int displCorrectedForTrimIndex = dimensions.getColumnIndex("displCorrectedForTrim");
                int deductible_IDIndex = dimensions.getColumnIndex("deductible_ID");
                int water_densityIndex = dimensions.getColumnIndex("water_density");
                int displCorrectedForDensityIndex = dimensions.getColumnIndex("displCorrectedForDensity");
                int netDisplacementIndex = dimensions.getColumnIndex("netDisplacement");
                int constantPlusCargoIndex = dimensions.getColumnIndex("constantPlusCargo");
                int dateIndex = dimensions.getColumnIndex("date");

                // A missing HydrostaticInfo or Deductibles row makes the loader return null, and
                // that null is passed to the Dimension unchanged.
                HydrostaticData hydrostaticInfo = LoadHydrostaticInfo(sqLiteDatabase, dimensions.getInt(hydrostaticInfo_IDIndex));

                Deductible deductible = LoadDeductible(sqLiteDatabase, dimensions.getInt(deductible_IDIndex));

                // Loads the owning ship for its LBP, keel thickness and light ship; if ShipID has
                // no Ships row, the empty name returned makes getShipsByName return every ship and
                // get(0) takes the first one, or throws when there are none.
                Ship ship = getShipsByName(sqLiteDatabase, getShipName(sqLiteDatabase, dimensions.getInt(shipidIndex))).get(0);

                // The stored text is parsed back into a Date, so it must be in a form
                // DateUtils.parseDate accepts.
                Date date = DateUtils.parseDate(dimensions.getString(dateIndex));

                // Argument order is fore, aft, then mid readings, unlike the column order; only
                // raw readings, misplacements, density, the two child objects and three ship
                // values are passed, and the stored means, corrections, trims and displacements
                // are not read back here.
                Dimension dimension = new Dimension(

                        dimensions.getDouble(fore_PSIndex),
                        dimensions.getDouble(fore_SSIndex),
                        dimensions.getDouble(aft_PSIndex),
                        dimensions.getDouble(aft_SSIndex),
                        dimensions.getDouble(mid_PSIndex),
                        dimensions.getDouble(mid_SSIndex),
                        date,
                        ship.getLbp(),
                        dimensions.getDouble(fore_misplacementIndex),
                        dimensions.getDouble(aft_misplacementIndex),
                        dimensions.getDouble(mid_misplacementIndex),
                        ship.getThicknessOfKeel(),
                        hydrostaticInfo,
                        deductible,
                        dimensions.getDouble(water_densityIndex),
                        ship.getLightShip()
                        );
                // The row id is set after construction so the record can later be found or deleted
                // by id.
                dimension.setId(dimensions.getLong(idIndex));
                result.add(dimension);
            }
        } finally {
            dimensions.close();
        }
        return result;
    }

    /**
     * Returns the _id of a ship with this exact name, or -1 when none exists; with duplicate
     * names, whichever row SQLite yields first is returned.
     */
    public int getShipId(SQLiteDatabase sqLiteDatabase, String shipName) {
        String query = "SELECT _id FROM Ships WHERE Name = ?";
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(shipName)});
        try {
            if (!cursor.moveToNext()) {
                return -1;
            }
            int id_index = cursor.getColumnIndex("_id");
            return cursor.getInt(id_index);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the ship's name, or an empty string when no ship has this id; callers treat that
     * empty string as "load all ships" in getShipsByName.
     */
    public String getShipName(SQLiteDatabase sqLiteDatabase, long shipId) {
        // The id is quoted as text, but SQLite applies the integer affinity of _id to the operand
        // before comparing, so it still matches the numeric id.
        String query = "SELECT Name FROM Ships WHERE _id = '" + shipId + "'";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        try {
            if (!cursor.moveToNext()) {
                return "";
            }
            int nameIndex = cursor.getColumnIndex("Name");
            return cursor.getString(nameIndex);
        } finally {
            cursor.close();
        }
    }

    /**
     * Loads one record by id, with its child rows and owning ship, built the same way as in
     * getDimensionsByShipName. The row must exist: on an empty cursor the first column read
     * throws, and the finally block still closes the cursor.
     */
    public Dimension getDimensions(SQLiteDatabase sqLiteDatabase, long id) {
        String query = "SELECT * FROM Dimensions WHERE (_id=" + id + ")";
        Cursor dimensions = sqLiteDatabase.rawQuery(query, null);
        Dimension result = null;

        try {
            dimensions.moveToFirst();
            int idIndex = dimensions.getColumnIndex("_id");
            int shipidIndex = dimensions.getColumnIndex("ShipID");
            int fore_PSIndex = dimensions.getColumnIndex("fore_PS");
            int fore_SSIndex = dimensions.getColumnIndex("fore_SS");
            int fore_meanIndex = dimensions.getColumnIndex("fore_mean");
            int fore_CorrectionIndex = dimensions.getColumnIndex("fore_Correction");
            int fore_correctedIndex = dimensions.getColumnIndex("fore_corrected");
            int mid_PSIndex = dimensions.getColumnIndex("mid_PS");
            int mid_SSIndex = dimensions.getColumnIndex("mid_SS");
            int mid_meanIndex = dimensions.getColumnIndex("mid_mean");
            int mid_CorrerctionIndex = dimensions.getColumnIndex("mid_Correction");
            int mid_correctedIndex = dimensions.getColumnIndex("mid_corrected");
            int aft_PSIndex = dimensions.getColumnIndex("aft_PS");
            int aft_SSIndex = dimensions.getColumnIndex("aft_SS");
            int aft_meanIndex = dimensions.getColumnIndex("aft_mean");
            int aft_CorrectionIndex = dimensions.getColumnIndex("aft_Correction");
            int aft_correctedIndex = dimensions.getColumnIndex("aft_corrected");
            int apparent_trimIndex = dimensions.getColumnIndex("apparent_trim");
            int corrected_trimIndex = dimensions.getColumnIndex("corrected_trim");
            int fore_misplacementIndex = dimensions.getColumnIndex("fore_misplacement");
            int aft_misplacementIndex = dimensions.getColumnIndex("aft_misplacement");
            int mid_misplacementIndex = dimensions.getColumnIndex("mid_misplacement");
            int thickness_of_keelIndex = dimensions.getColumnIndex("thickness_of_keel");
            int lBDIndex = dimensions.getColumnIndex("lBD");
            int mean_adjusted_draftIndex = dimensions.getColumnIndex("mean_adjusted_draft");
            int hydrostaticInfo_IDIndex = dimensions.getColumnIndex("hydrostaticInfo_ID");
            int trimCorrection1Index = dimensions.getColumnIndex("trimCorrection1");
            int trimCorrection2Index = dimensions.getColumnIndex("trimCorrection2");
            int displCorrectedForTrimIndex = dimensions.getColumnIndex("displCorrectedForTrim");
            int deductible_IDIndex = dimensions.getColumnIndex("deductible_ID");
            int water_densityIndex = dimensions.getColumnIndex("water_density");
            int displCorrectedForDensityIndex = dimensions.getColumnIndex("displCorrectedForDensity");
            int netDisplacementIndex = dimensions.getColumnIndex("netDisplacement");
            int constantPlusCargoIndex = dimensions.getColumnIndex("constantPlusCargo");
            int dateIndex = dimensions.getColumnIndex("date");

            // Same child loading as the list reader; a missing child row produces null in the
            // Dimension.
            HydrostaticData hydrostaticInfo = LoadHydrostaticInfo(sqLiteDatabase, dimensions.getLong(hydrostaticInfo_IDIndex));

            Deductible deductible = LoadDeductible(sqLiteDatabase, dimensions.getInt(deductible_IDIndex));

            // Same owner lookup as in getDimensionsByShipName, including the behaviour when the
            // ship row is gone.
            Ship ship = getShipsByName(sqLiteDatabase, getShipName(sqLiteDatabase, dimensions.getInt(shipidIndex))).get(0);

            Date date = DateUtils.parseDate(dimensions.getString(dateIndex));
            result = new Dimension (

                    dimensions.getDouble(fore_PSIndex),
                    dimensions.getDouble(fore_SSIndex),
                    dimensions.getDouble(aft_PSIndex),
                    dimensions.getDouble(aft_SSIndex),
                    dimensions.getDouble(mid_PSIndex),
                    dimensions.getDouble(mid_SSIndex),
                    date,
                    ship.getLbp(),
                    dimensions.getDouble(fore_misplacementIndex),
                    dimensions.getDouble(aft_misplacementIndex),
                    dimensions.getDouble(mid_misplacementIndex),
                    ship.getThicknessOfKeel(),
                    hydrostaticInfo,
                    deductible,
                    dimensions.getDouble(water_densityIndex),
                    ship.getLightShip()
            );
            // When this line is reached, result is non-null; the method returns null only if the
            // constructor path never ran, which here means an exception was thrown instead.
            result.setId(dimensions.getLong(idIndex));
        } finally {
            dimensions.close();
        }
        return result;
    }

    /**
     * Both child ids are read before any delete because the Dimensions row is the only place that
     * holds them; deleting it first would lose the links. The Dimensions row must exist, since the
     * id lookups throw on an empty cursor.
     */
    public void deleteDimensions(SQLiteDatabase sqLiteDatabase, long id) {
        long deductibleId = getDeductibleId(sqLiteDatabase, id);
        long hydroInfoId = getHydrostaticInfoId(sqLiteDatabase, id);
        sqLiteDatabase.delete("Deductibles", "_id=" + deductibleId, null);
        sqLiteDatabase.delete("HydrostaticInfo", "_id=" + hydroInfoId, null);
        // The three deletes run as separate statements, so a caller needing all-or-nothing
        // behaviour must wrap this call in a transaction.
        sqLiteDatabase.delete("Dimensions", "_id=" + id, null);
    }

    /**
     * Builds one label per record of the ship as its id, " - " and the stored date text; for
     * example id 12 gives "12 - " followed by that row's date string.
     */
    public ArrayList<String> getDimensionDates(SQLiteDatabase sqLiteDatabase, long shipId) {
        ArrayList<String> s = new ArrayList<>();
        String query = "SELECT _id, date FROM Dimensions WHERE ShipID = " + shipId;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        while (cursor.moveToNext()) {
            int IdIndex = cursor.getColumnIndex("_id");
            int NameIndex = cursor.getColumnIndex("date");
            s.add(cursor.getLong(IdIndex) + " - " + cursor.getString(NameIndex));
        }
        cursor.close();
        return s;
    }

    /**
     * Closes the helper's open database when the object is finalized by the garbage collector.
     */
    @Override
    protected void finalize() throws Throwable {
        this.close();
        super.finalize();
    }

    /**
     * Deletes a ship together with all its records, their child rows, and its photos.
     */
    public void deleteShip(SQLiteDatabase sqLiteDatabase, long shipId) {
        ArrayList<Long> dimDelIds = new ArrayList<>();
        Cursor dimDel = null;
        try {
            String query = "SELECT _id FROM Dimensions WHERE ShipID = " + shipId;
            dimDel = sqLiteDatabase.rawQuery(query, null);
            // Ids are collected in full first, so each deleteDimensions call, which runs its own
            // queries and deletes, happens outside the read of this cursor.
            while (dimDel.moveToNext()) {
                int idIndex = dimDel.getColumnIndex("_id");
                dimDelIds.add(dimDel.getLong(idIndex));
            }
            for (Long id : dimDelIds) {
                deleteDimensions(sqLiteDatabase, id);
            }
            // The ship row goes after its records so no Dimensions row is left pointing to a
            // deleted ship if a record delete throws first.
            sqLiteDatabase.delete("Ships", "_id=" + shipId, null);
        } finally {
            if (dimDel != null) dimDel.close();
        }
        // Runs after the finally block has closed the first cursor, and only when the steps above
        // did not throw.
        deletePhotos(sqLiteDatabase, shipId);
    }

    /**
     * Returns the decoded big photo of the ship, or null when there is no Photos row or the path
     * is empty; otherwise the result is whatever Drawable.createFromPath gives for that file.
     */
    public Drawable getBigPhotoDrawable(SQLiteDatabase sqLiteDatabase, long shipId) {
        Drawable result = null;
        String query = "SELECT * FROM Photos WHERE Ship_id = " + shipId;
        Cursor photos = sqLiteDatabase.rawQuery(query, null);
        photos.moveToFirst();
        int bigPhotoIdx = photos.getColumnIndex("Big_photo");
        if (photos.moveToFirst() && photos.getCount() != 0) {
            String bigPhotoPath = photos.getString(bigPhotoIdx);
            if (bigPhotoPath.length() > 0) result = Drawable.createFromPath(bigPhotoPath);
        }
        photos.close();
        return result;
    }

    /**
     * Called once when the database file is first created; builds the five tables, with Dimensions
     * referring to Ships, HydrostaticInfo and Deductibles. SQLite enforces these foreign keys only
     * on connections where foreign key support has been turned on.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE `Deductibles` ( `_id`\tINTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                "`ballastWater`\tREAL NOT NULL, `freshWater`\tREAL NOT NULL, `fuelOil`\tREAL NOT NULL, `dieselOil`\tREAL NOT NULL, " +
                "`lubricationOil`\tREAL NOT NULL, `others`\tREAL NOT NULL, `total`\tREAL NOT NULL )");
        sqLiteDatabase.execSQL("CREATE TABLE \"HydrostaticInfo\" ( `_id` INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                "`displ` REAL NOT NULL, `lCF` REAL NOT NULL, `tPC` REAL NOT NULL, `MTCminus05` REAL NOT NULL, " +
                "`MTCplus05` REAL NOT NULL, `deltaMTC` REAL NOT NULL)");
        // IMO is the only nullable ship column; every other value must be supplied on insert or
        // the insert fails and returns -1.
        sqLiteDatabase.execSQL("CREATE TABLE \"Ships\" (`_id` INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, `Name` " +
                "TEXT NOT NULL, 'IMO' INTEGER, `lightShip` REAL NOT NULL, `Summer_Deadweight` " +
                "REAL NOT NULL, `BM` REAL NOT NULL, `LBP` REAL NOT NULL, `thickness_of_keel` " +
                "REAL NOT NULL, `Year` TEXT NOT NULL, `Country` TEXT NOT NULL)");
        // The date column is declared INTEGER, but the formatted text written by insertDimensions
        // does not look like a number, so SQLite's type affinity keeps it as TEXT.
        sqLiteDatabase.execSQL("CREATE TABLE \"Dimensions\" (`_id` INTEGER PRIMARY KEY AUTOINCREMENT " +
                "UNIQUE, `ShipID` INTEGER NOT NULL," +
                "`fore_PS` REAL NOT NULL, `fore_SS` REAL NOT NULL, `fore_mean` REAL NOT NULL, `fore_Correction` REAL NOT NULL, " +
                "`fore_corrected` REAL NOT NULL, `mid_PS` NUMERIC NOT NULL, `mid_SS`REAL NOT NULL, `mid_mean` REAL NOT NULL, " +
                "`mid_Correction` REAL NOT NULL, `mid_corrected` REAL NOT NULL, `aft_PS` NUMERIC NOT NULL, `aft_SS` REAL NOT NULL, " +
                "`aft_mean` REAL NOT NULL, `aft_Correction` REAL NOT NULL, `aft_corrected` REAL NOT NULL, `apparent_trim` REAL NOT NULL, " +
                "`corrected_trim` REAL NOT NULL, `fore_misplacement` REAL NOT NULL, `aft_misplacement` REAL NOT NULL, " +
                "`mid_misplacement` REAL NOT NULL, `thickness_of_keel` REAL NOT NULL, `lBD`REAL NOT NULL, " +
                "`mean_adjusted_draft` REAL NOT NULL, `hydrostaticInfo_ID` INTEGER NOT NULL, `trimCorrection1` REAL NOT NULL, " +
                "`trimCorrection2` REAL NOT NULL, `displCorrectedForTrim` REAL NOT NULL, `deductible_ID` INTEGER NOT NULL, " +
                "`water_density` REAL NOT NULL, `displCorrectedForDensity` REAL NOT NULL, `netDisplacement` REAL NOT NULL, " +
                "`constantPlusCargo` REAL NOT NULL, `date`INTEGER NOT NULL, FOREIGN KEY (ShipID) REFERENCES Ships(_id), FOREIGN KEY(hydrostaticInfo_ID) REFERENCES HydrostaticInfo(_id), " +
                "FOREIGN KEY(deductible_ID) REFERENCES Deductibles(_id))");
        // Both photo paths are nullable here, while the readers treat an empty string as the
        // marker for no file.
        sqLiteDatabase.execSQL("CREATE TABLE `Photos` (`_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                "`Ship_id` INTEGER NOT NULL, `Big_photo` TEXT, `Small_photo` TEXT, FOREIGN KEY (Ship_id) REFERENCES Ships(_id))");
    }

    /**
     * Runs when an existing file reports a lower version than the one passed to the constructor;
     * old versions 1 to 3 qualify, and with version 3 current this means 1 or 2.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if ((oldVersion > 0) && (oldVersion < 4)) {
            // SQLite drops only one table per statement
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Deductibles");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Dimensions");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS HydrostaticInfo");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Ships");
            // The dropped tables lose all their rows; onCreate then recreates the schema from
            // scratch.
            onCreate(sqLiteDatabase);
        }
    }


}
