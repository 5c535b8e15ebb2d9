/*
 * Stand-in for the Oscar (ShenTong) driver's prepared statement: no Oscar driver can be had here.
 * The stand-in driver com.oscar.Driver gives prepared statements of this type, handed on to the
 * local PostgreSQL's.
 */
package com.oscar.jdbc;

import java.sql.PreparedStatement;

public interface OscarStatementV2 extends PreparedStatement {
}
