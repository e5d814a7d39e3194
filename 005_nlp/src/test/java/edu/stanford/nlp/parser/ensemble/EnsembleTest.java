package edu.stanford.nlp.parser.ensemble;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EnsembleTest {

	private static List<List<String[]>> parse(String... heads) {
		List<String[]> sentence = new ArrayList<String[]>();
		for (int i = 0; i < heads.length; i++) {
			String[] hl = heads[i].split(":");
			sentence.add(new String[] { String.valueOf(i + 1), "w" + i, "w" + i, "N", "N", "_", hl[0], hl[1], "_", "_" });
		}
		List<List<String[]>> parse = new ArrayList<List<String[]>>();
		parse.add(sentence);
		return parse;
	}

	@Test
	public void votesOnEachHeadThenOnTheLabelsOfThatHead() {
		List<List<List<String[]>>> parses = new ArrayList<List<List<String[]>>>();
		parses.add(parse("3:SBJ", "3:OBJ", "0:ROOT"));
		parses.add(parse("3:SBJ", "1:NPOSTMOD", "0:ROOT"));
		parses.add(parse("2:SBJ", "3:MOS", "0:ROOT"));
		List<String[]> voted = Ensemble.vote(parse("0:_", "0:_", "0:_"), parses).get(0);
		assertEquals("3 SBJ", voted.get(0)[6] + " " + voted.get(0)[7]);
		// heads 3, 1, 3: head 3 wins; its labels OBJ and MOS tie and the earlier parse's wins
		assertEquals("3 OBJ", voted.get(1)[6] + " " + voted.get(1)[7]);
		assertEquals("0 ROOT", voted.get(2)[6] + " " + voted.get(2)[7]);
		assertEquals("w1", voted.get(1)[1]);
	}
}
