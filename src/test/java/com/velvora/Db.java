/*
 * Keeps one connection in auto-commit mode, opened on first use and shared by all helpers. prepare
 * binds the arguments in order, execute runs writes and row reads the first row; count and number
 * are built on row.
 */
package com.velvora;

import com.velvora.are.ARE;
import com.velvora.awe.util.Transaction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;

/** Test data as plain SQL on the default database of the settings. */
public class Db {

	public static final String DB_NAME = ARE.getProperty("dbName");
	private static Connection connection;

	public static String id() {
		// A "T" plus the first 8 characters of a random UUID, e.g. T3f9a1c2b, so each test
		// instance works on rows that no other run touches.
		return "T" + UUID.randomUUID().toString().substring(0, 8);
	}

	private static synchronized PreparedStatement prepare(String sql, Object... args) throws Exception {
		if (connection == null) {
			connection = new Transaction(DB_NAME).getConnection();
			// Auto-commit makes each write visible at once to the transactions that the tested
			// code opens on its own connections.
			connection.setAutoCommit(true);
		}
		PreparedStatement ps = connection.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			ps.setObject(i + 1, args[i]);
		}
		return ps;
	}

	public static void execute(String sql, Object... args) throws Exception {
		try (PreparedStatement ps = prepare(sql, args)) {
			ps.executeUpdate();
		}
	}

	/** The first row, or null. */
	public static Object[] row(String sql, Object... args) throws Exception {
		try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
			if (!rs.next()) {
				return null;
			}
			Object[] row = new Object[rs.getMetaData().getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				row[i] = rs.getObject(i + 1);
			}
			return row;
		}
	}

	public static int count(String fromWhere, Object... args) throws Exception {
		// fromWhere is pasted straight after "from", and count(*) always yields a row, so indexing
		// the result is never done on null.
		return ((Number) row("select count(*) from " + fromWhere, args)[0]).intValue();
	}

	public static double number(String sql, Object... args) throws Exception {
		Object[] row = row(sql, args);
		// No row reads as 0, so a balance row that was never made counts as 0.
		return row == null ? 0d : ((Number) row[0]).doubleValue();
	}
}
