/*
 * Holds one shared java.util.logging logger named com.zalvadex for the command and serial classes.
 */
package com.zalvadex.common.tools;

import java.util.logging.Logger;

public class Log {

	public static final Logger logger = Logger.getLogger("com.zalvadex");

}
