/*
 * Holds one segment, from (x1,y1) to (x2,y2) in pixels, for the signal index it belongs to.
 */
package com.zalvadex.oxiview.view;

// Drawing line in the chart
public class LineXY {
    public int signal=0;
    public int x1,y1,x2,y2;
    public LineXY(int signal, int x1, int y1, int x2, int y2) {
        this.signal = signal;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }   
}
