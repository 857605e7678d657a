/* Stand-in for the platform framework (com.velvora.are.jbo): the data layer's checked exception. */
package com.velvora.are.jbo;

public class JBOException extends Exception {

	public JBOException(String message) {
		super(message);
	}

	public JBOException(String message, Throwable cause) {
		super(message, cause);
	}
}
