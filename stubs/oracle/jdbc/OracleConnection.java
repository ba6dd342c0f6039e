/*
 * Stand-in for the Oracle JDBC driver's oracle.jdbc.OracleConnection, on the test classpath only.
 * OracleHelper only loads this class to check that the driver is there.
 */
package oracle.jdbc;

import java.sql.Connection;

public interface OracleConnection extends Connection {
}
