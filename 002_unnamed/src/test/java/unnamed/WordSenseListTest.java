/*
 * Checks how WordSenseList pairs lemmas with sense keys by their position.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WordSenseListTest {

	@Test
	public void keepsFirstLemmaAndOnlyNewSenseKeysOfRepeatedLemmas() {
		WordSenseList list = new WordSenseList(
				new String[] {"bank", "bank", "bank", "", "river", "bank", "river", "extra"},
				new String[] {"bank%1:14:00::", "bank%1:14:00::", "", "x", "", "bank%1:17:01::", "river%1:17:00::"});
		// A repeated lemma stays only if it comes with a new nonempty key. An empty lemma is
		// dropped, and so is a lemma past the end of the keys, such as extra. A lemma's first
		// occurrence stays even with an empty key, as river# shows.
		assertEquals("[bank#bank%1:14:00::, river#, bank#bank%1:17:01::, river#river%1:17:00::]",
				list.getSenses().toString());
		assertEquals(4, list.size());
		// Null lemmas give an empty list.
		assertEquals(0, new WordSenseList(null, new String[] {"a"}).size());
	}
}
