package net.sf.telvarex.lapd.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * JWNL's properties XML. The one shipped (jwnl_properties.xml beside this class) names the
 * folder of the WordNet dictionary files in its "dictionary_path" parameter.
 */
public class Configuration
{
    /**
     * Resolved next to this class by a relative name; getResourceAsStream gives null if the file
     * is not on the class path.
     */
    private static final String PROPERTIES = "jwnl_properties.xml";

    public static InputStream getInputStream()
    {
        return Configuration.class.getResourceAsStream(PROPERTIES);
    }

    /**
     * The same properties with the dictionary files in localPath.
     */
    public static InputStream getInputStream(String localPath)
    {
        try
        {
            InputStream in = getInputStream();
            String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            in.close();
            // Only the first dictionary_path value is replaced, up to its closing quote.
            // quoteReplacement keeps "$" and "\" in localPath literal, so Windows paths survive.
            xml = xml.replaceFirst("(name=\"dictionary_path\" value=\")[^\"]*",
                "$1" + java.util.regex.Matcher.quoteReplacement(localPath));
            return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            throw new RuntimeException("Cannot read " + PROPERTIES + ": " + e);
        }
    }
}
