package edu.stanford.nlp.propbank.srl;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.WordTag;
import edu.stanford.nlp.process.Morphology;
import edu.stanford.nlp.trees.Tree;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

class LevinClassExtractor extends PredRootNodeExtractor {

    private static final long serialVersionUID = 7952951823600271243L;

    /**
     * Loaded once when the class initializes, from the file named by the system property
     * LEVIN_VERB_CLASS (TrainAll sets it), default "levin-verb-class" in the working directory. A
     * line is "verb class" separated by whitespace. Lines with fewer than two fields are skipped,
     * and a repeated verb keeps its last class. A missing file makes class initialization fail.
     */
    static final Map<String, String> verbClassMap = new HashMap<String, String>();
    static {
        try {
            String file = System.getProperty("LEVIN_VERB_CLASS", "levin-verb-class");
            
            BufferedReader in = new BufferedReader(new FileReader(file));

            while (true) {
                String ln = in.readLine();
                if (ln == null) {
                    break;
                }

                try {
                    String[] fields = ln.split("\\s+");
                    verbClassMap.put(fields[0], fields[1]);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    String val;

    public LevinClassExtractor(){ 
        idS = "LEVIN_VERB_CLASS";
        predicateGlobal = true;
    }

    @Override
    public void update() { 
        String verb;
        // A precomputed stem is used when present. Otherwise the predicate word is lowercased and
        // stemmed as a verb.
        if(currentStem != null){ 
            verb = currentStem;
        } else {
            WordTag wT = Morphology.stemStatic(((CoreLabel) predNode.label()).word()
                    .toLowerCase(), "V");
        
            verb = wT.word();
        }
        
        String verbClass = verbClassMap.get(verb);
        // Verbs not in the map all get the string "null" as their value.
        val = verbClass == null ? "null" : verbClass;
    }
    
    /**
     * Every node gets the same value, which is only set once update has run.
     */
    public String value(Tree t) { 
        return val;
    }
}
