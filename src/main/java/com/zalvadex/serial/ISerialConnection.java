package com.zalvadex.serial;

import java.io.OutputStream;
import java.util.Observer;

public interface ISerialConnection {

	/**
	 * UNLOCK and YESNO wait for a one-byte answer, and TIME and VERSION wait for a four-byte
	 * answer.
	 */
	public static enum ReceiveMode {
		UNLOCK, YESNO, TIME, VERSION
	}

	OutputStream getOs();

	void close();

	boolean isOpen();

	void setConnectionParameters() throws SerialConnectionException;

	/**
	 * Bytes received are handed to the observers as byte[], except the answer
	 * that startReceive waits for.
	 */
	void addSerialEventObserver(Observer observer);

	/**
	 * Clears the previous answer. Until the new answer is complete, incoming bytes go to it and
	 * not to the observers.
	 */
	void startReceive(ReceiveMode mode);

	boolean isWaitForData();

	ReceiveMode getReceiveMode();

	boolean isReceiveError();

	long getReceiveTimeMS();

	double getTime();

	int getVersionInt();

}
