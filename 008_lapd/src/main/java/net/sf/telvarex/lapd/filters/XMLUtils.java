/*
 * Keeps one suppression XML file per Eclipse project and edits it. filePathXML maps a checked file
 * to its project through projectName, builds the report path, and on first use creates an empty
 * suppressions document there through createXMLFile and saveXMLFile; WarningReportLoader reads the
 * returned path. writeXML appends one suppress element with files and msg attributes and rewrites
 * the file. Every method prints exceptions instead of throwing them, so callers get no failure
 * signal.
 */
package net.sf.telvarex.lapd.filters;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.telvarex.lapd.utils.OS;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XMLUtils {

	public static String filePathXML(String fileName)
	{

		// Layout: <system
		// path>/net.sf.telvarex.lapd_logs/<project>/min_info/ignored/warningreport.xml. For
		// example, project "demo" maps to .../demo/min_info/ignored/warningreport.xml.
		final String path = OS.getSystemPath()+File.separatorChar+"net.sf.telvarex.lapd_logs";
		// When no project matches, projectName returns null, and the concatenation below puts the
		// text "null" in the path as the project directory.
		final String projectName = projectName(fileName);

		final String filterPathDirectory = path+File.separatorChar+projectName+File.separatorChar+"min_info"+File.separatorChar+"ignored";
		final String filterPath = filterPathDirectory+File.separatorChar+"warningreport.xml";
		final File xmlFile = new File(filterPath);

		// The document is created only when missing, so existing suppressions are kept; mkdirs
		// first builds any absent parent directories.
		if (!xmlFile.exists())
		{
			final File xmlFileDirectory = new File(filterPathDirectory);
			xmlFileDirectory.mkdirs();
			XMLUtils.createXMLFile(filterPath);
		}

		return filterPath;
	}

	public static void createXMLFile(String aFilepath)
	{  
		try {         
			final DocumentBuilderFactory fabrique = DocumentBuilderFactory.newInstance();
			final DocumentBuilder constructeur = fabrique.newDocumentBuilder();

			// Creation de l'arborescence
			final Document document = constructeur.newDocument();
			document.setXmlVersion("1.0");
			document.setXmlStandalone(true);

			// The root element name equals the doctype name, and the public ID is the one
			// WarningReportLoader maps to its bundled DTD.
			final DocumentType doctype = constructeur.getDOMImplementation().createDocumentType("suppressions","-//lapd//DTD warningreport//EN","/net/sf/telvarex/lapd/utils/filters/warningreport.dtd");
			document.appendChild(doctype);
			
			final Element racine = document.createElement("suppressions");
			document.appendChild(racine);		

			XMLUtils.saveXMLFile(document, aFilepath);

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void writeXML(String aFilepath, String file, String msg)
	{
		try{
			final DocumentBuilderFactory fabrique = DocumentBuilderFactory.newInstance();
			fabrique.setValidating(false);
			final DocumentBuilder constructeur = fabrique.newDocumentBuilder();

			final EntityResolver resolver = new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) 
				{
					// Answering every external entity with an empty stream stops the parser from
					// opening the DTD system path, which setValidating(false) alone does not
					// prevent.
					final String empty = "";
					final ByteArrayInputStream bais = new ByteArrayInputStream(empty.getBytes());
					return new InputSource(bais);
				}
			};

			constructeur.setEntityResolver(resolver);

			final File xml = new File(aFilepath);
			final Document document = constructeur.parse(xml);
			final Element racine = document.getDocumentElement();

			// Ajout d'une balise suppress
			final Node test = racine.appendChild(document.createElement("suppress"));

			// Each call appends a new element even when the same files and msg pair already
			// exists, so repeated calls add duplicates.
			final Element newSupress = (Element) test;
			//Ajout d'attributs
			newSupress.setAttribute("files",file);
			newSupress.setAttribute("msg",msg);

			XMLUtils.saveXMLFile(document, aFilepath);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void saveXMLFile(Document document,String aFilepath)
	{

		final Source source = new DOMSource(document);
		final File fichier = new File(aFilepath);
		final Result resultat = new StreamResult(aFilepath);

		final TransformerFactory fabriqueTrans = TransformerFactory.newInstance();
		Transformer transformer;
		try {
			transformer = fabriqueTrans.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
			// With DOCTYPE_PUBLIC and DOCTYPE_SYSTEM set, the serializer writes the DOCTYPE line
			// carrying the public ID that the loader maps to its DTD.
			transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "-//lapd//DTD warningreport//EN");
			transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, "/net/sf/telvarex/lapd/utils/filters/warningreport.dtd");

			// Génère le fichier XML
			transformer.transform(source, resultat);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String projectName(String fileName)
	{
		//Récupère les projets du workspace; outside Eclipse (Checkstyle on its own) there is no
		// workspace, and so no project
		IProject[] projects;
		try {
			// getWorkspace throws IllegalStateException when the resources plugin is not running,
			// and the empty array then makes the method return null.
			projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		} catch (IllegalStateException e) {
			projects = new IProject[0];
		}

		String projectName = null;
		String result = null;
		// Starting at the name length lets the first match win; a later project replaces it only
		// when its segment occurs strictly earlier. With '/' as separator, for
		// "/ws/demo/src/A.java" with projects demo and src, "/demo/" is at 3 and "/src/" at 8, so
		// demo is returned.
		int index = fileName.length();

		for ( final IProject project : projects ) 
		{  
			projectName = project.getName();
			final String segment = File.separatorChar+projectName+File.separatorChar;
			if(fileName.contains(segment))
			{
				if((fileName.indexOf(segment) < index))
				{
					result = projectName;
					index = fileName.indexOf(segment);
				}
			}
		}      

		return result;
	}
}
