/*
 * Drives a serial device by writing single-character commands and binary payloads to its
 * connection's output stream, either queued as command objects in a FlexCommandQueue or written
 * directly. Settings such as PWM, RGB and AD requests are stored first and flagged, and setTime,
 * called repeatedly, sends those pending values around each time frame it writes. setFlexTime
 * compares device ticks with host elapsed time and slowly steers delta, the clock ratio returned
 * by getDelta. Incoming bytes arrive through update as an Observer and go to the registered
 * command handler. Most methods use the connection, so setConnection must be called first.
 */
package com.zalvadex.oxi;

import com.zalvadex.commands.CmdGetAD;
import com.zalvadex.commands.CmdGetTime;
import com.zalvadex.commands.CmdSendChar;
import com.zalvadex.commands.CmdSetAdMode;
import com.zalvadex.commands.CmdStart;
import com.zalvadex.commands.FlexCommandQueue;
import com.zalvadex.commands.IHEDevice;
import com.zalvadex.commands.IReceiveCommandHandler;
import com.zalvadex.common.tools.Log;
import com.zalvadex.serial.ISerialConnection;
import com.zalvadex.serial.SerialConnectionException;
import com.zalvadex.serial.SerialDevice;

import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.logging.Level;

public class Oxi extends SerialDevice implements IOxi, Observer, IHEDevice {

	public static final double MINSEC4CORRECT = 30.0;

	private static final double MAX_DELTA_FLASH_AND_SOUND = 0.05;

	/**
	 * Scale between seconds and device ticks: setTime multiplies seconds by it and setFlexTime
	 * divides ticks by it.
	 */
	private static final double tConst = 9765.625;

	private static final int DELTA_ARRAY_SIZE = 10;

	/**
	 * Ring buffer of tick-to-host time ratios; iDelta is the next slot to write and nDelta counts
	 * fills up to DELTA_ARRAY_SIZE.
	 */
	private double[] deltaArray = new double[DELTA_ARRAY_SIZE];

	private int nDelta = 0;

	private int iDelta = 0;

	/**
	 * Current clock ratio, moved toward newDelta by setFlexTime in steps of at most 0.00001.
	 */
	private double delta = 1.0;

	private double corrDelta = 0.99996740;

	private double newDelta;

	private double correctTimeInSec = 0.0;

	private int red = 100;

	private int blue = 100;

	private int green = 100;

	private int ad;

	private short adMode;

	private boolean isMaxLogging;

	private IReceiveCommandHandler cmdHandler;

	private long startTime;

	private String gsrStr;

	private int gsr;

	private double deltaSec;

	private double actFr;

	public int getRed() {
		return red;
	}

	public int getBlue() {
		return blue;
	}

	public int getGreen() {
		return green;
	}

	public double getActFr() {
		return actFr;
	}

	public void setActFr(final double actFr) {
		this.actFr = actFr;
	}

	/**
	 * Queued path used by sendChar, start, sendStop, setAdMode and both startReceive methods; the
	 * other senders write to the connection's stream directly.
	 */
	private FlexCommandQueue commandQueue;

	public Properties config;

	public ISerialConnection connection;

	protected boolean isLogging;

	protected boolean isGraphLogging;

	/**
	 * Pending flags set by setPwm and sendAd and cleared by setTime; every access goes through a
	 * synchronized method.
	 */
	private boolean pwmPending = false;

	private boolean adPending = false;

	private int pwmValue;

	long lt1 = 0;

	long lt2 = 0;

	/**
	 * While isRGBChanged holds, setTime resends the colour and counts nRGB down; setRgb resets it
	 * to 30.
	 */
	private boolean isRGBChanged = false;

	private int nRGB = 5;

	public static enum TypeOfGlasses {
		CC, CA, RGB
	};

	private OxiParameters flexParameters = new OxiParameters();

	private ISerialConnection ipc;

	/**
	 * Only "RGB" selects the 'u' start byte; any other value, including this default, selects 'U'.
	 */
	private String typeOfGlasses = TypeOfGlasses.CA.name();

	public double getTime() {
		return connection.getTime();
	}

	/**
	 * Constructor
	 */
	public Oxi() {
		commandQueue = new FlexCommandQueue();
	}

	public void sendChar(char x) {
		CmdSendChar csc = new CmdSendChar(this, x);
		commandQueue.addCommand(csc);
	}

	/**
	 * @param ad the ad to set
	 */
	@Override
	public void setAd(int ad) {
		this.ad = ad;
	}

	/**
	 * @param adMode the adMode to set
	 */
	@Override
	public void setAdMode(short adMode) {
		// Unchanged modes return early, so no duplicate CmdSetAdMode is queued.
		if (getAdMode() == adMode)
			return;
		CmdSetAdMode mode = new CmdSetAdMode(this, adMode);
		commandQueue.addCommand(mode);
		this.adMode = adMode;
	}

	/**
	 * @return the ad
	 */
	@Override
	public int getAd() {
		return ad;
	}

	/**
	 * @return the adMode
	 */
	@Override
	public short getAdMode() {
		return adMode;
	}

	/**
	 * @return the gsr
	 */
	@Override
	public int getGSR() {
		return gsr;
	}

	/**
	 * @return the gsrStr
	 */
	@Override
	public String getGSRStr() {
		return gsrStr;
	}

	@Override
	public void flush() {
		// On a write failure the connection is closed and the error is not passed on.
		try {
			connection.getOs().flush();
		} catch (IOException e) {
			connection.close();
		}

	}

	/**
	 * @return the startTime
	 */
	@Override
	public long getStartTime() {
		return startTime;
	}

	/**
	 * @return the deltaSec
	 */
	@Override
	public double getDeltaSec() {
		return deltaSec;
	}

	/**
	 * @param gsrStr the gsrStr to set
	 */
	@Override
	public void setGsrStr(String gsrStr) {
		this.gsrStr = gsrStr;
	}

	/**
	 * @param gsr the gsr to set
	 */
	@Override
	public void setGsr(int gsr) {
		this.gsr = gsr;
	}

	@Override
	public double getTConst() {
		return tConst;
	}

	/**
	 * @param deltaSec the deltaSec to set
	 */
	@Override
	public void setDeltaSec(double deltaSec) {
		this.deltaSec = deltaSec;
	}

	/**
	 * @param startTime the startTime to set
	 */
	@Override
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@Override
	public void sendStop() {
		CmdSendChar csc = new CmdSendChar(this, 'p');
		commandQueue.addCommand(csc);
	}

	@Override
	public void clearOutStream() {

	}

	public void setFr(double fr) {
		actFr = fr;
	}

	public void setCommandHandler(IReceiveCommandHandler cmdHandler) {
		this.cmdHandler = cmdHandler;

	}

	@Override
	public void update(Observable o, Object arg) {
		// Without a handler, arg must be a byte[]; each byte is only logged, and any other type
		// throws ClassCastException.
		if (cmdHandler != null)
			cmdHandler.handle(arg);
		else {
			byte data[] = (byte[])arg;
			for (int i = 0; i < data.length; i++) {
				byte c = data[i];
				Log.logger.log(Level.INFO, "unexpected:" + (char)c);
			}
		}

	}

	/**
	 * @param x
	 * @see com.zalvadex.oxi.IOxi#start(char)
	 */
	@Override
	public void start(char x) {
		CmdStart start = new CmdStart(this, x);
		commandQueue.addCommand(start);
	}

	/**
	 *
	 * @see com.zalvadex.oxi.IOxi#startReceiveAD()
	 */
	@Override
	public CmdGetAD startReceiveAD() {
		CmdGetAD c = new CmdGetAD(this);
		commandQueue.addCommand(c);
		return c;
	}

	/**
	 *
	 * @see com.zalvadex.oxi.IOxi#startReceiveTime()
	 */
	@Override
	public CmdGetTime startReceiveTime() {
		CmdGetTime c = new CmdGetTime(this);
		commandQueue.addCommand(c);
		return c;
	}

	/**
	 * @param ticks
	 */
	public void setFlexTime(int ticks, double tmsec) {
		// pcmmTime is the device's ticks converted to seconds; tm is host seconds since startTime,
		// with tmsec in milliseconds.
		double pcmmTime = ticks / getTConst();
		double tm = (-getStartTime() + tmsec) / 1000.0;
		double sum = 0.0;
		double min = 100.0;
		double max = 0.0;
		// Ratios are sampled only after 30 seconds, so shorter runs never change delta.
		if (tm > MINSEC4CORRECT) {
			Log.logger.log(Level.INFO, "correcting");
			deltaArray[iDelta++] = pcmmTime / tm;
			if (iDelta >= DELTA_ARRAY_SIZE) {
				iDelta = 0;
			}
			// The first ten samples only fill the buffer; averaging starts on the eleventh call
			// and then uses the latest ten each time.
			if (nDelta == DELTA_ARRAY_SIZE) {
				for (int i = 0; i < deltaArray.length; i++) {
					if (min > deltaArray[i]) {
						min = deltaArray[i];
					}
					if (max < deltaArray[i]) {
						max = deltaArray[i];
					}
					sum += deltaArray[i];
				}
				// The average is used only when all ten ratios agree within 0.00005.
				if (max - min < 0.00005) {
					newDelta = corrDelta * sum / DELTA_ARRAY_SIZE;
					if (Math.abs(delta - newDelta) > 0.00000001) {
						// Large gaps move delta by 0.00001 per call: delta 1.0 and a steady
						// newDelta of 0.9999 give 0.99999, then reach 0.9999 on the tenth call.
						// Gaps of 0.00001 or less are taken at once, and gaps of 0.00000001 or
						// less are ignored.
						if (Math.abs(delta - newDelta) > 0.00001) {
							if (newDelta > delta)
								delta = delta + 0.00001;
							else
								delta = delta - 0.00001;
						}
						else
							delta = newDelta;

					}
				}
			}
			else {
				nDelta++;
			}
		}
		if (Math.abs(getDeltaSec() - correctTimeInSec) > MAX_DELTA_FLASH_AND_SOUND) {
			Log.logger.log(Level.INFO, "correct Time:" + correctTimeInSec);
		}
		Log.logger.log(Level.INFO, tm + " pcmmTime:" + pcmmTime + " delta:" + delta + " newDelta:" + newDelta + "\nmin:" + min + " max:" + max + " nDelta:" + nDelta);
	}

	/**
	 * @return the delta
	 */
	@Override
	public double getDelta() {
		return delta;
	}

	private synchronized boolean isPwm() {

		return pwmPending;
	}

	private synchronized void setIsPwm(boolean b) {
		this.pwmPending = b;
	}

	private synchronized boolean isAd() {

		return adPending;
	}

	private synchronized void setIsAd(boolean b) {
		this.adPending = b;
	}

	/**
	 * @param setValue
	 */
	public synchronized void setPwm(int setValue) {
		// Only stores the value; it reaches the device on the next setTime call or in
		// sendStartInit.
		this.pwmValue = setValue;
		pwmPending = true;
	}

	public synchronized void sendAd() {
		// Marks an AD request for setTime to send after its next time frame.
		adPending = true;

	}

	public synchronized int getPwm() {
		return pwmValue;
	}

	public void setInfo(ISerialConnection ipc) {
		this.ipc = ipc;
	}

	public static void main(String[] args) {

	}

	public void close() {

		if (OxiManager.isPCMMConnected())

			connection.close();

	}

	public void readTime() {
		if (OxiManager.isPCMMConnected()) {
			// The receive mode is switched before 'g' is written, so it is already set when any
			// reply arrives.
			connection.startReceive(ISerialConnection.ReceiveMode.TIME);
			try {
				connection.getOs().write('g');

			} catch (IOException e) {
				connection.close();
				e.printStackTrace();
			}
		}

	}

	public void startPCMM() {
		try {
			// The start byte depends on the glasses type, and 's' follows in both cases.
			if (typeOfGlasses.equals("RGB")) {
				Log.logger.log(Level.INFO, "RGB");
				connection.getOs().write('u');
			}
			else {
				Log.logger.log(Level.INFO, "one");
				connection.getOs().write('U');
			}
			connection.getOs().write('s');
		} catch (IOException e) {
			connection.close();
			e.printStackTrace();
		}

	}

	public void stopPCMM() {
		try {
			connection.getOs().write('t');
		} catch (IOException e) {
			e.printStackTrace();
			connection.close();
		}

	}

	public boolean setTime(double sec, boolean correct) {

		// Seconds become ticks, sent as the low 32 bits with the most significant byte first; 1.0
		// s gives 9765 ticks, sent as 0x00 0x00 0x26 0x25.
		long a = (long)(sec * tConst);
		if (OxiManager.isPCMMConnected()) {
			try {
				// Pending PWM and colour values go out before the time frame, and a pending AD
				// request follows its flush.
				if (isPwm()) {
					setIsPwm(false);
					setPwmDirect();
				}
				if (isRGBChanged) {
					// Because of the post-decrement, the colour is sent 31 times after setRgb sets
					// nRGB to 30; the call that sees 0 clears the flag but still sends.
					if (nRGB-- <= 0)
						isRGBChanged = false;
					setRGBDirect();
				}
				if (correct) {
					connection.getOs().write('n');
				}
				else {
					connection.getOs().write('m');

				}
				connection.getOs().write((int)(a >> 24) & 0xff);
				connection.getOs().write((int)(a >> 16) & 0xff);
				connection.getOs().write((int)(a >> 8) & 0xff);
				connection.getOs().write((int)(a & 0xffL));
				connection.getOs().flush();

				if (isAd()) {
					setIsAd(false);
					setAdDirect();

				}
			} catch (IOException e) {
				e.printStackTrace();
				connection.close();
				// Returns false on a write failure or when the connection guard fails, and true
				// once the frame is flushed.
				return false;
			}
			return true;
		}
		return false;

	}

	public void refreshInfo() {
		if (!OxiManager.isPCMMConnected()) {
			if (ipc != null) {
			}
		}
		else {
			if (ipc != null) {
			}
		}
	}

	public void sendStartInit() {
		try {
			Log.logger.log(Level.INFO, "sendStartInit");
			final long startKey = 32589123;
			connection.getOs().write('r');
			connection.getOs().flush();
			try {
				// Blocks the calling thread for 1.5 s after 'r' before the unlock exchange begins.
				Thread.sleep(1500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// Polls once per millisecond, for about 500 ms at most, while the connection waits for
			// the unlock reply.
			int timeout = 500;
			connection.startReceive(ISerialConnection.ReceiveMode.UNLOCK);
			connection.getOs().write('l');
			connection.getOs().write((int)(startKey >> 24));
			connection.getOs().write((int)(startKey >> 16));
			connection.getOs().write((int)(startKey >> 8));
			connection.getOs().write((int)(startKey & 0xffL));

			connection.getOs().flush();
			while (connection.isWaitForData() && timeout-- > 0) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
			// On expiry the post-decrement leaves timeout at -1, so '6' is skipped; a reply seen
			// while time remains leaves it positive.
			if (timeout > 0)
				connection.getOs().write('6');
			Log.logger.log(Level.INFO, "sendStartInit - tmeout:" + timeout);
			// The stored PWM value, then the glasses-type start byte and 's', complete the
			// start-up sequence.
			setPwmDirect();
			if (typeOfGlasses.equals("RGB")) {
				Log.logger.log(Level.INFO, "RGB");
				connection.getOs().write('u');
			}
			else {
				Log.logger.log(Level.INFO, "one");
				connection.getOs().write('U');
			}
			connection.getOs().write('s');
			connection.getOs().flush();
		} catch (IOException e2) {
			connection.close();
			e2.printStackTrace();
		}

	}

	public void sendStart() {
		try {
			// Unlike most writers here, a failure is only printed and the connection stays open.
			connection.getOs().write('S');
			connection.getOs().flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void setPwmDirect() {

		try {
			connection.getOs().write('p');
			// Sends the value as two bytes, high byte first, so 1000 goes out as 0x03 0xE8;
			// OutputStream.write keeps only the low eight bits of each argument.
			connection.getOs().write(getPwm() >> 8);
			connection.getOs().write(getPwm() & 0xff);
			connection.getOs().flush();
			setIsPwm(false);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setRGBDirect() {
		try {
			Log.logger.log(Level.INFO, "setRGB, r=" + red + ", g=" + green + ", b=" + blue);
			connection.getOs().write('c');
			// After 'c' the bytes go out in the order red, blue, green.
			connection.getOs().write(red);
			connection.getOs().write(blue);
			connection.getOs().write(green);
			connection.getOs().flush();
			setIsPwm(false);

		} catch (IOException e) {
			connection.close();
			e.printStackTrace();
		}
	}

	public void setAdDirect() {

		try {
			// AD mode 0 sends 'w'; any other mode sends 'W'.
			if (adMode == 0)
				connection.getOs().write('w');
			else
				connection.getOs().write('W');

			connection.getOs().flush();
		} catch (IOException e) {
			connection.close();
			e.printStackTrace();
		}
	}

	public void portClosed() {
		connection.close();
	}

	public void setRgb(int red, int green, int blue) {
		// Stores the colour and arms 30 countdown steps, so the following setTime calls repeat it.
		this.red = red;
		this.blue = blue;
		this.green = green;
		isRGBChanged = true;
		nRGB = 30;
	}

	public void sendPause() {
		if (OxiManager.isPCMMConnected())
			try {
				connection.getOs().write('P');
				// Glasses type CA adds '1' and CC adds '0', while other codes send 'P' alone;
				// flexParameters starts at 0, which is CA.
				if (flexParameters.typeOfGlasses == OxiParameters.CA)
					connection.getOs().write('1');
				else if (flexParameters.typeOfGlasses == OxiParameters.CC)
					connection.getOs().write('0');
				connection.getOs().flush();

			} catch (IOException e) {
				connection.close();
				e.printStackTrace();
			}
	}

	/**
	 * Reapplies the connection parameters whenever an item changes while the connection is open; a
	 * failure is only printed.
	 */
	class ConfigurationPanel extends Panel implements ItemListener {

		private static final long serialVersionUID = -2684720154846850930L;

		@Override
		public void itemStateChanged(ItemEvent e) {
			if (connection.isOpen()) {
				try {
					connection.setConnectionParameters();
				} catch (SerialConnectionException e1) {
					e1.printStackTrace();
				}
			}
		}

	}

	class ClockListener implements ActionListener {

		@Override
		public void actionPerformed(final ActionEvent evt) {
		}

	}

	public static enum GSRReceiveMode {
		UNLOCK,
		YESNO,
		TIME,
		VERSION,
		ON_TIME,
		OFF_TIME,
		AD
	}

	public OutputStream getOs() {
		return connection.getOs();
	}

	public boolean isWaitForData() {
		return connection.isWaitForData();
	}

	public GSRReceiveMode getReceiveMode() {
		// Maps the connection's receive mode onto GSRReceiveMode; connection modes without a case
		// give null.
		ISerialConnection.ReceiveMode receiveMode = connection.getReceiveMode();
		GSRReceiveMode mode = null;
		switch (receiveMode) {
			case UNLOCK:
				mode = GSRReceiveMode.UNLOCK;
				break;
			case YESNO:
				mode = GSRReceiveMode.YESNO;
				break;
			case TIME:
				mode = GSRReceiveMode.TIME;
				break;
			case VERSION:
				mode = GSRReceiveMode.VERSION;
				break;
		}
		return mode;
	}

	public boolean isReceiveError() {
		return connection.isReceiveError();
	}

	public long getReceiveTimeMS() {
		return connection.getReceiveTimeMS();
	}

	/**
	 * @param mode
	 */
	public void startReceive(GSRReceiveMode mode) {
		ISerialConnection.ReceiveMode receiveMode = null;
		switch (mode) {
			case UNLOCK:
				receiveMode = ISerialConnection.ReceiveMode.UNLOCK;
				break;
			case YESNO:
				receiveMode = ISerialConnection.ReceiveMode.YESNO;
				break;
			case TIME:
				receiveMode = ISerialConnection.ReceiveMode.TIME;
				break;
			case VERSION:
				receiveMode = ISerialConnection.ReceiveMode.VERSION;
				break;
		}
		connection.startReceive(receiveMode);
	}

	/**
	 * @param oxiHandler
	 */
	public void addObserver(Observer oxiHandler) {
		Log.logger.log(Level.INFO, "connection = " + connection);
		// Registers the observer on the connection, so setConnection must come first.
		connection.addSerialEventObserver(oxiHandler);
	}

	/**
	 * @param connection
	 */
	public void setConnection(ISerialConnection connection) {
		Log.logger.log(Level.INFO, "connection = " + connection);
		this.connection = connection;
	}

	public int getVersion() {
		return connection.getVersionInt();
	}

}
