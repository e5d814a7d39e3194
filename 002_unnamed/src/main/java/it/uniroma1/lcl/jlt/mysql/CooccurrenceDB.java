/*
 * Stores word counts in a lexicon table and word-pair counts in a collocs table over the inherited
 * connection, and derives for each pair the Dice value 2·count(w1,w2) / (count(w1) + count(w2)).
 * Counts grow through upsert statements that are prepared once in the constructor and reused by
 * every update and lookup. The row with id TOTAL_ID holds the totals, and every Dice routine
 * checks that they are non-zero before it starts. The static routines scan the counts and either
 * write UPDATE statements to a SQL file or apply them in committed batches; the batched ones close
 * the connection when done.
 */
package it.uniroma1.lcl.jlt.mysql;

import it.uniroma1.lcl.jlt.util.Timer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.SqlDatabase;

public class CooccurrenceDB extends SqlDatabase {

    //---------------------------------------------------------------------------------
    //  C L A S S   V A R I A B L E S
    //---------------------------------------------------------------------------------
    public static final int TOTAL_ID = -1;

    //prepared statements
    private final PreparedStatement insertLexiconStatement;
    /**
     * The statements are reused across calls, so each method binds every parameter before
     * executing. Values from an earlier call stay bound if a later bind fails.
     */
    private final PreparedStatement insertCollocsStatement;
    private final PreparedStatement updateDiceStatement;
    private final PreparedStatement selectDiceStatement;
    private final PreparedStatement selectLexiconCountStatement;
    private final PreparedStatement selectCollocsCountStatement;



    //---------------------------------------------------------------------------------
    //  C O N S T R U C T O R
    //---------------------------------------------------------------------------------

    public CooccurrenceDB(String url, String user, String passwd) {
        super(url, user, passwd);
        try {
            // Upsert: a new id is inserted with count=inc and an existing one gets inc added,
            // which is why inc is bound twice. Calling updateLexicon(5, w, 2) twice leaves count
            // 4.
            insertLexiconStatement = connection.prepareStatement("INSERT INTO lexicon (id, word,count) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE count=count+?");
            // Columns are filled in table order with 0 as the fourth value. The pair is kept as
            // given, so (3,7) and (7,3) are separate rows.
            insertCollocsStatement = connection.prepareStatement("INSERT INTO collocs VALUES (?, ?, ?, 0) ON DUPLICATE KEY UPDATE count=count+?");
            updateDiceStatement = connection.prepareStatement("UPDATE collocs SET dice=? WHERE w1=? AND w2=?");
            selectDiceStatement = connection.prepareStatement("SELECT dice FROM collocs WHERE w1=? AND w2=?");
            selectLexiconCountStatement = connection.prepareStatement("SELECT count FROM lexicon WHERE id=?");
            selectCollocsCountStatement = connection.prepareStatement("SELECT count FROM collocs WHERE w1=? AND w2=?");
        }catch(SQLException e) {
            // The statement fields are final, so a failed prepare has to abort construction rather
            // than leave them unset.
            throw new RuntimeException("Cannot init: " + e);
        }
    }



    //---------------------------------------------------------------------------------
    //  L E X I C O N
    //---------------------------------------------------------------------------------

    public void updateLexicon(int id, String word) {
        updateLexicon(id, word, 1);
    }

    /**
     * A failed bind is only logged; execution still follows.
     */
    public void updateLexicon(int id, String word, int inc) {
        try {
            insertLexiconStatement.setInt(1, id);
            insertLexiconStatement.setString(2, word);
            insertLexiconStatement.setInt(3, inc);
            insertLexiconStatement.setInt(4, inc);
        } catch(SQLException e) {
            log.warn("CANNOT SET QUERY: " + insertLexiconStatement + " / EXCEPTION: " + e);
        }
        executeQuery(insertLexiconStatement);
    }


    /**
     * Returns 0 when the query fails or the id has no row, as the Dice computations test for.
     */
    public int getLexiconCount(int id) throws SQLException {
        selectLexiconCountStatement.setInt(1, id);
        // The result set is read only when the inherited executeQuery reports true, and only its
        // first row is used. An id with no row returns 0 without a warning.
        if(this.executeQuery(selectLexiconCountStatement)) {
            ResultSet results = selectLexiconCountStatement.getResultSet();
            if(results.next()) {
                return results.getInt(1);
            }
        }else {
            log.warn("NO COUNTS FOR: " + id);
        }

        return 0;
    }
    public int getLexiconTotalCount() throws SQLException {
        return getLexiconCount(TOTAL_ID);
    }


    //---------------------------------------------------------------------------------
    //  C O L L O C S
    //---------------------------------------------------------------------------------

    public void updateCollocs(int w1, int w2) {
        updateCollocs(w1, w2, 1);
    }

    public void updateCollocs(int w1, int w2, int inc) {
        try {
            insertCollocsStatement.setInt(1, w1);
            insertCollocsStatement.setInt(2, w2);
            insertCollocsStatement.setInt(3, inc);
            insertCollocsStatement.setInt(4, inc);
        } catch(SQLException e) {
            log.warn("CANNOT SET QUERY: " + insertCollocsStatement + " / EXCEPTION: " + e);
        }
        executeQuery(insertCollocsStatement);
    }


    /**
     * Looks the pair up exactly in the order given. Like getLexiconCount, it returns 0 for a
     * failed query or a missing row.
     */
    public int getCollocsCount(int w1, int w2) throws SQLException {
        selectCollocsCountStatement.setInt(1, w1);
        selectCollocsCountStatement.setInt(2, w2);
        if(this.executeQuery(selectCollocsCountStatement)) {
            ResultSet results = selectCollocsCountStatement.getResultSet();
            if(results.next()) {
                return results.getInt(1);
            }
        }else {
            log.warn("NO COUNTS FOR: " + w1 + "/" + w2);
        }

        return 0;
    }

    public int getCollocsTotalCount() throws SQLException {
        return getCollocsCount(TOTAL_ID, TOTAL_ID);
    }



    //---------------------------------------------------------------------------------
    //  D I C E
    //---------------------------------------------------------------------------------

    public void updateDice(int w1, int w2, double dice) throws SQLException {
        // Changes only an existing row matching w1 and w2 as passed; an absent pair is not
        // created.
        updateDiceStatement.setDouble(1, dice);
        updateDiceStatement.setInt(2, w1);
        updateDiceStatement.setInt(3, w2);
        this.executeQuery(updateDiceStatement);
    }


    public Double getDice(int w1, int w2) throws SQLException {
        // The smaller id is bound as w1, so getDice(7, 3) reads the row w1=3, w2=7.
        if(w1 < w2) {
            selectDiceStatement.setInt(1, w1);
            selectDiceStatement.setInt(2, w2);
        }else {
            selectDiceStatement.setInt(1, w2);
            selectDiceStatement.setInt(2, w1);
        }
        if(this.executeQuery(selectDiceStatement)) {
            ResultSet results = selectDiceStatement.getResultSet();

            if(results.next()) {
                return results.getDouble(1);
            }
        }else {
            log.warn("NO COUNTS FOR: " + w1 + "/" + w2);
        }

        // -1.0 marks a failed query or a missing pair, since positive counts never give a negative
        // Dice value. A NULL dice reads back as 0.0 through getDouble.
        return -1.0;
    }



    public List<String> getCooccurringWords(int id) throws SQLException {
        // A pair may be stored in either order, so neighbours are gathered from both columns. An
        // id paired both ways, or with itself, appears twice, and words follow the order of the
        // ids.
        List<Integer> ids = new ArrayList<Integer>();

        //select ids from 1st occurrenes
        ResultSet results = executeQuery("SELECT w1 FROM collocs WHERE w2=" + id);
        results.beforeFirst();
        while(results.next()) {
            ids.add(results.getInt(1));
        }
        results.close();

        //select ids from 2nd occurrences
        results = executeQuery("SELECT w2 FROM collocs WHERE w1=" + id);
        results.beforeFirst();
        while(results.next()) {
            ids.add(results.getInt(1));
        }
        results.close();


        List<String> words = new ArrayList<String>();
        //now extract words from ids
        PreparedStatement st = connection.prepareStatement("select word FROM lexicon where id=?");
        for(int nextId : ids) {
            st.setInt(1,  nextId);
            if(this.executeQuery(st)) {
                results = st.getResultSet();
                results.last();
                if(results.getRow() != 1) {
                    throw new RuntimeException("Must return exactly 1 result for the id: " + nextId);
                }
                results.beforeFirst();
                while(results.next()) {
                    words.add(results.getString(1));
                }
                results.close();
            }
        }

        return words;
    }



    /**
     * Writes one UPDATE statement per collocs pair whose w1 is a lexicon id into the file
     * <dbName>-dice.sql in java.io.tmpdir, after a leading USE line, instead of changing the
     * database. The totals row takes part too: for the pair (-1,-1) both word counts are the
     * lexicon total.
     */
    public static void createDiceStatements(CooccurrenceDB relDB, String dbName) throws IOException, SQLException {
        Timer timer;
        int completed = 0;

        //local cache for words
        Map<Integer, Double> cache = new HashMap<Integer, Double>();
        BufferedWriter dice = new BufferedWriter(new FileWriter(System.getProperty("java.io.tmpdir") + File.separator + dbName + "-dice.sql"));
        dice.write("USE " + dbName + ";\n");

        //first of all extract total counts
        if(relDB.getLexiconTotalCount() == 0)
        {
            throw new RuntimeException("total(lexicon) cannot be 0!");
        }
        if(relDB.getCollocsTotalCount() == 0)
        {
            throw new RuntimeException("total(collocs) cannot be 0!");
        }

        timer = new Timer();

        PreparedStatement jStatement = relDB.getConnection().prepareStatement("SELECT w2,count FROM collocs WHERE w1=?");

        ResultSet results = relDB.executeQuery("SELECT id,count FROM lexicon");
        // Rows are counted by jumping to the last one; the size is used only in progress messages.
        results.last();
        int lexiconSize = results.getRow();
        results.beforeFirst();

        while(results.next()) {
            int id = results.getInt(1);
            double iCount = results.getDouble(2);
            cache.put(id, iCount);

            if(iCount == 0)
                throw new RuntimeException("count_i cannot be 0!");

            jStatement.setInt(1, id);
            ResultSet jResult = jStatement.executeQuery();

            while(jResult.next()) {
                int jId = jResult.getInt(1);
                double jCount;

                //first try to extract from cache
                Double jValue = cache.get(jId);
                if(jValue == null) {
                    //otherwise from db
                    jValue = (double) relDB.getLexiconCount(jId);
                    cache.put(jId, jValue);
                }
                if(jValue == 0)
                    throw new RuntimeException("count_j cannot be 0!");
                else
                    jCount = jValue;

                double ijCount = jResult.getDouble(2);
                if(ijCount == 0)
                    throw new RuntimeException("count_ij cannot be 0!");

                //update the dice
                double wikiDice = (2 * ijCount) / (iCount + jCount);
                if(wikiDice > 1) {
                    log.warn("DICE > 1 FOR w1=" + id + " AND w2=" + jId);
                    wikiDice = 1d;
                }

                // A failed write is logged with its inputs, and the scan goes on without that
                // line.
                try {
                    //write to file
                    dice.write("UPDATE collocs SET dice=" + wikiDice + " WHERE w1=" + id + " AND w2=" + jId + ";\n");
                }catch(Exception e) {
                    log.warn("\tEXCEPTION: " + e + "\n\tICOUNT: " + iCount + "\n\tJCOUNT: " + jCount + "\n\tIJCOUNT: " + ijCount + "\n\t=========================\n\tDICE => " + wikiDice + "\n\t=========================\n\t=========================\n");
                }
            }
            jResult.close();

            completed++;
            // Progress is reported every 1000 lexicon ids.
            if(completed % 1000 == 0)
                timer.tick("to process " + completed + " items of " + lexiconSize);
        }

        results.close();
        jStatement.close();
        dice.flush();
        dice.close();
    }


    /**
     * Computes the same Dice values as createDiceStatements but applies them directly. With
     * auto-commit off, updates are batched, then executed and committed after every 10000 lexicon
     * ids, with the remainder at the end. The connection is closed when done, so relDB cannot run
     * further queries.
     */
    public static void computeDice(CooccurrenceDB relDB) throws SQLException {
        log.info("Computing the dice values for " + relDB.toString());

        int step = 10000;
        Timer timer, overAllTimer;
        int processed = 0;
        int itemsToCommit = 0;

        //local cache for words
        Map<Integer, Double> cache = new HashMap<Integer, Double>();

        //first of all extract total counts
        if(relDB.getLexiconTotalCount() == 0)
            throw new RuntimeException("total(lexicon) cannot be 0!");
        if(relDB.getCollocsTotalCount() == 0)
            throw new RuntimeException("total(collocs) cannot be 0!");


        timer = new Timer();
        overAllTimer = new Timer();

        Connection connection = relDB.getConnection();
        // With auto-commit off, the updates become permanent only at each commit.
        connection.setAutoCommit(false);

        PreparedStatement jStatement = connection.prepareStatement("SELECT w2,count FROM collocs WHERE w1=?");
        PreparedStatement updateStatement = connection.prepareStatement("UPDATE collocs SET dice=? WHERE w1=? AND w2=?");

        ResultSet results = relDB.executeQuery("SELECT id,count FROM lexicon");
        results.last();
        int lexiconSize = results.getRow();
        results.beforeFirst();

        while(results.next()) {
            int id = results.getInt(1);
            Double iCount = results.getDouble(2);
            // Each scanned id's count is cached before its pairs are read, so a later w2 lookup of
            // this id needs no query.
            cache.put(id, iCount);

            if(iCount == 0)
                throw new RuntimeException("count_i cannot be 0!");

            jStatement.setInt(1, id);
            ResultSet jResult = jStatement.executeQuery();

            while(jResult.next()) {
                int jId = jResult.getInt(1);
                double jCount;

                //first try to extract from cache
                Double jValue = cache.get(jId);
                if(jValue == null) {
                    //otherwise from db
                    jValue = (double) relDB.getLexiconCount(jId);
                    cache.put(jId, jValue);
                }
                if(jValue == 0)
                    throw new RuntimeException("count_j cannot be 0!");
                else
                    jCount = jValue;

                double ijCount = jResult.getDouble(2);
                if(ijCount == 0)
                    throw new RuntimeException("count_ij cannot be 0!");

                //update the dice
                double wikiDice = (2 * ijCount) / (iCount + jCount);
                if(wikiDice > 1) {
                    log.warn("DICE > 1 FOR w1=" + id + " AND w2=" + jId);
                    wikiDice = 1d;
                }


                //then batch load
                updateStatement.setDouble(1, wikiDice);
                updateStatement.setInt(2, id);
                updateStatement.setInt(3, jId);
                updateStatement.addBatch();
                // Counts the batched updates since the last commit; it is used only in log
                // messages.
                itemsToCommit++;
            }
            jResult.close();

            processed++;
            if(processed%step == 0) {
                //now commit
                log.info("to load " + itemsToCommit + " batch commands, now updating");
                timer.tick("to load " + itemsToCommit + " batch commands, now updating");
                try {
                    updateStatement.executeBatch();
                    connection.commit();
                    updateStatement.clearBatch();
                }catch(BatchUpdateException e) {
                    log.warn("PROBLEMS COMMITTING: ROLLING BACK...");
                    connection.rollback();
                }
                timer.tick("to execute " + itemsToCommit + " batch updates");
                itemsToCommit = 0;

                overAllTimer.tick("to overall process " + processed + " items of " + lexiconSize);
            }
        }

        results.close();

        // Executes the batch for the ids processed since the last multiple of 10000.
        updateStatement.executeBatch();
        updateStatement.close();
        jStatement.close();
        connection.commit();
        connection.close();

        overAllTimer.tick("to calculate dice for all the " + processed + " items");
    }



    /**
     * Fills in only pairs whose dice is NULL, reading each pair's two word counts with separate
     * lexicon queries instead of a cache. Batches are executed and committed every 10 pairs, and
     * as in computeDice the connection is closed at the end.
     */
    public static void computeDiceIfNull(CooccurrenceDB relDB) throws SQLException {
        log.info("Computing the dice values for " + relDB.toString());

        int step = 10;
        Timer timer, overAllTimer;
        int processed = 0;
        int itemsToCommit = 0;

        //first of all extract total counts
        if(relDB.getLexiconTotalCount() == 0)
        {
            throw new RuntimeException("total(lexicon) cannot be 0!");
        }
        if(relDB.getCollocsTotalCount() == 0)
        {
            throw new RuntimeException("total(collocs) cannot be 0!");
        }

        timer = new Timer();
        overAllTimer = new Timer();

        Connection connection = relDB.getConnection();
        connection.setAutoCommit(false);

        PreparedStatement jStatement = connection.prepareStatement("SELECT w2,count FROM collocs WHERE w1=?");
        PreparedStatement updateStatement = connection.prepareStatement("UPDATE collocs SET dice=? WHERE w1=? AND w2=?");

        ResultSet results = relDB.executeQuery("SELECT w1,w2,count FROM collocs WHERE dice IS NULL");
        results.last();
        // This counts the pairs still lacking a Dice value, not the lexicon; it only feeds
        // progress messages.
        int lexiconSize = results.getRow();
        results.beforeFirst();

        while(results.next()) {
            int iId = results.getInt(1);
            int jId = results.getInt(2);
            ResultSet iResultSet = relDB.executeQuery("SELECT count FROM lexicon WHERE id=" + iId);
            ResultSet jResultSet = relDB.executeQuery("SELECT count FROM lexicon WHERE id=" + jId);
            iResultSet.first();
            jResultSet.first();
            double iCount = iResultSet.getDouble(1);
            double jCount = jResultSet.getDouble(1);
            double ijCount = results.getDouble(3);

            // Unlike the lexicon-driven routines, these errors name the offending id.
            if(iCount == 0)
                throw new RuntimeException("Count w1 (" + iId + ") cannot be 0!");
            if(jCount == 0)
                throw new RuntimeException("Count w2 (" + jId + ") cannot be 0!");
            if(ijCount == 0)
                throw new RuntimeException("Count w1,w2 (" + ijCount + ") cannot be 0!");

            //update the dice
            double wikiDice = (2 * ijCount) / (iCount + jCount);
            if(wikiDice > 1) {
                log.warn("DICE > 1 FOR w1=" + iId + " AND w2=" + jId);
                wikiDice = 1d;
            }


            //then batch load
            updateStatement.setDouble(1, wikiDice);
            updateStatement.setInt(2, iId);
            updateStatement.setInt(3, jId);
            updateStatement.addBatch();
            itemsToCommit++;

            processed++;
            if(processed%step == 0) {
                //now commit
                log.info("to load " + itemsToCommit + " batch commands, now updating");
                timer.tick("to load " + itemsToCommit + " batch commands, now updating");
                try {
                    updateStatement.executeBatch();
                    connection.commit();
                    updateStatement.clearBatch();
                }catch(BatchUpdateException e) {
                    log.warn("PROBLEMS COMMITTING: ROLLING BACK...");
                    connection.rollback();
                }
                timer.tick("to execute " + itemsToCommit + " batch updates");
                itemsToCommit = 0;

                overAllTimer.tick("to overall process " + processed + " items of " + lexiconSize);
            }
        }

        results.close();

        updateStatement.executeBatch();
        updateStatement.close();
        jStatement.close();
        connection.commit();
        connection.close();

        overAllTimer.tick("to calculate dice for all the " + processed + " items");
    }
}
