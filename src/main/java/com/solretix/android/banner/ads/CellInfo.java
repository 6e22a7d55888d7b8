/*
 * Holds the size, image URL, click URL and title of one cell, bound to the AdSlot passed at
 * construction.
 */
package com.solretix.android.banner.ads;

public class CellInfo {

    public int width;
    public int height;

    public CellInfo(AdSlot _slot) {
        adSlot = _slot;
    }

    final AdSlot adSlot;
    public String imageUrl;
    public String clickUrl;
    public String title;
}
