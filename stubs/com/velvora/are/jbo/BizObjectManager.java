/*
 * Stand-in for the platform framework (com.velvora.are.jbo): the rows of one table, named by the
 * last dot-separated part of the JBO name, over the JDBC connection it was given. Object models are
 * named jbo.<package>.<table>; any other name is unknown.
 */
package com.velvora.are.jbo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class BizObjectManager {

	final String table;
	final Connection connection;

	BizObjectManager(String jboName, Connection connection) throws JBOException {
		if (!jboName.startsWith("jbo.")) {
			throw new JBOException("no object model " + jboName);
		}
		this.table = jboName.substring(jboName.lastIndexOf('.') + 1);
		this.connection = connection;
	}

	public BizObjectQuery createQuery(String query) {
		return new BizObjectQuery(this, query);
	}

	public BizObject newObject() throws JBOException {
		try (PreparedStatement ps = connection.prepareStatement("select * from " + table + " where 1=0");
				ResultSet rs = ps.executeQuery()) {
			BizObject bo = new BizObject(false);
			ResultSetMetaData meta = rs.getMetaData();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				bo.attributes.put(meta.getColumnLabel(i).toUpperCase(Locale.ROOT), null);
			}
			return bo;
		} catch (SQLException e) {
			throw new JBOException("cannot read the columns of " + table, e);
		}
	}

	public void saveObject(BizObject bo) throws JBOException {
		try {
			String key = primaryKey();
			List<String> columns = new ArrayList<String>(bo.attributes.keySet());
			String sql;
			if (bo.stored) {
				if (key == null) {
					throw new JBOException("table " + table + " has no primary key");
				}
				columns.remove(key);
				columns.add(key);
				sql = "update " + table + " set " + String.join("=?, ", columns.subList(0, columns.size() - 1))
						+ "=? where " + key + "=?";
			} else {
				if (key != null && (bo.attributes.get(key) == null || "".equals(bo.attributes.get(key)))) {
					bo.attributes.put(key, UUID.randomUUID().toString().replace("-", ""));
				}
				sql = "insert into " + table + " (" + String.join(", ", columns) + ") values ("
						+ String.join(", ", Collections.nCopies(columns.size(), "?")) + ")";
			}
			try (PreparedStatement ps = connection.prepareStatement(sql)) {
				for (int i = 0; i < columns.size(); i++) {
					ps.setObject(i + 1, bo.attributes.get(columns.get(i)));
				}
				ps.executeUpdate();
			}
			bo.stored = true;
		} catch (SQLException e) {
			throw new JBOException("cannot save into " + table, e);
		}
	}

	private String primaryKey() throws SQLException {
		try (ResultSet rs = connection.getMetaData().getPrimaryKeys(null, null, table.toUpperCase(Locale.ROOT))) {
			return rs.next() ? rs.getString("COLUMN_NAME").toUpperCase(Locale.ROOT) : null;
		}
	}
}
