package net.sf.telvarex.lapd.filters;

import com.google.common.collect.Maps;
import com.puppycrawl.tools.checkstyle.api.AbstractLoader;
import com.puppycrawl.tools.checkstyle.api.CheckstyleException;
import com.puppycrawl.tools.checkstyle.api.FilterSet;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Class to load suppression XMLs and grab WarningReportElements.
 * @see WarningReportElement
 * @see WarningReportFilter
 */
public class WarningReportLoader
    extends AbstractLoader
{
    /** public ID for the warning report dtd **/
    private static final String DTD_PUBLIC_ID_1_1 =
        "-//lapd//DTD warningreport//EN";
    
    /** the resource name of the warning report dtd **/
    private static final String DTD_RESOURCE_NAME_1_1 =
    	"net/sf/telvarex/lapd/filters/warningreport.dtd";
        
    /** the filter chain we're building **/
    private final FilterSet mFilterChain;

    /**
     * Creates a new <code>WarningReportLoader</code> instance.
     * @throws ParserConfigurationException if an error occurs
     * @throws SAXException if an error occurs
     */
    private WarningReportLoader()
        throws ParserConfigurationException, SAXException
    {
        // Registers the local DTD under its public ID so that a DOCTYPE naming that ID resolves
        // from the classpath instead of the network.
        super(createIdToResourceNameMap());
        mFilterChain = new FilterSet();
    }

    /** @return the filters we've accumulated **/
    public FilterSet getFilterChain()
    {
        return mFilterChain;
    }

    /**
     * Handles start of XML element.
     * {@inheritDoc}
     */
    @Override
    public void startElement(
        String aNamespaceURI,
        String aLocalName,
        String aQName,
        Attributes aAtts)
        throws SAXException
    {
        // Only suppress elements produce filters; the root suppressions element and any others are
        // ignored.
        if ("suppress".equals(aQName)) {
            final String files = aAtts.getValue("files");
            if (files == null) {
            	throw new SAXException("missing files attribute");
            }

            // An invalid regex throws PatternSyntaxException, an unchecked exception. The catch
            // blocks below don't handle it, so it propagates to the caller.
            final WarningReportElement warningReportElement = new WarningReportElement(files);
            
            final String msg = aAtts.getValue("msg");
            if (msg != null) {
             warningReportElement.setMsg(msg);
            }

            // Elements are added in document order. The FilterSet accepts an event only if every
            // element accepts it.
            mFilterChain.addFilter(warningReportElement);
        }
    }

    /**
     * Loads suppressions from the warning report XML file of the project
     * containing the specified file.
     * 
     * @param aFilename name of the checked file
     * @return filters from XML
     * @throws CheckstyleException unable to read or parse the warning report file
     */
    public static FilterSet loadSuppressions(String aFilename) throws CheckstyleException
    {
		// The path is always the per-project warningreport.xml, never the checked file itself. The
		// path resolver creates that report if it is absent.
		final String aFilepath = XMLUtils.filePathXML(aFilename);
		
        // try loading from the file as a file
        InputStream fis;
        InputSource source ;

        try {
            fis = new FileInputStream(aFilepath);
        }
        catch (FileNotFoundException e) {
            // Fallbacks apply only when opening the path as a local file fails: first an http or
            // https URL, then a classpath resource.
            if (aFilepath.matches("^https?://.+")) {
                try {
                    fis = new URL(aFilepath).openStream();
                }
                catch (MalformedURLException e1) {
                    throw new CheckstyleException("Invalid URL: " + aFilepath, e1);

                }
                catch (IOException e1) {
                    throw new CheckstyleException("unable to read " + aFilepath, e1);
                }
            }
            else {
                fis = WarningReportLoader.class.getResourceAsStream(aFilepath);
            }

            // getResourceAsStream returns null rather than throwing, so this check is the only
            // not-found signal. It chains the original FileNotFoundException.
            if (fis == null) {
                throw new CheckstyleException("unable to find " + aFilepath, e);
            }
        }

        source = new InputSource(fis);
        // The stream is closed here once parsing finishes.
        try {
            return loadSuppressions(source, aFilepath);
        }
        finally {
            try {
                fis.close();
            }
            catch (IOException ex) {
                // nothing more to do with the stream
            }
        }
	    
    }

    /**
     * Loads suppressions from an InputSoure, and uses the specified 
     * location as the name.
     * @param aSource InputSource to load
     * @param aSourceName name of input source to use in error messages
     * @return set of filters loaded from input stream
     * @throws CheckstyleException if parsing failed
     */
    private static FilterSet loadSuppressions(InputSource aSource, String aSourceName)
        throws CheckstyleException
    {
        try {
            // A fresh loader is created per call because mFilterChain accumulates and is never
            // cleared.
            final WarningReportLoader loader = new WarningReportLoader();
            loader.parseInputSource(aSource);
            return loader.getFilterChain();
        }
        catch (FileNotFoundException e) {
            throw new CheckstyleException("unable to find " + aSourceName, e);
        }
        catch (ParserConfigurationException e) {
            throw new CheckstyleException("unable to parse " + aSourceName, e);
        }
        catch (SAXException e) {
            throw new CheckstyleException("unable to parse " + aSourceName + " - "
                + e.getMessage(), e);
        }
        catch (IOException e) {
            throw new CheckstyleException("unable to read " + aSourceName, e);
        }
        catch (NumberFormatException e) {
            throw new CheckstyleException("number format exception "
                    + aSourceName + " - " + e.getMessage(),
                    e);
        }
    }

    /**
     * Creating mapping between public ID and resource name.
     * @return the mapping between public ID and resource name.
     */
    private static Map<String, String> createIdToResourceNameMap()
    {
        final Map<String, String> map = Maps.newHashMap();

        map.put(DTD_PUBLIC_ID_1_1, DTD_RESOURCE_NAME_1_1);
        
        return map;
    }
}
