package org.garbero.jh.lone.algs.ed;

import edu.stanford.nlp.util.Triple;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Substitution costs of character pairs, in the fixed-point units of EditDistance (1000 = 1.0).
 * Listed pairs cost what the list says; any other pair costs 1000.
 */
public class SubstCostMatrix {
	private static final int DEFAULT_COST = 1000;

	private final Map<Character, Map<Character, Integer>> costs = new HashMap<>();

	/**
	 * @param ccss  (source char, target char, cost) triples, cost as a fraction of one substitution
	 * @param symmetric  if true, each listed pair also sets the reverse pair
	 */
	public SubstCostMatrix(List<Triple<Character, Character, Double>> ccss, boolean symmetric) {
		for (Triple<Character, Character, Double> ccs : ccss) {
			// The cost is scaled to fixed-point units and rounded, so 0.25 becomes 250 and 3.0
			// becomes 3000.
			final int cost = (int) Math.round(ccs.third() * DEFAULT_COST);
			put(ccs.first(), ccs.second(), cost);
			// Later triples overwrite earlier ones for the same pair, including a pair that was
			// set as the reverse of another.
			if (symmetric) put(ccs.second(), ccs.first(), cost);
		}
	}

	private void put(char a, char b, int cost) {
		costs.computeIfAbsent(a, k -> new HashMap<>()).put(b, cost);
	}

	/**
	 * A character with no row, or a pair missing from its row, costs 1000.
	 */
	public int cost(char a, char b) {
		final Map<Character, Integer> row = costs.get(a);
		final Integer cost = row == null ? null : row.get(b);
		return cost == null ? DEFAULT_COST : cost;
	}
}
