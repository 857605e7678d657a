/*
 * Stand-in for the platform framework (com.velvora.are.jbo): a transaction on one JDBC connection,
 * the joined Transaction's, or, when nothing joined, its own one to the default database.
 */
package com.velvora.are.jbo;

import com.velvora.awe.util.Transaction;

import java.sql.Connection;
import java.sql.SQLException;

public class JBOTransaction {

	private Connection connection = null;

	public void join(Transaction sqlca) {
		connection = sqlca.getConnection();
	}

	public Connection getConnection(Transaction sqlca) {
		return sqlca.getConnection();
	}

	Connection getConnection() throws JBOException {
		if (connection == null) {
			connection = JBOFactory.openDefault(false);
		}
		return connection;
	}

	public void commit() throws JBOException {
		try {
			if (connection != null) {
				connection.commit();
			}
		} catch (SQLException e) {
			throw new JBOException("commit failed", e);
		}
	}

	public void rollback() throws JBOException {
		try {
			if (connection != null) {
				connection.rollback();
			}
		} catch (SQLException e) {
			throw new JBOException("rollback failed", e);
		}
	}
}
