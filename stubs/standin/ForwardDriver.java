/*
 * Stand-in support, not part of the library: the base of the stand-in JDBC drivers in stubs/
 * (Oscar, HHDB, Hive), whose servers and drivers can't be had here. A driver accepts its own URL
 * prefix, rewrites the URL to a database that can be had here and hands on through DriverManager.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public abstract class ForwardDriver implements Driver {
	private final String prefix;
	private final String target;

	/** Hands prefix + rest on to target + rest. */
	protected ForwardDriver(String prefix, String target) {
		this.prefix = prefix;
		this.target = target;
	}

	/** Registers a driver with DriverManager, from its class's static initializer. */
	protected static void register(Driver driver) {
		try {
			DriverManager.registerDriver(driver);
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** The URL of the database handed on to, from the part of the URL after the prefix. */
	protected String targetUrl(String rest) {
		return target + rest;
	}

	/** The connection given to the caller; by default the one handed on to. */
	protected Connection wrap(Connection conn) {
		return conn;
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		return wrap(DriverManager.getConnection(targetUrl(url.substring(prefix.length())), info));
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(prefix);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	/** A proxy of the given interface whose calls go to handler. */
	@SuppressWarnings("unchecked")
	protected static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
	}

	/** Calls method on target with args, throwing what the method throws. */
	protected static Object call(Object target, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
