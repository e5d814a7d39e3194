/*
 * Wraps one MySQL JDBC connection opened in the constructor. Query methods log failures and return
 * null or false, while executeUpdate logs and rethrows as an unchecked exception. Callers close
 * the returned ResultSets themselves and release the connection through close.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SqlDatabase 
{
	protected static final Log log = LogFactory.getLog(SqlDatabase.class);
	
	protected final Connection connection;
	
	public SqlDatabase (String location, String user, String password)
	{
		connection = openConnection(location, user, password);
	}
	
	public ResultSet executeQuery (String query)
	{
		return executeQuery(query, false);
	}
	
	public ResultSet executeQuery (String query, boolean stream)
	{
		try
		{
			Statement statement = connection.createStatement();
			if (stream)
				statement.setFetchSize(Integer.MIN_VALUE);
			// The statement stays open behind the returned ResultSet, and closing it is left to
			// the caller.
			return statement.executeQuery(query);
		}
		catch (SQLException e)
		{
			log.warn("CANNOT EXECUTE QUERY: " + 
				query + " / EXCEPTION: " + e);
			// Null signals failure, so callers must check for it before iterating.
			return null;
		}
	}
	
	public void executeUpdate (String query)
	{
		try
		{
			Statement statement = connection.createStatement();
			statement.executeUpdate(query);
			statement.close();
		}
		catch (SQLException e)
		{
			log.warn("CANNOT EXECUTE QUERY: " + 
				query + " / EXCEPTION: " + e);
			throw new RuntimeException("Cannot execute update: " + e, e);
		}
	}
	
	public boolean executeQuery (PreparedStatement query)
	{
		try
		{
			// Returns true when execution produced a ResultSet. False covers both an update count
			// and a logged failure, and the two cannot be told apart.
			return query.execute();
		}
		catch (SQLException e)
		{
			log.warn("CANNOT EXECUTE QUERY: " + 
				query + " / EXCEPTION: " + e);
			return false;
		}
	}
	
	public void close ()
	{
		try
			{connection.close();}
		catch (SQLException e)
			{log.warn("CANNOT CLOSE: " + e);}
	}
	
	private static Connection openConnection (String location, String user, String password)
	{
		try
		{
			// Loading the driver class registers it with DriverManager before the connection is
			// requested.
			Class.forName("org.gjt.mm.mysql.Driver");
			return DriverManager.getConnection(location, user, password);
		}
		catch (Exception e)
			{throw new RuntimeException("Cannot init: " + e);}
	}
	
	public Connection getConnection ()
	{
		return connection;
	}
}
