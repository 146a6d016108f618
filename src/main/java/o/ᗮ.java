/*
 * Reads the configuration file into a DOM document and writes a document back to a file, for
 * the callers that change single elements of the file (ModifyKioskModeReceiver, the handler's
 * save method, and the code that adds or removes entries).
 */
package o;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public final class ᗮ {

    private ᗮ() {
    }

    public static Document ˊ(File file) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    }

    public static void ˊ(Document document, File file) throws Exception {
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(file));
    }
}
