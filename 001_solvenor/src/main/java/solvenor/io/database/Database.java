/*
 * Stores bibliographic records from WOS exports, ADS abstract records and quoted CSV lines in an
 * HSQLDB database. Each record becomes an articles row, and author, keyword, reference, phrase and
 * verb rows are linked to it by uid and project. Every insert builds a literal SQL INSERT string
 * and runs it through the inherited update. Text values either have apostrophes doubled by sqlText
 * or replaced with the unicode constant. On a new database createTables must run before any
 * insert, and main shows the full sequence: create or open, import, read back untagged text with
 * getTextFields, then store the extracted phrases.
 */
package solvenor.io.database;

import solvenor.io.data.ads.ADSRec;
import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

import edu.rendanor.solvenor.terms.TaggerFactory;
import edu.rendanor.solvenor.util.database.HSQLDB;
import edu.harvard.ads.schema.abs._1_0.abstracts.Record;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Database extends HSQLDB {

    /**
     * Replacement text put in place of every apostrophe in free-text columns such as titles,
     * abstracts, names and keywords, so those values are stored with this text rather than the
     * apostrophe itself.
     */
    static final String unicode = "%27";

    public Database(String dbname) {
        super(dbname);
    }

    /**
     * String.valueOf turns a null into the text "null" and any number into its digits, then each
     * apostrophe is doubled, which is how SQL escapes a quote inside a string literal; for example
     * O'Neil becomes O''Neil.
     */
    private static String sqlText(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * CACHED tables in HSQLDB keep their rows on disk and hold only part of them in memory; the
     * uid and project columns are the keys the other tables use to refer back to an article.
     */
    public void createArticlesTable() {
        String createTable = "CREATE CACHED TABLE articles ("
                + "id INTEGER IDENTITY, "
                + "uid VARCHAR(20), "
                + "project VARCHAR(15), "
                + "author VARCHAR(30), "
                + "title VARCHAR(256), "
                + "abstract VARCHAR(2048), "
                + "source VARCHAR(100), "
                + "volume VARCHAR(10), "
                + "page VARCHAR(12), "
                + "year INTEGER, "
                + "month INTEGER, "
                + "date INTEGER, "
                + "citations INTEGER, "
                + "tagged BOOLEAN)";
        update(createTable);
    }

    public void createKeywordsTable() {
        String createTable = "CREATE CACHED TABLE keywords ("
                + "id INTEGER IDENTITY, "
                + "keyword VARCHAR(45), "
                + "uid VARCHAR(20), "
                + "project VARCHAR(15), "
                + "type VARCHAR(2))";
        update(createTable);
    }

    public void createVerbsTable() {
        String createTable = "CREATE CACHED TABLE verbs ("
                + "id INTEGER IDENTITY, "
                + "project VARCHAR(15), "
                + "uid VARCHAR(20), "
                + "verb VARCHAR(15), "
                + "freq INTEGER)";
        update(createTable);
    }

    public void createReferencesTable() {
        String createTable = "CREATE CACHED TABLE refs ("
                + "id INTEGER IDENTITY, "
                + "bibcode VARCHAR(20), "
                + "ref VARCHAR(80), "
                + "author VARCHAR(20), "
                + "year VARCHAR(4), "
                + "source VARCHAR(20), "
                + "volume VARCHAR(10), "
                + "page VARCHAR(10), "
                + "citer_uid VARCHAR(20), "
                + "project VARCHAR(15))";
        update(createTable);
    }

    public void createAuthorsTable() {
        String createTable = "CREATE CACHED TABLE authors ("
                + "id INTEGER IDENTITY, "
                + "lastname VARCHAR(20), "
                + "firstname VARCHAR(20), "
                + "initials VARCHAR(20), "
                + "project VARCHAR(15), "
                + "uid VARCHAR(20), "
                + "pos INTEGER)";
        update(createTable);
    }

    public void createPhrasesTable() {
        String createTable = "CREATE CACHED TABLE phrases ("
                + "id INTEGER IDENTITY, "
                + "phrase VARCHAR(30), "
                + "isTitlePhrase BOOLEAN, "
                + "project VARCHAR(20), "
                + "uid VARCHAR(20), "
                + "year INTEGER, "
                + "month INTEGER, "
                + "date INTEGER, "
                + "freq INTEGER)";
        update(createTable);
    }

    /**
     * Not called by createTables, so this table exists only if this method is called separately.
     */
    public void createBurstsTable() {
        String createTable = "CREATE CACHED TABLE bursts ("
                + "id INTEGER IDENTITY, "
                + "project VARCHAR(20), "
                + "term VARCHAR(30), "
                + "weight DOUBLE, "
                + "start INTEGER, "
                + "end INTEGER)";
        update(createTable);
    }

    /**
     * Writes the article row first and then its authors, its two keyword lists and its cited
     * references, all under the same uid and project; it returns 1 for each call, so callers count
     * calls rather than rows written.
     */
    public int insertWOSRec(WOSRec r, String project) {
        String c = "','";
        // Every value, numbers included, is wrapped in quotes, and tagged starts as false so that
        // getTextFields later selects this article for phrase extraction.
        String sql = "INSERT INTO articles(uid, project, author, title, abstract, source, volume, page, year, month, date, citations, tagged) VALUES('"
                + sqlText(r.getUID()) + c
                + sqlText(project) + c
                + r.getFirstAuthor().toString().replaceAll("\\'", unicode) + c
                + r.getTitle().replaceAll("\\'", unicode) + c
                + r.getSummary().replaceAll("\\'", unicode) + c
                + r.getSource().replaceAll("\\'", unicode) + c
                + sqlText(r.getVL()) + c
                + sqlText(r.getPG()) + c
                + r.getPDate().getYearInt() + c
                + r.getPDate().getMonthInt() + c
                + r.getPDate().getDateInt() + c
                + r.getTC() + c
                + "false" + "')";
        update(sql);
        boolean addAuthors = true;
        if (addAuthors == true) {
            Vector<Author> authors = r.getAuthors();
            if (authors != null) {
                insertAuthors(project, r.getUID(), authors);
            }
        }
        boolean addKeywords = true;
        if (addKeywords == true) {
            Vector<String> ks1 = r.getKeywordDE();
            Vector<String> ks2 = r.getKeywordID();
            // Author keywords and indexing keywords are told apart only by the type column, "de"
            // or "id"; a null or empty list writes no rows.
            if (ks1 != null && ks1.size() > 0) {
                insertKeywords(project, r.getUID(), ks1, "de");
            }
            if (ks2 != null && ks2.size() > 0) {
                insertKeywords(project, r.getUID(), ks2, "id");
            }
        }
        boolean addRefs = true;
        if (addRefs == true) {
            insertRefs(project, r.getUID(), r.getCitedRefs());
        }
        return 1;
    }

    /**
     * One INSERT per author in list order, keeping the author's own position value. Null entries
     * and entries missing a last or first name are skipped without any message.
     */
    public void insertAuthors(String project, String uid, Vector<Author> authors) {
        if (authors == null) {
            return;
        }
        String sql = "";
        String c = "','";
        for (Author a : authors) {
            if (a == null) {
                continue;
            }
            String lastname = a.getLastname();
            String firstname = a.getFirstname();
            String initials = a.getInitials();
            if (lastname == null || firstname == null) {
                continue;
            }
            sql = "INSERT INTO authors(lastname, firstname, initials, project, uid, pos) VALUES('"
                    + lastname.replaceAll("\\'", unicode) + c
                    + firstname.replaceAll("\\'", unicode) + c
                    + initials.replaceAll("\\'", unicode) + c
                    + sqlText(project) + c + sqlText(uid) + c + a.getPosition() + "')";
            update(sql);
        }
    }

    public void insertKeywords(String project, String uid, Vector<String> keywords, String type) {
        if (keywords == null) {
            return;
        }
        String sql = "";
        String c = "','";
        // Empty strings are skipped; every other keyword becomes its own row through
        // insertKeyword.
        for (String k : keywords) {
            if (k.length() > 0) {
                insertKeyword(k, uid, project, type);
            }
        }
    }

    /**
     * One refs row per cited reference, tagged with the citing article's uid; reference text and
     * author name get the apostrophe replacement, while the remaining fields are escaped by
     * sqlText.
     */
    public void insertRefs(String project, String uid, Vector<CitedRef> refs) {
        if (refs == null) {
            return;
        }
        String sql = null;
        String c = "','";
        for (CitedRef ref : refs) {
            sql = "INSERT INTO refs(bibcode, ref, author, year, source, volume, page, citer_uid, project) VALUES('"
                    + sqlText(ref.getBibCode()) + c
                    + ref.getRef().replaceAll("\\'", unicode) + c
                    + ref.getAuthorName().replaceAll("\\'", unicode) + c
                    + sqlText(ref.getYear()) + c
                    + sqlText(ref.getSource()) + c
                    + sqlText(ref.getVolume()) + c
                    + sqlText(ref.getPage()) + c + sqlText(uid) + c + sqlText(project) + "')";
            update(sql);
        }
    }

    /**
     * Returns the sum of the per-line results, which is the number of lines processed since each
     * call returns 1.
     */
    public int insertCSVRecords(Vector<String> rs, String project) {
        int cnt = 0;
        for (String s : rs) {
            cnt = cnt + insertCSVRecord(s, project);
        }
        return cnt;
    }

    // Parses one quoted CSV line; columns 0, 1, 3, 4 and 5 hold uid, year, author, title and abstract.
    public int insertCSVRecord(String s, String project) {
        // Example: the line "u1","1999","x","Smith","T","A" splits on "," into six parts, and
        // stripping the leftover quotes gives uid u1 and year 1999. Column 2 is never read.
        int cnt = 0;
        String[] col = s.split("\",\"");
        String uid = col[0].replaceAll("\"", "");
        // A year column that is not an integer throws NumberFormatException, which stops the loop
        // in insertCSVRecords partway through.
        int year = Integer.parseInt(col[1].replaceAll("\"", ""));
        String author = col[3].replaceAll("\"", "");
        String title = col[4].replaceAll("\"", "");
        String abs = col[5].replaceAll("\"", "");
        String source = "";
        String volume = "";
        String page = "";
        // CSV lines carry no month, day, source or citation data, so every such article gets month
        // 6, date 6, zero citations and empty source, volume and page.
        int month = 6;
        int date = 6;
        int citations = 0;
        String c = "','";
        String sql = "INSERT INTO articles(uid, project, author, title, abstract, source, volume, page, year, month, date, citations, tagged) VALUES('"
                + sqlText(uid) + c
                + sqlText(project) + c
                + author.replaceAll("\\'", unicode) + c
                + title.replaceAll("\\'", unicode) + c
                + abs.replaceAll("\\'", unicode) + c
                + source + c
                + volume + c
                + page + c
                + year + c
                + month + c
                + date + c
                + citations + c
                + "false" + "')";
        update(sql);
        return 1;
    }

    /**
     * For the project nsf-sger only records with at least 100000 citations are inserted; for any
     * other project the threshold is 0, so every record with a non-negative citation count passes.
     */
    public int insertWOSRecords(Vector<WOSRec> recs, String project) {
        int amount = 0;
        if (project.equals("nsf-sger")) {
            amount = 100000;
        }
        int cnt = 0;
        for (WOSRec r : recs) {
            if (r.getTC() >= amount) {
                cnt = cnt + insertWOSRec(r, project);
            }
        }
        return cnt;
    }

    public int insertADSRecords(List<Record> recs, String project) {
        int cnt = 0;
        for (Record r : recs) {
            cnt = cnt + insertADSRec(r, project);
        }
        return cnt;
    }

    /**
     * ADS records have no uid of their own, so one is built by prefixing the bibcode with "ADS:";
     * the same uid then keys the author and keyword rows.
     */
    public int insertADSRec(Record r, String project) {
        ADSRec a = new ADSRec(r);
        String uid = "ADS:" + r.getBibcode();
        String c = "','";
        String au = a.getFirstAuthor();
        // A missing first author is stored as an empty string so the replaceAll call below has a
        // value to work on.
        if (au == null) {
            au = "";
        }
        String sql = "INSERT INTO articles(uid, project, author, title, abstract, source, volume, page, year, month, date, citations, tagged) VALUES('"
                + sqlText(uid) + c
                + sqlText(project) + c
                + au.replaceAll("\\'", unicode) + c
                + a.getTitle().replaceAll("\\'", unicode) + c
                + r.getAbstract().replaceAll("\\'", unicode) + c
                + sqlText(a.getSource()) + c
                + sqlText(a.getVolume()) + c
                + sqlText(a.getPage()) + c
                + sqlText(a.getYear()) + c
                + sqlText(a.getMonth()) + c
                + sqlText(a.getDate()) + c
                + sqlText(a.getCitations()) + c
                + "false" + "')";
        update(sql);
        boolean addAuthors = true;
        if (addAuthors == true) {
            List<String> authors = r.getAuthor();
            if (authors != null) {
                // Authors are stored in list order with zero-based positions, so the first author
                // gets pos 0.
                for (int i = 0; i < authors.size(); i++) {
                    insertADSAuthor(project, uid, authors.get(i), i);
                }
            }
        }
        boolean addKeywords = true;
        if (addKeywords == true) {
            // ADS keywords are all stored with type "de".
            insertADSKeywords(a.getKeywordList(), uid, project, "de");
        }
        return 1;
    }

    /**
     * Same loop as insertKeywords but takes a List, which is what ADSRec returns.
     */
    public void insertADSKeywords(List<String> keywords, String uid, String project, String type) {
        if (keywords == null) {
            return;
        }
        String sql = "";
        String c = "','";
        for (String k : keywords) {
            if (k.length() > 0) {
                insertKeyword(k, uid, project, type);
            }
        }
    }

    /**
     * Splits an ADS name of the form "Last, First I." on commas and then on whitespace. For
     * example "Smith, John Q." gives lastname Smith, firstname John and initials Q, once dots,
     * whitespace and plus signs are removed. A name with no comma becomes the last name alone.
     */
    public void insertADSAuthor(String project, String uid, String author, int pos) {
        if (author == null) {
            return;
        }
        String sql = "";
        String c = "','";
        String lastname = "";
        String firstname = "";
        String initials = "";

        String items[] = author.split(",");
        if (items.length == 1) {
            lastname = author.split(",")[0];
        }
        // Names with more than one comma match neither branch and are stored with empty last name,
        // first name and initials; a given-name part with more than two words leaves both
        // firstname and initials empty.
        if (items.length == 2) {
            lastname = items[0].trim();
            String part2 = items[1].trim();
            String p2[] = part2.split("\\s+");
            if (p2.length == 1) {
                firstname = p2[0];
            }
            if (p2.length == 2) {
                firstname = p2[0];
                initials = p2[1].replaceAll("[\\.\\s+]", "");
            }
        }
        sql = "INSERT INTO authors(lastname, firstname, initials, project, uid, pos) VALUES('"
                + lastname.replaceAll("\\'", unicode) + c
                + firstname.replaceAll("\\'", unicode) + c
                + initials.replaceAll("\\'", unicode) + c
                + sqlText(project) + c + sqlText(uid) + c + pos + "')";
        update(sql);
    }

    /**
     * Writes one phrases row per map entry, with the map value as freq and the record's project,
     * uid and date copied into each row.
     */
    public void insertPhrases(WOSRec r, boolean titlePhrase, Map<String, Integer> phrases) {
        Iterator iter = phrases.keySet().iterator();
        String phrase = null;
        Integer cnt = null;
        String project = null;
        String uid = null;
        int year = 0;
        int month = 0;
        int date = 0;

        while (iter.hasNext()) {
            phrase = (String) iter.next();
            cnt = phrases.get(phrase);
            project = r.getProject();
            uid = r.getUID();
            PDate p = r.getPDate();
            // Without a publication date the record is printed to standard error once per phrase,
            // and its rows keep year, month and date at 0.
            if (p != null) {
                year = p.getYearInt();
                month = p.getMonthInt();
                date = p.getDateInt();
            } else {
                System.err.println(r.toISIExportFormat());
            }
            insertPhrase(project, uid, year, month, date, titlePhrase, phrase, cnt);
        }
    }

    public void insertKeyword(String keyword, String uid, String proj, String type) {
        String c = "','";
        // Keywords are not escaped with sqlText; each apostrophe becomes the unicode constant
        // instead.
        String sql = "INSERT INTO keywords(keyword, uid, project, type) VALUES('"
                + keyword.replaceAll("'", unicode) + c
                + sqlText(uid) + c
                + sqlText(proj) + c
                + sqlText(type) + "')";
        update(sql);
    }

    /**
     * The titlePhrase flag separates phrases taken from the title from those taken from the
     * abstract in the same table.
     */
    public void insertPhrase(String proj, String uid, int year, int month, int date, boolean titlePhrase, String phrase, int cnt) {
        String c = "','";
        String sql = "INSERT INTO phrases(phrase, isTitlePhrase, project, uid, year, month, date, freq) VALUES('"
                + phrase.replaceAll("\\'", unicode) + c
                + titlePhrase + c
                + sqlText(proj) + c
                + sqlText(uid) + c
                + year + c
                + month + c
                + date + c + cnt + "')";
        update(sql);
    }

    /**
     * Runs any SQL, including DDL such as DROP VIEW, and prints the result under the comment
     * label; a null result prints nothing.
     */
    public void validate(String comment, String sql) {
        ResultSet rs = query(sql);
        if (rs != null) {
            dump(comment, rs);
        }

    }

    /**
     * Returns the formatted rows, a fixed message when the query returns null, or "Oops ..."
     * followed by the exception message if formatting throws.
     */
    public String validateToString(String sql) {
        String outcome = "Oops ...";
        try {
            ResultSet rs = query(sql);
            if (rs == null) {
                return "Not found any records.";
            } else {
                return dumpToString(rs);
            }
        } catch (Exception e) {
            outcome = outcome + e.getMessage() + ".";
        }
        return outcome;
    }

    /**
     * Same as validateToString but formats the result as CSV.
     */
    public String validateToCSVString(String sql) {
        String outcome = "Oops ...";
        try {
            ResultSet rs = query(sql);
            if (rs == null) {
                return "Not found any records.";
            } else {
                return dumpToCSVString(rs);
            }
        } catch (Exception e) {
            outcome = outcome + e.getMessage() + ".";
        }
        return outcome;
    }

    public static boolean Exists(String dbname) {
        // This resolves against the working directory, so it only finds databases whose files live
        // under solvenor_db there.
        File dbfile = new File(System.getProperty("user.dir") + File.separator + "solvenor_db" + File.separator + dbname + ".properties");
        return dbfile.exists();
    }

    /**
     * Creates six tables in a fixed order; calling it on a database that already has these tables
     * runs CREATE statements for tables that already exist.
     */
    public void createTables() {
        createArticlesTable();
        createAuthorsTable();
        createReferencesTable();
        createKeywordsTable();
        createPhrasesTable();
        createVerbsTable();
    }

    /**
     * Rebuilds the terms view, which for each year and phrase counts the joined phrase rows with a
     * non-null freq, and then prints the rows whose count exceeds 1; the view is dropped first so
     * it can be recreated on every call.
     */
    public void getBurstTerms(int min, int max) {
        validate("drop view", "DROP VIEW terms IF EXISTS");
        validate("#phrases", "CREATE VIEW terms AS SELECT articles.year, COUNT(freq) as cnt, phrases.phrase FROM articles INNER JOIN phrases on articles.uid=phrases.uid GROUP BY articles.year, phrases.phrase ORDER BY year DESC, COUNT(freq)");
        validate("#VIEW", "SELECT * FROM terms where cnt>1");
        int total[] = new int[max - min + 1];
    }

    public void getCocitedRefs() {
        // Prints the refs rows whose author column equals one fixed value.
        validate("#refs", "SELECT * FROM refs where author='DOE J'");
    }

    public static void main(String[] args) {
        String dbname = "wos";
        // A folder of download*.txt files given as the argument is imported and its phrases extracted.
        String dataPath = args.length > 0 ? args[0] : "C:\\Documents and Settings\\user\\Examples\\Data\\Terrorism1990-2003";
        Database db = null;
        boolean DeleteRecords = false;
        boolean RemoveTables = false;
        // With no folder argument, import and phrase extraction are both off, and main only
        // creates or opens the database and prints the row counts.
        boolean ImportFiles = args.length > 0;
        boolean ExtractPhrases = args.length > 0;
        boolean Validation = true;
        Vector<WOSRec> rs = null;

        // A fresh database gets all its tables; an existing one is opened as it is, and its
        // records are cleared only when DeleteRecords is set.
        if (!Exists(dbname)) {
            System.err.println(new Date() + "\tCreating database ...");
            db = new Database(dbname);
            db.createTables();
        } else {
            System.err.println(new Date() + "\tInitializing database ...");
            db = new Database(dbname);
            if (DeleteRecords == true) {
                db.deleteAllRecords("articles");
                db.deleteAllRecords("authors");
                db.deleteAllRecords("phrases");
                db.deleteAllRecords("refs");
            }
        }
        if (RemoveTables == true) {
            db.removeTable("articles");
            db.removeTable("authors");
            db.removeTable("phrases");
            db.removeTable("refs");
        }
        if (ImportFiles == true) {
            System.err.println(new Date() + "\tParsing downloaded files ...");
            WOSReader wr = new WOSReader(dataPath);
            rs = wr.getRecords();
            wr = null;
            // All imported records go under the fixed project SDSS, and the same name is used
            // below to read them back.
            db.insertWOSRecords(rs, "SDSS");
            rs = null;
        }
        if (ExtractPhrases == true) {
            System.err.println(new Date() + "\tExtracting phrases ...");
            // Reads back every untagged SDSS article, including ones imported by earlier runs, and
            // extracts phrases of two to four words with the Maxent tagger.
            rs = db.getTextFields("SDSS");
            MaxentTagger tagger = TaggerFactory.getMaxentTagger();
            // If no tagger is available, extraction is skipped without a message and the run
            // continues to validation.
            if (tagger != null) {
                int min = 2;
                int max = 4;
                int counter = 0;
                for (WOSRec r : rs) {
                    db.insertPhrases(r, true, r.extractTitlePhrases(tagger, min, max));
                    db.insertPhrases(r, false, r.extractSummaryPhrases(tagger, min, max));
                    counter++;
                    // Progress goes to standard error as the count every 10 records, ".." after
                    // each, and a line break every 100, giving 10..20.. up to 90..100 and then a
                    // new line.
                    if (counter % 10 == 0) {
                        System.err.print(counter);
                        if (counter % 100 == 0) {
                            System.err.println();
                        } else {
                            System.err.print("..");
                        }
                    }
                }
            }
        }
        System.out.println("\n" + new Date() + "\tCompleted!");
        if (Validation == true) {
            db.validate("#articles", "SELECT count(*) FROM articles");
            db.validate("#phrases", "SELECT count(*) FROM phrases");
        }
        // Shuts the database down so the rows written above are kept when the program ends.
        db.shutdown();
    }

    /**
     * Rebuilds minimal WOSRec objects, holding only uid, project, year, month, title and abstract,
     * for articles still marked untagged. The day is not restored. An SQLException ends the loop,
     * and the records read up to that point are still returned.
     */
    public Vector<WOSRec> getTextFields(String project) {
        Vector<WOSRec> records = new Vector<>();
        ResultSet rs = query("SELECT uid, year, month, title, abstract FROM articles WHERE project='" + sqlText(project) + "' and tagged=false");
        try {
            WOSRec r = null;
            PDate pdate = null;
            while (rs.next()) {
                r = new WOSRec();
                r.setUID(rs.getString("uid"));
                pdate = new PDate();
                pdate.setYear(String.valueOf(rs.getInt("year")));
                // PDate reads a month by its name, so the stored number goes back as one.
                pdate.setMonth(new java.text.DateFormatSymbols(java.util.Locale.US).getShortMonths()[rs.getInt("month") - 1]);
                r.setPDate(pdate);
                r.setProject(project);
                r.setTitle(rs.getString("title"));
                r.setSummary(rs.getString("abstract"));
                records.add(r);
            }
        } catch (SQLException s) {
            System.err.println("Database 719: " + s.getMessage());
        }
        return records;
    }

    /**
     * Writes one verbs row per map entry, using the map value as the frequency and taking project
     * and uid from the record.
     */
    public void insertVerbs(WOSRec r, Map<String, Integer> verbs) {
        Iterator iter = verbs.keySet().iterator();
        String verb = null;
        Integer cnt = null;
        String project = null;
        String uid = null;

        while (iter.hasNext()) {
            verb = (String) iter.next();
            cnt = verbs.get(verb);
            project = r.getProject();
            uid = r.getUID();
            insertVerb(project, uid, verb, cnt);
        }
    }

    /**
     * The verb gets the apostrophe replacement; project and uid go through sqlText, and the
     * frequency is written as quoted digits.
     */
    public void insertVerb(String proj, String uid, String verb, int freq) {
        String c = "','";
        String sql = "INSERT INTO verbs(project, uid, verb, freq) VALUES('"
                + sqlText(proj) + c
                + sqlText(uid) + c
                + verb.replaceAll("'", unicode) + c
                + freq + "')";
        update(sql);
    }
}
