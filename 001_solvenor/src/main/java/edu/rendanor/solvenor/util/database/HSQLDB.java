package edu.rendanor.solvenor.util.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * An HSQLDB database in the files solvenor_db/&lt;name&gt;.* under the working directory, created on
 * first use. SQL errors are printed, not thrown: update then does nothing and query gives null.
 */
public class HSQLDB {

	Connection conn;

	public HSQLDB(String dbname) {
		try {
			// Loads the HSQLDB driver so DriverManager can find it.
			Class.forName("org.hsqldb.jdbcDriver");
			// The relative path is resolved against the working directory at run time. On failure
			// conn stays null.
			conn = DriverManager.getConnection("jdbc:hsqldb:file:solvenor_db/" + dbname, "sa", "");
		} catch (Exception e) {
			System.err.println("HSQLDB: " + e.getMessage());
		}
	}

	/** Runs an SQL statement that returns no rows (CREATE, INSERT, DELETE, DROP). */
	public synchronized void update(String sql) {
		// Synchronized, as all calls share one Connection.
		try (Statement st = conn.createStatement()) {
			st.executeUpdate(sql);
		} catch (SQLException e) {
			System.err.println("HSQLDB: " + e.getMessage());
		}
	}

	/** Runs an SQL statement that returns no rows, its ? marks taking the values in order. */
	public synchronized void update(String sql, Object... values) {
		// Values are bound rather than pasted into the SQL; positions count from 1.
		try (PreparedStatement st = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				st.setObject(i + 1, values[i]);
			}
			st.executeUpdate();
		} catch (SQLException e) {
			System.err.println("HSQLDB: " + e.getMessage());
		}
	}

	public synchronized ResultSet query(String sql) {
		try {
			// The caller reads the rows; rows() closes the set once it is read.
			return conn.createStatement().executeQuery(sql);
		} catch (SQLException e) {
			System.err.println("HSQLDB: " + e.getMessage());
			return null;
		}
	}

	/** Prints the comment and the rows on standard output. */
	public void dump(String comment, ResultSet rs) {
		System.out.println(comment);
		System.out.print(dumpToString(rs));
	}

	/** One line a row, the columns separated by spaces. */
	public String dumpToString(ResultSet rs) {
		// Reading uses up rs and closes it, so a set can be dumped only once.
		return rows(rs, " ", "");
	}

	/** One line a row, the columns quoted and separated by commas. */
	public String dumpToCSVString(ResultSet rs) {
		return rows(rs, ",", "\"");
	}

	private static String rows(ResultSet rs, String separator, String quote) {
		StringBuffer buf = new StringBuffer();
		try {
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					// Example for CSV: columns 1 and x give "1","x"; a null value prints as null.
					buf.append(i > 1 ? separator : "").append(quote).append(rs.getObject(i)).append(quote);
				}
				buf.append("\n");
			}
			// If an error comes midway, the rows read so far are kept.
			rs.close();
		} catch (SQLException e) {
			System.err.println("HSQLDB: " + e.getMessage());
		}
		return buf.toString();
	}

	public void deleteAllRecords(String table) {
		update("DELETE FROM " + table);
	}

	public void removeTable(String table) {
		// With IF EXISTS, an absent table gives no error.
		update("DROP TABLE " + table + " IF EXISTS");
	}

	/** Writes the database to its files and closes it; it takes no statements after this. */
	public void shutdown() {
		update("SHUTDOWN");
	}
}
