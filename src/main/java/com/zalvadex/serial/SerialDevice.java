package com.zalvadex.serial;

import java.util.Observer;

/**
 * A device at the end of a serial connection: it observes the bytes received.
 */
public abstract class SerialDevice implements Observer {

}
