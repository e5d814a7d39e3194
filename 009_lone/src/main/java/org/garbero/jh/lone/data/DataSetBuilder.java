/*
 * Accumulates documents with their sparse features and groups, then turns them into a dense
 * DataSet matrix with one row per document and one column per feature seen in any document.
 */
package org.garbero.jh.lone.data;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.ejml.simple.SimpleMatrix;
import org.garbero.jh.lone.util.Id2Idx;

public class DataSetBuilder {

    /**
     * These three lists stay parallel, so one index refers to the same document in each.
     */
    final List<String> collectedIds = new ArrayList<>();
    final List<Features> collectedFeats = new ArrayList<>();
    final List<String> collectedGroups = new ArrayList<>();

    public void addDocument(String id, Features feats, String group) {
        collectedIds.add(id);
        collectedFeats.add(feats);
        collectedGroups.add(group);
    }

    public DataSet build() {
        final Id2Idx docs = Id2Idx.create(collectedIds);

        final Id2Idx feats = collectFeats();
        final int docsCount = docs.size();
        final int featsCount = feats.size();

        final SimpleMatrix values = new SimpleMatrix(docsCount, featsCount);

        // Row lineIdx takes the features of the document added at that position, and any feature
        // it lacks is stored as 0.
        for (int lineIdx = 0; lineIdx < docsCount; lineIdx++) {
            final Features docFeats = collectedFeats.get(lineIdx);

            for (int f = 0; f < featsCount; f++) {
                final String feat = feats.getId(f);
                final Double val = docFeats.get(feat);
                values.set(lineIdx, f, val != null ? val : 0);
            }
        }

        return new DataSet(docs, feats, values, collectedGroups);
    }

    private Id2Idx collectFeats() {
        // The sorted set drops duplicate names and puts columns in lexicographic order, e.g. {b,
        // a} and {a} give columns a, b.
        final SortedSet<String> allFeatures = new TreeSet<>();
        for (Features docFeats : collectedFeats)
            allFeatures.addAll(docFeats.keySet());

        return Id2Idx.create(new ArrayList<>(allFeatures));
    }
}
