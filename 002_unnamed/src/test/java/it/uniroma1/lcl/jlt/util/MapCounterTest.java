package it.uniroma1.lcl.jlt.util;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

public class MapCounterTest {

	@Test
	public void valuesComeSortedByCountThenByFirstSight() {
		MapCounter<String, String> memory = new MapCounter<String, String>();
		for (String t : new String[] {"pomme", "fruit", "pomme", "malus", "fruit", "pomme"})
			memory.count("apple", t);
		memory.count("red", "rouge");
		assertEquals("[pomme:3.0, fruit:2.0, malus:1.0]", memory.getValuesSortedByCount("apple").toString());
		assertEquals(Collections.emptyList(), memory.getValuesSortedByCount("green"));
		memory.resetCounts();
		assertEquals(0, memory.keySet().size());
	}
}
