package net.sf.telvarex.ui.quickfixes;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

/**
 * A quick fix that works on the syntax tree of the marker's Java file: it parses the file with
 * JDT, runs the visitor of handleGetCorrectingASTVisitor over it at the marker's position and
 * writes the changed source back to the file (at once if changes are committed automatically).
 */
public abstract class AbstractASTResolution
{
    /**
     * Defaults to false: only the in-memory document changes, and the file is left as it was.
     */
    private boolean autoCommitChanges;

    public void setAutoCommitChanges(boolean autoCommitChanges)
    {
        this.autoCommitChanges = autoCommitChanges;
    }

    /**
     * The visitor that corrects the tree; lineInfo is the marker's line, markerStartOffset the
     * offset of the marked code in the file.
     */
    protected abstract ASTVisitor handleGetCorrectingASTVisitor(IRegion lineInfo,
        int markerStartOffset);

    /**
     * End exclusive: start 10 with length 5 covers offsets 10 to 14.
     */
    protected boolean containsPosition(ASTNode node, int position)
    {
        return node.getStartPosition() <= position
            && position < node.getStartPosition() + node.getLength();
    }

    public void run(IMarker marker)
    {
        IFile file = (IFile) marker.getResource();
        try
        {
            InputStream in = file.getContents();
            // Decoded with the file's charset, and written back with the same one below.
            IDocument document = new Document(new String(in.readAllBytes(), file.getCharset()));
            in.close();
            // Parsed from the document's own text, so tree offsets match the document offsets used
            // below.
            ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
            parser.setSource(document.get().toCharArray());
            CompilationUnit unit = (CompilationUnit) parser.createAST(null);
            // Must come before the visitor edits the tree; otherwise unit.rewrite has no recorded
            // changes to turn into text edits.
            unit.recordModifications();

            IRegion lineInfo = document.getLineInformation(
                marker.getAttribute(IMarker.LINE_NUMBER, 1) - 1);
            // the marked code starts at the marker's first character, else at the line's first
            // non-blank one
            int start = marker.getAttribute(IMarker.CHAR_START, -1);
            if (start < 0)
            {
                start = lineInfo.getOffset();
                // Stops at the line's end, so a blank line yields its end offset.
                while (start < lineInfo.getOffset() + lineInfo.getLength()
                    && Character.isWhitespace(document.getChar(start)))
                {
                    start++;
                }
            }
            unit.accept(handleGetCorrectingASTVisitor(lineInfo, start));

            // Turns the recorded tree changes into text edits and applies them to the document.
            unit.rewrite(document, new HashMap<String, String>()).apply(document);
            if (autoCommitChanges)
            {
                // force writes even if the file is out of sync with the disk; keepHistory saves
                // the old content to local history.
                file.setContents(new ByteArrayInputStream(
                    document.get().getBytes(file.getCharset())), true, true, null);
            }
        }
        catch (Exception e)
        {
            // Every failure, including a bad line number, surfaces as unchecked with its cause
            // kept.
            throw new RuntimeException("Cannot apply the quick fix to " + file + ": " + e, e);
        }
    }
}
