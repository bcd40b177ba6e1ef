/*
 * Produces integer samples on its own thread, one about every 10 ms, and pushes each to observers
 * as an Integer. Each tick reads one packet from oxi4.dat while that file lasts. A line from the
 * optional text source, which loops forever, then overrides the packet value. When neither source
 * is open, the value comes from a sine wave. oxiStop pauses the loop, oxiStart resumes it or
 * starts the thread, and close ends it so the readers are closed.
 */
package com.zalvadex.oxiview.control;

import com.zalvadex.common.tools.Log;
import com.zalvadex.oxi.IOxiObserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Observable;
import java.util.logging.Level;
import java.util.regex.Pattern;

public class SimulatorOxi extends  Observable implements Runnable, IOxiObserver{
    private volatile boolean isSoftStop = false;
    private double time = 0;
    private BufferedReader br=null;
    private BufferedReader brPackets;
    private volatile boolean isStop = false;
	
    public SimulatorOxi(OxiResponseHandler subscriber){
        super();
        try {
            // If this file cannot be opened, brPackets stays null and packets are skipped.
            brPackets = new BufferedReader(new FileReader("oxi4.dat"));
    }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        } 
    }
    
    public SimulatorOxi(OxiResponseHandler subscriber, String filesource){
        this(subscriber);
        try {
            br = new BufferedReader(new FileReader(filesource));
            // The read-ahead limit covers the whole file, so reset at the end of the file returns
            // to the first line.
            br.mark((int)new File(filesource).length() + 1);
          } catch (IOException e) {
            e.printStackTrace();
          }
    }
    

	public void run() {
	    Log.logger.log(Level.INFO,"START");
        
        // The loop ends only after close sets isSoftStop.
        while (!isSoftStop)
        {
            while (isStop){
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                // A 10 ms sleep per tick gives at most about 100 samples per second.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            int value = 0;
            if (brPackets != null){
                int intValue;
                // set by a byte with the high bit, marks the start of a packet
                boolean isSync = false;
                // phase counts data bytes after a sync byte. A packet is one sync byte followed by
                // four data bytes.
                int phase = 0;
                int oldIntValue=0;
                while (true) {
                    try {
                        while (true){
                            intValue = brPackets.read();
                            // at the end of the packet file the generated wave goes on
                            if (intValue < 0) {brPackets.close(); brPackets = null; break;}
                            // A byte with the high bit set marks a packet start. One arriving
                            // mid-packet restarts the count at the next byte.
                            if ((intValue & 0x80)==0x80) {isSync = true;}
                            else {
                                if (isSync) phase=1;
                                if (phase >0){
                                    switch (++phase){
                                    case 2: {
                                        Log.logger.log(Level.INFO,"(1) Signal strength = "+(oldIntValue&0x0F));
                                        Log.logger.log(Level.INFO,"(2) Pleth = "+intValue);
                                        // The first data byte is scaled. For example, 40 gives
                                        // 8*40-128 = 192, and the range 0..127 maps to -128..888.
                                        value = 8*(intValue)-128;
                                        break;
                                    }
                                    case 3:{
                                        Log.logger.log(Level.INFO,"(3) Bar = "+(intValue&0x0F));
                                        break;
                                    }
                                    case 4:{
                                        Log.logger.log(Level.INFO,"(4) Pulse = "+(intValue&0x7F));
                                        break;
                                    }
                                    case 5:{
                                        Log.logger.log(Level.INFO,"(5) SpO2 = "+(intValue&0x7F));
                                        break;
                                    }
                                    }
                                    // Reading stops after the fourth data byte, so each tick
                                    // consumes exactly one packet.
                                    if (phase >=5) break;
                                }
                                isSync = false;
                            }
                            oldIntValue = intValue;
                        }
                        // This leaves the retry loop once a packet is read or the file has ended.
                        // An IOException instead retries the read.
                        break;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (br != null){
                String line = null;
                try {
                    line = br.readLine();
                    if (line == null){
                        // At the end, reset returns to the mark and the first line is read again.
                        // An empty file still yields null here.
                        br.reset();
                        line = br.readLine();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // Only whole strings of digits are accepted. Anything else, including null, gives
                // a random value in 0..1022.
                if (line != null && Pattern.compile("\\d+").matcher(line).matches()){
                    value = Integer.parseInt(line);
                } else {
                    System.out.println("Wrong number:"+line);
                    value = (int)(Math.random()*1023);
                }
            }
            else if (br==null && brPackets ==null )
            {
                // A step of PI/50 gives 100 ticks per period, about one second, and values between
                // 20 and 220.
                time += Math.PI/50;
                value = (int)(120+100 * Math.sin(time));
            }

            setChanged();
            // Observers run on this thread, inside notifyObservers.
            notifyObservers(new Integer(value));
      
        }
        Log.logger.log(Level.INFO,"STOP");
        try {
            if (br != null) br.close();
            if (brPackets != null) brPackets.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	public void oxiStart() {
        // A call while paused resumes the existing thread. Any other call starts another thread.
        if (isStop) isStop=false;
        else (new Thread(this)).start();
    }


    public void close() {        
        isSoftStop = true;
        // Clearing the pause lets a paused thread leave its wait loop and see isSoftStop.
        isStop = false;
    }


    public void addOxiObserver(OxiResponseHandler subscriber) {
        addObserver(subscriber);
    }


    public void oxiStop() {
        isStop=true;
        
    }


    /**
     * These three device controls do nothing for the simulator.
     */
    public void oxiUp() {
        
    }


    public void oxiDown() {
        
    }


    public void addListener(HrvControl hrvControl) {
        
    }

}
