package org.garbero.jh.lone.algs.ed;

/**
 * Operation kinds stored per cell; MATCH costs nothing.
 */
public enum Op {
    MATCH, SUBST, INS, DEL,
}
