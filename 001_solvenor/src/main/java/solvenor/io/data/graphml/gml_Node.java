/*
 * Holds a named, dated GraphML node and prints it as a node element whose id is whatever setID
 * assigned; add_node_header gives the matching key declarations.
 */
package solvenor.io.data.graphml;

/**
 * A GraphML node with a name and a year.
 */
public class gml_Node {
	String ID;
	String name;
	String year;

	public gml_Node(String name, String year) {
		this.name = name;
		this.year = year;
	}

	public static String add_node_header() {
		return "<key id=\"name\" for=\"node\" attr.name=\"name\" attr.type=\"string\"/>\n"
				+ "<key id=\"year\" for=\"node\" attr.name=\"year\" attr.type=\"string\"/>\n";
	}

	/** Text with the XML special characters escaped. */
	static String xml(String s) {
		// The ampersand is replaced first so the entities added afterwards are not escaped again:
		// "a<b&c" becomes "a&lt;b&amp;c". A null argument throws NullPointerException.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getID() {
		return ID;
	}

	@Override
	public String toString() {
		return "<node id=\"" + ID + "\">\n"
				+ "  <data key=\"name\">" + xml(name) + "</data>\n"
				+ "  <data key=\"year\">" + xml(year) + "</data>\n"
				+ "</node>\n";
	}
}
