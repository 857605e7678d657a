/* Stand-in for the platform framework (com.velvora.are.util): dates as yyyy/MM/dd, times as HH:mm:ss. */
package com.velvora.are.util;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

public class StringFunction {

	public static String getToday() {
		return getToday("/");
	}

	public static String getToday(String separator) {
		LocalDate today = LocalDate.now();
		return String.format("%04d%s%02d%s%02d", today.getYear(), separator, today.getMonthValue(), separator, today.getDayOfMonth());
	}

	public static String getNow() {
		return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
	}

	public static String getTodayNow() {
		return getToday() + " " + getNow();
	}
}
