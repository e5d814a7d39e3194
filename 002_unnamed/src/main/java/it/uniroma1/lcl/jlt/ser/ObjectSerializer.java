/*
 * Stores and loads one Java-serialized object per id and class pair under the configured
 * serialization directory, in a folder named id@className holding a store subfolder of .ser files
 * and an idx subfolder with a Lucene index. With Lucene, saveToSER searches the index with the
 * class constraints from the configuration plus the ID, reuses the file name of a hit or picks the
 * next number, replaces the entry and writes the file, while loadFromSER searches the same way and
 * reads the first hit's file. Without indexing the single file 1.ser is used. The only shared
 * state is the Configuration singleton and the files themselves.
 */
package it.uniroma1.lcl.jlt.ser;

import it.uniroma1.lcl.jlt.Configuration;
import it.uniroma1.lcl.jlt.util.Files;
import it.uniroma1.lcl.jlt.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.SimpleFSDirectory;
import org.apache.lucene.util.Version;

import unnamed.DocumentFields;
import unnamed.KeyKind;
import unnamed.LuceneIndex;

/**
 * Not thread-safe.
 */
public class ObjectSerializer<T> {
    private static final Log log = LogFactory.getLog(ObjectSerializer.class);

    /**
     * Chooses how the file is found: LUCENE looks its name up in the index, while NO always uses
     * the fixed name 1.ser, so each save overwrites the previous object.
     */
    public enum Indexing {
        LUCENE,
        NO;
    }

    /**
     * Key into the serialization parameters of the configuration and, with id, part of the folder
     * name.
     */
    private String       className;
    private String       id;
    /**
     * When true, paths come from Files.getFullPathWithAlphabeticalHashing with hashDepth levels;
     * otherwise hashDepth is ignored.
     */
    private boolean      alphabeticalHashing;
    private int          hashDepth;
    private Indexing     indexing;

    /**
     * Initializes an object serializer using a
     * Lucene index for object loading.
     *
     * @see ObjectSerializer#ObjectSerializer(String, String, Indexing, boolean)
     */
    public ObjectSerializer(String clazz, String id) {
        this(clazz, id, Indexing.LUCENE);
    }

    /**
     * Initializes an object serializer, without alphabetical hashing.
     *
     * @see ObjectSerializer#ObjectSerializer(String, String, Indexing, boolean)
     */
    public ObjectSerializer(String clazz, String id, Indexing indexing) {
        // hashDepth 0 has no effect here because alphabetical hashing is off.
        this(clazz, id, indexing, false, 0);
    }

    /**
     * Same as ObjectSerializer(clazz, id, indexing, alphabeticalHashing, hashDepth)
     * using hashDepth equals to  2
     *
     * @see ObjectSerializer#ObjectSerializer(String, String, Indexing, boolean, int)
     */ 
    public ObjectSerializer(String clazz, String id, Indexing indexing, boolean alphabeticalHashing) {
        this(clazz, id, indexing, alphabeticalHashing, 2);
    }

    /**
     * Checks whether the serialization root directory and parameters are
     * set in the configuration file and creates the serializer.
     *
     * @param clazz class to be serialized (must be found in ser.properties: id addressing will be based on this parameter)
     * @param id unique identifier for serialized object
     * @param indexing {@link Indexing#LUCENE} to use Lucene indexing, else {@link Indexing#NO}.
     * @param alphabeticalHashing boolean value indicating whether alphabetical  hashing should be used to store to files
     * @param hashDepth the depth of the hash directories tree
     */
    public ObjectSerializer(String clazz, String id, Indexing indexing, boolean alphabeticalHashing, int hashDepth) {
        // Fails at construction, so later calls can assume a serialization directory is
        // configured.
        if (!Configuration.getInstance().isSerializationConfigured())
            throw new RuntimeException("Serialization settings not found in " + Configuration.defaultFileName);
        this.className = clazz;
        this.id = id;
        this.alphabeticalHashing = alphabeticalHashing;
        this.hashDepth = hashDepth;
        this.indexing = indexing;
    }

    public Indexing getIndexing() {
        return indexing;
    }

    public String getUniqueName() {return id + "@" + className;}

    public T loadFromSER() {
        String sername = null;
        try {
            if (indexing == Indexing.LUCENE) {
                LuceneIndex idx = new LuceneIndex(getIndexDir());
                List<Pair<String,String>> scearchPairs = Configuration.getInstance().getClassSerializationParameterValues(className);
                // With no class constraints configured, the lookup falls back to the ID field
                // alone; otherwise only the configured pairs are searched.
                if (scearchPairs.size() == 0) {
                    scearchPairs.add(new Pair<String,String>("ID", id));
                    log.info("No constraint specified in ser.properties for: " + className);
                }
                List<DocumentFields> docs = idx.search(scearchPairs);
                // The searcher is closed before the hits are used; only the first matching
                // document is read.
                idx.searcher.close();
                if (docs.size() > 0) {
                    sername = docs.get(0).getFirstValue(KeyKind.FILENAME.toString());
                    // if sername contains folders delete them
                    int last = sername.lastIndexOf('/');
                    if (last != -1)
                        sername = sername.substring(last + 1);
                }
            }
            else {
                // Without an index the name is fixed, matching what saveToSER writes.
                sername = "1.ser";
            }
            // No index hit means nothing was saved under these constraints, and this is reported
            // as null rather than as an exception.
            if (sername == null)
                return null;
            FileInputStream fileIn = new FileInputStream(getStoreDir()+"/"+sername);
            ObjectInputStream in = new ObjectInputStream(fileIn);
            @SuppressWarnings("unchecked")
            T o = (T) in.readObject();
            in.close();
            log.info(sername + " LOADED.");
            return o;
        }
        catch(IOException i) {
            // Any IOException, whether from opening the index or from reading the file, is logged
            // as not found and yields null.
            log.error(getStoreDir()+"/"+sername+ " not found.");
            return null;
        }
        catch(ClassNotFoundException c) {
            // A class that cannot be found during deserialization also yields null.
            log.error("SERIALIZATION ERROR WHILE LOADING OBJECT WITH ID = " + id);
            c.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the object and, with Lucene, replaces the index entry for this id so the previous
     * file name is reused. A failure to write the object is thrown as a RuntimeException.
     */
    public void saveToSER(T obj) {
        IndexWriter writer = null;
        boolean newIndex = false;
        String sername = null;
        String storeDir = getStoreDir();
        // The store directory must exist before nextSerName lists it and before the file is opened
        // for writing.
        new File(storeDir + File.separator).mkdirs(); // mkdirs also creates parent dirs

        if (indexing == Indexing.LUCENE) {
            // search for an already existing ser
            List<DocumentFields> docs = new ArrayList<DocumentFields>();
            List<Pair<String,String>> scearchPairs = Configuration.getInstance().getClassSerializationParameterValues(className);
            if (scearchPairs.size() == 0) {
                log.info("No constraint specified in ser.properties for: " + className);
            }

            try {
                LuceneIndex idx = new LuceneIndex(getIndexDir());
                // The ID pair is appended after the configured constraints, so both the search and
                // the new document match this id only.
                scearchPairs.add(new Pair<String, String>(KeyKind.ID.toString(), id));
                docs = idx.search(scearchPairs);
                if (docs.size() > 0) {
                    sername = docs.get(0).getFirstValue(KeyKind.FILENAME.toString());
                    // The old entry is removed so that the document added below replaces it, while
                    // its file name is kept and the file is overwritten.
                    idx.deleteMatching(scearchPairs);
                }
                idx.searcher.close(); // FIXME: non è detto che se va un eccezione questo viene chiuso
            }
            catch (IOException e) {
                // An index that cannot be opened or searched is treated as absent, so the writer
                // below creates a fresh one.
                newIndex = true;
            }
            // if an existing ser doesn't exist, then just create a new name for it
            if (sername == null)
                sername = nextSerName();

            try {
                String idxPath = getIndexDir();
                try {
                    SimpleFSDirectory directory = new SimpleFSDirectory(new File(idxPath));
                    // The create flag set to true builds a new index and discards any existing
                    // one; false appends to the existing index.
                    writer = new IndexWriter(directory, new StandardAnalyzer(Version.LUCENE_29), newIndex, IndexWriter.MaxFieldLength.UNLIMITED);
                }
                catch (IOException e) {
                    log.error("Cannot create index " + idxPath);
                    e.printStackTrace();
                }


                Document doc = new Document();
                if (newIndex) {
                    // When opening the index failed, the ID pair may never have been appended to
                    // scearchPairs, so the ID field is added directly.
                    doc.add(new Field(KeyKind.ID.toString(), id, Field.Store.YES, Field.Index.NOT_ANALYZED));
                }
                // FILENAME is stored but not indexed: it is read back from hits and never searched
                // on.
                doc.add(new Field(KeyKind.FILENAME.toString(), sername, Field.Store.YES, Field.Index.NO));

                for (Pair<String,String> pair: scearchPairs) {
                    // NOT_ANALYZED keeps each value as a single term, so searches match it
                    // exactly.
                    doc.add(new Field(pair.getFirst(), pair.getSecond(), Field.Store.YES, Field.Index.NOT_ANALYZED));
                }

                writer.addDocument(doc);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            sername = "1.ser";
        }

        try {
            // The object file is written before this writer commits, so the new document is only
            // committed once the file exists.
            String serfilename = getStoreDir()+"/"+sername;
            log.info("SERIALIZATION OF: " + serfilename);
            FileOutputStream fileOut = new FileOutputStream(serfilename);
            ObjectOutputStream out = new ObjectOutputStream(fileOut);
            out.writeObject(obj);
            out.close();
            log.info(sername + " SERIALIZED");
            // With Indexing.NO, or if the writer could not be created, there is nothing to commit.
            if (writer == null)
                return;
            // optimize merges the index segments, and close commits the added document.
            writer.optimize();
            writer.close();
        }
        catch(Exception e) {
            e.printStackTrace();
            if (writer != null) {
                try {
                    // Rollback discards this writer's uncommitted document, so the index does not
                    // point at a file that failed to write.
                    writer.rollback();
                }
                catch (Exception re) {
                    re.printStackTrace();
                }
            }
            throw new RuntimeException("Cannot save " + getUniqueName(), e);
        }
    }

    private String getIndexDir() {
        String idxdir;
        if (this.alphabeticalHashing) {
            // hashDepth sets the depth of the hashed directory tree built over the serialization
            // directory.
            idxdir = Files.getFullPathWithAlphabeticalHashing(Configuration.getInstance().getSerializationDir(), getUniqueName()+ "/idx", this.hashDepth);
        }
        else {
            idxdir = Configuration.getInstance().getSerializationDir() + "/" + getUniqueName() + "/idx";
        }
        return idxdir;
    }

    private String getStoreDir() {
        String storedir;
        if (this.alphabeticalHashing) {
            storedir = Files.getFullPathWithAlphabeticalHashing(Configuration.getInstance().getSerializationDir(), getUniqueName()+ "/store", this.hashDepth);
        }
        else {
            // Same layout as getIndexDir with store in place of idx, so without hashing both sit
            // under the same id@className folder.
            storedir = Configuration.getInstance().getSerializationDir() + "/" + getUniqueName() + "/store";
        }
        return storedir;
    }

    /**
     * Returns one above the highest number in the store; for example 1.ser, 3.ser and notes.ser
     * give 4.ser, notes failing to parse and only being printed, and a missing store gives 1.ser.
     * Gaps are not reused.
     */
    private String nextSerName() {
        String storeDir = getStoreDir();
        int maxSerNr = 0;

        File file = new File(storeDir);
        if (file.exists()) {
            for (String serName: file.list()) {
                try {
                    if (serName.endsWith(".ser")) {
                        // Strips the four-character .ser suffix before parsing the number.
                        int serNr = Integer.parseInt(serName.substring(0, serName.length()-4));
                        if (maxSerNr < serNr) {
                            maxSerNr = serNr;
                        }
                    }
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return "" + (maxSerNr + 1) + ".ser";
    }

    public static void main(String[] args) {
        // with LUCENE
        ObjectSerializer<String> os1 = new ObjectSerializer<String>("java.lang.String", "pippo", Indexing.LUCENE);
        // Each block saves and reloads under one id and prints the result, exercising one
        // combination of indexing and hashing in the configured directory.
        os1.saveToSER("stringa di pippo");
        String o1 = os1.loadFromSER();
        System.out.println(o1);

        // NO LUCENE, alphabeticalHashing
        ObjectSerializer<String> os2 = new ObjectSerializer<String>("java.lang.String", "supercalifragi", Indexing.NO, true);
        os2.saveToSER("MaryPopppins");
        String o2 = os2.loadFromSER();
        System.out.println(o2);

        // LUCENE, alphabeticalHashing
        os1 = new ObjectSerializer<String>("java.lang.String", "superman", Indexing.LUCENE, true);
        os1.saveToSER("SUPERMAN");
        o1 = os1.loadFromSER();
        System.out.println(o1);

        // NO LUCENE, no alphabeticalHashing
        os2 = new ObjectSerializer<String>("java.lang.String", "supermercato", Indexing.NO, false);
        os2.saveToSER("SuperMercato");
        o2 = os2.loadFromSER();
        System.out.println(o2);

        // NO LUCENE, alphabeticalHashing, hashDepth == 5
        os2 = new ObjectSerializer<String>("java.lang.String", "supermercatoScoperto", Indexing.NO, true, 5);
        // Depth 5 gives a deeper hashed directory tree than the default of 2.
        os2.saveToSER("SuperMercatoScoperto");
        o2 = os2.loadFromSER();
        System.out.println(o2);
    }
}
