/*
 * Exports a two-entity model to a GXL file and reads it back with the JDK DOM parser to check
 * nodes and edges. Each entity is expected as a node whose id is its capitalised name and whose
 * text holds its methods. Each relation is expected as an edge between node ids, with its kind and
 * detail in the edge text.
 */
package ucot.output;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ucot.model.ModelEditor;
import ucot.model.object.ObjectAnalyzeModel;

public class GXLOutputTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void modelIsExportedAsGxlNodesAndEdges() throws Exception {
		ObjectAnalyzeModel model = new ObjectAnalyzeModel();
		ModelEditor editor = model.getEditor();
		editor.addEntity("customer");
		editor.addEntity("card");
		editor.addEntityInfluenceByMethod("customer", "insert", "card");
		editor.addAttribute("customer", "card");
		editor.setAttributeFromCardinal("customer", "card", "1");
		editor.addParent("card", "customer");
		File file = new File(folder.getRoot(), "model.gxl");

		new GXLOutput().output(model, file.toURI().toURL());

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		NodeList nodes = doc.getElementsByTagName("node");
		assertEquals(2, nodes.getLength());
		assertEquals("Card", ((Element) nodes.item(0)).getAttribute("id"));
		assertEquals("Customer", ((Element) nodes.item(1)).getAttribute("id"));
		// Stripping whitespace and the id text "Customer" from the node leaves only its method
		// names, here "insert".
		assertEquals("insert", nodes.item(1).getTextContent().replaceAll("\\s+|Customer", ""));

		List<String> edges = new ArrayList<String>();
		NodeList list = doc.getElementsByTagName("edge");
		for (int i = 0; i < list.getLength(); i++) {
			Element edge = (Element) list.item(i);
			// Each edge is reduced to "from>to:text" with whitespace runs collapsed, so order and
			// content compare as one string. The parent edge runs Card to Customer; the influence
			// and the attribute, with its from-cardinality "1", run Customer to Card.
			edges.add(edge.getAttribute("from") + ">" + edge.getAttribute("to") + ":"
					+ edge.getTextContent().replaceAll("\\s+", " ").trim());
		}
		assertEquals("[Card>Customer:parent, Customer>Card:influence insert, Customer>Card:attribute 1]",
				edges.toString());
	}
}
