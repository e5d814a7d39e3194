/*
 * Tests the two input adapters, each of which reads a file URL into a UseCaseCollection, and the
 * collection operations around them. Those operations are resolving a step's sub use case id to a
 * UseCase, merging collections from several files, removing by URL and picking an adapter by file
 * extension. Fixtures are classpath resources beside this class, or text written into the
 * temporary folder.
 */
package ucot.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucot.exceptions.FileFormatNotSupportedException;

public class InputAdaptersTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A relative name resolves against this class's package, so "atm.txt" means the resource in
	 * ucot/input.
	 */
	private URL resource(String name) {
		return getClass().getResource(name);
	}

	/**
	 * Returns a file: URL, the form the adapters read. newFile fails when the name already exists,
	 * which is why the loop below deletes bad.xml after each round.
	 */
	private URL write(String name, String text) throws Exception {
		File file = folder.newFile(name);
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file.toURI().toURL();
	}

	@Test
	public void simpleFormatIsReadWithSubUseCasesResolved() throws Exception {
		UseCaseCollection collection = new SimpleInputAdapter().read(resource("atm.txt"));

		// The block without a name is skipped.
		assertEquals(2, collection.getUseCaseCount());
		UseCase withdraw = collection.getUseCase(0);
		UseCase validate = collection.getUseCase(1);
		assertEquals("Withdraw cash", withdraw.getName());
		assertEquals("UC1", withdraw.getUseCaseId());
		assertEquals(3, withdraw.getStepCount());
		assertEquals(resource("atm.txt"), withdraw.getUrl());

		// Step 1 names "UC2", and reading resolves it to the very object at index 1. That is why
		// assertSame is used, and why that use case alone is marked as a sub use case.
		UseCaseStep call = withdraw.getStep(1);
		assertEquals("The ATM validates the PIN", call.getStep().trim());
		assertEquals("UC2", call.getSubUseCaseId());
		assertSame(validate, call.getSubUseCase());
		assertTrue(validate.isSubUseCase());
		assertFalse(withdraw.isSubUseCase());
	}

	@Test
	public void processMlIsReadWithSubUseCasesResolved() throws Exception {
		UseCaseCollection collection = new ProcessMlInputAdapter().read(resource("orders.xml"));

		// P3 has no abstraction of level 0 and is skipped.
		assertEquals(2, collection.getUseCaseCount());
		UseCase order = collection.getUseCase(0);
		UseCase check = collection.getUseCase(1);
		assertEquals("Order goods", order.getName());
		assertEquals("P1", order.getUseCaseId());
		// Only the steps of level 0, without the nested step, with the line break collapsed.
		assertEquals(2, order.getStepCount());
		assertTrue(order.getStep(1).getStep().startsWith("The clerk checks the stock."));
		assertSame(check, order.getStep(1).getSubUseCase());
		assertTrue(check.isSubUseCase());
	}

	@Test
	public void processMlIsReadFromAFolderWithASpace() throws Exception {
		// File.toURI writes the space as %20, so this checks that the adapter can read through
		// such a URL.
		File file = new File(folder.newFolder("use cases"), "orders.xml");
		Files.copy(resource("orders.xml").openStream(), file.toPath());

		assertEquals(2, new ProcessMlInputAdapter().read(file.toURI().toURL()).getUseCaseCount());
	}

	@Test
	public void malformedXmlIsAnUnsupportedFormat() throws Exception {
		// Both texts must fail with FileFormatNotSupportedException. The first is unclosed XML,
		// and the second is well-formed but holds no process instance.
		for (String text : new String[] { "<processML><processInstance>", "<processML/>" }) {
			try {
				new ProcessMlInputAdapter().read(write("bad.xml", text));
				fail(text);
			} catch (FileFormatNotSupportedException e) {
				// expected
			}
			new File(folder.getRoot(), "bad.xml").delete();
		}
	}

	@Test
	public void simpleBlockCutByATagGivesNoUseCase() throws Exception {
		// The first block meets a second [name] tag before any [end], so it is expected to be
		// dropped. Only "Second", which closes with [end], is kept.
		URL url = write("cut.txt", "[name]\nFirst\n[steps]\nA step.\n[name]\nSecond\n[steps]\nB step.\n[end]\n");
		UseCaseCollection collection = new SimpleInputAdapter().read(url);

		assertEquals(1, collection.getUseCaseCount());
		assertEquals("Second", collection.getUseCase(0).getName());
	}

	@Test
	public void subUseCasesResolveWithinTheirFileOrAcrossFiles() throws Exception {
		SimpleInputAdapter adapter = new SimpleInputAdapter();
		UseCaseCollection all = new UseCaseCollection();
		all.merge(adapter.read(resource("other.txt")));
		all.merge(adapter.read(resource("atm.txt")));
		// other.txt is merged first, which decides the indexes, so index 1 is the use case whose
		// second step is checked.
		UseCaseStep call = all.getUseCase(1).getStep(1);

		// The step's id matches a use case in each file. With true it resolves to "Validate PIN",
		// and with false to "Check balance", so the flag decides which of the two wins.
		all.resolveSubUseCases(true);
		assertEquals("Validate PIN", call.getSubUseCase().getName());

		all.resolveSubUseCases(false);
		assertEquals("Check balance", call.getSubUseCase().getName());

		// Removing other.txt's URL leaves the two use cases read from atm.txt and only that one
		// URL.
		all.removeFromUrl(resource("other.txt"));
		assertEquals(2, all.getUseCaseCount());
		assertEquals(1, all.getURLs().size());
	}

	@Test
	public void inputIsChosenByFileExtension() throws Exception {
		InputCollection inputs = new InputCollection();
		inputs.add(new SimpleInputAdapter());
		inputs.add(new ProcessMlInputAdapter());

		// The extension is matched regardless of case, so ".TXT" picks the simple adapter. ".doc",
		// which no adapter claims, throws rather than returning null.
		assertTrue(inputs.getInputForUrl(new URL("file:/a/b.TXT")) instanceof SimpleInputAdapter);
		assertTrue(inputs.getInputForUrl(new URL("file:/a/b.xml")) instanceof ProcessMlInputAdapter);
		try {
			inputs.getInputForUrl(new URL("file:/a/b.doc"));
			fail();
		} catch (FileFormatNotSupportedException e) {
			// expected
		}
	}
}
