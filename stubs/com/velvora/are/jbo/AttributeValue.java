/* Stand-in for the platform framework (com.velvora.are.jbo): the value of one attribute of a BizObject. */
package com.velvora.are.jbo;

public class AttributeValue {

	private final Object value;

	AttributeValue(Object value) {
		this.value = value;
	}

	public String getString() {
		return value == null ? null : value.toString();
	}

	public double getDouble() {
		if (value == null) {
			return 0d;
		}
		return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
	}

	public String toString() {
		return value == null ? "" : value.toString();
	}
}
