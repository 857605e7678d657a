/* Stand-in for the platform framework (com.velvora.are): the platform's checked exception. */
package com.velvora.are;

public class AREException extends Exception {

	public AREException(String message) {
		super(message);
	}
}
