/*
 * Lets the user enter, edit and delete the data points of one plot as numbered rows in a list,
 * then saves them through SqliteHelper and opens PlotActivity. onCreate reads the plot type, plot
 * row id and an optional file path from the intent. It then loads existing values either by
 * parsing that file with parseXYData or from the database, and fills the adapter. Tapping a row
 * copies its values into the two edit fields and stores its position in dataObjPtr, so
 * enterBtnClick updates that row instead of appending and deleteBtnClick removes it. The X and Y
 * record ids kept in xRowId and yRowId are handed to setPlotData on save and to FileActivity,
 * tying later saves to the same stored records.
 */
package com.renvovik.telegraphit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.DigitsKeyListener;
import android.text.method.TextKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements DialogCallback so the file error dialog shown by parseXYData can report back through
 * callback.
 */
public class XYDataEntryActivity extends AppCompatActivity implements DialogCallback {

    SqliteHelper sqliteHelper = null;

    DataCustomAdapter dataCustomAdapter = null;
    /**
     * Holds the DataCustomAdapter built in onCreate; every add, edit, delete and save goes through
     * it.
     */
    ArrayAdapter<DataObject> dataAdapter;
    /**
     * Backing list of the adapter; getView reads rows straight from it, so it always holds the
     * same objects the adapter shows.
     */
    public List<DataObject> dataObject = new ArrayList<DataObject>();
    private View bckBtnView = null;
    /**
     * One of the MainActivity plot constants; it chooses which edit fields are usable, which
     * columns get "N/A" and which arrays are saved.
     */
    private int PLOT_TYPE = 0;
    private EditText xDataItem;
    private EditText yDataItem;
    private TextView pageTitle;
    /**
     * Ids of the stored X and Y records for this plot, null until the intent or the database
     * supplies them; they are passed to setPlotData and to FileActivity.
     */
    private String xRowId = null;
    private String yRowId = null;
    private String rowId = null;
    /**
     * Set only when the intent carries FULLPATH, and then fileData is true and data is parsed from
     * that file instead of read from the database.
     */
    private String fullPath = null;
    private String[] xDataArray = null;
    private String[] yDataArray = null;
    private boolean fileData = false;
    /**
     * Adapter position of the row picked for editing, or -1 when no row is selected; it is reset
     * to -1 after each update or delete.
     */
    private int dataObjPtr = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xydata_entry);

        //Create a new sqlite database helper.
        sqliteHelper = new SqliteHelper(this);

        // A missing PLOTTYPE extra falls back to the frequency plot.
        PLOT_TYPE = getIntent().getIntExtra("PLOTTYPE", MainActivity.FREQ_PLOT);
        rowId = getIntent().getStringExtra("ROWID");
        if(getIntent().hasExtra("FULLPATH")){
            fullPath = getIntent().getStringExtra("FULLPATH");
            fileData = true;
        }

        //Create the UI references:
        xDataItem = (EditText) findViewById(R.id.xDataValue);
        yDataItem = (EditText) findViewById(R.id.yDataValue);
        pageTitle = (TextView) findViewById(R.id.pageTitleTV);
        final ListView dataListView = (ListView)findViewById(R.id.fileViewerList);
        bckBtnView = (ImageButton)findViewById(R.id.backBtn);


        //Associate the list 'adapter' to the listview object.
        dataAdapter = new DataCustomAdapter();
        // The adapter is attached before any branch fills it, so the later add calls show up in
        // the list.
        dataListView.setAdapter(dataAdapter);

        if(PLOT_TYPE == MainActivity.FREQ_PLOT){
            // Frequency data has only X values; each row's Y column holds the placeholder "N/A".
            yDataItem.setEnabled(false); //Enable only the xData column for the freq plot
            pageTitle.setText("Freq Plot");
            DataItem dataItem = new DataItem();
            if(fileData){
                if(getIntent().hasExtra("XROWID")){
                    xRowId = getIntent().getStringExtra("XROWID");
                }
                // Type 0 makes an XORY file fill xDataVals, which is what this branch reads.
                dataItem = parseXYData(0, fullPath);
                if (dataItem == null){
                    // Returning here also skips attaching the row click listener at the end of
                    // onCreate.
                    return;//An error dialog has already been shown
                }

                dataItem.xrowId = xRowId;
            }
            else{ //database data
                // Database path; the returned xrowId is kept so a later save writes to the same X
                // record.
                dataItem = sqliteHelper.getPlotData(SqliteHelper.XDATA, rowId);
                if(dataItem != null){
                    xRowId = dataItem.xrowId;
                }
            }
            //If the dataset is not null then populate the listview
            //with the existing data.
            if(dataItem != null) {
                dataAdapter.clear();
                for (int j = 0; j < dataItem.xDataVals.length; j++) {
                    // Rows are numbered from 1, e.g. stored values "3" and "7" become rows 1 ("3",
                    // "N/A") and 2 ("7", "N/A").
                    DataObject dbObject = new DataObject(j + 1, dataItem.xDataVals[j], "N/A");
                    dataAdapter.add(dbObject);
                }
                dataAdapter.notifyDataSetChanged();
            }
        }
        else if(PLOT_TYPE == MainActivity.SIRS_PLOT){
            pageTitle.setText("Series Plot");
            xDataItem.setEnabled(false);
            DataItem dataItem = new DataItem();
            if(fileData){
                if(getIntent().hasExtra("YROWID")){
                    yRowId = getIntent().getStringExtra("YROWID");
                }
                // Type 1 makes an XORY file fill yDataVals; an XANDY file fills both arrays and
                // only the Y values are used here.
                dataItem = parseXYData(1, fullPath);
                if (dataItem == null){
                    return;//An error dialog has already been shown
                }

                dataItem.yrowId = yRowId;
            }
            else{
                dataItem = sqliteHelper.getPlotData(SqliteHelper.YDATA, rowId);
                if(dataItem != null){
                    yRowId = dataItem.yrowId;
                }
            }
            if(dataItem != null) {
                dataAdapter.clear();
                for (int j = 0; j < dataItem.yDataVals.length; j++) {
                    DataObject dbObject = new DataObject(j + 1, "N/A", dataItem.yDataVals[j]);
                    dataAdapter.add(dbObject);
                }
                dataAdapter.notifyDataSetChanged();
            }
        }
        else if(PLOT_TYPE == MainActivity.BAR_PLOT){
            pageTitle.setText("Bar Chart");
            // Bar chart X values are free text labels, while Y values accept only digits, minus
            // and decimal point.
            xDataItem.setKeyListener(TextKeyListener.getInstance());
            yDataItem.setKeyListener(DigitsKeyListener.getInstance("0123456789-."));

            DataItem dataItem = new DataItem();
            if(fileData){
                // YROWID is read only when XROWID is present and is null if that extra is absent.
                if(getIntent().hasExtra("XROWID")){
                    xRowId = getIntent().getStringExtra("XROWID");
                    yRowId = getIntent().getStringExtra("YROWID");
                }
                dataItem = parseXYData(0, fullPath);
                if (dataItem == null){
                    return;//An error dialog has already been shown
                }

                dataItem.xrowId = xRowId;
                dataItem.yrowId = yRowId;
            }
            else{
                dataItem = sqliteHelper.getPlotData(SqliteHelper.XYDATA, rowId);
                // Record ids are copied only when the stored item has an X record id.
                if((dataItem != null) && (dataItem.xrowId != null)){
                    xRowId = dataItem.xrowId;
                    yRowId = dataItem.yrowId;
                }
            }
            //Populate the list from the file, or from stored XY data with a row ID.
            if((dataItem != null) && (fileData || (dataItem.xrowId != null))){
                showXYData(dataItem);
            }
        }
        else if(PLOT_TYPE == MainActivity.XYSCAT_PLOT){
            pageTitle.setText("XY Scatter Plot");
            // Both columns of a scatter plot are numeric, so both fields take only digits, minus
            // and decimal point.
            xDataItem.setKeyListener(DigitsKeyListener.getInstance("0123456789-."));
            yDataItem.setKeyListener(DigitsKeyListener.getInstance("0123456789-."));
            DataItem dataItem = new DataItem();
            if(fileData){
                if(getIntent().hasExtra("XROWID")){
                    xRowId = getIntent().getStringExtra("XROWID");
                    yRowId = getIntent().getStringExtra("YROWID");
                }
                dataItem = parseXYData(0, fullPath);
                if (dataItem == null){
                    return;//An error dialog has already been shown
                }

                dataItem.xrowId = xRowId;
                dataItem.yrowId = yRowId;
            }
            else {
                dataItem = sqliteHelper.getPlotData(SqliteHelper.XYDATA, rowId);
                if ((dataItem != null) && (dataItem.xrowId != null)) {
                    xRowId = dataItem.xrowId;
                    yRowId = dataItem.yrowId;
                }
            }
            //Populate the list from the file, or from stored XY data with a row ID.
            if ((dataItem != null) && (fileData || (dataItem.xrowId != null))) {
                showXYData(dataItem);
            }
        }
        else if(PLOT_TYPE == MainActivity.XYLINE_PLOT){
            pageTitle.setText("XY Line Plot");
            xDataItem.setKeyListener(DigitsKeyListener.getInstance("0123456789-."));
            yDataItem.setKeyListener(DigitsKeyListener.getInstance("0123456789-."));

            DataItem dataItem = new DataItem();
            if(fileData){
                if(getIntent().hasExtra("XROWID")){
                    xRowId = getIntent().getStringExtra("XROWID");
                    yRowId = getIntent().getStringExtra("YROWID");
                }
                dataItem = parseXYData(0, fullPath);
                if (dataItem == null){
                    return;//An error dialog has already been shown
                }

                dataItem.xrowId = xRowId;
                dataItem.yrowId = yRowId;
            }
            else{
                dataItem = sqliteHelper.getPlotData(SqliteHelper.XYDATA, rowId);
                if((dataItem != null) && (dataItem.xrowId != null)){
                    xRowId = dataItem.xrowId;
                    yRowId = dataItem.yrowId;
                }
            }
            //Populate the list from the file, or from stored XY data with a row ID.
            if((dataItem != null) && (fileData || (dataItem.xrowId != null))){
                showXYData(dataItem);
            }
        }

        // Reads the values from the tapped row's text views rather than the adapter item, and
        // remembers the position so enter and delete act on that row.
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View v, int position, long id){
                TextView xTV = (TextView)v.findViewById(R.id.xDataItemVal);
                TextView yTV = (TextView)v.findViewById(R.id.yDataItemVal);
                String xVal = xTV.getText().toString();
                String yVal = yTV.getText().toString();
                dataObjPtr = position;
                xDataItem.setText(xVal);
                yDataItem.setText(yVal);
            }
        };
        dataListView.setOnItemClickListener(itemClickListener);
    }

    //Reads a data file. The first line is the format: "XORY" holds comma separated
    //single values (type 0 = X data, otherwise Y data), "XANDY" holds one "x,y" pair per line.
    private DataItem parseXYData(int type, String fullPath){
        ArrayList<String> xValues = new ArrayList<String>();
        ArrayList<String> yValues = new ArrayList<String>();
        String errMsg = null;
        // The try-with-resources block closes the reader on every path, including the exceptions
        // caught below.
        try (BufferedReader bufRdr = new BufferedReader(new FileReader(fullPath))) {
            String line = bufRdr.readLine();
            // An empty file skips both formats and reaches the dialog with errMsg still null.
            if(line != null){
                DataItem dataItem;
                // The header must match exactly; case or surrounding spaces make it an unknown
                // format.
                if(line.equals("XORY")){
                    while((line = bufRdr.readLine()) != null){
                        // Values may spread over lines, e.g. lines "1,2" and "3" give the sequence
                        // 1, 2, 3; a blank line adds one empty string.
                        String[] dataVal = line.split(",");
                        for(int j=0; j<dataVal.length; j++){
                            xValues.add(dataVal[j]);
                        }
                    }
                    dataItem = new DataItem();
                    String[] dataVal = xValues.toArray(new String[xValues.size()]);
                    // The same parsed list goes to X or to Y, so callers choose the column by
                    // type.
                    if(type == 0){
                        dataItem.xDataVals = dataVal;
                    }
                    else{
                        dataItem.yDataVals = dataVal;
                    }
                    return dataItem;
                }
                if(line.equals("XANDY")){
                    while((line = bufRdr.readLine()) != null){
                        // Each line holds one x,y pair. Fields after the second are ignored, and a
                        // line without a second field is a format error.
                        String[] dataVal = line.split(",");
                        // For example the line "2,5" adds "2" to the X list and "5" to the Y list.
                        xValues.add(dataVal[0]);
                        yValues.add(dataVal[1]);
                    }
                    dataItem = new DataItem();
                    String[] dataVal = xValues.toArray(new String[xValues.size()]);
                    dataItem.xDataVals = dataVal;
                    String[] dataVal1 = yValues.toArray(new String[yValues.size()]);
                    dataItem.yDataVals = dataVal1;
                    return dataItem;
                }
                // The first line was neither XORY nor XANDY.
                errMsg = "Error: incorrect file format!";
            }
        }
        catch (IOException e){
            errMsg = "Error: " + e.toString();
        }
        catch (ArrayIndexOutOfBoundsException e){
            // An XANDY line with no comma, or a blank one, has no y value.
            errMsg = "Error: incorrect file format!";
        }
        // Every failure path shows the dialog and returns null, which the callers in onCreate
        // treat as stop.
        DisplayDialog dd = new DisplayDialog(this, errMsg, this);
        dd.showTheDialog("File Error", true, false);
        return null;
    }


    //Show the X and Y values of a data item as the rows of the list.
    private void showXYData(DataItem dataItem){
        // Clearing first keeps repeated loads from piling rows up; the loop expects yDataVals to
        // be at least as long as xDataVals.
        dataAdapter.clear();
        for(int j=0; j<dataItem.xDataVals.length; j++){
            DataObject dbObject = new DataObject(j+1, dataItem.xDataVals[j], dataItem.yDataVals[j]);
            dataAdapter.add(dbObject);
        }
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * Appends one row and refreshes the list; the caller supplies the row number.
     */
    private void addNewData(DataObject dataObj){

        dataAdapter.add(dataObj);
        dataAdapter.notifyDataSetChanged();

    }

    /**
     * List adapter over dataObject that draws each point as a row number with X and Y values.
     */
    public class DataCustomAdapter extends ArrayAdapter<DataObject>{

        public DataCustomAdapter(){
            super(XYDataEntryActivity.this, R.layout.data_item_view, dataObject);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            //Make sure we have a view to work with
            View view = convertView;
            if(view == null){
                // A recycled convertView is reused as is; a new row view is inflated only when
                // none is given.
                view = getLayoutInflater().inflate(R.layout.data_item_view, parent, false);
            }

            //Find the data to work with.
            DataObject dataObj = dataObject.get(position);
            //Fill the view.
            TextView xdataTV = (TextView)view.findViewById(R.id.xDataItemVal);
            TextView ydataTV = (TextView)view.findViewById(R.id.yDataItemVal);
            TextView itemTV = (TextView)view.findViewById(R.id.rowNbr);
            xdataTV.setText(dataObj.xdata);
            ydataTV.setText(dataObj.ydata);
            itemTV.setText(Integer.toString(dataObj.item));


            return view;
        }

    }

    /**
     * Appends a new row from the edit fields, or overwrites the selected row when dataObjPtr is
     * set.
     */
    public void enterBtnClick(View view){

        String xdata = null;
        String ydata = null;

        if(PLOT_TYPE == MainActivity.FREQ_PLOT){
            xdata = xDataItem.getText().toString().trim();
            // The unused column gets "N/A", so the length check below passes and the row matches
            // those built in onCreate.
            ydata = "N/A";
        }
        else if(PLOT_TYPE == MainActivity.SIRS_PLOT){
            ydata = yDataItem.getText().toString().trim();
            xdata = "N/A";
        }
        else if(PLOT_TYPE == MainActivity.BAR_PLOT){
            xdata = xDataItem.getText().toString().trim();
            ydata = yDataItem.getText().toString().trim();
        }
        else if(PLOT_TYPE == MainActivity.XYSCAT_PLOT){
            xdata = xDataItem.getText().toString().trim();
            ydata = yDataItem.getText().toString().trim();
        }
        else if(PLOT_TYPE == MainActivity.XYLINE_PLOT){
            xdata = xDataItem.getText().toString().trim();
            ydata = yDataItem.getText().toString().trim();
        }

        // If either field is empty nothing changes and any selection stays in place.
        if(xdata.length() == 0 || ydata.length() == 0){
            return;
        }

        if(dataObjPtr == -1) {
            // New rows are numbered after the current count, e.g. 3 rows give the new row number
            // 4.
            int item = dataAdapter.getCount();
            DataObject dataObject = new DataObject(item + 1, xdata, ydata);
            addNewData(dataObject);
        }
        else{
            // The selected object is changed in place, so its row number and position stay the
            // same.
            DataObject dataObj = dataAdapter.getItem(dataObjPtr);
            dataObj.xdata = xdata;
            dataObj.ydata = ydata;
            dataAdapter.notifyDataSetChanged();
            dataObjPtr = -1;
        }

        yDataItem.setText("");
        xDataItem.setText("");
        // Focus goes back to the editable field, which is Y only for the series plot.
        if( (PLOT_TYPE == MainActivity.FREQ_PLOT) ||
                (PLOT_TYPE == MainActivity.BAR_PLOT) ||
                (PLOT_TYPE == MainActivity.XYSCAT_PLOT) ||
                (PLOT_TYPE == MainActivity.XYLINE_PLOT)){
            xDataItem.requestFocus();
        }
        else if(PLOT_TYPE == MainActivity.SIRS_PLOT){
            yDataItem.requestFocus();
        }
    }

    /**
     * Removes the selected row and renumbers the rows after it so numbers stay 1 to n without
     * gaps.
     */
    public void deleteBtnClick(View view){
        //Nothing selected to delete
        if(dataObjPtr == -1){
            return;
        }
        DataObject dobj = dataAdapter.getItem(dataObjPtr);
        DataObject dobj1;
        dataAdapter.remove(dobj);
        // Rows after the removed one shift up one position, so each loses one from its number,
        // e.g. deleting row 2 of 4 turns rows 3 and 4 into 2 and 3.
        for(int j=dataObjPtr; j<dataAdapter.getCount(); j++){
            dobj1 = dataAdapter.getItem(j);
            dobj1.item--;
        }
        dataAdapter.notifyDataSetChanged();
        // Clearing the selection and fields keeps the next enter from acting on a removed
        // position.
        dataObjPtr = -1;
        xDataItem.setText("");
        yDataItem.setText("");
    }


    /**
     * Collects the list into arrays in row order, saves them to the database, then opens
     * PlotActivity with the same arrays; an empty list does nothing.
     */
    public void saveAndPlotClick(View view){

        int dataSize = 0;


        if(PLOT_TYPE == MainActivity.FREQ_PLOT){

            dataSize = dataAdapter.getCount();
            if(dataSize != 0){
                String[] xArray = new String[dataSize];
                for(int j=0; j<dataSize; j++){
                    DataObject dataObject = dataAdapter.getItem(j);
                    xArray[j] = dataObject.xdata;
                }
                //Save to database before launching PlotActivity
                //Data type 0 (X data)
                sqliteHelper.setPlotData(rowId, SqliteHelper.XDATA, xRowId, xArray);
                Intent intent = new Intent(this, PlotActivity.class);
                intent.putExtra("ROWID", rowId);
                intent.putExtra("PLOTTYPE", PLOT_TYPE);
                // The values travel in the intent as well as in the database.
                intent.putExtra("XDATA", xArray);
                startActivity(intent);
            }
        }
        else if(PLOT_TYPE == MainActivity.SIRS_PLOT){
            dataSize = dataAdapter.getCount();
            if(dataSize != 0){
                String[] yArray = new String[dataSize];
                for(int j=0; j<dataSize; j++){
                    DataObject dataObject = dataAdapter.getItem(j);
                    yArray[j] = dataObject.ydata;
                }

                //Save to database before launching PlotActivity
                //Data type 1 (Y data)
                sqliteHelper.setPlotData(rowId, SqliteHelper.YDATA, yRowId, yArray);
                Intent intent = new Intent(this, PlotActivity.class);
                intent.putExtra("ROWID", rowId);
                intent.putExtra("PLOTTYPE", PLOT_TYPE);
                intent.putExtra("YDATA", yArray);
                startActivity(intent);
            }

        }
        else if(PLOT_TYPE == MainActivity.BAR_PLOT){
            dataSize = dataAdapter.getCount();
            if(dataSize != 0){
                String[] yArray = new String[dataSize];
                String[] xArray = new String[dataSize];

                for(int j=0; j<dataSize; j++){
                    DataObject dataObject = dataAdapter.getItem(j);
                    yArray[j] = dataObject.ydata;
                    xArray[j] = dataObject.xdata;
                }
                //Save to database before launching PlotActivity
                //Data type 1 (Y data)
                sqliteHelper.setPlotData(rowId, SqliteHelper.YDATA, yRowId, yArray);
                //Data type 0 (X data)
                sqliteHelper.setPlotData(rowId, SqliteHelper.XDATA, xRowId, xArray);
                Intent intent = new Intent(this, PlotActivity.class);
                intent.putExtra("ROWID", rowId);
                intent.putExtra("PLOTTYPE", PLOT_TYPE);
                intent.putExtra("YDATA", yArray);
                intent.putExtra("XDATA", xArray);
                startActivity(intent);
            }

        }
        else if(PLOT_TYPE == MainActivity.XYSCAT_PLOT){
            // Same steps as the bar chart; only PLOT_TYPE in the intent differs.
            dataSize = dataAdapter.getCount();
            if(dataSize != 0){
                String[] yArray = new String[dataSize];
                String[] xArray = new String[dataSize];

                for(int j=0; j<dataSize; j++){
                    DataObject dataObject = dataAdapter.getItem(j);
                    yArray[j] = dataObject.ydata;
                    xArray[j] = dataObject.xdata;
                }
                //Save to database before launching PlotActivity
                //Data type 1 (Y data)
                sqliteHelper.setPlotData(rowId, SqliteHelper.YDATA, yRowId, yArray);
                //Data type 0 (X data)
                sqliteHelper.setPlotData(rowId, SqliteHelper.XDATA, xRowId, xArray);
                Intent intent = new Intent(this, PlotActivity.class);
                intent.putExtra("ROWID", rowId);
                intent.putExtra("PLOTTYPE", PLOT_TYPE);
                intent.putExtra("YDATA", yArray);
                intent.putExtra("XDATA", xArray);
                startActivity(intent);
            }

        }
        else if(PLOT_TYPE == MainActivity.XYLINE_PLOT){
            // Same steps again for the line plot.
            dataSize = dataAdapter.getCount();
            if(dataSize != 0){
                String[] yArray = new String[dataSize];
                String[] xArray = new String[dataSize];

                for(int j=0; j<dataSize; j++){
                    DataObject dataObject = dataAdapter.getItem(j);
                    yArray[j] = dataObject.ydata;
                    xArray[j] = dataObject.xdata;
                }
                //Save to database before launching PlotActivity
                //Data type 1 (Y data)
                sqliteHelper.setPlotData(rowId, SqliteHelper.YDATA, yRowId, yArray);
                //Data type 0 (X data)
                sqliteHelper.setPlotData(rowId, SqliteHelper.XDATA, xRowId, xArray);
                Intent intent = new Intent(this, PlotActivity.class);
                intent.putExtra("ROWID", rowId);
                intent.putExtra("PLOTTYPE", PLOT_TYPE);
                intent.putExtra("YDATA", yArray);
                intent.putExtra("XDATA", xArray);
                startActivity(intent);
            }

        }
    }

    public void onClickBackBtn(View view){
        // Leaving does not save the rows; only saveAndPlotClick writes them.
        finish();
    }

    @Override
    public void onBackPressed(){
        // The system back key follows the same path as the on-screen back button.
        onClickBackBtn(bckBtnView);
    }

    public void fileBtnClick(View view){
        // Opens FileActivity with the plot row id and type so a file can be picked for this plot.
        Intent intent = new Intent(this, FileActivity.class);
        intent.putExtra("ROWID", rowId);
        // Record ids are added only when known, so FileActivity can hand them back through the
        // XROWID and YROWID extras read in onCreate.
        if(xRowId != null){
            intent.putExtra("XROWID", xRowId);
        }
        if(yRowId != null){
            intent.putExtra("YROWID", yRowId);
        }
        intent.putExtra("PLOTTYPE", PLOT_TYPE);
        startActivity(intent);
    }

    /**
     * Required by DialogCallback. The answer from the file error dialog is ignored here.
     */
    @Override
    public void callback(String id, boolean ans){}

}
