/*
 * Holds a command name paired with an image resource id, both set once by the constructor and only
 * read afterwards.
 */
package com.renvovik.telegraphit;

public class CmdItems {
    private String cmdName;
    private int imageID;

    public CmdItems (String item, int imgId) {
        this.cmdName = item;
        this.imageID = imgId;
    }

    public String getCmdName () {
        return this.cmdName;
    }

    public int getImageID () {
        return this.imageID;
    }


}
