/*
 * Adapts a device connection into a stream of integer samples. It observes the connection's byte
 * chunks, parses runs of ASCII digits into numbers and republishes each number to its observers as
 * an Integer. Start and stop send a command character to the device and start or pause the HRV
 * thread. For this reason addListener must be called before oxiStart or oxiStop.
 */
package com.zalvadex.oxiview.control;

import com.zalvadex.oxi.IOxiObserver;
import com.zalvadex.oxi.Oxi;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Observable;
import java.util.Observer;

public class WakerOxi extends  Observable implements IOxiObserver, Observer{

    private final Oxi oxiControl;
    private OutputStream outputStream;
    private BufferedWriter bw=null;
    private volatile boolean isStop = false;
    private int value;
    private int digitCount = 0;
	private HrvControl hrvControl;
    

    public WakerOxi(Oxi oxiControl){
        super();
        this.oxiControl = oxiControl;
        // Registering here means chunks are parsed from construction on, before oxiStart is
        // called.
        oxiControl.addObserver(this);
        outputStream = oxiControl.getOs();
    }
    
    public WakerOxi(Oxi oxiControl, String filesource){
        this(oxiControl);
        try {
            bw = new BufferedWriter(new FileWriter(filesource));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	public void oxiStart() {
            isStop = false;
            oxiControl.sendChar('o');
            hrvControl.hrvStart();
	}


    public void close() {
    }


    public void addOxiObserver(OxiResponseHandler subscriber) {
        addObserver(subscriber);
    }


    public void oxiStop() {
        isStop = true;
        hrvControl.hrvStop();
        
    }

    public void update(Observable observable, Object obj) {
        // While stopped, each incoming chunk is ignored entirely.
        if (isStop) return;
        byte[] data = (byte[])obj;
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            // A byte of -1 ends processing of this chunk. Digits read so far stay in value and
            // continue with the next chunk.
            if (b == -1) {
                break;
            }
            // accumulate ASCII digits; any other byte ends the number
            if (b >= '0' && b <= '9') {
                digitCount++;
                // value and digitCount are fields, so a number may span chunks. For example, the
                // bytes '1', '2', '3' and then a newline publish 123.
                value = (value * 10) + (b - '0');
            } else if (digitCount > 0) {
                digitCount = 0;
                setChanged();
                notifyObservers(new Integer(value));
                value = 0;
            }
        }
    }
    public void addListener(HrvControl hrvControl) {
         this.hrvControl= hrvControl;        
    }

    public void oxiUp() {
        this.oxiControl.sendChar('U');
        
    }

    public void oxiDown() {
        this.oxiControl.sendChar('D');        
    }
}
