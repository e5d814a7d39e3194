package ucot.input;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ucot.ModuleProperties;
import ucot.exceptions.BadPropertyValueException;
import ucot.exceptions.FileFormatNotSupportedException;
import ucot.utils.PropertiesTools;
import ucot.utils.StringTools;

public class ProcessMlInputAdapter extends ModuleProperties implements InputInterface{

    private Logger logger = Logger.getLogger("ucot.parser");

	/**
	 * Each processInstance becomes one use case. Instances without a level "0" abstraction or
	 * without step elements are skipped. A file with no processInstance at all throws
	 * FileFormatNotSupportedException.
	 */
	public UseCaseCollection read(URL url) throws IOException{
		if(url == null)
			throw new IOException();

		UseCaseCollection collection = new UseCaseCollection();
		UseCase usecase = null;

		// Open the xml file
		File xmlFile = PropertiesTools.toFile(url);

    DOMParser parser = new DOMParser();
    // Only the path part of the URL is used, and it is opened as a local file.
    InputSource input = new InputSource(new FileInputStream(xmlFile));
    try{
    	// Do not resolve external entities or load external DTDs
    	parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    	// The features take effect only because they are set before this parse call.
    	parser.parse(input);
    }
    catch(SAXException sxe)
    {
    	// Malformed XML is reported as an unsupported format instead of a SAXException.
    	throw new FileFormatNotSupportedException("Fileformat not supported");
    }

    Document doc = parser.getDocument();
    Element root = doc.getDocumentElement();

    // One xml file may contain more than one process definitions
    NodeList list = root.getElementsByTagName("processInstance");
    Element processInstance = null;
    Element abstractionElement = null;
    NodeList abstractionlist = null;
    NodeList stepList = null;
    // An empty collection can still be returned when every instance is skipped below.
    if(list.getLength() < 1)
    	throw new FileFormatNotSupportedException();

    for(int i = 0; i < list.getLength(); ++i){
    	usecase = new UseCase();
    	// Set url-address
    	usecase.setUrl(url);

    	// set name
    	processInstance = (Element)list.item(i);
    	// The name is the first child node, which must be the text before any child element. Trim
    	// drops surrounding whitespace and line breaks.
    	usecase.setName(processInstance.getFirstChild().getNodeValue().trim());

    	// get abstractions (can be more than one), we only need those with level="0"
    	abstractionlist = processInstance.getElementsByTagName("abstraction");
    	abstractionElement = getCorrectAbstraction(abstractionlist);
    	if(abstractionElement == null){
            logger.fine("No abstract-element found, skipping this processInstance!");
    		continue;
    	}

    	// Parse steps
    	stepList = abstractionElement.getElementsByTagName("step");
    	// This fails only when the abstraction holds no step element at all.
    	if(!ParseSteps(usecase, stepList)){
            logger.fine("Failed to parse steps!");
    		continue;
    	}

    	// Parse some instance details, ex ID
    	collection.addUseCase(usecase);
    	// Only use cases that passed the abstraction and step checks are added and get an ID.
    	ParseInstanceDetails(processInstance, usecase);
    }

    // Resolve subusecases - subusecase links
    collection.resolveSubUseCases(true /* resolveSameFileNamesToOne */);

		return collection;
	}

	/**
	 * Returns the first abstraction whose level attribute is exactly "0". Abstractions without a
	 * level are skipped, and null means none matched.
	 */
	private Element getCorrectAbstraction(NodeList abstractions){
		Node level = null;
		for(int i = 0; i < abstractions.getLength(); ++i ){
			level = abstractions.item(i).getAttributes().getNamedItem("level");
			if(level == null){
                logger.fine("No level attribute found from abstract-element");
				continue;
			}

			if(level.getNodeValue().equals("0"))
				return (Element)abstractions.item(i);
		}
		return null;
	}

	/**
	 * Returns false only for null arguments or an empty list. Null results from ParseStep are
	 * passed on, and addStep ignores them.
	 */
	private boolean ParseSteps(UseCase usecase, NodeList steps){
		// Check the input first
		if(usecase == null || steps == null)
			return false;

		if(steps.getLength() < 1)
			return false;

		// Loop through the steps and parse them one by one
		UseCaseStep step = null;
		for(int i = 0; i < steps.getLength(); ++i){
			step = ParseStep(steps.item(i));
			usecase.addStep(step);
		}
		return true;
	}

	/**
	 * getElementsByTagName also returns nested steps, so a step whose parent is a step returns
	 * null. Only the outer steps become use case steps.
	 */
	private UseCaseStep ParseStep(Node node){
		UseCaseStep step;
		String tmp;
		if(node == null)
			return null;
		// Only those steps that are not part of subusecase are covered
		if(node.getParentNode().getNodeName().equals("step"))
			return null;

		// getTextContent includes the text of all descendants, so the text of a nested step is
		// part of its parent step's text.
		tmp = node.getTextContent().trim();

		tmp = StringTools.removeWhitespacesTabsLineBreaks(tmp);

		step = new UseCaseStep(tmp, null);

		// Is it a subuscase call?
		Node target = node.getAttributes().getNamedItem("target");
		if(target ==  null)
			return step;

  	// Only the ID is stored here, and the step's subusecase object stays null.
  	step.setSubUseCaseId(target.getNodeValue());

		return step;
	}

	private void ParseInstanceDetails(Element processInstance, UseCase usecase){

		usecase.setId(processInstance.getAttribute("id"));
	}

	/**
	 * Decides by a case-insensitive ".xml" ending alone, without opening the file.
	 */
	@Override
	public boolean canRead(URL url) {
		// Let's not waste time opening the file if the file format is not supported
		if(url.getFile().toLowerCase().endsWith(".xml"))
			return true;
		else
			return false;
	}

	/**
	 * Debug helper that prints each node name on its own line.
	 */
	public void printNodeList(NodeList nodes){
		if(nodes == null)
			return;

		for(int i = 0; i < nodes.getLength(); ++i){
			System.out.println(nodes.item(i).getNodeName());
		}
	}

	/**
	 * Manual test entry point; reads the file named by the first argument. If reading fails,
	 * the stack trace is printed and the collection prints as null.
	 */
	public static void main(String[] args) {
		ProcessMlInputAdapter test = new ProcessMlInputAdapter();

		URL url = null;
		UseCaseCollection collection = null;
		try {
			url = args.length > 0 ? new File(args[0]).toURI().toURL()
					: new URL("file:///C:/MyTemp/exampleuser/UCOT/h_lausuntopyynto_laitokset.xml");
		} catch (MalformedURLException e) {
			System.out.println("Ei toimi");
		}

		try {
			collection = test.read(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println(collection);
	}

	@Override
	public String toString() {
		return "ProcessMLInputAdapter";
	}

	@Override
	public void applyProperties() throws BadPropertyValueException {
		// Apply implementation specific properties.
	}

	@Override
	public Properties loadDefaultProperties() {
		Properties result = super.loadDefaultProperties();
		// Add implementation specific properties.
		return result;
	}
}
