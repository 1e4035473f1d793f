import java.io.File;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.BasicConfigurator;
import org.w3c.dom.Document;

import com.galteto.bsu.common.objects.DbSearchRequest;

/**
 * Plays the caller of DbSearchRequest: loads a request file, prints it and saves it to another
 * file. Arguments: the input file and the output file.
 */
public class SearchRequestExample {
  // ===Public Methods==============================================================================
  public static void main(String[] args) throws Exception {
    BasicConfigurator.configure();
    Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[0]));
    Hashtable<String, String> connectorProperties = new Hashtable<String, String>();
    DbSearchRequest request = new DbSearchRequest("1.0");
    System.out.println("Valid: " + request.loadXml(document, connectorProperties));
    System.out.print(request);
    System.out.println("Connector properties: " + connectorProperties);
    request.saveToFile(args[1], connectorProperties);
  }
}
