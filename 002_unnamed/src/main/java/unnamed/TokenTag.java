/*
 * A copy of a Tag that also carries token and character spans, which are set after construction
 * and are 0 until then. The constructor assigns the original's attributes reference rather than
 * copying it, so attribute changes through either tag show in both. toString appends the four
 * indexes to the Tag's own text.
 */
package unnamed;

import it.uniroma1.lcl.jlt.util.Tag;

public final class TokenTag extends Tag	{
	private int	startToken,	endToken;
	private int	startChar, endChar;

	public TokenTag(Tag original) {
		super(original.getName());
		super.attributes = original.attributes;
		setText(original.getText());
	}
	
	public final int getStartToken() {
		return startToken;
	}
	
	public final void setStartToken(int index) {
		startToken = index;
	}
	
	public final int getEndToken() {
		return endToken;
	}
	
	public final void setEndToken(int index) {
		endToken = index;
	}
	
	public final int getStartChar() {
		return startChar;
	}
	
	public final void setStartChar(int index) {
		startChar = index;
	}
	
	public final int getEndChar() {
		return endChar;
	}
	
	public final void setEndChar(int index) {
		endChar = index;
	}
	
	public final String toString() {
		return super.toString() + ", START_TOKEN=" + startToken + 
		", END_TOKEN=" + endToken + ", START_CHAR=" + startChar + 
		", END_CHAR=" + endChar;
	}
}
