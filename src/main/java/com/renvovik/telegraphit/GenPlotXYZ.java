/*
 * Draws one of five chart kinds on an Android View: a histogram of raw samples with an optional
 * fitted bell curve, an x-y line plot, a scatter plot, a trend line over sample index, or a
 * labelled bar chart. The constructor picks the kind from the pType range, copies titles and axis
 * limits, then calls yScale (except for the histogram) and plotData. plotData rounds the x axis
 * and stores bin counts, widths, increments and histogram sums in fields. onDraw reads those
 * fields and maps a fixed 10 by 7 logical grid to pixels through scx and scy. It draws the frame,
 * axes, auto-sized titles and tic labels, then the data for the chosen kind.
 */
package com.renvovik.telegraphit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import java.text.DecimalFormat;

public class GenPlotXYZ extends View {
    /**
     * Returned unchanged by getPgmRev.
     */
    String REV              = "A, 3/16/00";
    /**
     * Number of equal y steps between the eleven y tics that onDraw draws.
     */
    int yMajorTicMark       = 10;
    int yMinorTicMark		= 1;
    int xMajorTicMark       = 10;
    int xMinorTicMark		= 5;
    /**
     * Pixel size of the drawing area; onDraw replaces both values with 95% and 92% of the given
     * width and height before anything is drawn.
     */
    int MAX_X				= 800;
    int MAX_Y				= 500;
    /**
     * Logical width and height of the whole picture; onDraw divides MAX_X and MAX_Y by these to
     * get pixels per logical unit.
     */
    float SCX				= 10f;
    float SCY			    = 7f;
    float PI				= 3.1415927f;
    /**
     * The axes box starts at logical (1.5, 1.5) and is 8 units wide and 4.5 tall, leaving margins
     * for titles and tic labels.
     */
    float xlen				= 8f;
    float ylen				= 4.5f;
    float xbase				= 1.5f;
    float ybase				= 1.5f;
    DecimalFormat formatNbr;
    int s					= 32767+32768;
    private boolean bar_graph	= false;
    private boolean xy_plot		= false;
    private boolean scat_graph	= false;
    private boolean trend_graph	= false;
    private boolean trendNoX       = false;
    private boolean bar_chart      = false;
    boolean normPlot       = true;

    int xOffset, yOffset;

    /**
     * Indexed by how many times xScale or yScale divided a span by ten; n_scale is indexed by how
     * many times it multiplied by ten.
     */
    String[] p_scale	= { "1","10","100","1000","1e+4","1e+5","1e+6",
                            "1e+7","1e+8","1e+9","1e+10","1e+11","1e+12",
                            "1e+13","1e+14","to large" };
    String[] n_scale	= { "1","0.1","0.01","0.001","1e-4","1e-5","1e-6",
                            "1e-7","1e-8","1e-9","1e-10","1e-11","1e-12",
                            "1e-13","1e-14","too small" };
    String x_scale		= "x-axis value x ";
    String y_scale		= "y axis value x ";

    /**
     * Vertical scale title used in place of yScaleLabel when drawing a histogram.
     */
    String f_scale           = "Percent Occurrance";
    String[] buf;
    int i,j,k;
    int n,m;

    float x1,y1;
    int x,y;
    float one_x, one_y;
    float sc_x,sc_y;
    float w_bin,x_td,y_td;
    float xinc,yinc;
    float xscale, yscale;
    int px_pwr, nx_pwr;
    int py_pwr, ny_pwr;
    float v1, v2;
    final float ptofive 	= .05f;
    final float pt_one		= .1f;
    final float pt_two		= .2f;
    final float ptotwo		= .02f;
    final float three		= 3.0f;
    final float four		= 4.0f;
    final float fifty		= 50.0f;
    final float const1		= 2.5066283f;
    float sigma, mean;
    int n_bin, n_tic;
    /**
     * Only index 0 is used: the sum, the sum of squares and the count of in-range histogram
     * samples, from which onDraw derives mean and sigma.
     */
    float[] sum_n		= new float[4];
    float[] sum_s		= new float[4];
    float[] num			= new float[4];
    /**
     * Per-bin histogram counts; all 400 entries are cleared although n_bin is capped at 100.
     */
    int[] bar			= new int[400];
    int[] stat			= new int[5];
    int b_max;
    /**
     * dataReady is set at the end of plotData and gates the data drawing in onDraw; buildGraph
     * gates the frame, titles and tics.
     */
    boolean dataReady = false;
    boolean buildGraph = true;

    /**
     * For xy and scatter plots these hold the split x,y pairs; for trend and bar charts yPoint
     * refers to the caller's gData array itself.
     */
    private float xPoint[];
    private float yPoint[];
    private boolean isNewData = false;
    Paint paint = null;

    float minXVal, maxXVal;
    float minYVal, maxYVal;
    String gMainLabel, gMinorLabel;
    String gYmainLabel, gXmainLabel;
    String xScaleLabel, yScaleLabel;
    String xLabels[];
    private int screenDensity = 0;
    private int wid = 0;
    private int hgt = 0;
    /**
     * Third value returned by adjustXaxis; trend graphs use it as the number of steps between
     * labelled x tics.
     */
    private int nbrOfMinorTics = 0;

    /**
     * pLabel holds the main title, subtitle, y title and x title at indexes 0 to 3, and for bar
     * charts the category names from index 5. pScale holds the histogram bin count, then min x,
     * max x, min y and max y. gData holds raw samples for a histogram, interleaved x,y pairs for
     * xy and scatter, and one y per position for trend and bar charts. w and h are the view size
     * in pixels and fix the drawing size for every later onDraw.
     */
    public GenPlotXYZ(Context context, int pType, float[] pScale, String[] pLabel, float[] gData, int w, int h) {
        super(context);
        wid = w;
        hgt = h;
        Log.d("Width = ", Integer.toString(w));
        Log.d("Heigth = ", Integer.toString(h));

        gMainLabel = pLabel[0];
        gMinorLabel = pLabel[1];
        gYmainLabel = pLabel[2];
        gXmainLabel = pLabel[3];
        minXVal = pScale[1];
        maxXVal = pScale[2];
        minYVal = pScale[3];
        maxYVal = pScale[4];

        // pType 1 to 10 selects the histogram, 11 to 20 xy, 21 to 30 scatter, 31 to 40 trend and
        // 41 to 50 bar chart. Any other value sets no flag here, and plotData's final branch then
        // treats it as a bar chart.
        if ( pType <= 10  &&  pType >= 1 ) {
            bar_graph = true;
            // A bin count of 0 means 15 bins; plotData later clamps any count to 1..100.
            if  ( pScale[0] == 0.0  ) {
                n_bin   = 15;
            } else {
                n_bin   = (int) pScale[0];
            }
            normPlot = true;
        } else if ( pType <= 20 && pType >= 11 ) {
            xy_plot     = true;
            if ( gData != null ) {
                // Splits interleaved pairs, so gData {x0, y0, x1, y1} gives xPoint {x0, x1} and
                // yPoint {y0, y1}.
                xPoint = new float[gData.length/2];
                yPoint = new float[gData.length/2];
                int index = 0;
                for (int jj = 0; jj < gData.length; jj += 2) {
                    xPoint[index] = gData[jj];
                    yPoint[index++] = gData[jj+1];
                }
            }
            normPlot = false;
        } else if ( pType <= 30 && pType >= 21 ) {
            scat_graph  = true;
            if ( gData != null ) {
                xPoint = new float[gData.length/2];
                yPoint = new float[gData.length/2];
                int index = 0;
                for (int jj = 0; jj < gData.length; jj += 2) {
                    xPoint[index] = gData[jj];
                    yPoint[index++] = gData[jj+1];
                }
            }
            normPlot = false;
        } else if ( pType <= 40 && pType >= 31 ) {
            trend_graph = true;
            minYVal = pScale[3];
            maxYVal = pScale[4];
            normPlot = false;
        } else if ( pType <= 50 && pType > 40 ) {
            bar_chart = true;
            minXVal = pScale[1];
            maxXVal = pScale[2];
            minYVal = pScale[3];
            maxYVal = pScale[4];
            if ( gData != null ) {
                // One bar per gData value, named by pLabel[jj+5], so pLabel needs at least
                // gData.length + 5 entries.
                n_bin = gData.length;
                xLabels = new String[n_bin];
                for (int jj = 0; jj < gData.length; jj += 1) {
                    xLabels[jj] = pLabel[jj+5];
                }
            }
            normPlot = false;
        }
        // The histogram y axis shows percentages, so it gets no power-of-ten scaling and onDraw
        // labels it with f_scale.
        if ( !bar_graph ) {
            yScale();
        }

        plotData(gData);
    }

    /**
     * Turns the mode, axis limits and data into the geometry fields onDraw reads: the rounded x
     * limits, n_bin, xinc, yinc, w_bin and, for histograms, the bin counts and sums. It ends by
     * setting dataReady.
     */
    public void plotData(float[] gData) {
        if (bar_graph) {
            // Clamps the bin count to 1..100 so bin indexes stay inside bar.
            if (n_bin > 100) { n_bin = 100; }
            if (n_bin < 1) {n_bin = 1;}

            // Clears counts and sums so a repeated call starts from zero.
            for (n = 0; n < 400; n++) {
                bar[n] = 0;
            }

            for (n = 0; n < 4; n++) {
                sum_n[n] = 0.0f;
                sum_s[n] = 0.0f;
                num[n] = 0.0f;
            }

            // Rounds the x limits outward to multiples of ten before binning, so bin edges fall on
            // round values.
            float[] newVals = adjustXaxis(minXVal, maxXVal);
            maxXVal = newVals[1];
            minXVal = newVals[0];

            // Runs after rounding so xscale and the x scale label match the final span.
            xScale();

            // Each covered sign case gives the data width of one bin; for example 0..100 with 20
            // bins gives xinc 5.
            if (maxXVal > 0 && minXVal >= 0) {            // both pos.
                xinc  = ( maxXVal - minXVal + 0.0f)/n_bin ;
            } else if ( maxXVal >= 0 && minXVal < 0 ) {
                xinc = ( maxXVal - minXVal + 0.0f)/n_bin ;
            } else if ( maxXVal <= 0 && minXVal < 0 ) {     // negative.
                xinc = ( maxXVal - minXVal + 0.0f)/n_bin ;
            }
            // Logical width of one bin on the 8-unit axis, e.g. 8 / 20 = 0.4.
            w_bin  = xlen / n_bin ;

            if ( gData != null ) {
                for (int jj = 0; jj < gData.length; jj += 1) {
                    // Samples outside [minXVal, maxXVal] are neither counted nor included in the
                    // mean or sigma.
                    if ( gData[jj] < minXVal || gData[jj] > maxXVal) {
                        continue;
                    }
                    num[0] += 1.0f;
                    sum_n[0] += gData[jj];
                    sum_s[0] += gData[jj] * gData[jj];
                    // Bin index by truncation: with minXVal 0 and xinc 5, sample 37 gives (37 - 0)
                    // / 5 = 7.4, so bin 7.
                    int ii = (int) ((gData[jj] - minXVal) / xinc);
                    if ( ii >= 0 && ii <= n_bin ) { bar[ii] += 1; }
                } // for (int jj = 0; jj < gData.length; jj += 1)
            } //  if ( gData != null )
        } else if ( xy_plot ) {
            // For example limits -3..47 round to -10..50, so n_bin is 60 and the tic spacing is 6.
            // xinc is then one data unit per tic step, w_bin is the logical width of one data unit
            // (8 / 60), and yinc is the logical height of one y unit.
            float[] xVals = adjustXaxis(minXVal, maxXVal);
            minXVal = xVals[0];
            maxXVal = xVals[1];
            nbrOfMinorTics = (int)xVals[2];
            n_bin = (int)(maxXVal - minXVal);
            xScale();
            w_bin  = xlen / (maxXVal - minXVal);
            xinc  = (maxXVal - minXVal)/ n_bin ;
            yinc  = ylen / (maxYVal - minYVal);
        } else if ( scat_graph ) {
            float[] xVals = adjustXaxis(minXVal, maxXVal);
            minXVal = xVals[0];
            maxXVal = xVals[1];
            nbrOfMinorTics = (int)xVals[2];
            n_bin = (int)(maxXVal - minXVal);
            xScale();
            w_bin  = xlen / (maxXVal - minXVal);
            xinc  = (maxXVal - minXVal)/ n_bin ;
            yinc  = ylen / (maxYVal - minYVal);
        } else if ( trend_graph ) {
            float[] xVals = adjustXaxis(minXVal, maxXVal);
            minXVal = xVals[0];
            maxXVal = xVals[1];
            nbrOfMinorTics = (int)xVals[2];
            // The trend x axis counts sample positions, so both ends are included: limits 0..20
            // give 21 positions, one unit apart.
            n_bin = (int)(maxXVal - minXVal + 1);
            xScale();
            xinc  = 1.0f;
            yinc  = ylen / (maxYVal - minYVal);
            w_bin  = xlen / (maxXVal - minXVal+0.0f);

            if ( gData != null ) {
                // The i-th value is later drawn at position i + 1 along the x axis.
                yPoint = gData;
            } // if ( gData != null )
        } else {
            // Also reached for pType values outside every range, which sets the bar chart flag
            // here.
            bar_chart = true;
            if (n_bin > 100) { n_bin = 100; }
            if (n_bin < 1) {n_bin = 1;}

            for (n = 0; n < 400; n++) {
                bar[n] = 0;
            }

            if ( gData != null ) {
                yinc  = ylen / (maxYVal - minYVal);
                // Spaces n_bin bars evenly with one spare gap: 4 bars give 8 / 5 = 1.6 units
                // apart. Each bar is 80% of that (1.28), capped at 8 / 7, about 1.14.
                xinc  = xlen / (n_bin + 1);
                w_bin = xinc * 0.8f;
                if (w_bin > (xlen/7)) { w_bin = xlen/7; }

                yPoint = gData;
            } //  if ( gData != null )

        }
        dataReady = true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint = new Paint();
        paint.getFontMetrics();

        Paint borderPaint = new Paint();

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);

        // For example wid 1000 and hgt 600 give MAX_X 950 and MAX_Y 552, offsets 25 and 24, 95
        // pixels per logical x unit and about 78.86 per y unit.
        MAX_X = wid * 95 / 100;
        MAX_Y = hgt * 92 / 100;

        screenDensity = getResources().getDisplayMetrics().densityDpi;

        xOffset = (wid-MAX_X)/2;
        yOffset = (hgt-MAX_Y)/2;

        sc_x  =  MAX_X / SCX;
        sc_y  =  MAX_Y / SCY;

        if (buildGraph) {
            borderPaint.setStrokeWidth(4);
            canvas.drawColor(Color.rgb(215, 255, 255));

            // Frame around the whole 10 by 7 logical area, followed by the two axes from (xbase,
            // ybase).
            canvas.drawLine(scx(0), scy(0), scx(SCX), scy(0),
                    borderPaint);
            canvas.drawLine(scx(SCX), scy(0), scx(SCX), scy(SCY),
                    borderPaint);
            canvas.drawLine(scx(SCX), scy(SCY), scx(0), scy(SCY),
                    borderPaint);
            canvas.drawLine(scx(0), scy(SCY), scx(0), scy(0),
                    borderPaint);

            canvas.drawLine(scx(xbase), scy(ybase),
                    scx(xbase + xlen), scy(ybase), borderPaint);
            canvas.drawLine(scx(xbase), scy(ybase),
                    scx(xbase), scy(ybase + ylen), borderPaint);

            Rect rect = new Rect();
            int mlSize = 50;
            int totLen;
            int totHght;
            float ylb;

            // Shrinks the font one step at a time from 50 until the title is at most half the
            // width and 6% of the height. The title is then centred at logical y 6.5. For example
            // a 380-pixel title on MAX_X 950 is 4 units wide, so it starts at x 3.
            while (true) {
                paint.setTextSize(mlSize);
                paint.getTextBounds(gMainLabel,0, gMainLabel.length(), rect);
                totLen = rect.width();
                totHght = rect.height();
                if ( totLen > (0.5f*MAX_X) || totHght > (0.06f*MAX_Y) ) {
                    mlSize--;
                } else {
                    ylb  = totLen*SCX/MAX_X;
                    ylb  = SCX/2f - ylb/2f;
                    canvas.drawText(gMainLabel, scx(ylb), scy(6.5f),
                            paint);
                    break;
                }
            }

            // Subtitle, shrunk from size 40 to fit 70% of the width and 5% of the height, centred
            // at y 6.1.
            mlSize = 40;
            while (true) {
                paint.setTextSize(mlSize);
                paint.getTextBounds(gMinorLabel,0, gMinorLabel.length(), rect);
                totLen = rect.width();
                totHght = rect.height();
                if ( totLen > (0.7f*MAX_X) || totHght > (0.05*MAX_Y) ) {
                    mlSize--;
                } else {
                    ylb  = totLen*SCX/MAX_X;
                    ylb  = SCX/2f - ylb/2f;
                    canvas.drawText(gMinorLabel, scx(ylb), scy(6.1f),
                            paint);
                    break;
                }
            }

            // Draws the y title as a vertical column at x 0.15, one character per line and at most
            // 16 characters, each a glyph height lower. The start keeps the column centred on the
            // middle of the y axis: 5 characters 0.2 units tall start at 1.5 + 2.25 + 0.4 = 4.15.
            mlSize = 40;
            while (true) {
                paint.setTextSize(mlSize);
                paint.getTextBounds(gYmainLabel,0, gYmainLabel.length(), rect);
                totLen = rect.width();
                totHght = rect.height();
                if ( totLen > (0.4f*MAX_Y) || totHght > (0.28*MAX_X) ) {
                    mlSize--;
                } else {
                    float textLen = 0;
                    textLen = totHght * SCY / MAX_Y;
                    int nn = gYmainLabel.length();
                    if (nn > 16) {
                        nn = 16;
                    }
                    ylb = ybase + ylen / 2 + (nn - 1) / 2f * textLen;
                    for (int ii = 0; ii < nn; ii++) {
                        canvas.drawText(gYmainLabel.substring(ii, ii + 1), scx(0.15f), scy(ylb),
                                paint);
                        ylb -= textLen;
                    }
                    break;
                }
            }

            // Second vertical column at x 0.5 that shows the power-of-ten factor, or the percent
            // title for a histogram. Every character is drawn, with no 16-character cap, and the
            // font size comes from the bounds of gYmainLabel.
            String title;
            if  ( bar_graph ) {
                title = f_scale;
            } else {
                title = yScaleLabel;
            }
            mlSize = 30;
            while (true) {
                paint.setTextSize(mlSize);
                paint.getTextBounds(gYmainLabel,0, gYmainLabel.length(), rect);
                totLen = rect.width();
                totHght = rect.height();
                if ( totLen > (0.3f*MAX_Y) || totHght > (0.025*MAX_X) ) {
                    mlSize--;
                } else {
                    float textLen = 0;
                    textLen = totHght * SCY / MAX_Y;
                    int nn = title.length();
                    ylb = ybase + ylen / 2 + (nn - 1) / 2f * textLen;
                    for (int ii = 0; ii < nn; ii++) {
                        canvas.drawText( title.substring(ii, ii + 1),
                               scx(0.5f), scy(ylb), paint);
                        ylb -= textLen;
                    }
                    break;
                }
            }

            // Bar charts name their categories instead, so they get no numeric x scale label; for
            // the others it is centred under the axis at y 0.62.
            if (!bar_chart) {
                mlSize = 40;
                while (true) {
                    paint.setTextSize(mlSize);
                    paint.getTextBounds(xScaleLabel, 0, xScaleLabel.length(), rect);
                    totLen = rect.width();
                    totHght = rect.height();
                    if (totLen > (0.25f * MAX_X) || totHght > (0.04 * MAX_Y)) {
                        mlSize--;
                    } else {
                        ylb = totLen * SCX / MAX_X;
                        ylb = xlen / 2f + xbase - ylb / 2f;
                        canvas.drawText(xScaleLabel, scx(ylb), scy(.62f),
                                paint);
                        break;
                    }
                }
            }

            // The x title is drawn only when non-empty, centred under the axis at y 0.15.
            if(gXmainLabel.length() > 0 ) {
                mlSize = 50;
                while (true) {
                    paint.setTextSize(mlSize);
                    paint.getTextBounds(gXmainLabel, 0, gXmainLabel.length(), rect);
                    totLen = rect.width();
                    totHght = rect.height();
                    if (totLen > (0.4f * MAX_X) || totHght > (0.045 * MAX_Y)) {
                        mlSize--;
                    } else {
                        ylb = totLen * SCX / MAX_X;
                        ylb = xlen / 2f + xbase - ylb / 2f;
                        canvas.drawText(gXmainLabel, scx(ylb), scy(.15f),
                                paint);
                        break;
                    }
                }
            }

            float xDataSize;

            borderPaint.setStrokeWidth(2);

            // 11 y tics split the y range into 10 equal steps, each labelled to one decimal with
            // its value times yscale, as the y title states. Histogram percents stay raw.
            float yLabScale = bar_graph ? 1f : yscale;
            // v2 is the data step between y tics and y1 the logical step, 4.5 / 10 = 0.45.
            v2 		= (maxYVal - minYVal)/ yMajorTicMark;
            v1 		= minYVal;
            y_td 	= ybase;
            y1      =  ylen/yMajorTicMark;

            // The top value's text width sets one shared left edge for every y label, placed 0.3
            // units left of the axis.
            String xData = Float.toString( (v1 + 10*v2) * yLabScale);

            // Label height is two thirds of one y step, 0.3 units; with about 78.86 pixels per
            // unit that is about 23.7 pixels.
            xDataSize = sc_y * (2f*y1 / 3f);
            paint.setTextSize(xDataSize);

            float yht = 0;
            float xwd = 0;

            paint.getTextBounds(xData, 0, xData.length(), rect);
            totHght = rect.height();
            totLen = rect.width();
            // Half the text height in logical units; lowering the baseline by it centres each
            // label on its tic.
            yht = totHght * SCY / MAX_Y/2f;
            int nn = 11;
            for (int mm = 0; mm < nn; mm++) {
                canvas.drawLine(scx(xbase), scy(y_td),
                        scx(xbase - 0.2f ), scy(y_td),
                        borderPaint);

                xData = String.format("%.1f", v1 * yLabScale);
                xwd = totLen * SCX / MAX_X;
                canvas.drawText(xData, scx(xbase - xwd - 0.3f), scy(y_td - yht), paint);
                y_td += y1;
                v1   += v2;
            }

            paint.setTextSize(xDataSize);

            int n;
            // Picks the smallest step n from 1 to 19 with n_bin / n at most 10 in integer
            // division, so at most about ten labelled tics. For example 60 bins give 6 and 20 give
            // 2. If no step fits, n_tic keeps its previous value.
            for (n = 1; n < 20; n++) { //   Calculate tic values.
                if ((n_bin / n) <= 10) {
                    n_tic = n;
                    break;
                }
            }

            String svVal;
            // Bar charts get one tic and one centred category name per bar, starting one xinc
            // right of the y axis.
            if ( bar_chart ) {
                x_td   = xbase + xinc ;
                if (xLabels != null) {
                    for (int ii = 0; ii < n_bin; ii++) {
                        canvas.drawLine(
                                scx(x_td), scy(ybase),
                                scx(x_td), scy(ybase - 0.2f),
                                borderPaint);
                        svVal = xLabels[ii];
                        paint.getTextBounds(svVal, 0, svVal.length(), rect);
                        ylb = rect.width() * SCX / MAX_X;
                        canvas.drawText(svVal, scx(x_td - ylb / 2f), scy(ybase - 0.5f), paint);
                        x_td += xinc;
                    }
                }
            } else {
                // Numeric axes draw n_bin + 1 tics, w_bin apart, and label every n_tic-th one
                // starting with the first. With limits -10..50 the span 60 leaves xscale 1, so
                // labels read -10.0, -4.0 and so on up to 50.0. Trend graphs stop one tic sooner
                // because their n_bin already counts both ends.
                int lastTic = n_bin;
                if  ( trend_graph ) {
                    lastTic = n_bin-1;
                    n_tic = nbrOfMinorTics;
                }
                x1	= minXVal;
                x1 = x1 * xscale;
                svVal = Float.toString(x1);
                paint.getTextBounds(svVal,0, svVal.length(), rect);
                float xTicInc = xinc * xscale;
                x_td = xbase;
                n	= 0;
                m	= n_tic;
                while (n <= lastTic) {
                    if (m == n_tic) {
                        m = 0;
                        canvas.drawLine(scx(x_td), scy(ybase),
                                scx(x_td), scy(ybase - 0.2f),
                                borderPaint);
                        svVal = String.format("%.1f", x1);
                        paint.getTextBounds(svVal,0, svVal.length(), rect);
                        ylb = rect.width() * SCX / MAX_X;
                        canvas.drawText(svVal, scx(x_td - ylb / 2f), scy(ybase - 0.5f), paint);
                    } else {
                        canvas.drawLine(scx(x_td), scy(ybase),
                                scx(x_td ), scy(ybase - 0.1f),
                                borderPaint);
                }
                    n++;
                    m++;
                    x1 = x1 + xTicInc;
                    x_td = x_td+w_bin;
        }
    }
    // Left true, so the frame and labels are rebuilt on every draw.
    buildGraph = true;
} // if (buildGraph)

        if ( dataReady ) {
        if (bar_graph) {
            int j;
            float nbrDataPts = 0.0f;
            // Total of the counts in the drawn bins; the bar heights below are percentages of it.
            for (j = 0; j < n_bin; j++) {
                nbrDataPts += bar[j];
            }

        x_td = xbase;
        paint.setColor(Color.BLACK);

        // Sample standard deviation from the running sums, sqrt((sum of squares - sum squared / N)
        // / (N - 1)). It needs at least two counted samples to be finite.
        sigma = (float)Math.sqrt( ( sum_s[0]-(sum_n[0]*sum_n[0]/num[0]) )/
                (num[0] - 1));
        mean = (sum_n[0])/num[0];
        // Count, mean and sigma are printed in the bottom left margin.
        canvas.drawText("N   = " + String.format("%.0f", num[0]), scx(.2f), scy(0.7f),
                paint);
        canvas.drawText("AV = " + String.format("%.2f", mean), scx(.2f), scy(0.4f),
                paint);
        canvas.drawText("S   = " + String.format("%.2f", sigma), scx(.2f), scy(0.1f),
                paint);

        paint.setColor(Color.CYAN);
        borderPaint.setStrokeWidth(3);
        // Clips to the axes box plus half a bin to the right, so bars and the curve cannot cover
        // the titles.
        canvas.clipRect( scx(xbase), scy(ybase),
                scx(xbase + xlen + w_bin/2f),scy(ybase+ylen));

        for (j = 0; j < n_bin; j++) {
            if (bar[j] > 0) {
                // A bar's share of the counts, times 100, is a percent, and ylen / maxYVal
                // converts that to logical height. For example 12 of 200 samples is 6%, which with
                // maxYVal 20 is 1.35 units. Bars are capped at the axis height.
                yinc = bar[j]/nbrDataPts * (100f*(ylen/maxYVal));
                if ( yinc > ylen ) {
                    yinc = ylen;
                }
                // Bars are centred on bin boundaries, so the first one shows only its right half,
                // starting at the y axis.
                if ( j == 0 ) {
                    canvas.drawRect(scx(x_td), scy(ybase),
                            scx(x_td + w_bin/2f), scy(yinc+ybase), paint);
                    canvas.drawRect(scx(x_td), scy(ybase),
                                scx(x_td + w_bin/2f), scy(yinc+ybase), borderPaint);
                } else {
                    canvas.drawRect(scx(x_td - w_bin/2f), scy(ybase),
                            scx(x_td + w_bin/2f), scy(yinc+ybase), paint);
                    canvas.drawRect(scx(x_td - w_bin/2f), scy(ybase),
                            scx(x_td + w_bin/2f), scy(yinc+ybase), borderPaint);
                }
            }
            x_td = x_td + w_bin;
        } // for (j = 0; j < n_bin; j++)

        // The fitted curve is drawn over the bars only while normPlot is set.
        if ( normPlot ) {
            calNormDist(canvas);
        }
        } else if  ( scat_graph ) {
            // The clip is widened by half a dot so points on the box edges show in full; each pair
            // is mapped linearly from the data ranges onto the axes box.
            if ( yPoint != null ) {
            Paint ncPaint = new Paint();
            ncPaint.setStyle(Paint.Style.STROKE);
            ncPaint.setStrokeWidth(getRelDotSize());
            ncPaint.setColor(Color.RED);
            float xlim = getRelDotSize()/2f;

            canvas.clipRect( scx(xbase-xlim), scy(ybase-xlim),
                    scx(xbase + xlen + xlim),scy(ybase+ylen+xlim));
            for (int ii = 0; ii < yPoint.length; ii++) {
                x1 = xbase + abs_val(xPoint[ii] - minXVal) * (xlen/(maxXVal-minXVal));
                y1 = ybase + (yPoint[ii]-minYVal) * (ylen/(maxYVal-minYVal));
                canvas.drawPoint(scx(x1), scy(y1), ncPaint);
            }
            } // if ( yPoint != null )

        } else if ( xy_plot ) {
            // Reads yPoint[0], so at least one pair is needed. Each segment is drawn before its
            // end dots, so the red dots sit on top of the cyan lines.
            if ( yPoint != null ) {
            Paint ncPaint = new Paint();
            ncPaint.setStyle(Paint.Style.STROKE);
            ncPaint.setStrokeWidth(getRelDotSize());
            ncPaint.setColor(Color.RED);

            Paint linePaint = new Paint();
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(getRelDotSize()/2f);
            linePaint.setColor(Color.CYAN);

            canvas.clipRect( scx(xbase), scy(ybase),
                    scx(xbase + xlen + w_bin),scy(ybase+ylen));

            x1 = xbase + abs_val(minXVal - xPoint[0])*(xlen/(maxXVal-minXVal));
            y1 = ybase + (yPoint[0]-minYVal) * (ylen/(maxYVal-minYVal));
            canvas.drawPoint(scx(x1), scy(y1), ncPaint);
            for (int ii = 1; ii < yPoint.length; ii++) {
                float x2 = xbase +
                        abs_val(minXVal - xPoint[ii]) * (xlen / (maxXVal - minXVal));
                float y2 = ybase + (yPoint[ii] - minYVal) * (ylen / (maxYVal - minYVal));

                canvas.drawLine(scx(x1), scy(y1),
                        scx(x2), scy(y2), linePaint);
                canvas.drawPoint(scx(x1), scy(y1), ncPaint);
                canvas.drawPoint(scx(x2), scy(y2), ncPaint);
                x1 = x2; y1 = y2;
            }
            } // if ( yPoint != null )

        } else if  ( trend_graph ) {
                // Sample i is placed at x = xbase + (i + 1) * xlen / span, so the first sample
                // sits one unit right of the y axis.
                if ( yPoint != null ) {
                    Paint ncPaint = new Paint();
                    ncPaint.setStyle(Paint.Style.STROKE);
                    ncPaint.setStrokeWidth(getRelDotSize());
                    ncPaint.setColor(Color.RED);

                    Paint linePaint = new Paint();
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePaint.setStrokeWidth(getRelDotSize() / 2f);
                    linePaint.setColor(Color.CYAN);

                    canvas.clipRect(scx(xbase), scy(ybase),
                            scx(xbase + xlen + w_bin), scy(ybase + ylen));

                x1 = 1.0f;
                x1 = xbase + x1 * (xlen/(maxXVal-minXVal));
                y1 = ybase + (yPoint[0]-minYVal) * (ylen/(maxYVal-minYVal));
                canvas.drawPoint(scx(x1), scy(y1), ncPaint);
                for (int ii = 1; ii < yPoint.length; ii++) {
                    float x2 = xbase +
                            (1.0f+ii) * (xlen / (maxXVal - minXVal));
                    float y2 = ybase + (yPoint[ii] - minYVal) * (ylen / (maxYVal - minYVal));

                    canvas.drawLine(scx(x1), scy(y1),
                            scx(x2), scy(y2), linePaint);
                    canvas.drawPoint(scx(x1), scy(y1), ncPaint);
                    canvas.drawPoint(scx(x2), scy(y2), ncPaint);
                    x1 = x2; y1 = y2;
                }
           } // if ( yPoint != null )

        } else  if ( bar_chart ) {
            // Bar i is centred at xbase + (i + 1) * xinc, and its height measures the value from
            // zero with ylen / maxYVal logical units per data unit, capped at ylen.
            x_td = xbase + xinc;
            if ( yPoint != null ) {
                paint.setColor(Color.CYAN);
                borderPaint.setStrokeWidth(3);
                y1 = ybase + (yPoint[0]-minYVal) * (ylen/(maxYVal-minYVal));
                for (int ii = 0; ii < n_bin; ii++) {
                    yinc = (yPoint[ii]) * (ylen/maxYVal);
                    if ( yinc > ylen ) {
                        yinc = ylen;
                    }
                    canvas.drawRect(scx(x_td - w_bin / 2f), scy(ybase),
                            scx(x_td + w_bin / 2f), scy(yinc + ybase), paint);
                    canvas.drawRect(scx(x_td - w_bin / 2f), scy(ybase),
                            scx(x_td + w_bin / 2f), scy(yinc + ybase), borderPaint);
                    x_td = x_td + xinc;
                }
            } // if ( yPoint != null )

        }  // if (bar_graph) {
    }
    }

    /**
     * Only the histogram drawing reads this flag. The constructor sets it true for histograms and
     * false for every other kind.
     */
    public void setNormalPlot(boolean snp) {
        normPlot = snp;
    }

    public boolean getNormalPlot() {
        return normPlot;
    }

    public String getPgmRev() { return REV; } ;

    /**
     * Maps logical x to pixels; with 95 pixels per unit and offset 25, scx(1.5) = 167.5.
     */
    public  float scx( float x ) {
        return ( sc_x * ( x  ) + xOffset );
    }

    /**
     * Flips y so logical 0 is at the bottom; with MAX_Y 552, about 78.86 pixels per unit and
     * offset 24, scy(0) is 576 and scy(7) is 24.
     */
    public float scy( float y ) {
        return ( MAX_Y - sc_y * ( y  )+ yOffset );
    }

    /**
     * Unlike scy, this result is not flipped and is truncated to an int before the offset is
     * added.
     */
    public int scynt( float y ) {
        return ( (int) ( sc_y * ( y ) )+ yOffset );
    }

    /**
     * Dot size is 1% of the pixel x of the axis end, never below 1: scx(9.5) = 927.5 gives 9.275.
     */
    private float getRelDotSize() {
        float retVal = scx( xbase+xlen ) /100f;
        if ( retVal < 1f ) {
            retVal = 1f;
        }
        return retVal;
    }

    /**
     * Returns the unscaled bell shape exp(-val^2 / (2 sigma^2)), which is 1 at val 0.
     */
    public float norm( float sigma, float val ) {
        double v1 = Math.exp(-(val*val) / (2.0*sigma*sigma));
        return ( (float)v1 );
    }

    /**
     * Draws the bell curve as 400 dots across the x span, kept to mean plus or minus 3 sigma and
     * to the axis limits. It reads mean and sigma as set earlier in onDraw. The peak height is
     * ylen * 100 / maxYVal times span / (const1 * sigma * n_bin). For span 100, 20 bins, sigma 10
     * and maxYVal 20 that is 22.5 * 0.1995, about 4.49 units. The local v1, xinc, yinc, x1 and
     * x_td hide the fields of the same name; y1 is the field.
     */
    public void  calNormDist(Canvas g) {
        float v1 = (maxXVal-minXVal) / ( const1*sigma*n_bin );
        float xinc = (maxXVal-minXVal) / (400f);

        float yinc = ylen*100f/maxYVal;
        Paint ncPaint = new Paint();
        ncPaint.setStyle(Paint.Style.STROKE);
        ncPaint.setStrokeWidth(getRelDotSize());
        ncPaint.setColor(Color.RED);
        float loLim = mean - sigma * three;
        if ( loLim < minXVal ) {
            loLim = minXVal;
        }
        float upLim = mean + sigma * three;
        if ( upLim > maxXVal ) {
            upLim = maxXVal;
        }
        float x1  = loLim;
        float x_td = xbase + xlen*((x1-minXVal)/(maxXVal-minXVal));
        yinc = yinc * v1;
        do {
            y1  = ybase + norm(sigma,  x1-mean)*yinc;
            g.drawPoint(scx(x_td),scy(y1), ncPaint );
            x1   = x1 + xinc;
            x_td = xbase + xlen*((x1-minXVal)/(maxXVal-minXVal));
        } while ( x1 <= upLim );
    }


    public float abs_val( float v ) {
        return ( v<0f ? -v : v );
    }

    /**
     * Needs formatNbr to be assigned first, since the field has no initial value.
     */
    public String setFormat( float v ) {
        return( formatNbr.format( v ) );
    }

    /**
     * Picks a power of ten that brings the x span into [10, 100). It sets xscale for the tic
     * labels and builds xScaleLabel. For example, a span of 2500 is divided twice to 25, giving
     * xscale 0.01 and the label "x-axis value x 100". A span of 0.5 is multiplied twice to 50,
     * giving xscale 100 and the label "x 0.01". A zero span keeps xscale 1.
     */
    private void xScale() {
        int px_pwr  = 0;
        int nx_pwr  = 0;
        int n;
        xscale = 1.0f;
        float v2 = abs_val( maxXVal - minXVal );
        if ( v2 >= 100  ) {
            for(n = 0; v2 >= 100; n++) {
                v2 /= 10;
            }
            // Uses the field i as its loop counter.
            for(i = 0; i < n; i++) {
                xscale = xscale / 10;
            }
            px_pwr = n;
            if ( px_pwr > 16 ) {
                px_pwr = 16;
            }
            // Forcing v2 to 1000 keeps the scaled-down span from also entering the enlarging
            // branch below.
            v2 = 1000.0f;
        }
        if ( v2 > 0 && v2 < 10 ) {
            for(n = 0; v2 < 10; n++) {
                v2 *= 10f;
            }
            for(i = 0; i < n; i++) {
                xscale *= 10;
            }
            nx_pwr = n;
            if ( nx_pwr > 16 ) {
                nx_pwr = 16;
            }
        }  /* end if v2 <  10 ...  */
   /*  change x-axis label.   */
        if(px_pwr > 0) {
            xScaleLabel = x_scale.concat(p_scale[px_pwr]);
        } else {
            xScaleLabel = x_scale.concat(n_scale[nx_pwr]);
        }
    }

    /**
     * Same power-of-ten search as xScale, applied to the y span to give yscale and yScaleLabel.
     * For a span of 0.5 it gives yscale 100 and the label "y axis value x 0.01", so onDraw prints
     * a y tic of 0.05 as 5.0. The loops use the fields n and i as counters.
     */
    private void yScale() {
        int py_pwr  = 0;
        int ny_pwr  = 0;
        yscale = 1.0f;
        float v2 = abs_val( maxYVal - minYVal );
        if ( v2 >= 100  ) {
            for(n = 0; v2 >= 100; n++) {
                v2 /= 10;
            }
            for(i = 0; i < n; i++) {
                yscale = yscale / 10;
            }
            py_pwr = n;
            if ( py_pwr > 16 ) {
                py_pwr = 16;
            }
            v2 = 1000.0f;
        }
        if ( v2 > 0 && v2 < 10 ) {
            for(n = 0; v2 < 10; n++) {
                v2 *= 10;
            }
            for(i = 0; i < n; i++) {
                yscale *= 10;
            }
            ny_pwr = n;
            if ( ny_pwr > 16 ) {
                ny_pwr = 16;
            }
        }  /* end if v2 <  10 ...  */
   /*  change y-axis label.   */
        if(py_pwr > 0) {
            yScaleLabel = y_scale.concat(p_scale[py_pwr]);
        } else {
            yScaleLabel = y_scale.concat(n_scale[ny_pwr]);
        }
    }

    /**
     * Rounds maxX up and minX down to whole numbers, then each to the next multiple of ten, taking
     * at most nine steps each. It returns {min, max, tic spacing}. For example 3.2..47.5 becomes
     * 0..50 with spacing 5, and -3 steps down to -10.
     */
    private float[] adjustXaxis(float minX, float maxX) {
        int j;
        float[] retVal = new float[3];
        float tmpMax = (float) Math.ceil(maxX);
        float tmpMin = (float) Math.floor(minX);
        j = 1;
        while ((j < 10 ) && (tmpMax % 10 != 0)) {
            tmpMax++;
            j++;
        }
        j = 1;
        while ((j < 10 ) && (tmpMin % 10 != 0)) {
            tmpMin--;
            j++;
        }
        float x2 = tmpMax - tmpMin;
        retVal[0] = tmpMin;
        retVal[1] = tmpMax;
        // Spacing depends on the rounded span. A span of 70 is widened to 80 with spacing 8, and
        // 90 to 100 with spacing 5. Spans not listed, including any over 100, leave spacing 0.
        switch ((int)x2) {
            case 10:
            case 20:
                retVal[2] = 1.0f;
                break;
            case 30:
                retVal[2] = 3f;
                break;
            case 40:
                retVal[2] = 4f;
                break;
            case 50:
                retVal[2] = 5f;
                break;
            case 60:
                retVal[2] = 6f;
                break;
            case 70:
                retVal[2] = 8f;
                retVal[1] = retVal[1] + 10;
                break;
            case 80:
                retVal[2] = 8f;
                break;
            case 90:
                retVal[2] = 5f;
                retVal[1] = retVal[1] + 10;
                break;
            case 100:
                retVal[2] = 5f;
                break;

            default:
                break;
        }
        return retVal;
    }

}
