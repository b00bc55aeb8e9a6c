package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.APersistentObject;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.controller.api.dto.SqlStatementRecord;

/**
 * Describes one SQL statement sent to a tier, together with how often it was called. Ordering and
 * equality use different fields: compareTo ranks by row count, while equals and hashCode use the
 * SQL text, statement type and toTier. callCount affects neither.
 */
public class SQLDetail extends Object implements SingularitySerializable, Comparable<SQLDetail>
{
  private static final long serialVersionUID = 1L;
  private SqlStatementRecord sqlStatement;
  private long toTier;
  private int callCount;

  /**
   * Ascending by row count: a detail with 5 rows against one with 10 returns -1. Equal row counts
   * compare as 0 even when the SQL differs, so a result of 0 does not mean equals is true.
   */
  public int compareTo(SQLDetail detail)
  {
    if (getSqlStatement().getRowCount() < detail.getSqlStatement().getRowCount())
      return -1;
    if (getSqlStatement().getRowCount() > detail.getSqlStatement().getRowCount()) {
      return 1;
    }

    return 0;
  }

  /**
   * sqlStatement must be set on both objects first; otherwise reading its SQL or type throws
   * NullPointerException.
   */
  @Override
  public final boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }

    if ((other instanceof SQLDetail)) {
      SQLDetail detail = (SQLDetail)other;

      if (!getSqlStatement().getSql().equals(detail.getSqlStatement().getSql())) {
        return false;
      }
      if (!getSqlStatement().getStatementType().equals(detail.getSqlStatement().getStatementType()))
      {
        return false;
      }
      if (getToTier() != detail.getToTier()) {
        return false;
      }

      return true;
    }

    return false;
  }

  /**
   * Built from the same three fields that equals compares, so equal details share a hash code.
   */
  @Override
  public final int hashCode()
  {
    return APersistentObject.calculateHashCode(getToTier(), getSqlStatement().getStatementType(), getSqlStatement().getSql());
  }

  public int getCallCount()
  {
    return this.callCount;
  }

  public void setCallCount(int callCount) {
    this.callCount = callCount;
  }

  public SqlStatementRecord getSqlStatement() {
    return this.sqlStatement;
  }

  public void setSqlStatement(SqlStatementRecord sqlStatement) {
    this.sqlStatement = sqlStatement;
  }

  public long getToTier() {
    return this.toTier;
  }

  public void setToTier(long toTier) {
    this.toTier = toTier;
  }
}
