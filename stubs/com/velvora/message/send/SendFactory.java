/*
 * Stand-in for the messaging module (com.velvora.message.send) and the outside custody service behind
 * it. It answers the balance query of the user named by USERID from the custody balances set in the
 * settings or as system properties: custody.USERID.balance and custody.USERID.available_balance.
 * The response message is name=value pairs joined by '&'. A user with neither setting is unknown.
 */
package com.velvora.message.send;

import com.velvora.are.ARE;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SendFactory {

	private final Map<String, Object> parameters;
	private final Templet templet = new Templet();
	private String responseMessage = "";

	public SendFactory(String transName, Map<String, Object> parameters, Connection connection) {
		this.parameters = parameters;
	}

	public void sendMessage() {
		List<String> fields = new ArrayList<String>();
		for (String field : new String[] { "balance", "available_balance" }) {
			String value = ARE.getProperty("custody." + parameters.get("USERID") + "." + field);
			if (value != null) {
				fields.add(field + "=" + value.trim());
			}
		}
		templet.success = !fields.isEmpty();
		responseMessage = String.join("&", fields);
	}

	public Templet getTemplet() {
		return templet;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public static class Templet {

		private boolean success = false;

		public boolean isSuccess() {
			return success;
		}
	}
}
