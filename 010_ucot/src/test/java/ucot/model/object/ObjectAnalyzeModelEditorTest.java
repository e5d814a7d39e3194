/*
 * Tests the ModelEditor of an ObjectAnalyzeModel on a small model that fill builds before each
 * test: three entities, two method influences, a plain method and an attribute. The tests pin the
 * name rules: lookups ignore the case of the first letter, entity names come back capitalised and
 * method names in lower case. They also check that renaming, removing and merging entities, and
 * merging whole models, carry the relations along.
 */
package ucot.model.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import ucot.model.ModelEditor;

public class ObjectAnalyzeModelEditorTest {
	/**
	 * JUnit makes a new instance for each test, so every test starts from a new model. editor is
	 * that model's own editor, which is why the merge test can hand model to another editor.
	 */
	private ObjectAnalyzeModel model = new ObjectAnalyzeModel();
	private ModelEditor editor = model.getEditor();

	private static Set<String> set(String... names) {
		return new HashSet<String>(Arrays.asList(names));
	}

	@Before
	public void fill() {
		editor.addEntity("customer");
		editor.addEntity("buyer");
		editor.addEntity("card");
		// The method given as "Insert" is expected back from getMethodNames as "insert".
		editor.addEntityInfluenceByMethod("customer", "Insert", "card");
		editor.addEntityInfluenceByMethod("card", "pay", "buyer");
		editor.addMethod("buyer", "order");
		editor.addAttribute("customer", "card");
	}

	@Test
	public void namesAreFoundInAnyCaseOfTheFirstLetterAndMethods() {
		assertTrue(editor.containsEntity("customer"));
		assertTrue(editor.containsEntity("Customer"));
		// Method lookup matches "INSERT" against the stored "insert".
		assertTrue(editor.containsMethod("Customer", "INSERT"));
		assertEquals(set("insert"), editor.getMethodNames("customer"));
	}

	@Test
	public void renamedEntityKeepsItsRelations() {
		// The new lower-case name comes back as "BankCard" everywhere card was used: as influence
		// target, as influence source and as attribute.
		editor.changeEntityName("card", "bankCard");

		assertEquals(set("Customer", "Buyer", "BankCard"), editor.getEntityNames());
		assertEquals(set("BankCard"), editor.getEntitiesInfluencedByMethod("Customer", "insert"));
		assertEquals(set("Buyer"), editor.getEntitiesInfluencedByMethod("bankCard", "pay"));
		assertEquals(set("BankCard"), editor.getAttributeNames("Customer"));
		editor.removeAttribute("Customer", "bankCard");
		assertTrue(editor.getAttributeNames("Customer").isEmpty());
	}

	@Test
	public void removedEntityAndMethodAreGone() {
		// Removing card also empties the insert influence that pointed at it.
		editor.removeEntity("card");
		editor.removeMethod("buyer", "Order");

		assertEquals(set("Customer", "Buyer"), editor.getEntityNames());
		assertTrue(editor.getEntitiesInfluencedByMethod("Customer", "insert").isEmpty());
		assertTrue(editor.getMethodNames("Buyer").isEmpty());
	}

	@Test
	public void mergedEntitiesBecomeTheTarget() {
		// "Nobody" is not an entity and is passed over. Buyer disappears, and its method order and
		// the pay influence that targeted it now belong to Customer.
		editor.mergeEntity("Customer", set("Buyer", "Nobody"));

		assertEquals(set("Customer", "Card"), editor.getEntityNames());
		assertEquals(set("insert", "order"), editor.getMethodNames("Customer"));
		assertEquals(set("Customer"), editor.getEntitiesInfluencedByMethod("Card", "pay"));
	}

	@Test
	public void modelMergeAddsWhatIsNew() {
		// A cardinality and a parent are set on the source model so the merge is checked to carry
		// both, while the target keeps its own Bank.
		editor.setAttributeToCardinal("customer", "card", "0..*");
		editor.addParent("buyer", "customer");
		ObjectAnalyzeModel target = new ObjectAnalyzeModel();
		target.getEditor().addEntity("bank");

		target.getEditor().merge(model);

		ModelEditor merged = target.getEditor();
		assertEquals(set("Bank", "Customer", "Buyer", "Card"), merged.getEntityNames());
		assertEquals(set("insert"), merged.getMethodNames("Customer"));
		assertEquals(set("Card"), merged.getEntitiesInfluencedByMethod("Customer", "insert"));
		assertEquals("0..*", merged.getAttributeToCardinal("Customer", "Card"));
		assertEquals(set("Customer"), merged.getParents("Buyer"));
		assertFalse(merged.containsEntity("Nobody"));
	}
}
