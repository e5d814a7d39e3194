/*
 * Pairs a document-by-feature value matrix with the document and feature index maps and each
 * document's group; size counts the matrix rows.
 */
package org.garbero.jh.lone.data;

import java.util.List;

import lombok.Data;

import org.ejml.simple.SimpleMatrix;
import org.garbero.jh.lone.util.Id2Idx;

@Data
public class DataSet {

    private final Id2Idx docs, feats;
    private final SimpleMatrix matrix;
    private final List<String> groups; // parallel with docs

    public int size() {
        return matrix.numRows();
    }
}
