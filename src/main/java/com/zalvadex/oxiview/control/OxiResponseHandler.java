/*
 * Receives each integer sample from a source it observes. It appends the sample to a log file if
 * logging was started, inserts it into the data model, and tells every subscribed view about the
 * new value, any limit change and any completed pulse. On a pulse it also sets the HRV
 * controller's flag, so addListener must be called before the first pulse arrives. The update
 * method runs on whichever thread notifies it.
 */
package com.zalvadex.oxiview.control;

import com.zalvadex.common.tools.Log;
import com.zalvadex.oxiview.view.IHrvData;
import com.zalvadex.oxiview.view.IOxiData;
import com.zalvadex.oxiview.view.IOxiViewSubscriber;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;

public class OxiResponseHandler implements Observer {
    /**
     * Package-private so OxiviewControl.load can swap in a loaded model.
     */
    IOxiData oxiData = null;
    List <IOxiViewSubscriber> oxiViewList = new ArrayList<IOxiViewSubscriber>();
    // Logging
    private BufferedWriter bw = null;
    private final static int TEXTFILE = 0;
    private int fileFormat = TEXTFILE;
    private HrvControl hrvControl;
    private IHrvData hrvData;

    public void addOxiView(IOxiViewSubscriber subscriber){
        oxiViewList.add(subscriber);
    }
    public OxiResponseHandler(IOxiData oxiData, IHrvData hrvData){
        this.oxiData = oxiData;
        this.hrvData = hrvData;
    }
    
    /**
     * Closes any earlier writer so only one log file is open. FileWriter without append truncates
     * an existing file.
     */
    public void startLogging(String filename) throws IOException{
        if (bw != null) bw.close();
        bw = new BufferedWriter(new FileWriter(filename));
    }
    public void update(Observable oxi, Object value){
        // The value must be an Integer, or a ClassCastException is thrown.
        int currentValue = ((Integer)value).intValue();
        if (bw != null){
            switch (fileFormat){
                case TEXTFILE:{
                    try {
                        bw.write(currentValue+"\n");
                        // Flushing after every value keeps each sample on disk even if the writer
                        // is never closed.
                        bw.flush();
                    } catch (IOException e) {
						Log.logger.log(Level.WARNING,e.getLocalizedMessage());
                    }
                };
            }
        }
        if (oxiData != null){
            oxiData.insert(currentValue);
            
            for (int i=0; i<oxiViewList.size(); i++){
                oxiViewList.get(i).showCurrentOxiData(oxiData);
            }
            if (oxiData.hasChangedLimit()){
                for (int i=0; i<oxiViewList.size(); i++){
                    oxiViewList.get(i).changeLimits(oxiData);
                }
            }
            if (oxiData.hasNextPulse()){
                // The HRV flag is set before the views are notified of the pulse.
                hrvControl.setIsPulse(true);                
                for (int i=0; i<oxiViewList.size(); i++){
                    oxiViewList.get(i).showNextPulse(oxiData,hrvData);
                }
            }
        }
    }
    public void addListener(HrvControl hrvControl) {
        this.hrvControl= hrvControl;
        
    }

}
