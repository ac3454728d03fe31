package org.apache.commons.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * <p/>
 * <p>Builds Documents out of strings, streams, or files.</p>
 * <p/>
 * <p>Add, Edit, Delete XML elements, attributes</p>
 * <p/>
 * <p/>
 * <p>(dom4j project; http://www.dom4j.org)</p>
 * <p/>
 * <pre>
 * Usage:
 *
 * XMLUtils.writeElement(doc,node_name,"123456");
 * XMLUtils.writeAttribute(doc,attri_xpath,"123456");
 * <p/>
 * </pre>
 */
public class XMLUtils {
    /**
     * Shared by all callers and threads. The overloads given an encoding decode their own file
     * with it and leave this as it is.
     */
    private static String encoding = "UTF-8";

    /**
     * <p/>
     * Creates XML Document object from a XML string.
     * </p>
     *
     * @param str A valid XML string.
     * @throws Exception If an unrecoverable parsing error occurs.
     * @return A Document object representing the XML string.
     */

    public static Document createDocumentFromString(String str) throws Exception {
        // The string is encoded with the same charset that createDocument(InputStream) decodes
        // with, so the text round-trips.
        return (createDocument(str.getBytes(encoding)));
    }


    /**
     * <p/>
     * Creates XML Document object from a byte stream.
     * </p>
     *
     * @param bytes A XML byte stream.
     * @throws Exception If an unrecoverable parsing error occurs.
     * @return organization A Document object representing the byte array.
     */

    public static Document createDocument(byte[] bytes) throws Exception {
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        Document doc = createDocument(bis);
        bis.close();

        return doc;
    }

    /**
     * <p/>
     * Creates XML Document object from a input stream.
     * <p/>
     * File f = new File("filepath");
     * <p/>
     * FileInputStream fis = new FileInputStream(f);
     * <p/>
     * Document doc = XMLUtils.createDocument(fis);
     * </p>
     *
     * @param is An Stream which containing XML content.
     * @throws Exception If an unrecoverable parsing error occurs.
     * @return organization A Document object representing the file path.
     */
    public static Document createDocument(InputStream is) throws Exception {
        SAXReader xmlReader = new SAXReader(false);
        // external entities and DTDs are not loaded
        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // The parser receives chars, so decoding follows the encoding field rather than the XML
        // declaration.
        BufferedReader br = new BufferedReader(new InputStreamReader(is, encoding));

        // Once decoded, a UTF-8 BOM becomes the single char U+FEFF. It is consumed when present;
        // otherwise reset puts back the first char. The mark limit of 2 covers that one char.
        int BOM_ID = 0xFEFF;  //utf8 bom id
        br.mark(2);
        if (br.read() != BOM_ID) {
            br.reset();
        }
        Document doc = xmlReader.read(br);
        // Closing the reader also closes the stream passed in, including a caller's stream.
        br.close();


        return doc;
    }

    /**
     * <p/>
     * Creates XML Document object from a file path, read with the current encoding (default utf-8).
     * <p/>
     * Document doc = XMLUtils.createDocument("filepath");
     * </p>
     *
     * @param filePath A string representing the path to a file.
     * @throws Exception If an unrecoverable parsing error occurs.
     * @return A Document object representing the file path.
     */
    public static Document createDocument(String filePath) throws Exception {

        FileInputStream fis = new FileInputStream(filePath);
        try {
            return createDocument(fis);
        } finally {
            fis.close();
        }
    }

    /**
     * <p/>
     * Creates XML Document object from a file path with encoding parm.
     * <p/>
     * Document doc = XMLUtils.createDocument("filepath","big5");
     * </p>
     *
     * @param filePath A string representing the path to a file.
     * @param encode   File encoding. EX: big5 etc (default : utf-8).
     * @throws Exception If an unrecoverable parsing error occurs.
     * @return A Document object representing the file path.
     */
    public static Document createDocument(String filePath, String encode) throws Exception {
        return createDocumentFromString(new String(Files.readAllBytes(new File(filePath).toPath()), encode));
    }

    /**
     * <p/>
     * Creates XML Document object from a file path.
     * <p/>
     * Document doc = XMLUtils.createDocument("filepath");
     * <p/>
     * parm dtd is not in work for now.
     * </p>
     *
     * @param filePath A string representing the path to a file.
     * @param dtd      not used.
     * @throws Exception If an unrecoverable parsing error occurs.
     * @return A Document object representing the file path.
     */
    public static Document createDocument(String filePath, boolean dtd) throws Exception {
        return createDocument(filePath);
    }

    /**
     * <p/>
     * Creates XML Document object from a file path.
     * <p/>
     * Document doc = XMLUtils.createDocument("filepath");
     * <p/>
     * parm dtd is not in work for now.
     * </p>
     *
     * @param filePath A string representing the path to a file.
     * @param encode   File encoding, EX: big5 etc (default : utf-8).
     * @param dtd      not used.
     * @throws Exception If an unrecoverable parsing error occurs.
     * @return A Document object representing the file path.
     */
    public static Document createDocument(String filePath, String encode, boolean dtd) throws Exception {
        return createDocument(filePath, encode);
    }


    /**
     * <p/>
     * <p>Search and replace the text of the nodes selected by the XPath expression to the text specified.</p>
     * <p/>
     * <pre>
     * Document document = XMLUtils.createDocument(Util.BMS_PARMS);
     * String msg_id = "12032";
     * <p/>
     * Document doc = XMLUtils.writeElement(document, xpath, msg_id);
     * </pre>
     *
     * @param doc   Document modified by this method.
     * @param xPath The XPath expression to modify.
     * @param text  A string to set the XPath selection to.
     * @return The modified Document.
     */
    public static Document writeElement(Document doc, String xPath, String text) {
        // Every selected node is cast to Element, so an XPath that selects attributes or text
        // throws ClassCastException. An empty selection leaves doc unchanged, and the same object
        // is returned.
        List lst = doc.selectNodes(xPath);
        Iterator it = lst.iterator();
        while (it.hasNext()) {
            Element el = (Element) it.next();
            el.setText(text);
        }
        return doc;
    }


    /**
     * <p/>
     * <p>Search and replace the value of the attributes selected by the XPath expression to the text specified.</p>
     *
     * <pre>
     * Document document = XMLUtils.createDocument(Util.BMS_PARMS);
     * <p/>
     * String to_user_id = "09293";
     * <p/>
     * String xpath = "Publisher/to_user";
     * document = XMLUtils.writeAttribute(document, xpath, to_user_id);
     * </pre>
     *
     * @param doc   Document modified by this method.
     * @param xPath The XPath expression to modify.
     * @param text  A string to set the XPath selection to.
     * @return The modified Document.
     */
    public static Document writeAttribute(Document doc, String xPath, String text) {
        List lst = doc.selectNodes(xPath);
        Iterator it = lst.iterator();
        while (it.hasNext()) {
            // Every selected node must be an Attribute, or the cast throws.
            Attribute at = (Attribute) it.next();
            at.setValue(text);
        }
        return doc;
    }


    /**
     * Search and replace the text of the nodes selected by the XPath expression to the value specified.
     *
     * <pre>
     * document = XMLUtils.writeValue(document, "/Publisher/service", "GET_BMS_PARM");
     * </pre>
     *
     * @param doc   Document modified by this method.
     * @param xPath The XPath expression to modify.
     * @param value A string to set the XPath selection to.
     * @return The modified Document.
     */
    public static Document writeValue(Document doc, String xPath, String value) {
        List lst = doc.selectNodes(xPath);
        Iterator it = lst.iterator();
        while (it.hasNext()) {
            Object ob = it.next();
            // Nodes that are neither attributes nor elements are skipped silently.
            if (ob instanceof Attribute) {
                ((Attribute) ob).setValue(value);
            } else if (ob instanceof Element) {
                ((Element) ob).setText(value);
            }
        }
        return doc;
    }

    /**
     * <p/>
     * Save Document XML to a File.
     * </p>
     * @param doc Document modified by this method.
     * @param path file path.
     * @throws Exception for any unrecoverable error.
     */
    public static void saveToFile(Document doc, String path)  throws Exception{
        FileOutputStream fos = new FileOutputStream(path);
        try {
            // The writer's output does not follow the encoding field.
            XMLWriter output = new XMLWriter(fos);
            output.write(doc);
            output.close();
        } finally {
            fos.close();
        }
    }

    /**
     * <p/>
     * Creates XML content from a Hashtable.
     * </p>
     * @param root root unit name.
     * @param ht Hashtable for create xml.
     */
    public static String convertXMLfromHashtable(String root, Hashtable ht) {
        Document doc = DocumentHelper.createDocument();
        Element eRoot = doc.addElement(root);

        // Hashtable enumeration order is unspecified, so the child order can vary between runs.
        // Each value is cast to String, and each key must be a legal element name.
        Enumeration keys = ht.keys();
        while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            String value = (String)ht.get(key);
            eRoot.addElement(key).addText(value);
        }

        return doc.asXML();



    }
}
