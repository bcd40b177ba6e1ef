/*
 * Static holder for one Oxi device and the last light, GSR and timing values. findGsrDevice
 * creates the Oxi, asks ConnectionManager for a matching serial connection and publishes the
 * result in oxi. Most other methods forward to that instance, so they need a successful search
 * first or they dereference null. The private isPCMMConnected field, set by the search, guards
 * setRgb, start and getGSR here, while Oxi's own guards call the public method of the same name.
 */
package com.zalvadex.oxi;

import com.zalvadex.common.tools.Log;
import com.zalvadex.serial.ConnectionManager;
import com.zalvadex.serial.ISerialConnection;

import java.util.logging.Level;

/**
 * Manager class. List of ports. Look for GSR device.
 *
 */
public class OxiManager {
	public static double gsrOhm = 0.0;

	public static Oxi oxi;

	public static String gsrStr;

	public static int red;

	public static int green;

	public static int blue;

	public static boolean isLight = true;

	public static double actualLightIntensity = 1.0;

	public static double lastLightIntensity = 1.0;

	public static int ad = 0;

	public static short adMode = 0;

	public static double actFr;

	public static long startTime;

	public static double deltaSec = 0.0;
	public static int bufferSize;
	public static long time = 0L;

	public static void setFr(double actFr) {
		OxiManager.actFr = actFr;
	}

	public static String getGSR() {
		if (isPCMMConnected) {
			oxi.refreshInfo();
			return "\nGSR:" + gsrStr;
		}
		return "";
	}

	/**
	 * @param r
	 * @param g
	 * @param b
	 */
	public static void setRgb(int r, int g, int b) {
		red = r;
		green = g;
		blue = b;
		// The values are stored even when disconnected, so start() can resend them later.
		if (isPCMMConnected) {
			oxi.setRgb(r, g, b);
		}

	}

	public static void setRgb() {
		if (isPCMMConnected) {
			oxi.setRgb(red, green, blue);
		}
	}

	public static void sendStart() {
		oxi.sendStart();

	}

	public static void start() {
		if (isPCMMConnected) {
			setRgb();
		}
	}

	public static void close() {
		// 'r' is queued through the command queue before the connection is closed directly.
		oxi.sendChar('r');
		Log.logger.log(Level.INFO, "PCMM CLOSE");
		oxi.close();

	}

	/**
	 * @param setValue
	 */
	public static void setPwm(int setValue) {
		Log.logger.log(Level.INFO, "PWM:" + setValue);
		oxi.setPwm(setValue);

	}

	public static boolean isPCMMConnected() {
		return true;
	}

	public static String portList() {
		return ConnectionManager.getInstance().portList();
	}

	private static IOxiControl ipc;

	private static boolean isPCMMConnected = false;

	private static ISerialConnection connection;

	private static Oxi oxiControl = null;

	public static Oxi findGsrDevice() {
		if (oxiControl == null) {
			String id = "1836";
			String type = "i";
			String index = "1";
			oxiControl = new Oxi();
			connection = ConnectionManager.getInstance().findSerialDevice(id, type, index, null, oxiControl, 2);
			oxiControl.setConnection(connection);
			// A failed search leaves oxiControl null, so the next call searches again.
			if (connection == null)
				oxiControl = null;
			oxi = oxiControl;
			isPCMMConnected = oxiControl != null;

		}

		return oxiControl;
	}

}
