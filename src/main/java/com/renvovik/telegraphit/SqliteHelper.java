/*
 * Stores plots in SQLite. A PLOTPARAMETERS row holds nine text settings, and XDATATBL and YDATATBL
 * rows each hold one comma-joined string of values. Those data rows point back to the parameter
 * row by storing its _id in their ROWID column. Each public method opens its own database handle
 * and closes it before returning. The usual order is setParameters, to get a parameter id, then
 * setPlotData with that id as pid. Reads go through getPlotById and getPlotData, and deletePlot
 * removes the data rows and then the parameter row in one transaction.
 */
package com.renvovik.telegraphit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class SqliteHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "PlotDatabase";
	private static final int DB_VERSION = 1;
	/**
	 * Selectors for setPlotData and getPlotData; setPlotData treats any value other than XDATA as
	 * Y, while getPlotData reads both tables only for XYDATA.
	 */
	public static final int XDATA = 0;
	public static final int YDATA = 1;
	public static final int XYDATA = 2;
	/**
	 * Raising DB_VERSION makes SQLiteOpenHelper call onUpgrade on existing installs.
	 */
	SqliteHelper(Context context){
		super(context, DB_NAME, null, DB_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		updateMyDB(db);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops every table before recreating them, so all stored plots are lost on a
		// version change.
		db.execSQL("DROP TABLE IF EXISTS PLOTPARAMETERS");
		db.execSQL("DROP TABLE IF EXISTS PLOTDATA");
		db.execSQL("DROP TABLE IF EXISTS XDATATBL");
		db.execSQL("DROP TABLE IF EXISTS YDATATBL");
		this.onCreate(db);
	}
	/**
	 * Every plot value, including the axis limits, is stored as TEXT, so callers parse numbers
	 * themselves.
	 */
	private void updateMyDB(SQLiteDatabase db){
		String databaseObject;
		//create Column specifications for PLOTPARAMETERS table
		databaseObject = "CREATE TABLE PLOTPARAMETERS ( "+
				BaseColumns._ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
				"PRIMARYTITLE" +" TEXT, "+
				"SECONDARYTITLE" +" TEXT, "+
				"XAXISTITLE" +" TEXT, "+
				"YAXISTITLE" +" TEXT, "+
				"XAXISMINVALUE" +" TEXT, "+
				"XAXISMAXVALUE" +" TEXT, "+
				"YAXISMINVALUE" +" TEXT, "+
				"YAXISMAXVALUE" +" TEXT, "+
				"PLOTTYPE" +" TEXT)";
		db.execSQL(databaseObject);
		//create Column specifications for XDATATBL table
		databaseObject = "CREATE TABLE XDATATBL ( "+
				BaseColumns._ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
				"ROWID" +" TEXT, "+
				"XDATA" +" TEXT)";
		db.execSQL(databaseObject);
		//create Column specifications for YDATATBL table
		databaseObject = "CREATE TABLE YDATATBL ( "+
				BaseColumns._ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
				"ROWID" +" TEXT, "+
				"YDATA" +" TEXT)";
		db.execSQL(databaseObject);
	}
	/**
	 * Joins with commas and no trailing separator, e.g. {"1","2","3"} gives "1,2,3"; a null or
	 * empty array gives null, which setPlotData takes as nothing to store.
	 */
	private String arrayToString(String[] ar){
		String retVal = "";
		int j;
		if((ar == null)||(ar.length == 0))
			retVal = null;
		else
		{
			for(j=0;j<ar.length-1;j++)
			{
				retVal = retVal + ar[j]+",";
			}
			// After the loop j equals ar.length-1, so this appends the last element without a
			// comma.
			retVal = retVal + ar[j];
		}
		return retVal;
	}
	/**
	 * Inverse of arrayToString, so stored values must not contain commas. String.split drops
	 * trailing empty entries, e.g. "1,2," gives {"1","2"}.
	 */
	private String[] stringToArray(String text){
		String[] retVal;
		if((text == null)||(text.length() == 0))
			retVal = null;
		else
		{
			retVal = text.split(",");
		}
		return retVal;
	}

	/**
	 * vals must hold nine entries in column order; a shorter array throws inside the try and
	 * yields null. A null id inserts a row and returns its new _id as text, otherwise the matching
	 * row is updated and id is returned unchanged.
	 */
	public String setParameters(String id, String[] vals)
	{
        SQLiteDatabase db = null;
		String retVal;
		int tmpInt;
        if((vals == null) || (vals.length == 0))
			retVal = null;
		else
            try{
		      db = getWritableDatabase();
		      ContentValues userValues = new ContentValues();
              userValues.put("PRIMARYTITLE", vals[0]);
              userValues.put("SECONDARYTITLE", vals[1]);
              userValues.put("XAXISTITLE", vals[2]);
              userValues.put("YAXISTITLE", vals[3]);
              userValues.put("XAXISMINVALUE", vals[4]);
              userValues.put("XAXISMAXVALUE", vals[5]);
              userValues.put("YAXISMINVALUE", vals[6]);
              userValues.put("YAXISMAXVALUE", vals[7]);
              userValues.put("PLOTTYPE", vals[8]);
              if(id == null) {
		        // insert returns -1 on failure, which comes back as the string "-1" rather than
		        // null.
		        tmpInt = (int)db.insert("PLOTPARAMETERS", null, userValues);
		        retVal = Integer.toString(tmpInt);
              } else {
                // The update's row count is not checked, so an unknown id still returns that id.
                db.update("PLOTPARAMETERS", userValues, BaseColumns._ID + " = ?", new String[] {id});
                retVal = id;
			  }
            }catch(Exception e){
				retVal = null;
			}finally{
                if(db != null){db.close();}
            }
        return retVal;
	}
	/**
	 * Overwrites only XAXISMAXVALUE of one parameter row; a null xcount writes nothing, and
	 * database errors are ignored.
	 */
	public void setXmax(String id, String xcount)
	{
        SQLiteDatabase db = null;

        if(xcount != null)
            try{
                db = getWritableDatabase();
                ContentValues userValues = new ContentValues();
                userValues.put("XAXISMAXVALUE", xcount);
                db.update("PLOTPARAMETERS", userValues, BaseColumns._ID + " = ?", new String[] {id});
            }catch(Exception e){
		}finally{
                if(db != null){db.close();}
            }
	}
	/**
	 * pid is the parameter row's _id stored in ROWID; id is the data row's own _id. With id null a
	 * row is inserted and its new _id returned, otherwise that row is updated.
	 */
	public String setPlotData(String pid, int type,String id, String[] xyData)
	{
        SQLiteDatabase db = null;
		String data,retVal;
		String dataType;
		String colType;
        // Defaults to the Y table; only type XDATA switches to the X table below.
        colType = "YDATA";
        dataType = "YDATATBL";
		data = arrayToString(xyData);
		if(data == null)
			retVal = null;
		else
		{
			if(type == XDATA)
			{
                colType = "XDATA";
                dataType = "XDATATBL";
			}
            try{
	            	db = getWritableDatabase();
				    ContentValues userValues = new ContentValues();
                    userValues.put(colType, data);
                    userValues.put("ROWID", pid);
                    if(id == null) {
                        int rv = (int)db.insert(dataType, null, userValues);
		                retVal = Integer.toString(rv);
                    } else {
                        db.update(dataType, userValues, BaseColumns._ID + " = ?", new String[] {id});
                        retVal = id;
				    }
			}catch(Exception e){
					retVal = null;
			}finally{
                if(db != null){db.close();}
            }
		}
		return retVal;
	}
	/**
	 * Exact, case-sensitive match on PRIMARYTITLE; gives false when no row matches or the query
	 * throws SQLiteException.
	 */
	public boolean doesPlotExist(String title)
	{
        SQLiteDatabase db = null;
		Cursor parmCur = null;
		boolean isExist;
        isExist = false;
        try {
		   db = getReadableDatabase();
		   parmCur = db.query("PLOTPARAMETERS", new String[] {"PRIMARYTITLE"},
                    "PRIMARYTITLE" + " = ?", new String[]{title}, null, null, null, null);
		   parmCur.moveToFirst();
           if(parmCur.getCount()>=1) isExist = true; else isExist = false;
        } catch (SQLiteException e){
		}finally{
            if(parmCur != null){parmCur.close();}
            if(db != null){db.close();}
            return isExist;
        }
	}
	/**
	 * Returns PLOTTYPE first, then the other eight columns, so the order differs from
	 * setParameters. vals[8] there comes back as retVal[0], and vals[0] as retVal[1].
	 */
	public String[] getPlotById(String rowId)
	{
        SQLiteDatabase db = null;
        String[] retVal = new String[9];
        Cursor parmCur = null;
            //get X-axis, Y-axis and plot text strings
        try {
            db = getReadableDatabase();
            parmCur = db.query("PLOTPARAMETERS",
                new String[] {"PRIMARYTITLE",
                "SECONDARYTITLE",
                "XAXISTITLE",
                "YAXISTITLE",
                "XAXISMINVALUE",
                "XAXISMAXVALUE",
                "YAXISMINVALUE",
                "YAXISMAXVALUE",
                "PLOTTYPE"},
                BaseColumns._ID + " = ?", new String[]{rowId}, null, null, null, null);
            // For an unknown rowId the cursor is empty, so the first getString throws
            // CursorIndexOutOfBoundsException and the method returns null.
            parmCur.moveToFirst();
            retVal[0] = parmCur.getString(parmCur.getColumnIndex("PLOTTYPE"));
            retVal[1] = parmCur.getString(parmCur.getColumnIndex("PRIMARYTITLE"));
            retVal[2] = parmCur.getString(parmCur.getColumnIndex("SECONDARYTITLE"));
            retVal[3] = parmCur.getString(parmCur.getColumnIndex("XAXISTITLE"));
            retVal[4] = parmCur.getString(parmCur.getColumnIndex("YAXISTITLE"));
            retVal[5] = parmCur.getString(parmCur.getColumnIndex("XAXISMINVALUE"));
            retVal[6] = parmCur.getString(parmCur.getColumnIndex("XAXISMAXVALUE"));
            retVal[7] = parmCur.getString(parmCur.getColumnIndex("YAXISMINVALUE"));
            retVal[8] = parmCur.getString(parmCur.getColumnIndex("YAXISMAXVALUE"));
        } catch (SQLiteException | CursorIndexOutOfBoundsException e){
            retVal = null;
		} finally{
            if(db != null){db.close();}
            if(parmCur != null){parmCur.close();}
        }
		return retVal;
	}
	/**
	 * rowId is the parameter row's _id, matched against ROWID. Only the first matching data row
	 * per table is read.
	 */
	public DataItem getPlotData(int type,String rowId)
	{
        SQLiteDatabase db = null;
    	DataItem xyData = new DataItem();
    	Cursor dataCursor = null;
        String dataValsCSV;
        try {
            db = getReadableDatabase();
            if((type == XDATA)||(type == XYDATA))  {
                dataCursor = db.query("XDATATBL", new String[] {"XDATA",BaseColumns._ID,"ROWID"},
                "ROWID" +" = ?", new String[]{rowId}, null, null, null, null);
                // For XDATA a missing X row returns null at once; for XYDATA it leaves the X
                // fields null and goes on to read Y.
                if ((dataCursor.getCount()== 0) || (dataCursor == null))
                {
                    if(type == XDATA)
                        return null;
                    else {
                        xyData.xDataVals = null;
                        xyData.xrowId = null;
                    }
                }
                else
                {
                    dataCursor.moveToFirst();
                    dataValsCSV = dataCursor.getString(dataCursor.getColumnIndex("XDATA"));
                    // The data row's own _id is kept so a caller can pass it back to setPlotData
                    // as id and update in place.
                    xyData.xrowId = dataCursor.getString(dataCursor.getColumnIndex(BaseColumns._ID));
                    xyData.xDataVals = stringToArray(dataValsCSV);
                }
	        }
            if((type == YDATA)||(type == XYDATA))
            {
                // The X cursor is closed before the variable is reused, because finally only
                // closes the last cursor.
                if(dataCursor!=null){dataCursor.close();}
                dataCursor = db.query("YDATATBL", new String[] {"YDATA",
                BaseColumns._ID,"ROWID"},"ROWID" +" = ?",
                new String[]{rowId}, null, null, null, null);
                if ((dataCursor.getCount()== 0) || (dataCursor == null))
                {
                    // Same rule as for X: YDATA with no row returns null, XYDATA keeps the object
                    // with null Y fields.
                    if(type == YDATA)
                        return null;
                    else {
                        xyData.yDataVals = null;
                        xyData.yrowId = null;
                    }
                }
                else
                {
                    dataCursor.moveToFirst();
                    dataValsCSV = dataCursor.getString(dataCursor.getColumnIndex("YDATA"));
                    xyData.yrowId = dataCursor.getString(dataCursor.getColumnIndex(BaseColumns._ID));
                    xyData.yDataVals =  stringToArray(dataValsCSV);
                }
            }
		} catch (SQLiteException e){
            xyData = null;
		} finally{
            if(db!=null){db.close();}
            if(dataCursor!=null){dataCursor.close();}
        }
        return xyData;
	}
    /**
     * Deletes are done inside a transaction, so the data deletions roll back unless the final
     * parameter delete succeeds.
     */
    public boolean deletePlot(String rowId)
    {
        int deleter;
        SQLiteDatabase db = null;
        String dataRowId;
        Cursor dataCursor = null;
        boolean success = true;

        try{
            db = getWritableDatabase();
            // beginTransaction must come after the handle is opened; endTransaction in finally
            // commits only if setTransactionSuccessful was reached.
            db.beginTransaction();
            //First - go to the XDATATBL and YDATATBL tables and extract the _id for the ROWID
            //Use that to delete the X-data object and the Y-data object
            dataCursor = db.query("XDATATBL",new String[] {BaseColumns._ID}, "ROWID" +" = ?",
            new String[]{rowId}, null, null, null, null);
            // A plot with no X data is not an error; the step is skipped. Only the first matching
            // row's _id is deleted.
            if((dataCursor != null) && (dataCursor.getCount() > 0)) {
                dataCursor.moveToFirst();
                dataRowId = dataCursor.getString(dataCursor.getColumnIndex(BaseColumns._ID));
                if(dataRowId != null){
                    deleter = db.delete("XDATATBL", BaseColumns._ID + " = ?", new String[] {dataRowId});
                    // Returning early skips setTransactionSuccessful, so endTransaction rolls back
                    // and nothing is removed.
                    if (deleter == 0) {success = false; return success;}
                }
            }
            if(dataCursor != null){dataCursor.close();}
            dataCursor = db.query("YDATATBL",new String[] {BaseColumns._ID}, "ROWID" +" = ?",
            new String[]{rowId}, null, null, null, null);
            if((dataCursor != null) && (dataCursor.getCount() > 0)) {
                dataCursor.moveToFirst();
                dataRowId = dataCursor.getString(dataCursor.getColumnIndex(BaseColumns._ID));
                if(dataRowId != null){
                    deleter = db.delete("YDATATBL", BaseColumns._ID + " = ?", new String[] {dataRowId});
                    if (deleter == 0) {success = false; return success;}
                }
            }
            //Second - go to the PLOTPARAMETERS table and delete the _id
            deleter = db.delete("PLOTPARAMETERS", BaseColumns._ID + " = ?", new String[] {rowId});
            // A missing parameter row gives false and also rolls back any data rows deleted above.
            if(deleter == 0) {success = false; }
            else
                db.setTransactionSuccessful();
	    } catch (SQLiteException e){
	        success = false;
		} finally{
            if(dataCursor != null){dataCursor.close();}
            if(db != null){db.endTransaction();db.close();}
        }
        return success;
    }
}
