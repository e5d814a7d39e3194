/*
 * Parses an HTML page with the Swing HTML parser under the html32 DTD and collects every anchor
 * href as an absolute URL, plus a window of plain text around it. extractLinks resets the per-page
 * fields and then calls parse, which drives the handleStartTag and handleText callbacks; these
 * append to textBuffer and advance index in step, and each anchor records its URL together with
 * the current index. After parsing, extractContexts cuts up to 50 characters on each side of every
 * recorded index. The DTD is loaded once in the static initializer and shared by all instances
 * through the constructor.
 */
package edu.stanford.nlp.web.crawler;

import edu.stanford.nlp.io.IOUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.Parser;
import javax.swing.text.html.parser.ParserDelegator;
import javax.swing.text.html.parser.TagElement;

public class BasicLinkExtractor extends Parser implements LinkExtractor {
    /**
     * Shared by every instance: the static initializer fills it once, and the constructor hands it
     * to the Parser superclass.
     */
    protected static DTD dtd;
    /**
     * Number of text characters kept before each link position when its context is cut;
     * postContext sets the count after it.
     */
    private int preContext = 50; // default value
    private int postContext = 50; // default value

    /**
     * links, linkIndices and contexts are parallel lists, so entry i of each describes the same
     * anchor.
     */
    protected List<URL> links;
    protected List<Integer> linkIndices;
    protected List<String> contexts;
    /**
     * Running length of the text built so far; handleText and handleStartTag keep it equal to the
     * textBuffer length, so a recorded index points into the final text.
     */
    protected int index;

    protected StringBuffer textBuffer;

    protected String text;
    protected URL url;

    /**
     * All state is reset before parsing, so the results of an earlier call are replaced; contexts
     * are cut only after parse returns because they need the complete text.
     */
    public void extractLinks(Reader r, URL url)  throws Exception {
        index = 0;
        this.url = url;
        links = new ArrayList<URL>();
        linkIndices = new ArrayList<Integer>();
        contexts = new ArrayList<String>();
        textBuffer = new StringBuffer();
        parse(r);
        text = textBuffer.toString();
        extractContexts();
    }

    private void extractContexts() {
        for(int i = 0; i < links.size(); i++) {
            int linkIndex = linkIndices.get(i);
            // Example: for a link recorded at index 30 with the 50/50 defaults, start clamps to 0
            // and end is 80, or the text length if that is shorter.
            int start = linkIndex - preContext;
            if(start < 0)
        start = 0;
            int end = linkIndex + postContext;
            if(end > text.length())
        end = text.length();
            contexts.add(new String(text.substring(start, end)));
        }
    }

    private void handleAnchorTag(HTML.Tag ht) {
        SimpleAttributeSet atts = (SimpleAttributeSet) getAttributes();
        if(atts.isDefined(HTML.Attribute.HREF) ) {
            String urlString = (String) atts.getAttribute(HTML.Attribute.HREF);
            try {
        //get rid of pound signs for hash anchors
        int poundIndex = urlString.indexOf("#");
        if(poundIndex != -1)
          urlString = urlString.substring(0,poundIndex);

            // A relative href resolves against the page URL; a malformed one fails here before
            // anything is added, so links and linkIndices stay the same length.
            URL newUrl = new URL(url, urlString);
            links.add(newUrl);
            linkIndices.add(Integer.valueOf(index));
            } catch (MalformedURLException e) {
            }
        }
        // Reached on every path, including a missing href or a malformed URL.
        flushAttributes();
    }

    public void handleText(char[] text) {
        if (text!=null && text.length>0) {
            textBuffer.append(text);
            index += text.length;
        }
    }

    public void handleStartTag(TagElement tag) {
        // Each start tag adds one space, so words on either side of a tag stay apart, and index
        // advances to match.
        textBuffer.append(" ");
        index ++;
        HTML.Tag ht = tag.getHTMLTag();
        if(ht == HTML.Tag.A) {
            handleAnchorTag(ht);
            return;
        }

    }

    boolean isUsefulTag(HTML.Tag ht) {
        if(ht == HTML.Tag.A)
            return true;
        if(ht == HTML.Tag.LI)
            return true;
        if(ht == HTML.Tag.P) {
            textBuffer.append("\n");
            index++;
            return true;
        }
        if(ht == HTML.Tag.BR) {
            textBuffer.append("\n");
            index++;
            return true;
        }
        if(ht == HTML.Tag.HR)
            return true;
        if(ht == HTML.Tag.UL)
            return true;
        if(ht == HTML.Tag.OL)
            return true;
        if(ht == HTML.Tag.TR)
            return true;
        if(ht == HTML.Tag.TD)
            return true;
        return false;
    }

    public List<URL> getLinks() {
        return links;
    }

    public List<String> getContexts() {
        return contexts;
    }

    public String getText() {
        return textBuffer.toString();
    }

    /**
     * Reads the binary resource name + ".bdtd" into the given DTD and registers it under name; if
     * no resource is found or any error occurs (the error is printed), the DTD is returned as
     * passed in.
     */
    public static DTD createDTD(DTD dtd, String name) {
        InputStream in = null;
        try {
            String path = name + ".bdtd";
            in = getResourceAsStream(path);
            if (in != null) {
                dtd.read(new DataInputStream(in));
                DTD.putDTDHash(name, dtd);
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return dtd;
    }


    /**
     * Tries the Swing parser's own resource loader by reflection; if any step fails, it looks the
     * resource up relative to ParserDelegator instead.
     */
    private static InputStream getResourceAsStream(final String name) {
        // Load the parser's ResourceLoader reflectively, as it is not public.
        try {
            final Class cls;
            ClassLoader loader = ParserDelegator.class.getClassLoader();
            if (loader != null) {
                cls = loader.loadClass("javax.swing.text.html.parser.ResourceLoader");
            } else {
                cls = Class.forName("javax.swing.text.html.parser.ResourceLoader");
            }
            final Class[] parameterTypes = { String.class };
            final Method loadMethod = cls.getMethod("getResourceAsStream", parameterTypes);
            return (InputStream) loadMethod.invoke(null, name);
        } catch (Throwable e) {
            // fall back to loading the resource relative to ParserDelegator
            return ParserDelegator.class.getResourceAsStream(name);
        }
    }

     static {
        String nm="html32";
        dtd = null;
        try {
            // The parser's own loader fills and registers the html32 DTD, which getDTD then finds.
            new ParserDelegator();
            dtd = DTD.getDTD(nm);
        } catch (IOException swallowed) {
        System.err.println("Couldn't get default dtd");
        }
        dtd = createDTD(dtd, nm);
    }


    public BasicLinkExtractor() {
    super(dtd);
    }

    /**
     * Prints each link found in the file named by args[0], resolved against a fixed base URL,
     * followed by its context and a blank line.
     */
    public static void main(String[] args) throws Exception {
    String page = IOUtils.slurpFile(args[0]);
        LinkExtractor e = new BasicLinkExtractor();
        e.extractLinks(new StringReader(page), new URL("http://www.sample-host.example/"));
        List<URL> links = e.getLinks();
        List<String> contexts = e.getContexts();
        for(int i = 0; i < links.size(); i++){
            URL url = links.get(i);
            String context = contexts.get(i);
            System.out.println(url);
            System.out.println(context);
            System.out.println();
        }
    }
}
