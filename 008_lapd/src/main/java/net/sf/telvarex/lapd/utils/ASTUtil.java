package net.sf.telvarex.lapd.utils;

import com.puppycrawl.tools.checkstyle.api.DetailAST;
import com.puppycrawl.tools.checkstyle.api.FileContents;
import com.puppycrawl.tools.checkstyle.api.TextBlock;
import com.puppycrawl.tools.checkstyle.api.TokenTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Helpers over Checkstyle's syntax trees.
 */
public class ASTUtil
{
    /**
     * The source text of a TYPE node without white space: "Map<String,List<Integer>>", "int[]".
     */
    public static String typeASTToString(DetailAST typeAST)
    {
        List<DetailAST> tokens = new ArrayList<DetailAST>();
        collectTokens(typeAST, tokens);
        // Tree order is not source order. For "int[]" the "[" node is the parent of "int" and "]",
        // so sorting by line, then column, restores the text.
        Collections.sort(tokens, new Comparator<DetailAST>()
        {
            public int compare(DetailAST a, DetailAST b)
            {
                return a.getLineNo() != b.getLineNo() ? a.getLineNo() - b.getLineNo()
                    : a.getColumnNo() - b.getColumnNo();
            }
        });
        StringBuilder sb = new StringBuilder();
        for (DetailAST token : tokens)
        {
            sb.append(token.getText());
        }
        return sb.toString();
    }

    /** Nodes that stand for source text; imaginary ones (TYPE, TYPE_ARGUMENTS ...) carry their name. */
    private static void collectTokens(DetailAST ast, List<DetailAST> tokens)
    {
        // Imaginary nodes carry their token name as text and add nothing to the source. Their
        // children are still visited.
        if (!ast.getText().equals(TokenTypes.getTokenName(ast.getType())))
        {
            tokens.add(ast);
        }
        for (DetailAST child = ast.getFirstChild(); child != null; child = child.getNextSibling())
        {
            collectTokens(child, tokens);
        }
    }

    /**
     * The comments around a node: the Javadoc before it and the line comments on the line above
     * and on its own line, each as one line of text without comment marks.
     */
    public static Vector<String> getSurroundingComment(DetailAST ast, FileContents contents)
    {
        Vector<String> comments = new Vector<String>();
        // Null when no Javadoc comes before the node.
        TextBlock javadoc = contents.getJavadocBefore(ast.getLineNo());
        if (javadoc != null)
        {
            comments.add(commentText(javadoc));
        }
        // The line above the node and the node's own line; the comment map has no entry for a line
        // without a // comment.
        for (int line = ast.getLineNo() - 1; line <= ast.getLineNo(); line++)
        {
            TextBlock comment = contents.getCppComments().get(line);
            if (comment != null)
            {
                comments.add(commentText(comment));
            }
        }
        return comments;
    }

    private static String commentText(TextBlock comment)
    {
        StringBuilder sb = new StringBuilder();
        for (String line : comment.getText())
        {
            sb.append(' ').append(line.trim().replaceAll("^(/\\*+|\\*+/|\\*+|//)|\\*+/$", "").trim());
        }
        return sb.toString().trim();
    }

    /**
     * The nodes of a type under a node, in tree order (empty if none).
     */
    public static ArrayList<DetailAST> findLiteralInAST(DetailAST ast, int type)
    {
        ArrayList<DetailAST> found = new ArrayList<DetailAST>();
        for (DetailAST child = ast.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child.getType() == type)
            {
                found.add(child);
            }
            // Recursion goes under every child, matching ones included, so nested matches are
            // found in pre-order.
            found.addAll(findLiteralInAST(child, type));
        }
        return found;
    }

    public static boolean checkLiteralExistanceInAST(DetailAST ast, int type)
    {
        // Searches the nodes below ast, never ast itself.
        return !findLiteralInAST(ast, type).isEmpty();
    }

    /**
     * Name and type pairs as a parameter list: [count, int, name, String] gives
     * "int count, String name".
     */
    public static String paramsToString(List<String> params)
    {
        StringBuilder sb = new StringBuilder();
        // The list holds name, then type. An odd last element has no partner and is left out.
        for (int i = 0; i + 1 < params.size(); i += 2)
        {
            if (i > 0)
            {
                sb.append(", ");
            }
            sb.append(params.get(i + 1)).append(' ').append(params.get(i));
        }
        return sb.toString();
    }
}
