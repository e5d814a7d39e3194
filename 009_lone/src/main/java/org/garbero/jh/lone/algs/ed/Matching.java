/*
 * Holds a filled edit-distance table with its per-cell steps and turns it into a total cost and an
 * ordered list of edit steps. cost reads the bottom-right cell, and ops walks back from that cell
 * to the origin.
 */
package org.garbero.jh.lone.algs.ed;

import edu.stanford.nlp.util.Triple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.Data;

@Data
public class Matching {

    private final String src, target;
    private final int[][] d;
    private final Op[][] ops;

    public double cost() {
        // Table values are in thousandths of a unit, so 2000 becomes 2.0.
        return (double) d[src.length()][target.length()] / 1000;
    }

    public List<Triple<Op, Character, Character>> ops() {
        final int sLen = src.length();
        final int tLen = target.length();

        final List<Triple<Op, Character, Character>> bestOps = new ArrayList<>();
        int i = sLen, j = tLen;
        // Follows the recorded step from the bottom-right cell; the border row holds INS and the
        // border column holds DEL, so the walk ends at (0,0) without reading its unset cell.
        do {
            final Op op = ops[i][j];
            switch (op) {
                case MATCH:
                case SUBST:
                    bestOps.add(new Triple<>(op, src.charAt(i - 1), target.charAt(j - 1)));
                    i--;
                    j--;
                    break;
                case INS:
                    // Insertions and deletions carry only the character involved, with '0' in the
                    // third slot.
                    bestOps.add(new Triple<>(op, target.charAt(j - 1), '0'));
                    j--;
                    break;
                case DEL:
                    bestOps.add(new Triple<>(op, src.charAt(i - 1), '0'));
                    i--;
                    break;
            }
        } while (i != 0 || j != 0);

        // Steps are collected from the end backwards, so reversing them gives left-to-right order.
        Collections.reverse(bestOps);

        return bestOps;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        for (int[] d1 : d) sb.append(Arrays.toString(d1)).append('\n');
        for (Op[] op : ops) sb.append(Arrays.toString(op)).append('\n');
        return sb.toString();
    }
}
