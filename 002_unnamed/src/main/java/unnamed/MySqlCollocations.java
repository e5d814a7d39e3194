/*
 * Looks up co-occurrence counts in a MySQL collocs table whose rows are keyed by pairs of word
 * ids. forSource keeps one instance per corpus in ServiceRegistry. The constructor loads the
 * driver, connects with the corpus's configured location, user and password, and gets a
 * LexiconDatabase for that corpus to turn words into ids. count converts both words, orders the
 * ids and reads the count column of the matching row.
 */
package unnamed;

import it.uniroma1.lcl.jlt.Configuration;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * MySQL-based handler to the collocations DB.
 */
public class MySqlCollocations extends CollocationCounts {
	

	private final Connection conn;
	
	private final LexiconSource wordIds;
	
	
	private MySqlCollocations(Corpus comS) {		
		try {
			Configuration cfg = Configuration.getInstance();
			Class.forName("org.gjt.mm.mysql.Driver");
			this.conn = DriverManager.getConnection(cfg.getCollocsLocation(comS), cfg.getCollocsUser(comS), cfg.getCollocsPassword(comS));
			this.wordIds = LexiconDatabase.forSource(comS);
		} catch (Exception e) {
			// Any setup failure becomes a RuntimeException, so forSource stores no instance for
			// that corpus.
			throw new RuntimeException("Cannot init: "+e);
		}
	}
	
	
	public static synchronized MySqlCollocations forSource(Corpus comS) {		
		ServiceRegistry sr = ServiceRegistry.getInstance();
		
		
		if(!sr.contains(MySqlCollocations.class, comS)) {
			sr.put(MySqlCollocations.class, comS, new MySqlCollocations(comS));
		}
		return sr.get(MySqlCollocations.class, comS);
	}

	
	@Override
	public final long count( String w1, String w2 ) {
		ResultSet rs = null;
		Statement st = null;
		try {
			Integer wid1 = this.wordIds.getWordId(w1);
			Integer wid2 = this.wordIds.getWordId(w2);
			
			// A word that has no id gives 0 without running a query.
			if( wid1 == null || wid2 == null )
				return 0;
			
			// Rows are looked up with the smaller id in w1, so count(a, b) equals count(b, a); ids
			// 42 and 7 query w1=7 and w2=42.
			if( wid1 > wid2 ) { 	// swap
				Integer w = wid1;
				wid1 = wid2;
				wid2 = w;
			}
			st = conn.createStatement();

			StringBuffer query = new StringBuffer();
			query.append("select * from collocs where w1=");
			query.append(wid1);
			query.append(" and w2=");
			query.append(wid2);
			rs = st.executeQuery(query.toString());
			
			if( !rs.next() )
				return 0;
			
			// Only the first matching row is read.
			return rs.getLong("count");
		} catch ( SQLException e ) { e.printStackTrace(); } 
		
		finally {
			// Runs on every path, including the early returns of 0 and of the count.
			try {
				if( rs != null )
					rs.close();
				if( st != null )
					st.close();
			} catch (SQLException e) { e.printStackTrace(); } 
		}

		// Reached only after an SQLException, which is therefore reported as a count of 0.
		return 0;
	}

}
