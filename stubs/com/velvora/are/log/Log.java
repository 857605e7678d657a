/* Stand-in for the platform framework (com.velvora.are.log): hands on to java.util.logging. */
package com.velvora.are.log;

import java.util.logging.Logger;

public class Log {

	private final Logger logger;

	public Log(String name) {
		logger = Logger.getLogger(name);
	}

	public void debug(Object message) {
		logger.fine(String.valueOf(message));
	}
}
