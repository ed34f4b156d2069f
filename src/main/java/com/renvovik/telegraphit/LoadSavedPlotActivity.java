package com.renvovik.telegraphit;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class LoadSavedPlotActivity extends AppCompatActivity {

    /*
    The LoadSavedPlotActivity is provided:
        1. Readable Database resources
        2. ListView resources
        3. Cursor resources
        4. Custom Cursor Adapter Resources - this controls the contents displayed in the list
              rows, it is an inner class of LoadSavedPlotActivity so that it
              can access the SqliteHelper and plotInfo values.
        5. Item Listener for clicking a row.

     */

    private SQLiteDatabase db;      // This is an instance of SQLiteDatabase
    SqliteHelper sqliteHelper;      // The custom SqliteHelper gets called with this

    /*
    Note that the ListView is viewed by my Cursor Adapter.  A custom cursor adapter extends a standard
    cursor adapter so you can add/change its functionality.  In this case I use it to associate button
    presses with the row views, make the views functional, and set tags in the buttons so when they are
    pressed, they can return the PlotID and PlotType.  These are required to start an intent.
    */
    ListView plotListView;                                      // This is a ListView Instance
    PlotCursorAdapter plotCursorAdapter = null;                 // This is a custom Cursor Adapter
    /**
     * Overwritten on each bindView. Each row's buttons keep their own array through their tags,
     * not through this field.
     */
    private String[] plotInfo;      // This is where the values are held to be returned to the caller of a button
    private int viewListPos = -1;

    private Cursor cursor = null;
    private View bckBtnView = null;


    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_load_saved_plot);

        sqliteHelper = new SqliteHelper (LoadSavedPlotActivity.this);

        bckBtnView = findViewById (R.id.backBtn);

        plotListView = (ListView) findViewById (R.id.SavedPlotList);  // The ListView gets values from the
                                                                        // database.

        // This will populate the plotListView with all the rows of the database
        cursor = getNewCursor ();               // This begins filling the ListView with the rows from the cursor
        if (cursor != null) {
            plotCursorAdapter = new PlotCursorAdapter (LoadSavedPlotActivity.this, cursor, 0);  // Create cursorAdapter Instance with the Cursor
            plotListView.setAdapter (plotCursorAdapter);            // The adapter has the new view

            // At this time, an item click does nothing itself; the work is done by
            // a click on the buttons in the item view
            AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                }
            };

            plotListView.setOnItemClickListener (itemClickListener);  // Set up a listener for the item click
        }
    }

    // This method is called to get the new cursor so that a dataset change can be done
    private Cursor getNewCursor () {
        Cursor cursor = null;

        // Database must be read to get the values thru a cursor.  Note that multiple tables can exist
        // so the first parameter chooses the table.
        try {

            SQLiteDatabase db = sqliteHelper.getReadableDatabase ();

            // The cursor retrieves values from the database that may be used in the adapter
            cursor = db.query ("PLOTPARAMETERS", new String[] {"_id",
                            "PRIMARYTITLE", "PLOTTYPE"}, null,
                    null, null, null, null);

            if (cursor == null) {           //Returned if query fails
                cursor = null;
            }
            else {
                // An empty table still yields a non-null cursor with zero rows, so the list shows
                // nothing and no toast appears. The toast below is shown only when the query
                // throws.
                cursor.moveToFirst ();      //Move to first row to confirm
            }
        }
        catch (Exception e) {               // This happens if an error occurs
            // On any failure null is returned, and onCreate then sets up no adapter and no item
            // listener.
            if (cursor != null) {
                cursor.close ();            // Close the cursor
                cursor = null;              // Reflect an empty cursor
            }
            Log.d ("GetNewCursor Error", e.toString ());
            Toast toast = Toast.makeText (this, "Empty Database", Toast.LENGTH_SHORT);
            toast.show ();
        }
        return cursor;
    }



    public void onClickBackBtn(View v) {        // This is called from the Back Button
        Intent intent = new Intent(this, MainActivity.class);
        // Returns to the menu below, closing the screens above it, rather than stacking a new one.
        intent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity (intent);
    }

    @Override
    protected void onDestroy () {
        if (cursor != null) {
            cursor.close ();            // The list's cursor goes with the screen
        }
        super.onDestroy ();
    }



    @Override
    public void onBackPressed () {
        // System back is routed through the on-screen back button handler, so both take the same
        // path. The view passed in only fits the signature and is not read.
        onClickBackBtn (bckBtnView);
    }


    /*
    This class is where the view is defined.  It extends Cursor Adapter and works with the
    rows in the database. It handles the visible part of the entries as well as the button clicks.
     */

    public class PlotCursorAdapter extends CursorAdapter {

        String msg;

        public PlotCursorAdapter (Context context, Cursor cursor, int flags) {
            super (context, cursor, 0);
        }

        // Setting up a new View
        @Override
        public View newView (Context context, Cursor cursor, ViewGroup parent) {
            View v = LayoutInflater.from (context).inflate (R.layout.saved_plot_view, parent,
                    false);            // This assigns the view


            // The edit button clicked tells the program that the current item should be edited
            // The item is passed to the data entry page, and the program navigates there.
            ImageButton editBtn = (ImageButton) v.findViewById (R.id.editNow);
            // Listeners are attached once per inflated row and read the tag only when clicked, so
            // a recycled row view acts on the row that bindView last gave it.
            editBtn.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    // v is the clicked button itself. findViewById matches the view's own id
                    // first, so this returns that same button and its tag.
                    ImageButton editBtn = (ImageButton) v.findViewById (R.id.editNow);
                    String[] plotInfo = (String[]) editBtn.getTag ();

                    Log.d ("edit ID", plotInfo[0]);
                    // This passes the parameters to the data entry activity
                    Intent intent = new Intent (LoadSavedPlotActivity.this, DataEntryActivity.class);
                    intent.putExtra ("EDITPLOT", plotInfo[0]);           // Edit a plot
                    startActivity (intent);
                }
            });




            // The plot button clicked tells the program that the current item should be plotted
            // The item is passed to its corresponding plotting page, and the program navigates there.
            ImageButton plotBtn = (ImageButton) v.findViewById (R.id.plotNow);
            plotBtn.setOnClickListener (new View.OnClickListener () {

                DataItem dataItem;

                @Override
                public void onClick (View v) {
                    ImageButton plotBtn = (ImageButton) v.findViewById (R.id.plotNow);
                    String[] plotInfo = (String[]) plotBtn.getTag ();

                    // Get the data associated with the current row/plot
                    dataItem = sqliteHelper.getPlotData (SqliteHelper.XYDATA, plotInfo[0]);

                    // This passes the parameters to the plot activity
                    Intent intent = new Intent (LoadSavedPlotActivity.this, PlotActivity.class);
                    intent.putExtra ("ROWID", plotInfo[0]);
                    // PLOTTYPE comes back as text and must hold a decimal integer, e.g. "35"
                    // becomes 35. A null or non-numeric value makes Integer.valueOf throw
                    // NumberFormatException out of this click handler.
                    intent.putExtra ("PLOTTYPE", Integer.valueOf (plotInfo[1]));
                    // Each data extra is added only when present, so the plot screen sees a
                    // missing key rather than a null array.
                    if (dataItem.yDataVals != null) {
                        intent.putExtra ("YDATA", dataItem.yDataVals);
                    }
                    if (dataItem.xDataVals != null) {
                        intent.putExtra ("XDATA", dataItem.xDataVals);
                    }
                    startActivity (intent);
                }
            });


            // The delete button clicked tells the program that the current item should be deleted
            // The item is passed to a page where the user decides whether or not to delete it.
            ImageButton delBtn = (ImageButton) v.findViewById (R.id.delNow);
            delBtn.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    ImageButton delBtn = (ImageButton) v.findViewById (R.id.delNow);
                    String[] plotInfo = (String[]) delBtn.getTag ();

                    Log.d ("Delete ID", plotInfo[0]);
                    // This passes the parameters to the delete activity
                    Intent intent = new Intent (LoadSavedPlotActivity.this, DeleteAPlotActivity.class);
                    // The whole array is passed: row id, plot type, then title.
                    intent.putExtra ("PLOTINFO", plotInfo);
                    startActivity (intent);
                }
            });


            return v;
        }

        // Fills a row view with the values of the row the cursor points to.
        @Override
        public void bindView (View view, Context context, Cursor cursor) {
            // A new array is made on every bind because the three buttons keep a reference to it
            // as their tag. Reusing one array would make every row's buttons report whichever row
            // was bound last.
            plotInfo = new String[3];  // This is the current row/plot info being updated
            // Manipulate the contents of the row view. This is allocating the row
            // parts to variables so they may be
            // manipulated and show new values.

            TextView plotTitle = (TextView) view.findViewById (R.id.plotTitle); // get plot title
            ImageButton plotBtn = (ImageButton) view.findViewById (R.id.plotNow); // get plot button
            ImageButton editBtn = (ImageButton) view.findViewById (R.id.editNow); // get edit button
            ImageButton delBtn = (ImageButton) view.findViewById (R.id.delNow); // get delete button

            // This interprets the columns in an exposed cursor object.  The cursor is pointing to a
            // particular row for the Item View, and this interpretation is to establish from which
            // column the data is obtained.
            int indexID = cursor.getColumnIndex ("_id");       // get ID col
            int plotTtl = cursor.getColumnIndex ("PRIMARYTITLE");  // get title col
            int plotType = cursor.getColumnIndex ("PLOTTYPE");  // get type col
            int rowId = cursor.getInt (indexID);
            // Layout of plotInfo shared with the click handlers: [0] row id as text, [1] plot
            // type, [2] title.
            plotInfo[0] = String.valueOf (rowId);
            plotInfo[1] = cursor.getString (plotType);
            plotInfo[2] = cursor.getString (plotTtl);
            plotBtn.setTag (plotInfo);

            editBtn.setTag (plotInfo);
            delBtn.setTag (plotInfo);
            plotTitle.setText (cursor.getString (plotTtl));
        }
    }

}
