/* Stand-in for the platform framework (com.velvora.are): a service that the platform starts and stops. */
package com.velvora.are;

public interface AREService {

	void init() throws AREException;

	void shutdown();
}
