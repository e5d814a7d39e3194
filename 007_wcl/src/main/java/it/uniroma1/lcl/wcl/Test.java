/*
 * Loads a saved three-lattice classifier for the configured language, or trains it from positive
 * RGET, VERB and GENUS star patterns and saves it. It then classifies one sample sentence and, if
 * the result is positive, prints the lemma, the hypernym and a Graphviz DOT drawing. toStyledDot
 * builds that drawing from two metadata strings of the annotation: LATTICE gives the edges of
 * every lattice and BEST_PARSE gives one title per cluster. It walks the edges in repeated sweeps,
 * matching vertex names against the annotation's tab-separated tokens and the sentence words to
 * mark the path taken in red. It then links the lattices to each other and to an end vertex before
 * writing vertices and edges.
 */
package it.uniroma1.lcl.wcl;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import it.uniroma1.lcl.jlt.ser.ObjectSerializer;
import it.uniroma1.lcl.jlt.util.Language;
import it.uniroma1.lcl.jlt.util.Pair;
import it.uniroma1.lcl.jlt.util.Terminology;
import it.uniroma1.lcl.wcl.classifiers.lattice.TerminologyHypernymExtender;
import it.uniroma1.lcl.wcl.classifiers.lattice.TripleLatticeClassifier;
import it.uniroma1.lcl.wcl.data.dataset.DatasetCollection;
import it.uniroma1.lcl.wcl.data.dataset.factories.AnnotatedDatasetFactory;
import it.uniroma1.lcl.wcl.data.sentence.Sentence;
import it.uniroma1.lcl.wcl.data.sentence.SentenceAnnotation;
import it.uniroma1.lcl.wcl.data.sentence.SentenceAnnotationMetadata;
import it.uniroma1.lcl.wcl.data.sentence.SentencePolarity;
import it.uniroma1.lcl.wcl.data.sentence.StarPatterns;
import it.uniroma1.lcl.wcl.data.token.TokenType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.configuration.ConfigurationException;

public class Test {

    public static void main(String[] args) throws IOException, ConfigurationException {

        // The serializer name ends with this language, so each language has its own saved
        // classifier.
        Language targetLanguage = Configuration.getInstance().getLanguage();

        TripleLatticeClassifier classifier = null;

        ObjectSerializer<TripleLatticeClassifier> objectSerializer = new ObjectSerializer<TripleLatticeClassifier>(
                TripleLatticeClassifier.class.getCanonicalName(), "TripleLatticeClassifier" + targetLanguage,
                ObjectSerializer.Indexing.NO, false, 1);
        // Loading first lets a saved classifier skip the whole training branch, which runs only
        // when loading yields null.
        classifier = objectSerializer.loadFromSER();

        if (classifier == null) {
            DatasetCollection training = AnnotatedDatasetFactory.getDatasetCollection("trainingCorpora", false, false,
                    targetLanguage);
            classifier = new TripleLatticeClassifier(targetLanguage);

            // One pattern set per token type, taken from positive sentences only, in the order
            // RGET, VERB, GENUS; the same order is passed to optimezedTrainLoad below.
            ArrayList<Pair<TokenType, StarPatterns>> type2sp = new ArrayList<Pair<TokenType, StarPatterns>>();
            type2sp.add(new Pair<TokenType, StarPatterns>(TokenType.RGET, training.getPatterns(TokenType.RGET,
                    SentencePolarity.POSITIVE)));
            type2sp.add(new Pair<TokenType, StarPatterns>(TokenType.VERB, training.getPatterns(TokenType.VERB,
                    SentencePolarity.POSITIVE)));
            type2sp.add(new Pair<TokenType, StarPatterns>(TokenType.GENUS, training.getPatterns(TokenType.GENUS,
                    SentencePolarity.POSITIVE)));
            // The patterns are gathered before the training collection is cleaned and dropped, so
            // only the three pattern sets are still referenced while training runs.
            training.clean();
            training = null;
            System.gc();

            String label = "TripleLatticeClassifier" + targetLanguage;

            // Sizes are printed once before training and again after each type is trained, so any
            // change made by optimizedTrain shows in the output.
            for (Pair<TokenType, StarPatterns> typePair : type2sp)
                System.out.println(typePair.getFirst() + "\t" + typePair.getSecond().size());

            int index = 0;
            for (Pair<TokenType, StarPatterns> typePair : type2sp) {
                classifier.optimizedTrain(typePair, label);
                System.out.println(typePair.getFirst() + "\t" + typePair.getSecond().size());
                // release the patterns once they have been trained
                type2sp.set(index++, null);
            }

            // Passes the three types trained above in the same order, under the same label that
            // was used for optimizedTrain.
            classifier.optimezedTrainLoad(new TokenType[] { TokenType.RGET, TokenType.VERB, TokenType.GENUS }, label);

            objectSerializer.saveToSER(classifier);
        }

        // The hypernym extender is set after the load-or-train step, so it applies whether the
        // classifier came from disk or was just trained.
        TerminologyHypernymExtender the = new TerminologyHypernymExtender(new Terminology(), targetLanguage);
        classifier.setHypernymExtender(the);
        // The sentence has lemma WCL and id s2; the polarity check below gates all output, so a
        // negative result prints nothing.
        SentenceAnnotation sa = classifier.test(Sentence.createFromString("WCL", "WCL is a binary classifier.", "s2",
                null, targetLanguage, true, false));

        if (sa.getPolarity() == SentencePolarity.POSITIVE) {
            System.out.println(sa.getSentence().getLemma());
            System.out.println(sa.getHyper());
            System.out.println(toStyledDot(sa));
        }
    }

    /**
     * Builds a Graphviz DOT representation of the lattices that matched the annotated sentence.
     */
    public static String toStyledDot(SentenceAnnotation sa) {
        String result;
        // tabs holds the annotation's tab-separated tokens; tabcur walks through it as the path is
        // matched.
        String[] tabs = sa.toString2().split("\t");
        // Upper-case occurrences of the lemma get underscores for spaces, so a multiword lemma
        // stays one entry after the split on spaces. For example, lemma "binary tree" turns BINARY
        // TREE into BINARY_TREE. The code reads words one position ahead of tabs, as words[tabcur
        // + 1].
        String[] words = sa.getSentence().getSentenceWithLemmaAndSeparators()
                .replace(sa.getSentence().getLemma().toUpperCase(), sa.getSentence().getLemma().toUpperCase().replace(" ", "_"))
                .split(" ");

        // One title per cluster; entries 0 to 2 are read later, so BEST_PARSE must hold at least
        // three tab-separated fields.
        String[] lattices = sa.getMetadata(SentenceAnnotationMetadata.BEST_PARSE).split("\t");

        List<Pair<String, String>> archi = new ArrayList<Pair<String, String>>();
        for (int k = 0; k < tabs.length - 1; k++) {

            archi.add(new Pair<String, String>(tabs[k], tabs[k + 1]));

        }
        // A target named by one of these single-letter tags must match the current token exactly,
        // while other targets match it ignoring case.
        @SuppressWarnings("serial")
        Set<String> pos = new HashSet<String>() {
            {
                add("J");
                add("N");
                add("R");
                add("V");
                add("C");
                add("I");
                add("P");
                add("W");
                add("S");
            }
        };

        Set<Pair<String, String>> edge = new HashSet<Pair<String, String>>();

        // The LATTICE string is split on "->" into one part per lattice, and each part is split on
        // ")(" into edges; a part's position within a sweep is its level.
        String edges = sa.getMetadata(SentenceAnnotationMetadata.LATTICE);
        String[] parts = edges.split("\\-\\>");
        // Sweeps repeat while modified is set, which happens whenever an edge joins the red path.
        // level restarts at 0 each sweep, but tabcur, lasttarget, last and traversed carry over.
        boolean modified = true;
        int level = 0;
        int tabcur = 0;
        String last = "";
        String source, lasttarget = "root";
        Set<String> localvertex = new HashSet<String>();
        Set<String> hypervertex = new HashSet<String>();
        Set<String> traversed = new HashSet<String>();
        Multimap<Pair<String, String>, String> edg2label = HashMultimap.create();

        // partscounter is never reset, so only the first sweep sees the values 0, 1 and 2. Those
        // values fill the three pattern sets and verbroot; later sweeps only extend the path.
        int partscounter = -1;
        Set<String> outpattern = new HashSet<String>();
        Set<String> rgetpattern = new HashSet<String>();
        Set<String> verbpattern = new HashSet<String>();
        Set<String> genuspattern = new HashSet<String>();
        String verbroot = "";
        while (modified) {
            modified = false;
            level = 0;
            for (String part : parts) {
                partscounter++;
                String[] partsl = part.split("\\)\\(");

                for (String ed : partsl) {
                    String choppedlabel = "";

                    // An edge has the form source,target. When it starts with a comma, the split
                    // is at the last comma so a comma can be the source: ",,X|T" gives source ","
                    // and target "X|T".
                    source = ed.substring(0, ed.indexOf(','));
                    String target = ed.substring(ed.indexOf(',') + 1);

                    if (ed.startsWith(",")) {
                        source = ed.substring(0, ed.lastIndexOf(','));
                        target = ed.substring(ed.lastIndexOf(',') + 1);
                    }

                    // A leading parenthesis is removed unless a bar follows it, which keeps "(|"
                    // whole as a source name.
                    if (!source.startsWith("(|")) {
                        if (source.startsWith("("))
                            source = source.substring(1);
                    }
                    if (target.endsWith(")")) {
                        target = target.substring(0, target.length() - 1);
                    }

                    // The text after the first bar of the target is its type, so every target
                    // needs a bar; the source keeps only the text before its bar.
                    source = source.split("\\|")[0];
                    String ttype = target.split("\\|")[1];
                    target = target.split("\\|")[0];
                    boolean incremented = false;
                    boolean sourcenull = false;
                    // A null source at level 0 becomes the shared root vertex. At a later level it
                    // becomes last, the previous part's path end, which chains the lattices
                    // together.
                    if (source.startsWith("null") && level == 0) {
                        source = "root";
                        traversed.add(source);
                        outpattern.add(source);
                        sourcenull = true;
                    }
                    else if (source.startsWith("null") && level > 0) {
                        source = last;
                        sourcenull = true;
                        traversed.add(last);
                        // In the second part, the target of a null-source edge is saved as
                        // verbroot; the last such edge wins.
                        if (partscounter == 1) {
                            verbroot = target + "$" + level;
                        }

                    }
                    else
                        if (pos.contains(source))
                            source = source + "$" + level;
                        else
                            source = source + "$" + level;

                    // Every vertex name gets "$" plus its level, so equal names in different
                    // lattices stay distinct, for example N in the second part becomes N$1. A
                    // matching tag target is marked traversed, takes the current word as its edge
                    // label and advances tabcur.
                    if (pos.contains(target)) {
                        String apptarget = target;
                        target += "$" + level;
                        switch (partscounter) {
                            case 0: {
                                rgetpattern.add(target);
                                break;
                            }
                            case 1: {
                                verbpattern.add(target);
                                break;
                            }
                            case 2: {
                                genuspattern.add(target);
                                break;
                            }

                        }
                        if (apptarget.equals(tabs[tabcur]) || (apptarget.equalsIgnoreCase(words[tabcur + 1]))) {
                            traversed.add(target);
                            choppedlabel = words[tabcur + 1];
                            incremented = true;
                            tabcur++;
                        }

                        // HYPER-typed vertices are drawn as boxes later.
                        if (ttype.equals("HYPER"))
                            hypervertex.add(target);
                    }
                    else {
                        // Other targets match token or word ignoring case. All of them get the
                        // level suffix and join the part's pattern set, but only a match is
                        // traversed and labelled.
                        if (target.equalsIgnoreCase(tabs[tabcur]) || target.equalsIgnoreCase(words[tabcur + 1])) {
                            target += "$" + level;
                            traversed.add(target);
                            switch (partscounter) {
                                case 0: {
                                    rgetpattern.add(target);
                                    break;
                                }
                                case 1: {
                                    verbpattern.add(target);
                                    break;
                                }
                                case 2: {
                                    genuspattern.add(target);
                                    break;
                                }

                            }
                            choppedlabel = words[tabcur + 1];
                            tabcur++;
                            incremented = true;
                        }
                        else {
                            target += "$" + level;
                            switch (partscounter) {
                                case 0: {
                                    rgetpattern.add(target);
                                    break;
                                }
                                case 1: {
                                    verbpattern.add(target);
                                    break;
                                }
                                case 2: {
                                    genuspattern.add(target);
                                    break;
                                }

                            }
                        }
                    }
                    Pair<String, String> coppia = new Pair<String, String>(source, target);
                    // An edge between different levels is dropped and any tabcur advance is
                    // undone. The exception is an edge from a null source that carried a word;
                    // these kept edges link one lattice to the next. For example, X$0 to Y$1 with
                    // no word is skipped.
                    if ((!sourcenull || choppedlabel.trim().isEmpty()) && source.contains("$") && target.contains("$")) {
                        // skip edges whose endpoints belong to different levels
                        String[] ssl = source.split("\\$");
                        String[] tsl = target.split("\\$");
                        if (!(ssl[1].equals(tsl[1]))) {

                            if (incremented)
                                tabcur = tabcur - 1;
                            continue;
                        }
                    }
                    edge.add(coppia);
                    // Edges leaving root get a single-space label so the non-empty check below
                    // lets them start the path. The space is dropped when edge text is built,
                    // leaving a red edge with no text.
                    if (level == 0 && source.equals("root"))
                        if (choppedlabel.trim().isEmpty())
                            choppedlabel = " ";

                    // An edge joins the red path only if it has a label, both ends are traversed
                    // and it starts where the path last ended. Otherwise any tabcur advance is
                    // undone so the token can match a later edge.
                    if (!choppedlabel.isEmpty() && traversed.contains(source) && source.equals(lasttarget) && traversed.contains(target)) {
                        modified = true;

                        edg2label.put(coppia, choppedlabel);
                        lasttarget = target;
                        // When the next token repeats the current one, a self-loop on the target
                        // takes the next word and tabcur moves past it. Tokens N N thus give
                        // target to target, labelled with the second word.
                        if (tabcur < tabs.length && tabs[tabcur - 1].equals(tabs[tabcur])) {
                            Pair<String, String> anello = new Pair<String, String>(target, target);
                            edge.add(anello);

                            choppedlabel = words[tabcur + 1];
                            edg2label.put(anello, choppedlabel);
                            tabcur++;
                        }

                    }
                    else
                        if (incremented)
                            tabcur = tabcur - 1;
                }
                // After each part, last holds the path end, so null sources in the next part
                // attach there.
                last = lasttarget;
                level++;
            }

        }

        // RGET vertices with no outgoing edge are wired to verbroot, linking the first cluster to
        // the second.
        Set<String> leafs = new HashSet<String>();
        boolean r = false;
        for (String candidate : rgetpattern) {
            r = false;
            for (Pair<String, String> e : edge)
                if (e.getFirst().equals(candidate)) {
                    r = true;
                    break;
                }
            if (!r)
                leafs.add(candidate);
        }

        for (String leaf : leafs) {
            edge.add(new Pair<String, String>(leaf, verbroot));
        }

        // Genus vertices with no edge at all are removed from their set, so they are not drawn.
        leafs = new HashSet<String>();
        for (String candidate : genuspattern) {
            r = false;
            for (Pair<String, String> e : edge)
                if (e.getFirst().equals(candidate) || e.getSecond().equals(candidate)) {
                    r = true;
                    break;
                }
            if (!r)
                leafs.add(candidate);
        }

        for (String leaf : leafs) {
            genuspattern.remove(leaf);

        }
        // Remaining genus vertices with no outgoing edge point to eOl, the end vertex.
        leafs = new HashSet<String>();
        for (String candidate : genuspattern) {
            r = false;
            for (Pair<String, String> e : edge)
                if (e.getFirst().equals(candidate)) {
                    r = true;
                    break;
                }
            if (!r)
                edge.add(new Pair<String, String>(candidate, "eOl"));
        }
        // eOl is drawn outside the clusters, and the path end links to it with a blank label, so
        // that edge is red without text.
        outpattern.add("eOl");
        edge.add(new Pair<String, String>(last, "eOl"));
        edg2label.put(new Pair<String, String>(last, "eOl"), " ");

        // Each cluster draws its own pattern set. A vertex label is the name before "$", quoted
        // unless it already starts with a quote, and clean quotes the full name for the vertex id.
        StringBuffer resbuf = new StringBuffer();
        resbuf.append("digraph G { \n");
        resbuf.append("fontname=\"sans-serif\";\n");
        resbuf.append("rankdir=LR;\n");
        resbuf.append("labelloc=\"t\";\n");

        resbuf.append("subgraph cluster_" + 0 + " {\n");
        resbuf.append("label = \"" + lattices[0] + "\";\n");
        String vl;
        for (String v : rgetpattern) {
            String[] spl = v.split("\\$");
            vl = spl[0];
            if (!vl.startsWith("\"")) {
                vl = "\"" + vl + "\"";
            }
            // The level's S vertex is skipped in its cluster. Other vertices are red when
            // traversed and gray otherwise, boxes when HYPER and ovals otherwise.
            if (v.equals("S$0")) {
            }
                else
                    if (v.equals("eOl"))
                        resbuf.append("eOl [shape=doublecircle, color=red, fontcolor=white, fontsize=8];\n");
                    else
                        if (v.equals("root"))
                            resbuf.append("root [shape=point, color=red];\n");
                        else
                            if (hypervertex.contains(v)) {
                                if (traversed.contains(v))
                                    resbuf.append(clean(v) + " [shape=box, color=red, label=" + vl + "];\n");
                                else
                                    resbuf.append(clean(v) + " [shape=box, color=gray, label=" + vl + "];\n");

                            }
                            else
                                if (traversed.contains(v))
                                    resbuf.append(clean(v) + " [shape=oval, color=red, label=" + vl + "];\n");
                                else
                                    resbuf.append(clean(v) + " [shape=oval, color=gray, label=" + vl + "];\n");
        }

        resbuf.append("}\n");

        resbuf.append("subgraph cluster_" + 1 + " {\n");
        resbuf.append("label = \"" + lattices[1] + "\";\n");
        for (String v : verbpattern) {
            String[] spl = v.split("\\$");
            vl = spl[0];
            if (!vl.startsWith("\"")) {
                vl = "\"" + vl + "\"";
            }

            // Same styling as the first cluster, skipping S$1 here.
            if (v.equals("S$1")) {
            }
                else
                    if (v.equals("eOl"))
                        resbuf.append("eOl [shape=doublecircle, color=red, fontcolor=white, fontsize=8];\n");
                    else
                        if (v.equals("root"))
                            resbuf.append("root [shape=point, color=red];\n");
                        else
                            if (hypervertex.contains(v)) {
                                if (traversed.contains(v))
                                    resbuf.append(clean(v) + " [shape=box, color=red, label=" + vl + "];\n");
                                else
                                    resbuf.append(clean(v) + " [shape=box, color=gray, label=" + vl + "];\n");

                            }
                            else
                                if (traversed.contains(v))
                                    resbuf.append(clean(v) + " [shape=oval, color=red, label=" + vl + "];\n");
                                else
                                    resbuf.append(clean(v) + " [shape=oval, color=gray, label=" + vl + "];\n");

        }
        resbuf.append("}\n");

        resbuf.append("subgraph cluster_" + 2 + " {\n");
        resbuf.append("label = \"" + lattices[2] + "\";\n");
        for (String v : genuspattern) {

            String[] spl = v.split("\\$");
            vl = spl[0];
            if (!vl.startsWith("\"")) {
                vl = "\"" + vl + "\"";
            }
            // Same styling again, skipping S$2 in the third cluster.
            if (v.equals("S$2")) {
            }
                else
                    if (v.equals("eOl"))
                        resbuf.append("eOl [shape=doublecircle, color=red, fontcolor=white, fontsize=8];\n");
                    else
                        if (v.equals("root"))
                            resbuf.append("root [shape=point, color=red];\n");
                        else
                            if (hypervertex.contains(v)) {
                                if (traversed.contains(v))
                                    resbuf.append(clean(v) + " [shape=box, color=red, label=" + vl + "];\n");
                                else
                                    resbuf.append(clean(v) + " [shape=box, color=gray, label=" + vl + "];\n");

                            }
                            else
                                if (traversed.contains(v))
                                    resbuf.append(clean(v) + " [shape=oval, color=red, label=" + vl + "];\n");
                                else
                                    resbuf.append(clean(v) + " [shape=oval, color=gray, label=" + vl + "];\n");

        }
        resbuf.append("}\n");

        // root and eOl sit outside the clusters; their fixed styles come from the first two
        // checks.
        for (String v : outpattern) {
            String[] spl = v.split("\\$");
            vl = spl[0];
            if (!vl.startsWith("\"")) {
                vl = "\"" + vl + "\"";
            }
            if (v.equals("S$1")) {
            }
                else
                    if (v.equals("eOl"))
                        resbuf.append("eOl [shape=doublecircle, color=red, fontcolor=white, fontsize=8];\n");
                    else
                        if (v.equals("root"))
                            resbuf.append("root [shape=point, color=red];\n");
                        else
                            if (hypervertex.contains(v)) {
                                if (traversed.contains(v))
                                    resbuf.append(clean(v) + " [shape=box, color=red, label=" + vl + "];\n");
                                else
                                    resbuf.append(clean(v) + " [shape=box, color=gray, label=" + vl + "];\n");

                            }
                            else
                                if (traversed.contains(v))
                                    resbuf.append(clean(v) + " [shape=oval, color=red, label=" + vl + "];\n");
                                else
                                    resbuf.append(clean(v) + " [shape=oval, color=gray, label=" + vl + "];\n");
        }

        for (String v : localvertex) {
            if (v.equals("S$2"))
                continue;
            resbuf.append(clean(v) + " -> " + " " + "[style=invis];\n");
        }

        // Edges into S$2 are not drawn. A labelled edge is red and shows its distinct non-blank
        // labels joined by DOT line breaks, with the trailing break cut off; other edges are gray
        // with no text.
        for (Pair<String, String> e : edge) {
            if (e.getSecond().equals("S$2"))
                continue;
            String color = "\"gray\"";
            if (edg2label.keySet().contains(e)) {
                color = "\"red\"";
                StringBuffer label = new StringBuffer();
                for (String l : edg2label.get(e))
                    if (!l.trim().isEmpty())
                        label.append(l + "\\n");

                String flabel = "";
                // When every label is blank, as on root and eOl edges, flabel stays empty.
                if (label.toString().lastIndexOf("\\n") >= 0) {
                    flabel = label.toString().substring(0, label.toString().lastIndexOf("\\n"));
                }
                resbuf.append(clean(e.getFirst()) + " -> " + clean(e.getSecond()) + " [label=\"" + flabel + "\",color=" + color + "];\n");
            }

            else
                resbuf.append(clean(e.getFirst()) + " -> " + clean(e.getSecond()) + "[color=" + color + "];\n");

        }
        resbuf.append("} ");
        result = resbuf.toString();
        return result;
    }

    /**
     * Wraps a name in double quotes so names holding "$" and other symbols form DOT ids.
     */
    private static String clean(String s) {
        s = "\"" + s + "\"";
        return s;
    }
}
