package net.sf.telvarex.lapd.filters;

import com.puppycrawl.tools.checkstyle.api.AuditEvent;
import com.puppycrawl.tools.checkstyle.api.AutomaticBean;
import com.puppycrawl.tools.checkstyle.api.Filter;
import com.puppycrawl.tools.checkstyle.api.Utils;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class WarningReportElement extends AutomaticBean implements Filter {

	/** regular expression for files to filter out **/
	private final Pattern mFileRegexp;

	/** message to filter out **/
	private String mMsg;

	/**
	 * Creates a new {@code WarningReportElement} instance.
	 * @param aFiles files to filter out
	 * @throws PatternSyntaxException error in pattern syntax
	 */
	public WarningReportElement(String aFiles) throws PatternSyntaxException
	{
		this.mFileRegexp = Utils.getPattern(aFiles);
	}
	
	public void setMsg(String aMsg)
	{
		this.mMsg = aMsg;
	}
	
	@Override
	public boolean accept(AuditEvent aEvent) {
		// if file does not match, don't filter
        if (aEvent.getFileName() != null) {
        	// find() matches anywhere in the path, so an unanchored pattern such as "Foo" also
        	// matches "FooBar.java".
        	if (this.mFileRegexp.matcher(aEvent.getFileName()).find()) {
        		//  check if the message matches
        		if (aEvent.getLocalizedMessage() != null) {
	                // The null check is on the localized message, but the comparison is exact
	                // equality against getMessage(). A null mMsg never suppresses anything, so a
	                // file-only rule filters nothing.
	                if ((this.mMsg != null) && (this.mMsg.equals(aEvent.getMessage()))) {
	                    return false;
	                }
        		}
        	} else {
        		return true;
        	}
        }
        // Returning true keeps the event. Events with no file name, or whose message doesn't
        // match, are always kept.
        return true;
	}

}
