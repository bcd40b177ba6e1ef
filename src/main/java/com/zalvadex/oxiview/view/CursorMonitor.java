/*
 * Turns a sweeping time cursor and several signal voltages into pixel line segments for a
 * wrap-around monitor trace. Each changeCursor call advances the time position modulo timeWindow
 * and divides time by dx and each voltage by its own dy entry to get pixels. It returns one LineXY
 * per signal, from the previous point to the new one, and x and y keep that point for the next
 * call. The length of dy fixes the number of signals.
 */
package com.zalvadex.oxiview.view;

import java.util.ArrayList;
import java.util.List;

public class CursorMonitor {

    public double timeWindow = 10; // s
    private double time = 0.0;
    private double lastTime;

    private double[] lastVolt;
    public double[] volt;
    // pixelov na 1jednotku
    private double dx;
    private double[] dy;
    
    public int x = 0;
    private int lastX;
    public int[] y;
    private int[] lastY;

    public CursorMonitor(double timeWindow, double dx, double[] dy) {
        this.timeWindow = timeWindow;
        this.dx = dx;
        this.dy = dy;
        
        y = new int[dy.length];
        lastY = new int[dy.length];
        lastVolt = new double[dy.length];
        volt = new double[dy.length];
    }

    public List<LineXY> changeCursor(double deltaTime, double[] voltage) {
    	List<LineXY> lines = new ArrayList<LineXY>();

        lastTime = time;
        lastX = x;        
        time += deltaTime;        
        if (time > timeWindow) {
            time -= timeWindow;
        }

        volt=voltage;
       
        // Convert voltage into pixels
        for(int i=0;i<voltage.length;i++){
        	lastVolt[i]=volt[i];
        	lastY[i] = y[i];

	        // A wrap makes lastTime not less than time. For example, with timeWindow 10 and dx
	        // 0.5, time 9.5 plus 1.0 becomes 0.5, so the segment starts at x 0 instead of lastX 19
	        // and ends at x 1.
	        if (lastTime < time) {
	        	x = (int) (time / dx);
	        	y[i] = (int) (volt[i] / dy[i]);
	            lines.add(new LineXY(i, lastX, lastY[i], x, y[i]));
	        } else {
	        	// cursor wrapped around, start again from the left edge
	        	x = (int) (time / dx);
	        	y[i] = (int) (volt[i] / dy[i]);
	        	lines.add(new LineXY(i, 0, lastY[i], x, y[i]));
	        }
        }
        
        return lines;
    }
    
    public int V2Y(int signal,double voltage){
    	return (int)(voltage/dy[signal]);    	
    }
    
    public int T2X(double time){
    	return (int)(time/dx);
    }

    public void setDx(double d) {
        dx = d;
    }

    public void setDy(double[] dy) {
        this.dy = dy;
    }
    public void setDy(int i,double dy) {
        this.dy[i] = dy;
    }
   
}
