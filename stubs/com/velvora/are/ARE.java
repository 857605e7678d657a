/*
 * Stand-in for the platform framework (com.velvora.are), written for this library's callers.
 * Settings come from are.properties on the class path; a system property of the same name wins.
 */
package com.velvora.are;

import com.velvora.are.log.Log;

import java.io.InputStream;
import java.util.Properties;

public class ARE {

	private static final Properties settings = new Properties();
	private static final Log log = new Log("com.velvora");

	static {
		try (InputStream in = ARE.class.getResourceAsStream("/are.properties")) {
			if (in != null) {
				settings.load(in);
			}
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static Log getLog() {
		return log;
	}

	public static String getProperty(String name) {
		return System.getProperty(name, settings.getProperty(name));
	}
}
