/*
 * Loads application settings once, when the class is first used, from config.properties in the
 * working directory, and logs the working and home directories. Any failure while opening or
 * reading the file leaves an empty Properties in place, so getConfig returns null only after
 * setConfig(null). The class also holds shared static settings such as the version string, logging
 * flags, the locale and three mode constants.
 */
package com.zalvadex.oxiview;

import com.zalvadex.common.tools.Log;

import java.io.FileInputStream;
import java.util.Properties;
import java.util.logging.Level;

public class Config {

    public Config() {
	}

	public static final String CONFIG_NAME = "config.properties";
    static {
        config = new Properties();
        try {
			Log.logger.log(Level.INFO,"readconfig");
			Log.logger.log(Level.INFO,"user.dir:"+System.getProperty("user.dir"));
			Log.logger.log(Level.INFO,"user.home:"+System.getProperty("user.home"));
			// Try-with-resources closes the stream. A missing file throws here and the exception
			// is handled by the catch below.
			try (FileInputStream in = new FileInputStream(System.getProperty("user.dir")+"/"+CONFIG_NAME)) {
				Config.config.load(in);
			}
        } catch (Exception e) {
			Log.logger.log(Level.INFO,"new Config");
			// A fresh object replaces any entries a failed load had already read.
			config = new Properties();
		}
    }

    public static String version = "1.17";
    public static final String RESOURCE_NAME = "menu";
	public static Properties getConfig() {
		return config;
	}
	public static void setConfig(Properties config) {
		Config.config = config;
	}
    public static boolean isMaxLogging = true;
    public static final boolean isCalibrate = false;
    public static final int CA=0;
    public static final int CC=1;
    public static final int RGB=2;
	public static String locale="en";
    /**
     * This declaration has no initializer, so it does not overwrite the value the static block
     * above assigned.
     */
    public static Properties config;
    

	
	public String toString(){    	
    	return 	"Version="+version +"\n"+ 
    			CONFIG_NAME+":\n"+
    			config.toString();
	};

}
