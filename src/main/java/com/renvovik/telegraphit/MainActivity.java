/*
 * Draws a sample frequency plot into an offscreen bitmap for the splash image, then builds a
 * seven-row menu whose rows route taps to other screens or to information dialogs. The menu's row
 * order is shared by cmdItems, plotDescription and selectPlotType: a row's position is stored as a
 * string tag on its views, parsed back on a click, and used both to pick the action and to index
 * the description text. Positions 0 to 4 open DataEntryActivity with a plot-type code, 5 opens the
 * saved-plot list, and 6 shows the general help text. The class also holds the plot-type codes and
 * names, which convertPlotType maps between, plus a lenient string-to-int helper.
 */
package com.renvovik.telegraphit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/*
The MainActivity displays a splash page that contains a sample plot and a menu.
Clicking on one of the menu entries will bring you to other pages.

The options are:
    1. Histogram Plot
    2. Series Plot
    3. Bar Chart Plot
    4. X-Y Line Plot
    5. X-Y Scatter Plot
    6. Load Saved Plot
    7. General Information: shows a dialog with general information about entering plot data.

 */


public class MainActivity extends AppCompatActivity implements DialogCallback {

    /**
     * Each int code is sent as the PLOTMODE extra and matched by convertPlotType, and its String
     * is the display name returned for it. The codes must stay distinct, because they are switch
     * case labels and duplicate values would not compile.
     */
    public static final int FREQ_PLOT = 1;
    public static final String FREQUENCY_PLOT = "Freq Plot";
    public static final int SIRS_PLOT = 35;
    public static final String SERIES_PLOT = "Series Plot";
    public static final int BAR_PLOT = 41;
    public static final String BARCHART_PLOT = "Bar Chart";
    public static final int XYLINE_PLOT = 11;
    public static final String XY_LINE_PLOT = "XY Line Plot";
    public static final int XYSCAT_PLOT = 21;
    public static final String XY_SCAT_PLOT = "XY Scatter Plot";

    /**
     * Filled once in onCreate before the adapter is built. The adapter wraps this same list, so an
     * item's index here is the row position that selectPlotType and plotDescription rely on.
     */
    private List<CmdItems> cmdItems = new ArrayList<CmdItems>();   // Command list

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_main);

        // Pixel size used for both the bitmap and the plot view, so the drawn plot exactly fills
        // the image.
        int splashWid = 650;
        int splashHgt = 400;

        // Create a sample frequency plot to go on the startup page.  Create some data.
        // Creating the plot.
        ImageView splashView = (ImageView) findViewById (R.id.splashImage);

        // With pMin -40, pMax 40 and a bin width of 20, the 80-unit range splits into four bins.
        float[] pscale = new float[5];  // Things needed by plot

        pscale[0] = 20f;    // xInc Bin width
        pscale[1] = -40f;   // pMin
        pscale[2] = 40f;    // pMax
        pscale[3] = 0f;     // 0=No Data, 1=Data
        pscale[4] = 20f;    // yMax

        // Five labels go to the plot, and the last one is deliberately left empty.
        String[] plabel = new String[5];
        plabel[0] = "TELEGRAPHIT PLOTTING APP";
        plabel[1] = "AN EASY TO USE PLOTTING APP FOR YOUR PHONE";
        plabel[2] = "FREQUENCY PLOT";
        plabel[3] = "PUT YOUR X-AXIS MAIN LABLE HERE";
        plabel[4] = "";


        // The 50 samples are random, so the splash plot looks different on each launch, and every
        // value is written to the debug log.
        int nbrPoints = 50;
        float gData[] = new float[nbrPoints];

        Random random = new Random ();

        for (int j = 0; j < gData.length; j++) {
            // nextGaussian has mean 0 and standard deviation 1. Scaled by 10, the range limits of
            // ±40 sit four standard deviations out, so nearly every sample lands inside pMin to
            // pMax.
            gData[j] = 0 + 10 * (float) random.nextGaussian ();
            Log.d ("j", Float.toString (gData[j]));
        }


        // The plot view is never attached to a layout. It is drawn straight onto a canvas backed
        // by this bitmap, and the bitmap becomes the image. ARGB_8888 takes 4 bytes per pixel, so
        // 650 × 400 × 4 = 1,040,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap (splashWid, splashHgt, Bitmap.Config.ARGB_8888);
        // The application context is passed, so the throwaway view keeps no reference to this
        // activity.
        View view = new GenPlotXYZ (getApplicationContext (), FREQ_PLOT, pscale, plabel, gData, splashWid, splashHgt);
        Canvas canvas = new Canvas (bitmap);
        view.draw (canvas);
        splashView.setImageBitmap (bitmap);

        // Get data for the plots - the menu
        // Populate command list with available selections.
        populateCmdItemsList ();
        // Set up the cmdListAdapter
        ArrayAdapter<CmdItems> adapter = new cmdListAdapter ();
        // Associate ListView with ListAdapter that fills it.
        ListView cmdList = (ListView) findViewById (R.id.listOptions);
        // The adapter is set only after populateCmdItemsList has run, so the list already holds
        // all seven rows when it first draws.
        cmdList.setAdapter (adapter);

    }  // onCreate


    /**
     * Builds each menu row and wires its three tappable views. It reads cmdItems directly through
     * the outer class.
     */
    private class cmdListAdapter extends ArrayAdapter<CmdItems> {

        public cmdListAdapter () {
            super (MainActivity.this, R.layout.cmd_item_view, cmdItems);
        }

        // Updates contents of item, as well as image type.
        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            // ListView hands back scrolled-off rows as convertView. The layout is inflated only
            // when there is none to reuse, so everything below must be reset on each call.
            View itemView = convertView;
            if (itemView == null) {
                itemView = getLayoutInflater().inflate (R.layout.cmd_item_view, parent, false);
            }
            // The information button has information tied to it about the plot.
            // The user has to select an item with a click
            ImageButton imgBtn = (ImageButton) itemView.findViewById (R.id.infoBtn);
            // The tag and listener are set again on every call. A recycled row therefore reports
            // its current position rather than the one it was first built for.
            imgBtn.setTag (Integer.toString (position));
            imgBtn.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    // findViewById on a view checks that view's own id first, so this returns the
                    // clicked button itself and its tag can be read.
                    ImageButton imgBtn = (ImageButton) v.findViewById (R.id.infoBtn);
                    // The position indexes plotDescription. Positions 0 to 6 line up with its
                    // seven entries, so each row's info button shows that row's text.
                    int nbr = Integer.parseInt (imgBtn.getTag ().toString ());
                    DisplayDialog info = new DisplayDialog (MainActivity.this, plotDescription[nbr],
                            MainActivity.this);
                    // This activity is the callback, and its callback method ignores whatever the
                    // dialog returns.
                    info.showTheDialog ("Empty Field", true, false);
                    }
            });


            ImageView plotIcon = (ImageView) itemView.findViewById (R.id.item_image);
            plotIcon.setTag (Integer.toString (position));
            // Tapping either the icon or the label of a row triggers the same action. Only the
            // info button shows the description instead.
            plotIcon.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    ImageView plotIcon = (ImageView) v.findViewById (R.id.item_image);
                    selectPlotType (plotIcon.getTag ().toString ());
                    }
            });

            TextView txtvw = (TextView) itemView.findViewById (R.id.cmd_textview);
            txtvw.setTag (Integer.toString (position));
            txtvw.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    TextView txtvw = (TextView) v.findViewById (R.id.cmd_textview);
                    selectPlotType (txtvw.getTag ().toString ());
                }
            });

            // Get the cmdItem object
            CmdItems cmd = cmdItems.get (position);
            // Fill item image
            ImageView imageView = (ImageView) itemView.findViewById (R.id.item_image);
            // Both the icon and the text come from the CmdItems object at this position.
            imageView.setImageResource (cmd.getImageID ());
            // Fill the text view
            TextView makeText = (TextView) itemView.findViewById (R.id.cmd_textview);
            makeText.setText (cmd.getCmdName ());

            return itemView;
        }
    }

    /**
     * The order here fixes each row's position. Reordering or inserting an entry means changing
     * plotDescription and the branches of selectPlotType to match. The X-Y Plot row reuses the
     * series icon.
     */
    private void populateCmdItemsList () {
        cmdItems.add (new CmdItems ("Histogram Plot", R.drawable.plot_icon_4));
        cmdItems.add (new CmdItems ("Series Plot", R.drawable.series_plot_icon_small));
        cmdItems.add (new CmdItems ("Bar Chart", R.drawable.bar_plot_icon_small));
        cmdItems.add (new CmdItems ("X-Y Plot", R.drawable.series_plot_icon_small));
        cmdItems.add (new CmdItems ("X-Y Scatter Plot", R.drawable.scatter_plot_icon_small));
        cmdItems.add (new CmdItems ("Load Saved Plot", R.drawable.file_icon));
        cmdItems.add (new CmdItems ("General Information", R.drawable.info_icon));
    }

    /**
     * One description per menu row, in the same order as cmdItems. Index 5 describes the
     * saved-plot list and index 6 is the general data-format help.
     */
    private final String[] plotDescription = {
            "The Histogram Plot shows the frequency of occurrance of a set of objects.  The max Y " +
                    "value may be set up to 100, and the min Y value is always zero.  The X axis " +
                    "min and max values may be set as well as the number of bins.  A bin is a " +
                    "collection of objects that fall between a min and max value and it is the " +
                    "quantity in the bin representated as a percentage of the total number of " +
                    "objects that is plotted.\n\nPlots may be dragged with a finger, and changed " +
                    "in size with the \"pinch\" action. Turn sideways for a larger plot.",
            "The Series Plot takes a sequence of items and plots them on the Y axis in the order " +
                    "in which they occur. The X axis is just the sequence number, which begins " +
                    "with 1.  The max X number is determined by the number of items to be plotted, " +
                    "which can only be changed by adding or deleting items in the data set. Use " +
                    "the X Axis Title to provide the type of series, such as minutes, or days, " +
                    "etc. Since the data is plotted in the order in which it occurs, the points " +
                    "are connected with lines. A clipping region is set so that Y data that " +
                    "exceeds the plotting range will not be plotted, but the connecting lines " +
                    "will appear to go and return from the point." +
                    "\n\nPlots may be dragged with a finger, and changed in size with the \"pinch\" action. Turn sideways for a larger plot.",
            "The Bar Chart looks similar to a histogram plot, but it shows the relationship of the " +
                    "magnitude of a set of objects. While the frequency plot may utilize a large " +
                    "set of data, the Bar Chart data set is 1 item per Y column. The X axis min " +
                    "and max values are determined from the data set. The X values in the data " +
                    "set may be labels rather than numeric such as: Jan, Feb, Mar, etc. However, " +
                    "they should be short enough to fit without overlap. Generally, the column " +
                    "width defines the amount of room for the labels." +
                    "\n\nPlots may be dragged with a finger, and changed in size with the \"pinch\" action. Turn sideways for a larger plot.",
            "The X-Y plot shows the relationship between the Y values of a set of X,Y values that " +
                    "are plotted against their X values. Prior to plotting, the data is sorted by " +
                    "the X values into ascending order so that connecting lines may be drawn " +
                    "between the Y points." +
                    "\n\nPlots may be dragged with a finger, and changed in size with the \"pinch\" action. Turn sideways for a larger plot.",
            "The X-Y Scatter Plot is similar to the X-Y plot, but the X values are not sorted " +
                    "and as a result, connecting lines are not drawn between between the points." +
                    "\n\nPlots may be dragged with a finger, and changed in size with the \"pinch\" action. Turn sideways for a larger plot.",
            "Use this selection to choose a plot that has been saved in the local databasse.  " +
                    "A saved plot may be edited, deleted or directly plotted.",
            "Data for the plot may be entered in 2 ways: by hand, or from a file.  File data may " +
                    "be selected during the page where data may be loaded. There are 3 types of " +
                    "plot data: X only data as in a frequency plot, Y only data as in a series " +
                    "plot, X and Y data as in the X-Y scatter plot, or the just plain X-Y plot. " +
                    " The format for the data types is as follows.  For X only, or Y only data, " +
                    "the 1st line must only contain the XORY string.  The 2nd and all following " +
                    "lines must contain the data as either 1 data point per line, or multiple data " +
                    "points per line with commas separating each point but no comma after the last " +
                    "point. Single and multiple lines may be mixed. For X and Y data, the first " +
                    "line must contain the XANDY string.  Each subsequent line must contain a " +
                    "single X and Y data point separated by a comma. Data files may be emailed to " +
                    "the phone and subsequently saved in the \"Download\" folder where it may be " +
                    "selected for data entry.  Also, a file may be uploaded via a USB cable and " +
                    "placed in one of the useable folders such as Download, Movies, Pictures, etc." +
                    "  Only certain folders are available to the user."
    };



    /**
     * The position string is parsed again in each branch. Positions 0 to 4 start DataEntryActivity
     * with their PLOTMODE code and show a toast, 5 opens the saved list with no extras, and 6
     * shows the help dialog. Any other number does nothing. A non-numeric string would throw, but
     * every tag is built with Integer.toString, so parsing succeeds.
     */
    private void selectPlotType (String nbr) {
        if (Integer.parseInt (nbr) == 0) {
            Intent myIntent = new Intent (MainActivity.this, DataEntryActivity.class);
            myIntent.putExtra ("PLOTMODE", FREQ_PLOT);
            startActivity (myIntent);
            Toast toast = Toast.makeText (MainActivity.this, "Selected Frequency Plot",
                    Toast.LENGTH_SHORT);
            toast.show ();
        } else if (Integer.parseInt (nbr) == 1) {
            Intent myIntent = new Intent (MainActivity.this, DataEntryActivity.class);
            myIntent.putExtra ("PLOTMODE", SIRS_PLOT);
            startActivity (myIntent);
            Toast toast = Toast.makeText (MainActivity.this, "Selected Regular Series Plot",
                    Toast.LENGTH_SHORT);
            toast.show ();
        } else if (Integer.parseInt (nbr) == 2) {
            Intent myIntent = new Intent (MainActivity.this, DataEntryActivity.class);
            myIntent.putExtra ("PLOTMODE", BAR_PLOT);
            startActivity (myIntent);
            Toast toast = Toast.makeText (MainActivity.this, "Selected Bar Chart",
                    Toast.LENGTH_SHORT);
            toast.show ();
        } else if (Integer.parseInt (nbr) == 3) {
            Intent myIntent = new Intent (MainActivity.this, DataEntryActivity.class);
            myIntent.putExtra ("PLOTMODE", XYLINE_PLOT);
            startActivity (myIntent);
            Toast toast = Toast.makeText (MainActivity.this, "Selected XY Line Plot",
                    Toast.LENGTH_SHORT);
            toast.show ();
        } else if (Integer.parseInt (nbr) == 4) {
            Intent myIntent = new Intent (MainActivity.this, DataEntryActivity.class);
            myIntent.putExtra ("PLOTMODE", XYSCAT_PLOT);
            startActivity (myIntent);
            Toast toast = Toast.makeText (MainActivity.this, "Selected X-Y Scatter Plot",
                    Toast.LENGTH_SHORT);
            toast.show ();
        } else if (Integer.parseInt (nbr) == 5) {
            Intent myIntent = new Intent (MainActivity.this, LoadSavedPlotActivity.class);
            startActivity (myIntent);
        } else if (Integer.parseInt (nbr) == 6) {

            // Uses the same dialog path as the info button, with index 6 selecting the general
            // data-format text.
            new DisplayDialog(MainActivity.this, plotDescription[Integer.parseInt (nbr)],
                    MainActivity.this).showTheDialog ("Empty Field", true, false);
        }
    }

    /**
     * Any string that fails to parse, including null, which parseInt rejects with
     * NumberFormatException, returns 0. So "abc" and "0" both give 0, and callers cannot tell bad
     * input from a real zero.
     */
    public static int strToInt (String str) {
        int val = 0;
        try {
            val = Integer.parseInt (str);
        }
        catch (NumberFormatException nfx) {
            Log.d ("strToInt Error", nfx.toString ());
        }
        return val;
    }


    /**
     * Required by DialogCallback. Every result is ignored here.
     */
    @Override
    public void callback (String rslt, boolean positiveResult) {
        // Do nothing in this routine
    }


    /**
     * Back here launches the home screen instead of finishing. This task goes to the background,
     * and this menu stays at the root that LoadSavedPlotActivity's back button clears back to.
     */
    @Override
    public void onBackPressed () {
        Intent intent = new Intent (Intent.ACTION_MAIN);
        intent.addCategory (Intent.CATEGORY_HOME);
        // NEW_TASK lets the home screen open in its own task rather than being stacked on this
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Maps a stored plot-type code to its display name. For example, 35 gives "Series Plot" and 41
     * gives "Bar Chart".
     */
    public static String convertPlotType (int plt) {

        String pltName = FREQUENCY_PLOT;
        switch (plt) {
            case FREQ_PLOT:
                pltName = FREQUENCY_PLOT;
                break;

            case SIRS_PLOT:
                pltName = SERIES_PLOT;
                break;

            case BAR_PLOT:
                pltName = BARCHART_PLOT;
                break;

            case XYLINE_PLOT:
                pltName = XY_LINE_PLOT;
                break;

            case XYSCAT_PLOT:
                pltName = XY_SCAT_PLOT;
                break;

            // Unknown codes, such as 0 or 99, fall back to the frequency-plot name rather than
            // failing. The initial value covers the same case.
            default:
                pltName = FREQUENCY_PLOT;
                break;

        }

        return pltName;
    }

} // MainActivity
