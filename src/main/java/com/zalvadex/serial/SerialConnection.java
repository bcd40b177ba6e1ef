/*
 * Opens a jSerialComm port at 115200 baud, 8 data bits, one stop bit and no parity, and splits
 * each chunk of received bytes between a pending answer and the observers. startReceive arms a
 * one-byte (UNLOCK, YESNO) or four-byte (TIME, VERSION) answer. serialEvent then folds that many
 * leading bytes into answer under the object's lock and hands the rest on, and the getters read
 * that answer.
 */
package com.zalvadex.serial;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

/**
 * Serial connection over a jSerialComm port.
 */
public class SerialConnection extends Observable implements ISerialConnection, SerialPortDataListener {

	public static final int BAUD_RATE = 115200;

	private final SerialPort port;

	private ReceiveMode receiveMode;

	private boolean waitForData = false;

	private int nAnswer;

	private long answer;

	public SerialConnection(String portName) throws SerialConnectionException {
		port = SerialPort.getCommPort(portName);
		// Parameters are set before opening; if either step fails the constructor throws and no
		// listener is added.
		setConnectionParameters();
		if (!port.openPort())
			throw new SerialConnectionException("cannot open " + portName);
		port.addDataListener(this);
	}

	@Override
	public int getListeningEvents() {
		return SerialPort.LISTENING_EVENT_DATA_RECEIVED;
	}

	@Override
	public void serialEvent(SerialPortEvent event) {
		byte[] data = event.getReceivedData();
		int i = 0;
		synchronized (this) {
			for (; waitForData && i < data.length; i++) {
				// Bytes arrive most significant first: 0x00 0x00 0x03 0xE8 in TIME mode give 1000,
				// which getTime turns into 1.0 s. An answer split over two events carries on from
				// nAnswer.
				answer = (answer << 8) | (data[i] & 0xff);
				int length = receiveMode == ReceiveMode.UNLOCK || receiveMode == ReceiveMode.YESNO ? 1 : 4;
				waitForData = ++nAnswer < length;
			}
		}
		if (i < data.length) {
			// Without setChanged, Observable skips notifyObservers; only the bytes after the
			// answer are forwarded.
			setChanged();
			notifyObservers(Arrays.copyOfRange(data, i, data.length));
		}
	}

	@Override
	public OutputStream getOs() {
		return port.getOutputStream();
	}

	@Override
	public void close() {
		port.removeDataListener();
		port.closePort();
	}

	@Override
	public boolean isOpen() {
		return port.isOpen();
	}

	@Override
	public void setConnectionParameters() throws SerialConnectionException {
		if (!port.setComPortParameters(BAUD_RATE, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY))
			throw new SerialConnectionException("cannot set " + port.getSystemPortPath());
	}

	@Override
	public void addSerialEventObserver(Observer observer) {
		addObserver(observer);
	}

	@Override
	public synchronized void startReceive(ReceiveMode mode) {
		receiveMode = mode;
		nAnswer = 0;
		answer = 0;
		waitForData = true;
	}

	@Override
	public synchronized boolean isWaitForData() {
		return waitForData;
	}

	@Override
	public synchronized ReceiveMode getReceiveMode() {
		return receiveMode;
	}

	/**
	 * @return a one-byte answer (UNLOCK, YESNO) was not 'y'
	 */
	@Override
	public synchronized boolean isReceiveError() {
		// Four-byte answers leave nAnswer at 4, so this is false for them.
		return nAnswer == 1 && answer != 'y';
	}

	@Override
	public synchronized long getReceiveTimeMS() {
		return answer;
	}

	@Override
	public double getTime() {
		return getReceiveTimeMS() / 1000.0;
	}

	@Override
	public synchronized int getVersionInt() {
		return (int)answer;
	}

}
