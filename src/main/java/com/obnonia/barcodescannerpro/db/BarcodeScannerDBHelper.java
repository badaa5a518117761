/*
 * Gives the app one shared SQLite database, with reads and writes on its sites, image, itemtype
 * and modalias tables. getInstance builds the single helper from the application context, and the
 * static saveModalias reaches the database through that same instance. Tables come from
 * initDataBase, since onCreate and onUpgrade run no statements. Each method opens the database
 * itself. The bulk saves replace a whole table inside one transaction, while single-row writes run
 * on their own.
 */
package com.obnonia.barcodescannerpro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obnonia.barcodescannerpro.utils.Constants;
import com.obnonia.barcodescannerpro.vos.ItemType;
import com.obnonia.barcodescannerpro.vos.ModelAlias;
import com.obnonia.proutils.database.DBHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BarcodeScannerDBHelper extends SQLiteOpenHelper implements DBHelper {
    /**
     * Set lazily by getInstance and kept for the life of the process.
     */
    private static BarcodeScannerDBHelper sInstance;

    /**
     * synchronized so that two first calls on different threads cannot both create a helper. The
     * application context is stored rather than the caller's, so the static instance does not keep
     * an activity alive; a later call with another context still gets the first instance.
     */
    public static synchronized  BarcodeScannerDBHelper getInstance(Context pContext) {
        if(pContext==null)
            throw new NullPointerException("Context cannot be null");
        if (sInstance == null) {
            sInstance = new BarcodeScannerDBHelper(pContext.getApplicationContext());
        }
        return sInstance;
    }

    private BarcodeScannerDBHelper(Context context) {
        // Version 1 with no cursor factory; because onCreate runs nothing, opening a new file
        // yields an empty database.
        super(context, Constants.Database.DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Delegates to onCreate, so an upgrade also changes nothing.
        onCreate(db);
    }

    /**
     * Returns true once all four statements have run, and false after an SQLException, which also
     * covers SQLiteException from getWritableDatabase. The statements are not in a transaction, so
     * if the third one fails, the first two tables remain. Exceptions of other types propagate to
     * the caller.
     */
    public Boolean initDataBase() {

        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            db.execSQL(Constants.Database.DB_CREATE_TABLE_SITES);

            db.execSQL(Constants.Database.DB_CREATE_TABLE_IMAGE);

            db.execSQL(Constants.Database.DB_CREATE_TABLE_ITEMTYPE);

            db.execSQL(Constants.Database.DB_CREATE_TABLE_MODALIAS);

            return true;

        } catch (SQLException e) {
            Log.e("DATABASE", "Error creating tables");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The if unboxes active, so a null active throws NullPointerException; true is stored as 1 and
     * false as 0. The row id returned by insert, which is -1 on failure, is discarded, so a failed
     * insert gives no sign.
     */
    @Override
    public void insertSite(Integer siteId, String site, Boolean active) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("site_id", siteId);
        cv.put("site", site);

        if (active) {
            cv.put("active", 1);
        } else {
            cv.put("active", 0);
        }
        // Inserting Row
        db.insert("sites", null, cv);

    }

    @Override
    public void deleteAllSites() {
        SQLiteDatabase db = getWritableDatabase();

        // Runs the stored delete statement on its own, outside any transaction with later inserts.
        db.execSQL(Constants.Database.DB_DELETE_ALL_SITES);
    }

    /**
     * Returns site_id from the first row of the active-site query, or null when no row comes back
     * or anything throws. That includes a missing site_id column, where getColumnIndex gives -1.
     * The finally block closes the cursor on every path, even after the return in the catch.
     */
    @Override
    public Integer getSiteIdActive() {
        Cursor cursor = null;
        Integer siteId = null;
        try {
            SQLiteDatabase db = getReadableDatabase();

            cursor = db.rawQuery(Constants.Database.DB_GET_ACTIVE_SITE, null);

            if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
                siteId = cursor.getInt(cursor.getColumnIndex("site_id"));

            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return siteId;
    }

    /**
     * Returns the new row id, or -1 when the insert fails. No duplicate check is made, so the same
     * tag and path can be stored twice.
     */
    public long insertImage(String tag, String imagePath) {
        SQLiteDatabase db = getWritableDatabase();

        // The values go in as parameters, so the path is stored as given, quotes and all.
        ContentValues cv = new ContentValues();
        cv.put("tag", tag);
        cv.put("image_path", imagePath);

        //insert new image entry
        return db.insert("image", null, cv);
    }

    public ArrayList<String> getImageByTag(String tag) {
        ArrayList<String> list = new ArrayList<String>();

        //Check if parameter is null or empty
        if (tag == null || tag.equals(""))
            return list;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            String query = "SELECT * FROM image WHERE tag = ?";

            cursor = db.rawQuery(query, new String[]{tag});

            // rawQuery's cursor starts before the first row, so moveToNext alone walks every row.
            // Any exception is printed and swallowed, so the caller gets the paths read so far and
            // cannot tell a failure from no matches.
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(cursor.getColumnIndex("image_path")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return list;
    }

    public void removeImage(String tag, String imagePath) {
        SQLiteDatabase db = getWritableDatabase();

        String query = "DELETE FROM image WHERE tag = ? AND image_path = ?";

        // Both values are bound, and every row matching the pair is deleted, so two copies of one
        // path under one tag both go.
        db.execSQL(query, new Object[]{tag, imagePath});
    }

    public void removeImageByTag(String tag) {
        SQLiteDatabase db = getWritableDatabase();

        String query = "DELETE FROM image WHERE tag = ?";

        // Removes every stored path under the tag; this method does nothing with the files those
        // paths name.
        db.execSQL(query, new Object[]{tag});
    }

    /**
     * Saves the given collection of item types to the database.
     *
     * @param pItemTypes
     */
    public void saveItemTypes(Collection<ItemType> pItemTypes) {
        // A null or empty collection returns before the delete, so it cannot be used to clear the
        // table; the old item types stay.
        if(pItemTypes==null||pItemTypes.isEmpty())
            return;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // The delete runs inside the transaction, so any insert failure rolls it back and the old
        // rows stay; a failed delete still ends the transaction.
        try {
            db.execSQL("DELETE FROM itemtype");
            for (ItemType vItemType : pItemTypes) {
                ContentValues cv = new ContentValues();
                cv.put("itemtype_id", vItemType.getItemTypeId());
                cv.put("itemname", vItemType.getItemName());
                // insertOrThrow raises SQLException when a row is rejected, which skips
                // setTransactionSuccessful.
                db.insertOrThrow("itemtype", "", cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Static, so it reaches the helper through getInstance. A null context throws
     * NullPointerException, but only when there are models to save, because the empty check comes
     * first.
     */
    public static void saveModalias(Context pContext, Collection<ModelAlias> pModels){
        if (pModels == null || pModels.isEmpty())
            return;
        SQLiteDatabase db = getInstance(pContext).getWritableDatabase();
        db.beginTransaction();

        // All aliases are replaced together. A duplicate modaliasid throws, and the transaction
        // restores the previous rows; a failed delete still ends the transaction.
        try {
            db.execSQL("delete from modalias");

            for (ModelAlias model : pModels) {
                ContentValues cv = new ContentValues();

                cv.put("modaliasid", model.getModAliasId());
                cv.put("modelid", model.getModelId());
                cv.put("manufacturerid", model.getManufacturerId());
                cv.put("shortname", model.getShortName());
                cv.put("modelname", model.getModelName());
                cv.put("manufacturer", model.getManufacturer());
                cv.put("startyear", model.getStartYear());
                cv.put("endyear", model.getEndYear());


                db.insertOrThrow("modalias", "", cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Matches aliases whose start and end years enclose the given year, bounds included: for 2010,
     * a row with startyear 2005 and endyear 2010 is returned, and one ending 2009 is not. A null
     * year throws NullPointerException at toString. No order is requested, and an empty list means
     * no match.
     */
    public List<ModelAlias> getModelAliasByYear(Integer pModelYear) {
        SQLiteDatabase db = getWritableDatabase();
        List<ModelAlias> modelAliasList = new ArrayList<ModelAlias>();
        Cursor cursor = db.query("modalias", null, "startyear <= ? and endyear >= ?",
                new String[]{pModelYear.toString(), pModelYear.toString()}, null, null, null);

        if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                ModelAlias modelAlias = new ModelAlias();
                modelAlias.setModAliasId(cursor.getInt(cursor.getColumnIndex("modaliasid")));
                modelAlias.setModelId(cursor.getInt(cursor.getColumnIndex("modelid")));
                modelAlias.setManufacturerId(cursor.getInt(cursor.getColumnIndex("manufacturerid")));
                modelAlias.setManufacturer(cursor.getString(cursor.getColumnIndex("manufacturer")));
                modelAlias.setModelName(cursor.getString(cursor.getColumnIndex("modelname")));
                modelAlias.setShortName(cursor.getString(cursor.getColumnIndex("shortname")));
                // Years are read back as strings, while the id columns are read as ints.
                modelAlias.setStartYear(cursor.getString(cursor.getColumnIndex("startyear")));
                modelAlias.setEndYear(cursor.getString(cursor.getColumnIndex("endyear")));

                modelAliasList.add(modelAlias);
            } while (cursor.moveToNext());
            cursor.close();

        } else if (cursor != null) {
            cursor.close();
        }

        return modelAliasList;
    }

    public ModelAlias getModelAliasById(Integer pModAliasId) {
        SQLiteDatabase db = getWritableDatabase();
        ModelAlias modelAlias = null;

        // Checked after the database is opened but before the query, so a null id runs no query
        // and returns null.
        if (pModAliasId == null) {
            return null;
        }

        Cursor cursor = db.query("modalias", null,
                "modaliasid = ?", new String[]{pModAliasId.toString()}, null, null, null);

        // If several rows share the id, only the first is used; null is returned when none match.
        if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {

            modelAlias = new ModelAlias();
            modelAlias.setModAliasId(cursor.getInt(cursor.getColumnIndex("modaliasid")));
            modelAlias.setModelId(cursor.getInt(cursor.getColumnIndex("modelid")));
            modelAlias.setManufacturerId(cursor.getInt(cursor.getColumnIndex("manufacturerid")));
            modelAlias.setManufacturer(cursor.getString(cursor.getColumnIndex("manufacturer")));
            modelAlias.setModelName(cursor.getString(cursor.getColumnIndex("modelname")));
            modelAlias.setShortName(cursor.getString(cursor.getColumnIndex("shortname")));
            modelAlias.setStartYear(cursor.getString(cursor.getColumnIndex("startyear")));
            modelAlias.setEndYear(cursor.getString(cursor.getColumnIndex("endyear")));

            cursor.close();

        } else if (cursor != null) {
            cursor.close();
        }

        return modelAlias;

    }
}
