/*
 * Holds one feed entry: its type, name, logo key, id, time, message, status type and images. For
 * status-type entries, setStrMessage also finds each text tag in the message and records its
 * position so it can be drawn from the status sprite.
 */
package com.sonyericsson.kx;

import com.jw.text.TextConstants;
import com.sonyericsson.res.Images;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class DynamicItem {

    public final static int BIRTHDAY = 1;
    public final static int FRIENDS_UPDATES = 2;
    public final static int MY_STATUS = 3;
    public final static int MESSAGE = 4;

    public int type;
    public String fname;
    public String flogo = "";
    public String fuid;
    public Image img = null;
    public Image imgBlend = null;
    public boolean bDefault = true;

    public long ctime;
    public String strMessage;
    public Image sprite;
    public Image spriteBlend;
    public int[] subStrings;
    public int nStatusType;

    /**
     * Holds one row per tag found, in message order: start index, tag length, and j, the pair
     * index into statusTextTag whose symbol sits at j*2.
     */
    public int[][] sprites;

    public void setImage(Image img) {
        this.img = img;
        this.imgBlend = Images.blendImage(img);
    }

    public String getStrMessage() {
        return strMessage;
    }

    /**
     * type must already be set, and for status types strMessage must be non-null. For other types
     * only the text is stored and the sprite fields keep their old values. Example with tags "ab"
     * at j=0 and "abc" at j=1 and message "xabcy": at i=0 both tags match at index 1, the longer
     * one wins giving {1,3,1}, and i jumps to 3 so the loop ends.
     */
    public void setStrMessage(String strMessage) {
        this.strMessage = strMessage;

        String[] constants = null;

        if (this.type == DynamicItem.MY_STATUS
            || this.type == DynamicItem.FRIENDS_UPDATES) {
            sprite = Images.STATUS_SPRITE;
            spriteBlend = Images.STATUS_SPRITE_BLEND;
            constants = TextConstants.statusTextTag;
        } else {
            return;
        }

        int strLength = strMessage.length();
        Vector spriteSet = new Vector();
        String symbol = null;
        int size = constants.length / 2;
        int tmp = -1;
        // Scanning stops one character before the end; the shortest tag has two characters.
        for (int i = 0; i < strLength - 1; i++) {
            int[] tempSprite = new int[3];
            tempSprite[0] = strLength;
            tempSprite[1] = 0;
            tempSprite[2] = -1;
            for (int j = 0; j < size; j++) {
                symbol = constants[(j * 2)];
                if (((tmp = strMessage.indexOf(symbol, i)) != -1)
                    && ((tmp < tempSprite[0]) || ((tmp == tempSprite[0]) && (symbol.length() >= tempSprite[1])))) {
                    tempSprite[0] = tmp;
                    tempSprite[1] = symbol.length();
                    tempSprite[2] = j;
                }
            }
            if (tempSprite[2] != -1) {
                spriteSet.addElement(tempSprite);
                // Moves i to the last character of the matched tag, so the loop's i++ resumes just
                // after it.
                i = tempSprite[0] + tempSprite[1] - 1;
            } else if (spriteSet.size() == 0) {
                break;
            }
        }

        int spriteSize = spriteSet.size();
        // sprites is null when no tag is found.
        this.sprites = null;
        if (spriteSize > 0) {
            int[][] spriteArray  = new int[spriteSize][3];
            for (int i = 0; i < spriteSize; i++) {
                spriteArray[i] = (int[])spriteSet.elementAt(i);
            }

            this.sprites = spriteArray;
        }

    }
}
