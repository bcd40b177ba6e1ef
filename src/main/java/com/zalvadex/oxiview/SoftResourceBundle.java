/*
 * Wraps a ResourceBundle so a lookup never throws: a missing key returns the key itself and is
 * logged.
 */
package com.zalvadex.oxiview;

import com.zalvadex.common.tools.Log;

import java.util.ResourceBundle;
import java.util.logging.Level;

public class SoftResourceBundle {
    ResourceBundle rb = null;
    
	public SoftResourceBundle(String baseName){
	 	// ResourceBundle.getBundle throws if no bundle exists for the name, so construction can
	 	// fail even though lookups cannot.
	 	rb = ResourceBundle.getBundle(baseName);	   
	}
	
    public String getString(String key){
        String returnValue = key; 
        try {
            returnValue=rb.getString(key);
        } catch (Exception e) {
            Log.logger.log(Level.INFO,key+" =");
        }
        return returnValue;
    }
    /**
     * The flag only decides whether a miss is logged. The fallback value is the same key in both
     * cases.
     */
    public String getString(String key, boolean isString){
        String returnValue = key; 
        try {
            returnValue=rb.getString(key);
        } catch (Exception e) {
            if (isString) Log.logger.log(Level.INFO,key+" =");
        }
        return returnValue;
    }
}
