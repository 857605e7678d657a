/*
 * Stand-in for the platform framework (com.velvora.awe.util): a JDBC connection, autocommit off,
 * to the database that the settings give for dbName (keys dbName.url, dbName.user, dbName.password).
 */
package com.velvora.awe.util;

import com.velvora.are.ARE;

import java.sql.Connection;
import java.sql.DriverManager;

public class Transaction {

	private final Connection connection;

	public Transaction(String dbName) throws Exception {
		connection = DriverManager.getConnection(ARE.getProperty(dbName + ".url"),
				ARE.getProperty(dbName + ".user"), ARE.getProperty(dbName + ".password"));
		connection.setAutoCommit(false);
	}

	public Connection getConnection() {
		return connection;
	}
}
