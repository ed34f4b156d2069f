/*
 * Collects the titles and axis limits for one plot, then saves them and moves on to XY data entry.
 * onCreate decides the plot type from a saved plot or from the launching intent. It relabels or
 * locks fields to suit that type and, when editing, fills them from the stored row. saveBtnClick
 * checks the fields in a fixed order and shows the first problem in a dialog. On success it writes
 * the values through SqliteHelper and starts XYDataEntryActivity with the row id and plot type.
 */
package com.renvovik.telegraphit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

//
// Enter the plot titles and axis limits, then continue to data entry.
//

public class DataEntryActivity extends AppCompatActivity implements DialogCallback {

    //   Global views for the parameters described below.

    TextView displayTitle;
    TextView primaryPlotTitleHint;
    TextView secondaryPlotTitleHint;
    TextView xAxisTitleHint, yAxisTitleHint;
    TextView xAxisMinValueHint, xAxisMaxValueHint;
    TextView yAxisMinValueHint, yAxisMaxValueHint;

    EditText primaryTitle, secondaryTitle;
    EditText xAxisTitle, yAxisTitle;
    EditText xAxisMinValue, xAxisMaxValue;
    /**
     * Each EditText is read as a string in saveBtnClick. For a frequency plot, yAxisMinValue holds
     * the number of bins rather than a Y limit.
     */
    EditText yAxisMinValue, yAxisMaxValue;

    ImageButton bckBtnView;     // Back button
    SqliteHelper sqliteHelper = null;

    /**
     * One of the MainActivity plot constants. It picks the labels and locked fields in onCreate,
     * turns on the bin check in saveBtnClick, and is passed on as PLOTTYPE.
     */
    private int PLOT_TYPE = 0;

    //  Row id of a saved plot being edited
    private String editPlot = null;
    /**
     * The saved row from getPlotById, read by index: 0 is the plot type, 1 to 4 are the primary,
     * secondary, X and Y titles, and 5 to 8 are X min, X max, Y min and Y max.
     */
    private String[] plotVals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_data_entry);

        sqliteHelper = new SqliteHelper(this);

        displayTitle = (TextView) findViewById(R.id.dataEntry1);

        primaryTitle    = (EditText) findViewById(R.id.primaryTitle);
        secondaryTitle  = (EditText) findViewById(R.id.secondaryTitle);
        xAxisTitle      = (EditText) findViewById(R.id.xAxisTitle);
        yAxisTitle      = (EditText) findViewById(R.id.yAxisTitle);

        xAxisMinValue   = (EditText) findViewById(R.id.xAxisMinValue);
        xAxisMaxValue   = (EditText) findViewById(R.id.xAxisMaxValue);
        yAxisMinValue   = (EditText) findViewById(R.id.yAxisMinValue);
        yAxisMaxValue   = (EditText) findViewById(R.id.yAxisMaxValue);

        primaryPlotTitleHint    = (TextView) findViewById(R.id.primaryPlotTitleHint);
        secondaryPlotTitleHint  = (TextView) findViewById(R.id.secondaryPlotTitleHint);
        xAxisTitleHint          = (TextView) findViewById(R.id.xAxisTitleHint);
        yAxisTitleHint          = (TextView) findViewById(R.id.yAxisTitleHint);

        xAxisMinValueHint       = (TextView) findViewById(R.id.xAxisMinValueHint);
        xAxisMaxValueHint       = (TextView) findViewById(R.id.xAxisMaxValueHint);
        yAxisMinValueHint       = (TextView) findViewById(R.id.yAxisMinValueHint);
        yAxisMaxValueHint       = (TextView) findViewById(R.id.yAxisMaxValueHint);

        bckBtnView              = (ImageButton) findViewById(R.id.backBtn);

        // These defaults are set before the type branch so that the frequency branch can replace
        // them with the bin wording.
        yAxisMinValueHint.setText("Y Axis Minimum Value");
        yAxisMinValue.setHint("Y Axis Minimum Value");

        //  The plot type comes from a saved plot when editing, otherwise from the intent.

        editPlot = getIntent().getStringExtra("EDITPLOT");
        if (editPlot != null) {
            // Editing takes the type from the stored row (index 0), so any PLOTMODE extra is
            // ignored.
            plotVals = sqliteHelper.getPlotById(editPlot);
            PLOT_TYPE = MainActivity.strToInt(plotVals[0]);

        } else {
            // A new plot with no PLOTMODE extra is treated as a frequency plot.
            PLOT_TYPE = getIntent().getIntExtra("PLOTMODE", MainActivity.FREQ_PLOT);
        }

        //  Freq Plot
        if (PLOT_TYPE == MainActivity.FREQ_PLOT) {
            displayTitle.setText("Freq Plot");

            // This default Y title stays only for a new plot; when editing, plotVals[4] replaces
            // it a few lines below.
            yAxisTitle.setText("Freq Plot");

            // The Y minimum field is reused as the bin count, which saveBtnClick checks is a whole
            // number from 1 to 100.
            yAxisMinValueHint.setText("Number of Bins");
            yAxisMinValue.setHint("Number of Bins");

            yAxisMaxValueHint.setText("Y Axis Maximum Value (1 to 100)");

            if (editPlot != null) {
                PLOT_TYPE = MainActivity.strToInt(plotVals[0]);

                primaryTitle.setText(plotVals[1]);
                secondaryTitle.setText(plotVals[2]);
                xAxisTitle.setText(plotVals[3]);
                yAxisTitle.setText(plotVals[4]);

                xAxisMinValue.setText(plotVals[5]);
                xAxisMaxValue.setText(plotVals[6]);
                yAxisMinValue.setText(plotVals[7]);
                yAxisMaxValue.setText(plotVals[8]);
            }

        }  else

        //  Series Plot
        if (PLOT_TYPE == MainActivity.SIRS_PLOT) {
            displayTitle.setText("Series Plot");

            // The X minimum is fixed at 1 and locked. The edit block below does not load
            // plotVals[5], so it stays "1" even for a saved plot.
            xAxisMinValue.setText("1");
            xAxisMinValue.setEnabled(false);

            // "TBD" is a placeholder that passes the non-empty check on save. When editing it
            // becomes the stored plotVals[6], and the field stays disabled.
            xAxisMaxValue.setText("TBD");
            xAxisMaxValue.setEnabled(false);

            if (editPlot != null) {
                PLOT_TYPE = MainActivity.strToInt(plotVals[0]);

                primaryTitle.setText(plotVals[1]);
                secondaryTitle.setText(plotVals[2]);
                xAxisTitle.setText(plotVals[3]);
                yAxisTitle.setText(plotVals[4]);


                xAxisMaxValue.setText(plotVals[6]);
                yAxisMinValue.setText(plotVals[7]);
                yAxisMaxValue.setText(plotVals[8]);
            }
        } else

        //  Bar Chart
        if (PLOT_TYPE == MainActivity.BAR_PLOT) {
            displayTitle.setText("Bar Chart");

            // For a bar chart the X minimum is fixed text, so it is saved as "N/A" and never read
            // from the stored row.
            xAxisMinValue.setText("N/A");
            xAxisMinValue.setEnabled(false);

            xAxisMaxValue.setText("TBD");
            xAxisMaxValue.setEnabled(false);

            if (editPlot != null) {
                PLOT_TYPE = MainActivity.strToInt(plotVals[0]);

                primaryTitle.setText(plotVals[1]);
                secondaryTitle.setText(plotVals[2]);
                xAxisTitle.setText(plotVals[3]);
                yAxisTitle.setText(plotVals[4]);

                xAxisMaxValue.setText(plotVals[6]);
                yAxisMinValue.setText(plotVals[7]);
                yAxisMaxValue.setText(plotVals[8]);
            }

        } else

        //  XY Scatter Plot
        if (PLOT_TYPE == MainActivity.XYSCAT_PLOT) {
            displayTitle.setText("XY Scatter Plot");

            if (editPlot != null) {
                PLOT_TYPE = MainActivity.strToInt(plotVals[0]);

                primaryTitle.setText(plotVals[1]);
                secondaryTitle.setText(plotVals[2]);
                xAxisTitle.setText(plotVals[3]);
                yAxisTitle.setText(plotVals[4]);

                xAxisMinValue.setText(plotVals[5]);
                xAxisMaxValue.setText(plotVals[6]);
                yAxisMinValue.setText(plotVals[7]);
                yAxisMaxValue.setText(plotVals[8]);
            }

        } else

        //  XY Line Plot
        if (PLOT_TYPE == MainActivity.XYLINE_PLOT) {
            displayTitle.setText("XY Line Plot");

            if (editPlot != null) {
                PLOT_TYPE = MainActivity.strToInt(plotVals[0]);

                primaryTitle.setText(plotVals[1]);
                secondaryTitle.setText(plotVals[2]);
                xAxisTitle.setText(plotVals[3]);
                yAxisTitle.setText(plotVals[4]);

                xAxisMinValue.setText(plotVals[5]);
                xAxisMaxValue.setText(plotVals[6]);
                yAxisMinValue.setText(plotVals[7]);
                yAxisMaxValue.setText(plotVals[8]);
            }

        }
    }

    /**
     * Reads all eight fields, finds at most one error, and either shows it or saves and moves on
     * to XY data entry.
     */
    public void saveBtnClick(View view) {
        String errStr = null;

        // The toast appears before validation, so it shows even when the save is then refused.
        Toast toast = Toast.makeText(this, "Save and continue", Toast.LENGTH_SHORT);
        toast.show();

        String priPlotTitle = primaryTitle.getText().toString();
        String secPlotTitle = secondaryTitle.getText().toString();
        String xTitle = xAxisTitle.getText().toString();
        String yTitle = yAxisTitle.getText().toString();
        String xAxisMinVal = xAxisMinValue.getText().toString();
        String xAxisMaxVal = xAxisMaxValue.getText().toString();
        String yAxisMinVal = yAxisMinValue.getText().toString();
        String yAxisMaxVal = yAxisMaxValue.getText().toString();

        //   Validate the entries

        if (priPlotTitle == null || priPlotTitle.length() == 0) {
            errStr = "Primary Plot Title";
        } else

        //   Secondary title

        if (secPlotTitle == null || secPlotTitle.length() == 0) {
            errStr = "Secondary Plot Title";
        } else

        //   X Axis Title

        if (xTitle == null || xTitle.length() == 0) {
            errStr = "X Axis Title";
        } else

        //   Y Axis Title

        if (yTitle == null || yTitle.length() == 0) {
            errStr = "Y Axis Title";
        } else

        //   X Axis Minimum Value

        if (xAxisMinVal == null || xAxisMinVal.length() == 0) {
            errStr = "X Axis Minimum Value";
        } else

        //   X Axis Maximum Value

        if (xAxisMaxVal == null || xAxisMaxVal.length() == 0) {
            errStr = "X Axis Maximum Value";
        } else

        //   Y Axis Minimum Value

        if (yAxisMinVal == null || yAxisMinVal.length() == 0) {
            errStr = "Y Axis Minimum Value";
        } else

        //   Y Axis Maximum Value

        if (yAxisMaxVal == null || yAxisMaxVal.length() == 0) {
            errStr = "Y Axis Maximum Value";
        } else

        //   Plot type

        if (PLOT_TYPE == MainActivity.FREQ_PLOT) {
            try {
                int bins = Integer.parseInt(yAxisMinVal);
                if (bins <= 0) {
                    errStr = "Number of bins LT or EQ to zero";
                } else if (bins > 100) {
                    errStr = "Number of bins GT 100";
                }
            } catch (NumberFormatException e) {
                errStr = "Number of bins is not a whole number";
            }
        }


        //  Display the error
        if (errStr != null) {
            // The "Empty Field" title is also the id handed to callback. That callback does
            // nothing, so Ok only closes the dialog and the user stays on this screen.
            DisplayDialog dd = new DisplayDialog(this,
                    "The following field is empty or has an error: \n" + errStr, this);
            dd.showTheDialog("Empty Field", true, false);
        } else {
            // The order here differs from plotVals: the plot type comes last instead of first.
            String[] plotParms = {priPlotTitle, secPlotTitle, xTitle, yTitle,
                    xAxisMinVal, xAxisMaxVal, yAxisMinVal, yAxisMaxVal, Integer.toString(PLOT_TYPE)};

            // Put parameters in the database and get the rowid back

            sqliteHelper = new SqliteHelper(this);
            // editPlot is null for a new plot and the saved row id when editing. The row id
            // returned is what the next screen uses to find these parameters.
            String rowId = sqliteHelper.setParameters(this.editPlot, plotParms);

            // XYDataEntryActivity gets the row id and the type, not the titles or limits
            // themselves.
            Intent intent = new Intent(this, XYDataEntryActivity.class);
            intent.putExtra("ROWID", rowId);
            intent.putExtra("PLOTTYPE", PLOT_TYPE);

            startActivity(intent);
        }

    }

    public void onClickBackBtn (View view) {

        finish();
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same path as the on-screen back button, which just
        // finishes this screen.
        this.onClickBackBtn(this.bckBtnView);
    }

    /**
     * Dialog answers need no action here, because the error dialog only informs the user.
     */
    @Override
    public void callback(String id, boolean ans) {
    }
}
