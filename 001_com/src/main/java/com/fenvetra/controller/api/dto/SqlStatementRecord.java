/*
 * Mutable record of one SQL statement: its text, its SQLStatementType, a row count and a Date
 * timestamp. The timestamp getter and setter pass the Date reference itself, so a caller that
 * changes that Date also changes this record.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.SQLStatementType;

import java.util.Date;

public class SqlStatementRecord {
	private Date timestamp;
	private long rowCount;
	private SQLStatementType statementType;
	private String sql;

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public long getRowCount() {
		return rowCount;
	}

	public void setRowCount(long rowCount) {
		this.rowCount = rowCount;
	}

	public SQLStatementType getStatementType() {
		return statementType;
	}

	public void setStatementType(SQLStatementType statementType) {
		this.statementType = statementType;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}
}
