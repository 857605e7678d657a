/*
 * Stand-in for the platform framework (com.velvora.are.jbo): a query of a manager's table. It takes a
 * bare where-clause, or "select ..."/"update ..." where o is the manager's table and another JBO
 * name stands for its own table; each :name is bound as a JDBC parameter.
 */
package com.velvora.are.jbo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BizObjectQuery {

	private static final Pattern PARAMETER = Pattern.compile(":(\\w+)");

	private final BizObjectManager manager;
	private final String sql;
	private final List<String> names = new ArrayList<String>();
	private final HashMap<String, Object> values = new HashMap<String, Object>();

	BizObjectQuery(BizObjectManager manager, String query) {
		this.manager = manager;
		String text = query.trim();
		if (!text.toLowerCase(Locale.ROOT).matches("(select|update)\\s[\\s\\S]*")) {
			text = "select * from o where " + text;
		}
		text = text.replaceAll("(?i)\\bjbo(\\.\\w+)*\\.(\\w+)", "$2");
		text = text.replaceAll("(?i)\\b(from|update)\\s+o\\b", "$1 " + manager.table + " o");
		Matcher m = PARAMETER.matcher(text);
		StringBuffer buffer = new StringBuffer();
		while (m.find()) {
			names.add(m.group(1));
			m.appendReplacement(buffer, "?");
		}
		m.appendTail(buffer);
		this.sql = buffer.toString();
	}

	public BizObjectQuery setParameter(String name, Object value) {
		values.put(name, value);
		return this;
	}

	public BizObject getSingleResult() throws JBOException {
		return getSingleResult(false);
	}

	/** The first row, or null when there is none, whatever the flag. */
	public BizObject getSingleResult(boolean flag) throws JBOException {
		List<BizObject> rows = getResultList(false);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public List<BizObject> getResultList() throws JBOException {
		return getResultList(false);
	}

	/** With flag true, no rows give null; with false, an empty list. */
	public List<BizObject> getResultList(boolean flag) throws JBOException {
		List<BizObject> rows = new ArrayList<BizObject>();
		try (PreparedStatement ps = prepare(); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				BizObject bo = new BizObject(true);
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					bo.attributes.put(meta.getColumnLabel(i).toUpperCase(Locale.ROOT), rs.getObject(i));
				}
				rows.add(bo);
			}
		} catch (SQLException e) {
			throw new JBOException("query failed: " + sql, e);
		}
		return rows.isEmpty() && flag ? null : rows;
	}

	public int executeUpdate() throws JBOException {
		try (PreparedStatement ps = prepare()) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new JBOException("update failed: " + sql, e);
		}
	}

	private PreparedStatement prepare() throws SQLException, JBOException {
		PreparedStatement ps = manager.connection.prepareStatement(sql);
		for (int i = 0; i < names.size(); i++) {
			if (!values.containsKey(names.get(i))) {
				ps.close();
				throw new JBOException("no value for :" + names.get(i));
			}
			ps.setObject(i + 1, values.get(names.get(i)));
		}
		return ps;
	}
}
