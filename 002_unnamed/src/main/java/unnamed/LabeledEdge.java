/*
 * Labeled graph edge for jgrapht. Equality and hash combine both endpoints with the label, so two
 * edges between the same vertices are equal only when their labels match.
 */
package unnamed;

import org.jgrapht.graph.DefaultEdge;

public class LabeledEdge extends DefaultEdge
{
	private static final long serialVersionUID = -8413589259148598734L;
	
	protected final String label;

	public LabeledEdge (String label)
	{
		this.label = label;
	}
	
	public String getLabel() 
	{
		return this.label;
	}
	
	public String toString ()
	{
		return "(" + getSource() + ":" + label + ":" + 
			getTarget() + ")";
	}
	
	@SuppressWarnings("rawtypes") 
	public int hashCode() 
	{
		Object s = getSource(), t = getTarget();
		// Sums the endpoint hashes and the label hash, with a null endpoint adding 0. Edges that
		// equals accepts therefore get the same sum.
		return (s != null ? s.hashCode() : 0) + 
			(t != null ? t.hashCode() : 0) + label.hashCode();
	}
	
	@SuppressWarnings("rawtypes") 
	public boolean equals(Object obj) 
	{
		if (obj instanceof LabeledEdge) 
		{
			LabeledEdge le = (LabeledEdge) obj;
			Object s = getSource(), t = getTarget(), 
				ls = le.getSource(), lt = le.getTarget();
			if (!(((s == ls) || (s != null && ls != null && s.equals(ls)))
					&& ((t == lt) || (t != null && lt != null && t.equals(lt)))
					&& this.label.equals(le.getLabel()))) 
				return false;
			else return true;
		} 
		else return false;
	}
}
