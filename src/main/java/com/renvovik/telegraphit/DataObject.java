/*
 * Holds one numbered entry with its X and Y data as strings, set by the constructor.
 */
package com.renvovik.telegraphit;

public class DataObject {
    public int item;
    public String xdata;
    public String ydata;

    public DataObject(int item, String xd, String yd) {
        this.item = item;
        this.xdata = xd;
        this.ydata = yd;
    }
}
