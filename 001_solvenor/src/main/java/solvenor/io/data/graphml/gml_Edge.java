/*
 * Holds one weighted, dated edge by its node names and prints it as a GraphML edge element. The
 * writer must set sourceID and targetID from the matching nodes before toString, since the element
 * refers to node IDs, not names.
 */
package solvenor.io.data.graphml;

/**
 * A weighted GraphML edge between two node names; the node IDs are set when the graph is written.
 */
public class gml_Edge {
	String source;
	String target;
	String sourceID;
	String targetID;
	float weight;
	String year;

	public gml_Edge(String source, String target, float weight, String year) {
		this.source = source;
		this.target = target;
		this.weight = weight;
		this.year = year;
	}

	/**
	 * Declares the weight and year keys that toString's data elements use.
	 */
	public static String add_edge_header() {
		return "<key id=\"weight\" for=\"edge\" attr.name=\"weight\" attr.type=\"float\"/>\n"
				+ "<key id=\"year\" for=\"edge\" attr.name=\"year\" attr.type=\"string\"/>\n";
	}

	public String getSource() {
		return source;
	}

	public String getTarget() {
		return target;
	}

	public void setSourceID(String sourceID) {
		this.sourceID = sourceID;
	}

	public void setTargetID(String targetID) {
		this.targetID = targetID;
	}

	@Override
	public String toString() {
		// The weight is printed in Java's float form, and the year is escaped through
		// gml_Node.xml, which needs a non-null year.
		return "<edge source=\"" + sourceID + "\" target=\"" + targetID + "\">\n"
				+ "  <data key=\"weight\">" + weight + "</data>\n"
				+ "  <data key=\"year\">" + gml_Node.xml(year) + "</data>\n"
				+ "</edge>\n";
	}
}
