/*
 * Buffers key/value pairs in a map and writes them to a Writer as MySQL-style insert statements
 * that update the value column when the key already exists. put calls the inherited flush before
 * storing each pair, and dumpStmtFile empties the buffer after writing, so a later dump only sees
 * pairs added since.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Create a sqldump compatible file.
 */
public class BatchWriter<K, V> extends SqlDumpWriter<K, V> {
	/**
	 * Keyed by K, so a repeated key keeps only its latest value until the next dump.
	 */
	protected final Map<K, V> entries = new HashMap<K, V>();
	protected final String valueColumn;

	public BatchWriter(String url, String user, String password, String table,
			String keyColumn, String valueColumn) {
		// The dump's database is the one the JDBC url names (jdbc:mysql://host:port/NAME?options).
		super(url.replaceAll("\\?.*", "").replaceAll(".*/", ""), table, keyColumn);
		this.valueColumn = valueColumn;
	}

	public void put(K key, V value) {
		flush();
		entries.put(key, value);
	}

	@Override
	public void dumpStmtFile(Writer writer) throws IOException {
		log.info("FLUSHING " + entries.size() + " ENTRIES INTO TABLE " + table);
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (K k : entries.keySet()) {
			sb.setLength(0);
			String key = toSqlValues(k);
			// The value is rendered once and used both in the values list and in the update
			// clause.
			String value = toSqlValues(entries.get(k));
			writer.write(sb.append("insert into ").append(table) //
					.append("(").append(keyColumn).append(",") //
					.append(valueColumn).append(") values(") //
					.append(key).append(",").append(value).append(") ") //
					.append("on duplicate key update ") //
					.append(valueColumn).append("=").append(value) //
					.append(";\n").toString());
			if ((++i % 100000) == 0) {
				log.info("\tDUMPED " + i + " KEYS SO FAR ... ");
			}
		}
		entries.clear();
		log.info("DONE!");
	}

	public static void main(String[] args) {
		try {
			BatchWriter<Integer, String> db = new BatchWriter<Integer, String>
				("jdbc:mysql://localhost:3306/test", "root", "PASSWORD", "pippo", "id", "word");
			db.put(1, "attila");
			db.put(2, "flacello");
			db.put(2, "ti");
			db.put(3, "tio");
			for (int i = 0; i < 1000000; i++) {
				db.put(i, "valore" + i);
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
