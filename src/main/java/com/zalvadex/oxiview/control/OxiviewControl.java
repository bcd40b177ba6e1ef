/*
 * Wires the data model, the view, HRV computation and the response handler together, and starts a
 * sample source chosen by a constant. The source is either replay of a data file, a generated demo
 * signal or a device found earlier by searchConnectedDevice. Samples flow from the source to
 * OxiResponseHandler, which updates the model and views and flags HrvControl on each pulse. The
 * isStarted flag makes repeated start or stop calls do nothing. save and load use Java
 * serialization of the model, and load repoints the handler and HRV controller to the loaded
 * object.
 */
package com.zalvadex.oxiview.control;

import com.zalvadex.common.tools.Log;
import com.zalvadex.oxi.IOxiObserver;
import com.zalvadex.oxi.Oxi;
import com.zalvadex.oxi.OxiManager;
import com.zalvadex.oxiview.model.HrvData;
import com.zalvadex.oxiview.model.OxiData;
import com.zalvadex.oxiview.view.IHrvData;
import com.zalvadex.oxiview.view.IOnlineComponent;
import com.zalvadex.oxiview.view.IOxiAppView;
import com.zalvadex.oxiview.view.IOxiController;
import com.zalvadex.oxiview.view.IOxiData;
import com.zalvadex.oxiview.view.IOxiViewSubscriber;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Level;

public class OxiviewControl implements IOxiController {
    
    private OxiResponseHandler oxiResponseHandler;
    private IOxiData oxiData;
    private IOnlineComponent lastOnlineComponent;
    private IOxiObserver oxiEventSource;
    public static final int SRC_FILE = 0;
    public static final int SRC_OXIDEMO = 1;
    public static final int SRC_OXI = 2;
    private boolean isStarted=false;
	private IOxiAppView oxiView;
    private Oxi oxiControl;
    private HrvControl hrvControl;
    private IHrvData hrvData;
    
    public OxiviewControl(IOxiData oxiData, IOxiAppView oxiView){
        // Model
        this.oxiData = oxiData;
        // View
        this.oxiView=oxiView;
        // HRV Data
        hrvData = new HrvData();
        // The HRV controller and the response handler share the same model and HrvData instance.
        hrvControl = new HrvControl(oxiData, hrvData);
        // Controller
        // Controller communicates between the OxiController and OxiData and View
        this.oxiResponseHandler = new OxiResponseHandler(oxiData, hrvData);
        // This registration must happen before samples flow, because the handler calls the
        // controller on every pulse.
        oxiResponseHandler.addListener(hrvControl); 
        this.oxiView.addListener(this);      
    }
    
   public void startMeasure(int eventSource){
        if (!isStarted){
        	Log.logger.log(Level.INFO,"start");
	        // The measure tab is created only while no source exists yet. Later starts reuse it.
	        if (oxiEventSource == null) oxiView.createMeasureTab();
	        if (eventSource==SRC_FILE)  oxiEventSource = new SimulatorOxi(this.oxiResponseHandler, "gsr.data");
	        else if (eventSource==SRC_OXIDEMO)  oxiEventSource = new SimulatorOxi(this.oxiResponseHandler);      
	        else if (eventSource==SRC_OXI){
	        	Log.logger.log(Level.INFO,"WakerGSR");
	        	// SRC_OXI needs searchConnectedDevice to have found a device, since WakerOxi calls
	        	// methods on the connection it gets in its constructor.
	        	oxiEventSource = new WakerOxi(oxiControl);
	        	// WakerOxi starts and pauses HRV itself, so it needs the controller before
	        	// oxiStart. The simulators ignore it, and HRV is started for them through
	        	// startHRV.
	        	oxiEventSource.addListener(hrvControl);
	        }	        
	        oxiEventSource.addOxiObserver(oxiResponseHandler);
	        oxiEventSource.oxiStart();
	        isStarted = true;
        }
    }
    public IOxiData getOxiData(){
        return oxiData;
    }
    public OxiResponseHandler getSubscriber(){
        return oxiResponseHandler;
    }
    public void closing(){
        if (oxiEventSource != null) oxiEventSource.close();
    }
    public void up() {
        this.oxiEventSource.oxiUp(); 
    }
    public void down() {
        this.oxiEventSource.oxiDown(); 
    }
    public void subscribeData(IOxiViewSubscriber oxiView) {
        this.oxiResponseHandler.addOxiView(oxiView);
        // Each subscriber gets its own id from the model.
        oxiView.setOxiDataId(oxiData.subscribeId());
    }
    public void stopMeasure() {
        if (isStarted)
        {
        	Log.logger.log(Level.INFO,"stop");
        	this.oxiEventSource.oxiStop();
        	isStarted = false;
        }
    }
    public void searchConnectedDevice(){
        this.oxiView.disableSearchButton();
        // The search button is re-enabled only when no device is found. On success it stays
        // disabled and the device controls are enabled.
        this.oxiControl = OxiManager.findGsrDevice();
        if (oxiControl!=null) this.oxiView.enableOxi(); 
        else this.oxiView.enableSearchButton();
      
    }
    public void save(String fileName) throws IOException{
        try (FileOutputStream fileOut = new FileOutputStream(fileName)) {
 
            ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
            // The whole model graph is written, so its class and fields must be Serializable.
            objectOut.writeObject(oxiData);
            objectOut.flush();
            objectOut.close();
        }
		Log.logger.log(Level.INFO,"SAVE - gsrData to:"+fileName);
    }
    public void load(String fileName) throws IOException, ClassNotFoundException {
        try (FileInputStream fileIn = new FileInputStream(fileName)) {
            ObjectInputStream objectIn = new ObjectInputStream(fileIn);
 
            // The stream must hold an OxiData object, or a ClassCastException is thrown.
            oxiData = (OxiData) objectIn.readObject();
            objectIn.close();
        }
        // the response handler and the HRV control go on with the loaded measurement
        oxiResponseHandler.oxiData = oxiData;
        hrvControl.oxiData = oxiData;
    }
    public void changeTabPanel(){
        // The previous component is stopped before the new one starts, so only one runs at a time.
        if (lastOnlineComponent!=null)  
            lastOnlineComponent.stop();
        IOnlineComponent oc = oxiView.getOnlineComponent();
        // The component receives the current model, which is the loaded one after load.
        oc.start(this.oxiData);
        lastOnlineComponent=oc;
    }
    public void startHRV() {
        hrvControl.hrvStart();
    }
    public void changeOmega(String direction){
        oxiData.changeOmega(direction);
    }
   
}
