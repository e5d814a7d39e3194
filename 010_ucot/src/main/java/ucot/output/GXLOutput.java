/*
 * The GXL document is built in memory through the model's ModelEditor: every node first, then
 * every edge, then it is serialized with an indenting UTF-8 Transformer to the file the URL names.
 * Entity, method, target, parent and attribute names are each sorted with a TreeSet, so the same
 * model always gives the same node order and edge numbers. The private helpers create the GXL
 * edge, attr and string elements.
 */
package ucot.output;

import java.io.File;
import java.net.URL;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ucot.ModuleProperties;
import ucot.model.AnalyzeModel;
import ucot.model.ModelEditor;

/**
 * Writes the analyze model as a GXL (Graph eXchange Language) graph. Each entity is a node with
 * its name, type and methods; each relation is an edge with a "kind": "influence" (from an
 * entity to the entity that one of its methods influences, with the method's name), "parent"
 * (from an entity to its parent) or "attribute" (from an entity to the entity its attribute
 * refers to, with both cardinalities where set).
 */
public class GXLOutput extends ModuleProperties implements OutputInterface {
	/**
	 * getName and toString both return this text.
	 */
	public static final String name = "GXL output";

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * new File(URI) accepts only an absolute hierarchical "file:" URL, so other URLs fail before
	 * anything is written.
	 */
	public void output(AnalyzeModel model, URL file) throws Exception {
		ModelEditor editor = model.getEditor();
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element gxl = doc.createElement("gxl");
		gxl.setAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");
		doc.appendChild(gxl);
		Element graph = doc.createElement("graph");
		graph.setAttribute("id", "AnalyzeModel");
		graph.setAttribute("edgeids", "true");
		graph.setAttribute("edgemode", "directed");
		gxl.appendChild(graph);

		// Node ids are entity names, and edges refer to nodes by these names.
		Set<String> entities = new TreeSet<String>(editor.getEntityNames());
		for (String entity : entities) {
			Element node = doc.createElement("node");
			node.setAttribute("id", entity);
			addAttr(doc, node, "name", entity);
			String type = editor.getEntityType(entity);
			// A null or empty type is left out instead of written as an empty string.
			if (type != null && type.length() > 0)
				addAttr(doc, node, "type", type);
			// The methods attribute is always present, as an empty set when the entity has no
			// methods.
			Element methods = doc.createElement("set");
			for (String method : new TreeSet<String>(editor.getMethodNames(entity)))
				methods.appendChild(string(doc, method));
			attr(doc, node, "methods").appendChild(methods);
			graph.appendChild(node);
		}

		// One counter numbers every kind of edge, and pre-increment starts the ids at e1. For
		// example, entity A whose method m influences B and whose parent is C gives e1 (influence
		// A→B, method m) then e2 (parent A→C).
		int edges = 0;
		for (String entity : entities) {
			for (String method : new TreeSet<String>(editor.getMethodNames(entity))) {
				// Each method and target pair becomes its own edge, so two methods influencing the
				// same entity give two edges.
				for (String target : new TreeSet<String>(editor.getEntitiesInfluencedByMethod(entity, method))) {
					addAttr(doc, edge(doc, graph, ++edges, entity, target, "influence"), "method", method);
				}
			}
			for (String parent : new TreeSet<String>(editor.getParents(entity))) {
				edge(doc, graph, ++edges, entity, parent, "parent");
			}
			for (String attribute : new TreeSet<String>(editor.getAttributeNames(entity))) {
				Element edge = edge(doc, graph, ++edges, entity, attribute, "attribute");
				String from = editor.getAttributeFromCardinal(entity, attribute);
				String to = editor.getAttributeToCardinal(entity, attribute);
				// The cardinalities must be non-null; an empty one is omitted from the edge.
				if (from.length() > 0)
					addAttr(doc, edge, "fromCardinality", from);
				if (to.length() > 0)
					addAttr(doc, edge, "toCardinality", to);
			}
		}

		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(doc), new StreamResult(new File(file.toURI())));
	}

	/**
	 * The edge is appended to the graph and returned, so callers can add further attr children
	 * such as the method or cardinalities.
	 */
	private static Element edge(Document doc, Element graph, int number, String from, String to,
			String kind) {
		Element edge = doc.createElement("edge");
		edge.setAttribute("id", "e" + number);
		edge.setAttribute("from", from);
		edge.setAttribute("to", to);
		addAttr(doc, edge, "kind", kind);
		graph.appendChild(edge);
		return edge;
	}

	/**
	 * The attr element is left empty for the caller to fill, either with a string or with the
	 * methods set.
	 */
	private static Element attr(Document doc, Element parent, String name) {
		Element attr = doc.createElement("attr");
		attr.setAttribute("name", name);
		parent.appendChild(attr);
		return attr;
	}

	private static void addAttr(Document doc, Element parent, String name, String value) {
		attr(doc, parent, name).appendChild(string(doc, value));
	}

	/**
	 * The string element is not attached to anything; the caller places it.
	 */
	private static Element string(Document doc, String value) {
		Element string = doc.createElement("string");
		string.setTextContent(value);
		return string;
	}
}
