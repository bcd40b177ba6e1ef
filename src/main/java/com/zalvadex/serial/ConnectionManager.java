package com.zalvadex.serial;

import com.fazecast.jSerialComm.SerialPort;
import com.zalvadex.common.tools.Log;

import java.util.Observer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Lists the serial ports and finds the one a device answers on.
 */
public class ConnectionManager {

	/**
	 * System property naming more ports, comma-separated (a pseudo-terminal is not listed by the system).
	 */
	public static final String PORTS_PROPERTY = "serial.ports";

	private static ConnectionManager instance;

	public static synchronized ConnectionManager getInstance() {
		if (instance == null)
			instance = new ConnectionManager();
		return instance;
	}

	/**
	 * @return the port names, comma-separated: those of the PORTS_PROPERTY, then those the system lists
	 */
	public String portList() {
		StringBuilder list = new StringBuilder(System.getProperty(PORTS_PROPERTY, ""));
		for (SerialPort port : SerialPort.getCommPorts()) {
			list.append(list.length() > 0 ? "," : "").append(port.getSystemPortPath());
		}
		return list.toString();
	}

	/**
	 * Sends the query type on each port and waits up to timeoutSec for the answer line "id index".
	 * @return the open connection of the port that answers, with the device among its observers, or null
	 */
	public ISerialConnection findSerialDevice(String id, String type, String index, Object parameters, SerialDevice device, int timeoutSec) {
		for (String name : portList().split(",")) {
			if (name.trim().isEmpty())
				continue;
			SerialConnection connection = null;
			try {
				connection = new SerialConnection(name.trim());
				if (answers(connection, type, id + " " + index, timeoutSec)) {
					connection.addSerialEventObserver(device);
					return connection;
				}
			} catch (Exception e) {
				Log.logger.log(Level.INFO, name + ": " + e);
			}
			if (connection != null)
				connection.close();
		}
		return null;
	}

	private boolean answers(SerialConnection connection, String query, String answer, int timeoutSec) throws Exception {
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		StringBuilder line = new StringBuilder();
		Observer reader = (o, data) -> {
			for (byte b : (byte[])data) {
				if (b == '\n') {
					lines.add(line.toString().trim());
					line.setLength(0);
				}
				else
					line.append((char)b);
			}
		};
		connection.addSerialEventObserver(reader);
		try {
			connection.getOs().write(query.getBytes());
			connection.getOs().flush();
			long end = System.currentTimeMillis() + timeoutSec * 1000L;
			for (String next; (next = lines.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
				if (next.equals(answer))
					return true;
			}
			return false;
		} finally {
			connection.deleteObserver(reader);
		}
	}

}
