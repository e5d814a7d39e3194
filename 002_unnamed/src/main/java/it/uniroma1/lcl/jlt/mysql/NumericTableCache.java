/*
 * Buffers numeric values per key and turns them into insert statements with an on duplicate key
 * update clause when dumpStmtFile runs. Keys set through put replace the stored column value,
 * while keys built up through add are added to it. Both put and add call the inherited flush
 * first. A dump clears the buffered values and the set of replaced keys.
 */
package it.uniroma1.lcl.jlt.mysql;

import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;

import unnamed.BatchWriter;

public class NumericTableCache<K,V extends Number> extends BatchWriter<K, Double> {

    /**
     * Keys whose value must overwrite the column. A key put and then added stays here, so put(k,
     * 2.0) then add(k, 3) dumps as a replacement by 5.0.
     */
    private Set<K> replacedKeys;

    public NumericTableCache(String url, String user, String passwd, String tableName, String keyColumn, String valueColumn) {
        super(url, user, passwd, tableName, keyColumn, valueColumn);
        replacedKeys = new HashSet<K>();
    }

    @Override
    public void put(K key, Double val) {
        flush();
        replacedKeys.add(key);
        entries.put(key, val.doubleValue());
    }

    public void add(K key, V val) {
        flush();
        Double value = entries.get(key);
        if(value == null)
            value = 0d;
        entries.put(key, value + val.doubleValue());
    }

    @Override
    public void dumpStmtFile(Writer writer) throws IOException {
        log.info("FLUSHING "+entries.size()+" ENTRIES INTO TABLE "+table);

        int processed = 0;
        StringBuilder builder = new StringBuilder();
        for(K key : entries.keySet()) {
            builder.setLength(0);
            String keyStr = toSqlValues(key);
            Double val = entries.get(key);
            // With table pippo, columns id and word, and an added 30.0, the line ends in "on
            // duplicate key update word=word+30.0;".
            builder.append("insert into ").append(table).append("(").append(keyColumn).append(",").append(valueColumn).append(") values(").append(keyStr).append(",").append(val).append(") on duplicate key update ").append(valueColumn).append("=");
            if(replacedKeys.contains(key))
                builder.append(val).append(";\n");
            else
                builder.append(valueColumn).append("+").append(val).append(";\n");

            writer.write(builder.toString());

            processed++;
            if(processed%100000==0)
                log.info("\tDUMPED "+processed+" KEYS SO FAR ... ");
        }

        entries.clear();
        replacedKeys.clear();
    }

    public static void main(String[] args) {
        NumericTableCache table = new NumericTableCache("jdbc:mysql://localhost:3306/test", "root", "password", "pippo", "id", "word");

        for(int i=0; i<10; i++)
        {
            for(int ii=0; ii<10; ii++)
            {
                // Unless a flush dumps in between, each key 0..9 gathers 3 ten times, reaching
                // 30.0.
                table.add(ii, 3);
            }
        }
        table.close();
    }
}
