/*
 * Stand-in for the platform framework (com.velvora.are.jbo): one row of a table, attribute names
 * case-insensitive. A stored object was read from or saved to the database; saving it again updates it.
 */
package com.velvora.are.jbo;

import java.util.LinkedHashMap;
import java.util.Locale;

public class BizObject {

	final LinkedHashMap<String, Object> attributes = new LinkedHashMap<String, Object>();
	boolean stored;

	BizObject(boolean stored) {
		this.stored = stored;
	}

	public AttributeValue getAttribute(String name) throws JBOException {
		return new AttributeValue(attributes.get(column(name)));
	}

	public void setAttributeValue(String name, Object value) throws JBOException {
		attributes.put(column(name), value);
	}

	private String column(String name) throws JBOException {
		String column = name.toUpperCase(Locale.ROOT);
		if (!attributes.containsKey(column)) {
			throw new JBOException("no attribute " + name);
		}
		return column;
	}
}
