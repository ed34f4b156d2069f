/*
 * Shows one stored plot as a bitmap inside an image view, and lets the user drag it with one
 * finger or pinch to resize it. onCreate reads the plot's stored parameters by the row id passed
 * in the intent. Then, per plot type, it fills the scale array, the label array and the data array
 * from those parameters and from the intent's string extras, writing the point count back to the
 * database for the bar and NOX_YPLOT types. drawThePlot hands the three arrays and the current
 * pixel size to GenPlotXYZ and draws it onto a fresh bitmap. The touch listener scrolls the image
 * during a drag and, when a two-finger gesture ends, changes wid and hgt and calls drawThePlot
 * again.
 */
package com.renvovik.telegraphit;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class PlotActivity extends AppCompatActivity {

    /**
     * Plot type codes matched against the PLOTTYPE intent extra; the other types come from
     * MainActivity constants.
     */
    private static final int NOX_YPLOT = 35;
    private static final int FREQ_PLOT = 1;
    /**
     * Fallback bitmap size in pixels, used only when the orientation is neither landscape nor
     * portrait.
     */
    private static final int DEF_HGT = 300;
    private static final int DEF_WID = 600;
    SqliteHelper sqliteHelper = null;
    private int PLOT_TYPE = FREQ_PLOT;
    private String rowId = null;
    ImageView plotView;
    Button drawLarger;
    Button drawSmaller;
    Random random = null;
    /**
     * Five scale values passed to GenPlotXYZ; which stored parameter lands in each slot depends on
     * the plot type, and any slot a branch leaves unassigned stays 0.
     */
    float[] pscale = new float[5];
    /**
     * Plot data as floats: one value per point for the frequency, NOX_YPLOT and bar types, and
     * interleaved x, y pairs for the two xy types; null when the intent carries no usable data.
     */
    float[] gData = null;
    /**
     * Labels for GenPlotXYZ: slots 0 to 4 come from the stored parameters, and for a bar plot
     * slots 5 onward hold one x label per bar.
     */
    String[] plabel;
    View view = null;
    private GestureDetectorCompat gDetect;         // gesture detection
    private int maxWid = 0;                         // size of the image view
    private int maxHgt = 0;
    /**
     * Last known position of the first finger; drags move it along so each scroll step uses only
     * the distance since the previous move.
     */
    private int newX1 = 0;
    private int newY1 = 0;
    /**
     * Where the second finger touched down, used with newX1 and newY1 for the starting pinch
     * distance.
     */
    private int newX2 = 0;
    private int newY2 = 0;
    /**
     * Current bitmap size in pixels; set once from the window in onCreate, then scaled by pinch
     * gestures before each redraw.
     */
    int wid = 0, hgt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plot);

        plotView = (ImageView) findViewById(R.id.plot);

        //
        //  get the maximum view dimensions
        //
        Rect window = new Rect();
        plotView.getWindowVisibleDisplayFrame(window);
        int windowHgt = window.bottom - window.top;
        int windowWid = window.right - window.left;

        //
        //  determine the initial plot size depending on orientation
        //
        int orientn = getResources().getConfiguration().orientation;
        // Landscape and portrait get the same rule: 90% of the visible width, with half that as
        // height, so a 1080-pixel frame gives a 972 by 486 bitmap after integer truncation.
        if (orientn == Configuration.ORIENTATION_LANDSCAPE) {
            wid = windowWid * 9 / 10;
            hgt = wid / 2;
        } else if (orientn == Configuration.ORIENTATION_PORTRAIT) {
            wid = windowWid * 9 / 10;
            hgt = wid / 2;
        } else {
            hgt = DEF_HGT;
            wid = DEF_WID;
        }

        //  get intent and set equal to the correct surface
        PLOT_TYPE = getIntent().getIntExtra("PLOTTYPE", FREQ_PLOT);
        rowId = getIntent().getStringExtra("ROWID");

        //
        //  open database and get initial data
        //
        sqliteHelper = new SqliteHelper(this);
        // Slots 1 to 8 of this array are read below, so getPlotById must return at least nine
        // entries.
        String[] plotParameters = sqliteHelper.getPlotById(rowId);

        if (PLOT_TYPE == FREQ_PLOT) {
            // Frequency plot: slot 3 is forced to 0, and slot 0 comes from parameter 7 no matter
            // how many values arrive.
            pscale[1] = Float.valueOf(plotParameters[5]);
            pscale[2] = Float.valueOf(plotParameters[6]);
            pscale[3] = 0f;
            pscale[4] = Float.valueOf(plotParameters[8]);
            plabel = new String[5];
            plabel[2] = plotParameters[4];

            if (getIntent().hasExtra("XDATA")) {
                // Each string must parse as a float; Float.valueOf throws NumberFormatException
                // otherwise, and nothing in onCreate catches it.
                String[] xData = getIntent().getStringArrayExtra("XDATA");
                gData = new float[xData.length];
                for (int j = 0; j < xData.length; j++)
                    gData[j] = Float.valueOf(xData[j]);
            }

            //  scale the xmax axis
            pscale[0] = Float.valueOf(plotParameters[7]);

        } else if (PLOT_TYPE == NOX_YPLOT) {
            pscale[1] = Float.valueOf(plotParameters[5]);
            pscale[3] = Float.valueOf(plotParameters[7]);
            pscale[4] = Float.valueOf(plotParameters[8]);
            plabel = new String[5];
            plabel[2] = plotParameters[4];

            // An empty YDATA is drawn as no data, like a missing one.
            String[] yData = getIntent().getStringArrayExtra("YDATA");
            if (getIntent().hasExtra("YDATA") && yData.length > 0) {
                // The count of values is saved as the row's x maximum before drawing, and also
                // used for both slot 0 and slot 2, so 12 values give 12 in each.
                sqliteHelper.setXmax(rowId, Integer.toString(yData.length));
                gData = new float[yData.length];
                for (int j = 0; j < yData.length; j++)
                    gData[j] = Float.valueOf(yData[j]);
                //  scale the xmax axis
                pscale[0] = gData.length;
                pscale[2] = 0 + gData.length;

            } else {
                // With no values both slots fall back to 10 and gData stays null.
                pscale[0] = 10;
                pscale[2] = 10;
            }


        } else if (PLOT_TYPE == MainActivity.BAR_PLOT) {
            // Bar plot: slot 1 is fixed at 0 and slot 2 is never read from the parameters.
            pscale[1] = 0;
            pscale[3] = Float.valueOf(plotParameters[7]);
            pscale[4] = Float.valueOf(plotParameters[8]);

            // Values with no x labels, as a stored label "," gives, are drawn as no data. The
            // test is on xData, but the loop runs over yData, so xData must have at least as many
            // entries as yData.
            String[] xData = getIntent().getStringArrayExtra("XDATA");
            String[] yData = getIntent().getStringArrayExtra("YDATA");
            if (getIntent().hasExtra("YDATA") && xData.length > 0) {
                // Five fixed label slots plus one per bar, so bar j's label sits at index j + 5.
                plabel = new String[yData.length + 5];
                plabel[2] = plotParameters[4];

                sqliteHelper.setXmax(rowId, Integer.toString(yData.length));
                gData = new float[yData.length];
                for (int j = 0; j < yData.length; j++) {
                    gData[j] = Float.valueOf(yData[j]);
                    plabel[j + 5] = xData[j];
                }
                //  scale the xmax axis
                pscale[0] = gData.length;
                pscale[2] = 0 + gData.length;

            } else {
                plabel = new String[5];
                plabel[2] = plotParameters[4];
                // In this branch slot 2 keeps the 0 it had from array creation.
                pscale[0] = 10;
            }


        } else if (PLOT_TYPE == MainActivity.XYSCAT_PLOT) {
            //  x, y
            pscale[1] = Float.valueOf(plotParameters[5]);
            pscale[2] = Float.valueOf(plotParameters[6]);
            pscale[3] = Float.valueOf(plotParameters[7]);
            pscale[4] = Float.valueOf(plotParameters[8]);
            plabel = new String[5];
            plabel[2] = plotParameters[4];

            // Only XDATA's presence is checked, so YDATA must also be present with at least as
            // many entries as XDATA.
            if (getIntent().hasExtra("XDATA")) {
                String[] xData = getIntent().getStringArrayExtra("XDATA");
                String[] yData = getIntent().getStringArrayExtra("YDATA");
                // Slot 0 gets the number of points, while gData holds twice that many floats: x of
                // point j at 2j, y at 2j + 1.
                pscale[0] = xData.length;
                gData = new float[xData.length * 2];
                for (int j = 0, k = 0; j < xData.length; j++, k += 2) {
                    gData[k] = Float.valueOf(xData[j]);
                    gData[k + 1] = Float.valueOf(yData[j]);
                }
            }
        } else if (PLOT_TYPE == MainActivity.XYLINE_PLOT) {
            //  x, y sorted by x
            pscale[1] = Float.valueOf(plotParameters[5]);
            pscale[2] = Float.valueOf(plotParameters[6]);
            pscale[3] = Float.valueOf(plotParameters[7]);
            pscale[4] = Float.valueOf(plotParameters[8]);
            plabel = new String[5];
            plabel[2] = plotParameters[4];

            if (getIntent().hasExtra("XDATA")) {
                String[] xData = getIntent().getStringArrayExtra("XDATA");
                String[] yData = getIntent().getStringArrayExtra("YDATA");
                pscale[0] = xData.length;
                // Same layout as the scatter case, but the pairs are reordered by ascending x.
                gData = sortAndPack(xData, yData);
            }
        }

        // Label slots shared by every type; slot 2 was already set to parameter 4 in each branch,
        // and slot 4 gets parameter 4 as well.
        plabel[0] = plotParameters[1];
        plabel[1] = plotParameters[2];
        plabel[3] = plotParameters[3];
        plabel[4] = plotParameters[4];

        // The first draw uses the orientation-based size; later draws come from pinch gestures.
        drawThePlot();

        //
        //  gesture controls for scrolling and zooming
        //
        plotView.setOnTouchListener(new View.OnTouchListener() {

            // Fingers currently down as counted by this listener; ACTION_CANCEL resets it to 0.
            int ptrCounter = 0;
            boolean isPinchMov = false;
            boolean isPinchAction = false;
            int ptrNbr1 = 0;
            int ptrNbr2 = 0;
            // Squared distances in pixels between the two fingers: Di when the second finger
            // lands, Df at the latest move with exactly two fingers counted.
            int Di = 0;
            int Df = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Masking strips the pointer index bits so POINTER_DOWN and POINTER_UP match their
                // cases.
                int action = MotionEventCompat.getActionMasked(event);

                int curX1;
                int curY1;
                int curX2;
                int curY2;

                switch (action) {
                    case (MotionEvent.ACTION_DOWN):
                        ptrCounter++;
                        // For ACTION_DOWN the action index is 0, the first finger.
                        ptrNbr1 = event.getActionIndex();
                        PlotActivity.this.newX1 = (int) event.getX(ptrNbr1);
                        PlotActivity.this.newY1 = (int) event.getY(ptrNbr1);
                        Log.d("Motion Event", "Action was DOWN - ptr " + ptrNbr1 + " X = " +
                                newX1 + " Y = " + newY1);
                        break;
                    case (MotionEvent.ACTION_MOVE):
                        curX1 = (int) event.getX(ptrNbr1);
                        curY1 = (int) event.getY(ptrNbr1);
                        // Df updates only while exactly two fingers are counted; with a third
                        // finger down it keeps its last value.
                        if (ptrCounter == 2) {
                            //
                            //  calculate the squared pinch distance
                            //
                            curX2 = (int) event.getX(ptrNbr2);
                            curY2 = (int) event.getY(ptrNbr2);
                            Df = ((curX2 - curX1) * (curX2 - curX1) + (curY2 - curY1) * (curY2 - curY1));
                        }
                        // One-finger drag: the image scrolls by the change since the previous
                        // move, so dragging right by 30 pixels scrolls by -30 and the content
                        // follows the finger. Once a pinch starts, drags stop scrolling until the
                        // final lift clears isPinchMov.
                        if (!isPinchMov && event.getActionIndex() == ptrNbr1) {
                            plotView.scrollBy(newX1 - curX1, newY1 - curY1);
                            newX1 = curX1;
                            newY1 = curY1;
                        } else if (isPinchMov) {
                            // Only marks that the pinch moved; nothing is resized until ACTION_UP.
                            isPinchAction = true;
                        }
                        break;
                    case (MotionEvent.ACTION_UP):
                        Log.d("Motion Event", "Action was UP");
                        //
                        //  take action based on pinch distance change
                        //
                        if (isPinchAction) {
                            Log.d("Motion Event", "final ptr1 to ptr2 distance " + Df);
                            if (Df > Di) {
                                Log.d("Pinch Action", "************* Increase " + (Df - Di));
                                //  make a medium change in size
                                if ((Df - Di) > 75000 && (Df - Di) < 200000) {
                                    //
                                    //  increase view by 20%
                                    //
                                    wid += (int) (wid * 0.2f);
                                    hgt += (int) (hgt * 0.2f);
                                    plotView.invalidate();
                                    drawThePlot();
                                } else if ((Df - Di) > 200000) {
                                    //
                                    //  increase view by 40%
                                    //
                                    wid += (int) (wid * 0.4f);
                                    hgt += (int) (hgt * 0.4f);
                                    plotView.invalidate();
                                    drawThePlot();
                                }
                            } else {
                                // Equal distances land here with a change of 0, which matches
                                // neither range. Shrinking keeps each side at least 1 pixel, since
                                // the truncated 20% or 40% of a positive size is smaller than that
                                // size.
                                Log.d("Pinch Action", "************* Decrease " + (Di - Df));
                                if ((Di - Df) > 75000 && (Di - Df) < 200000) {
                                    //
                                    //  decrease view by 20%
                                    //
                                    wid -= (int) (wid * 0.2f);
                                    hgt -= (int) (hgt * 0.2f);
                                    plotView.invalidate();
                                    drawThePlot();
                                } else if ((Di - Df) > 200000) {
                                    //
                                    //  decrease view by 40%
                                    //
                                    wid -= (int) (wid * 0.4f);
                                    hgt -= (int) (hgt * 0.4f);
                                    plotView.invalidate();
                                    drawThePlot();
                                }
                            }
                            isPinchAction = false;
                        }
                        // Lifting the last finger ends any pinch, so the next single-finger drag
                        // scrolls again.
                        ptrCounter--;
                        isPinchMov = false;
                        break;
                    case (MotionEvent.ACTION_CANCEL):
                        Log.d("Motion Event", "Action was CANCEL");
                        // Cancel ends the gesture, so a pinch it cut short neither blocks the next
                        // drag nor resizes on the next lift.
                        ptrCounter = 0;
                        isPinchMov = false;
                        isPinchAction = false;
                        break;
                    case (MotionEvent.ACTION_OUTSIDE):
                        Log.d("Motion Event", "Movement out of bounds");
                        break;
                    case (MotionEvent.ACTION_POINTER_DOWN):
                        ptrCounter++;
                        // Index of the finger that just landed, so its coordinates can be read
                        // from this event.
                        ptrNbr2 = event.getActionIndex();
                        PlotActivity.this.newX2 = (int) event.getX(ptrNbr2);
                        PlotActivity.this.newY2 = (int) event.getY(ptrNbr2);
                        Log.d("Motion Event", "Action was POINTER DOWN - ptr " + ptrNbr2
                                + " X = " + newX2 + " Y = " + newY2);
                        // The starting distance is measured from the first finger's latest
                        // position, which earlier drags may have moved.
                        if (ptrCounter >= 2) {
                            isPinchMov = true;
                            Di = ((newX2 - newX1) * (newX2 - newX1) + (newY2 - newY1) * (newY2 - newY1));
                            Log.d("Motion Event", "initial ptr1 to ptr2 distance " + Di);
                        }
                        break;
                    case (MotionEvent.ACTION_POINTER_UP):
                        Log.d("Motion Event", "Action Poiner Up");
                        // isPinchMov stays set here, so the finger left on the screen does not
                        // scroll until it is also lifted.
                        ptrCounter--;
                        break;
                    default:
                        Log.d("Motion Event", "Unknown Action");
                }
                // Returning true claims each event, which keeps the move and up events of the
                // gesture coming to this listener.
                return true;
            }
        });
    }

    /**
     * Builds a new ARGB_8888 bitmap at the current wid and hgt and a new GenPlotXYZ on every call,
     * draws the view onto it and sets it as the image; wid and hgt must be positive for
     * Bitmap.createBitmap.
     */
    private void drawThePlot() {

        Bitmap bitmap = Bitmap.createBitmap(wid, hgt, Bitmap.Config.ARGB_8888);

        //
        //  pass the information to the draw class to generate the graph
        //
        view = new GenPlotXYZ(getApplicationContext(), PLOT_TYPE, pscale, plabel, gData, wid, hgt);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        plotView.setImageBitmap(bitmap);
    }

    //  sort the points by x and pack them as x, y pairs
    private float[] sortAndPack(String[] xdata, String[] ydata) {
        float x, y;
        ArrayList<XYObject> ar = new ArrayList<>();
        float[] gdata;
        // The length comes from xdata, so ydata needs at least as many entries.
        int len = xdata.length;
        for (int j = 0; j < len; j++) {
            x = Float.valueOf(xdata[j]);
            y = Float.valueOf(ydata[j]);
            ar.add(new XYObject(x, y));
        }

        // Collections.sort is stable, so points with equal x keep their input order. For example,
        // x values 3, 1 with y values 30, 10 pack as 1, 10, 3, 30.
        Collections.sort(ar, new SortByX());
        gdata = new float[len * 2];
        for (int j = 0, k = 0; j < len; j++, k += 2) {
            gdata[k] = ar.get(j).x;
            gdata[k + 1] = ar.get(j).y;

        }
        return (gdata);
    }

    ///////////////////////////////////////////////////////////////////////////
    //  private classes
    ///////////////////////////////////////////////////////////////////////////

    private class SortByX implements Comparator<XYObject> {
        @Override
        public int compare(XYObject lhs, XYObject rhs) {
            // Ascending order on x, returning -1, 0 or 1 directly instead of subtracting floats,
            // which would need rounding to an int.
            return lhs.x < rhs.x ? -1 : (lhs.x == rhs.x) ? 0 : 1;
        }
    }

    /**
     * Keeps one point's x and y together while sorting.
     */
    private class XYObject {
        float x;
        float y;

        public XYObject(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly instead of going through the default back handling.
        finish();
    }
}
