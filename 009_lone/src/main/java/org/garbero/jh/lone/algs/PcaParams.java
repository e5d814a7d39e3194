/*
 * Holds five matrices and a count k; Lombok generates the constructor and getters.
 */
package org.garbero.jh.lone.algs;

import lombok.Data;

import org.ejml.simple.SimpleMatrix;

@Data
public class PcaParams {
    final private SimpleMatrix means, devs, vs, ev, evPct;
    final private int k;
}
