package net.sf.telvarex.lapd.filters;

import com.puppycrawl.tools.checkstyle.api.AuditEvent;
import com.puppycrawl.tools.checkstyle.api.AutomaticBean;
import com.puppycrawl.tools.checkstyle.api.CheckstyleException;
import com.puppycrawl.tools.checkstyle.api.Filter;
import com.puppycrawl.tools.checkstyle.api.FilterSet;

/**
 * Reloads the project's warning report on every event, so edits to the XML take effect without a
 * restart.
 */
public class WarningReportFilter extends AutomaticBean implements Filter
{
    public WarningReportFilter()
    {
    }

    /**
     * Prints the event and checks it against the suppressions loaded
     * from the warning report of the event's project.
     * @param aEvent the audit event to check
     * @return false if a loaded suppression filters the event out, else true
     */
    public boolean accept(AuditEvent aEvent)
    {
		System.out.println("--------------------------------------------------");
		System.out.println("FileName : " + aEvent.getFileName());
		System.out.println("Line : " + aEvent.getLine());
		System.out.println("Message : " + aEvent.getMessage());
		System.out.println("--------------------------------------------------\n");

		// Starts as an empty set so that a load failure falls through to accepting the event,
		// since an empty FilterSet rejects nothing.
		FilterSet mFilters = new FilterSet();
		try {
			// Creates the report file and directories first if they are missing, as a side effect
			// of resolving the path.
			mFilters = WarningReportLoader.loadSuppressions(aEvent.getFileName());
		} catch (CheckstyleException e) {
			e.printStackTrace();
		}
		return mFilters.accept(aEvent);			   		
    }
}
