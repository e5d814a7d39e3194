/*
 * Offers an editor quick fix that records a warning's message so the warning is no longer
 * reported. run stores the marker's workspace path and message in fields, saves a snapshot of the
 * file contents through LogsManager, and then hands over to the inherited resolution. The visitor
 * built in handleGetCorrectingASTVisitor reads those two fields and, for a method or field
 * declaration that contains the marker offset, writes the file name and message through XMLUtils.
 */
package net.sf.telvarex.lapd.checks;

import java.io.File;

import net.sf.telvarex.lapd.filters.XMLUtils;
import net.sf.telvarex.lapd.logs.LogsManager;
import net.sf.telvarex.ui.CheckstyleUIPluginImages;
import net.sf.telvarex.ui.quickfixes.AbstractASTResolution;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jface.text.IRegion;
import org.eclipse.swt.graphics.Image;

/**
 * This Class gives a Quickfix for the issue (warning). This Quickfix disables all future warnings of this type.
 */
public class DisableReportQuickfix extends AbstractASTResolution
{
    /**
     * Holds state shared between run and the visitor below, so run must set it before the visitor
     * is used.
     */
    private String fileFullPath;
    private String msg;
    
    // Stores the file path and the marker message, then applies the resolution
    @Override
    public void run(final IMarker marker)
    {
        // getFullPath gives the workspace-relative path in the platform's separator form.
        this.fileFullPath = marker.getResource().getFullPath().toOSString();

        try
        {
            // If reading the attribute fails, msg keeps its earlier value, which is null on first
            // use.
            this.msg = (String) marker.getAttribute(IMarker.MESSAGE);
        }
        catch (CoreException e)
        {
            e.printStackTrace();
        }

        setAutoCommitChanges(true);
        // take quickfixesSnapshot
        try
        {
            // The same workspace full path as fileFullPath; the contents are read through the
            // project-relative path.
            String fullPath = marker.getResource().getFullPath().toOSString();
            LogsManager.takeQuickfixesSnapshot(marker.getResource().getProject().getFile(marker.getResource().getProjectRelativePath().toOSString()).getContents(),
                fullPath);
        }
        catch (CoreException e)
        {
            e.printStackTrace();
        }

        // Called last so the path, message and snapshot are already in place.
        super.run(marker);
    }

    
    protected ASTVisitor handleGetCorrectingASTVisitor(final IRegion lineInfo, final int markerStartOffset)
    {
        System.out.println("\nmarkerStartOffset : " + markerStartOffset );
        return new ASTVisitor()
        {

            public boolean visit(MethodDeclaration node)
            {
                System.out.println("------------------\n Methode : StartPosition : " + node.getStartPosition());
                // Constructors are skipped, so a marker inside a constructor writes nothing from
                // this branch.
                if (!node.isConstructor() && containsPosition(node, markerStartOffset))
                {
                    String filePath = XMLUtils.filePathXML(fileFullPath);
                    // Keeps the text after the last separator, e.g. "/proj/src/Foo.java" gives
                    // "Foo.java"; with no separator lastIndexOf returns -1 and the whole path is
                    // kept.
                    String fileName = fileFullPath.substring(fileFullPath.lastIndexOf(File.separatorChar) + 1);

                    XMLUtils.writeXML(filePath, fileName, msg);
                }
                System.out.println("--------------------\n");
                // Returning true lets the traversal go on into nested declarations.
                return true;
            }

            public boolean visit(FieldDeclaration node)
            {
                System.out.println("------------------\n Variable : StartPosition : " + node.getStartPosition());  // Start position is a position of the begin of variable in the class
                // Unlike the method case, there is no exclusion here, so any field declaration
                // that holds the offset is recorded.
                if (containsPosition(node, markerStartOffset))
                {
                    String filePath = XMLUtils.filePathXML(fileFullPath);
                    String fileName = fileFullPath.substring(fileFullPath.lastIndexOf(File.separatorChar) + 1);

                    XMLUtils.writeXML(filePath, fileName, msg);
                }
                System.out.println("--------------------\n");
                return true;
            }
        };
    }

    public String getDescription()
    {
        return "Disable this warning.";
    }

    public String getLabel()
    {
        return "Disable Warning Report";
    }

    public Image getImage()
    {
        return CheckstyleUIPluginImages.getImage(CheckstyleUIPluginImages.CORRECTION_CHANGE);
    }

}
