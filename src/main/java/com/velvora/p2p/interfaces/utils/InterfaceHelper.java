package com.velvora.p2p.interfaces.utils;

/**
 * Reads the answers of outside interfaces, given as name=value pairs joined by '&'.
 */
public class InterfaceHelper {

	/**
	 * 取报文字段值
	 * @param responseMessage 返回报文
	 * @param fieldName 字段名
	 * @param defaultValue 字段不存在时的默认值
	 * @return
	 */
	public static String getFieldValue(String responseMessage, String fieldName, String defaultValue) {
		if (responseMessage != null) {
			for (String field : responseMessage.split("&")) {
				int eq = field.indexOf('=');
				if (eq > 0 && field.substring(0, eq).trim().equals(fieldName)) {
					return field.substring(eq + 1).trim();
				}
			}
		}
		return defaultValue;
	}
}
