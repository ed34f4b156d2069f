/*
 * Plain holder pairing X and Y row ids with their data value arrays.
 */
package com.renvovik.telegraphit;

public class DataItem {
    public String xrowId;
    public String yrowId;
    public String[] xDataVals;
    public String[] yDataVals;



}
