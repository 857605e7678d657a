/*
 * Stand-in for the platform framework (com.velvora.are.jbo): hands out managers, on a transaction's
 * connection or, without one, on a shared autocommit connection to the default database (setting dbName).
 */
package com.velvora.are.jbo;

import com.velvora.are.ARE;
import com.velvora.awe.util.Transaction;

import java.sql.Connection;

public class JBOFactory {

	private static final JBOFactory factory = new JBOFactory();
	private Connection autoCommitConnection = null;

	public static JBOFactory getFactory() {
		return factory;
	}

	public static JBOTransaction createJBOTransaction() {
		return new JBOTransaction();
	}

	public BizObjectManager getManager(String jboName) throws JBOException {
		synchronized (this) {
			if (autoCommitConnection == null) {
				autoCommitConnection = openDefault(true);
			}
		}
		return new BizObjectManager(jboName, autoCommitConnection);
	}

	public BizObjectManager getManager(String jboName, JBOTransaction tx) throws JBOException {
		return new BizObjectManager(jboName, tx.getConnection());
	}

	static Connection openDefault(boolean autoCommit) throws JBOException {
		try {
			Connection connection = new Transaction(ARE.getProperty("dbName")).getConnection();
			connection.setAutoCommit(autoCommit);
			return connection;
		} catch (Exception e) {
			throw new JBOException("cannot open the default database", e);
		}
	}
}
