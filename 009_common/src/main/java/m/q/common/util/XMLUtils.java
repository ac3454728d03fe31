/*
 * Static dom4j helpers that parse XML from strings, bytes, files and streams into Documents,
 * change text or attributes at XPath matches, add child elements from a Hashtable, and write
 * documents to files. All parsing goes through the synchronized InputStream overload, which reads
 * with the shared encoding, skips a leading byte order mark and sets the entity and DTD features.
 * The dtd overloads set checkDTD for one parse and reset it in a finally.
 */
package m.q.common.util;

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
import org.dom4j.ProcessingInstruction;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class XMLUtils {
  /**
   * Shared by all callers and threads. The overloads that take encode decode their own file and
   * leave encoding as it is; those that take dtd set checkDTD for their own parse only, under the
   * class lock.
   */
  private static boolean checkDTD = false;
  /**
   * Charset used both to turn strings into bytes and to decode every parsed stream.
   */
  private static String encoding = "UTF-8";

  public static Document createDocumentFromString(String str) throws Exception {
    // The same charset encodes here and decodes in createDocument(InputStream), so the string's
    // characters reach the parser unchanged.
    return createDocument(str.getBytes(encoding));
  }

  public static Document createDocument(File xmlFile) throws Exception {
    FileInputStream fis = null;

    try {
      fis = new FileInputStream(xmlFile);

      Document doc = createDocument((InputStream) fis);
      return doc;
    } catch (Exception e) {
      throw e;
    } finally {

      if (fis != null) {
        fis.close();
      }
    }
  }

  public static Document createDocument(byte[] bytes) throws Exception {
    ByteArrayInputStream bis = null;

    try {
      bis = new ByteArrayInputStream(bytes);

      Document doc = createDocument((InputStream) bis);
      return doc;
    } catch (Exception e) {
      throw e;
    } finally {

      if (bis != null) {
        bis.close();
      }
    }
  }

  public static synchronized Document createDocument(InputStream is) throws Exception {
    // Non-validating reader; when checkDTD is true the external DTD may be loaded but is not
    // validated against.
    SAXReader xmlReader = new SAXReader(false);

    // external general entities are never resolved
    xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);

    if (!checkDTD) {
      String feature = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
      xmlReader.setFeature(feature, false);
      xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }

    BufferedReader br = null;

    try {
      br = new BufferedReader(new InputStreamReader(is, encoding));
      // Mark allows rereading one character, so a stream without a byte order mark is reset and
      // parsed from its start.
      br.mark(2);

      // skip a leading byte order mark
      if (br.read() != 0xFEFF) {
        br.reset();
      }

      Document doc = xmlReader.read(br);
      return doc;
    } catch (Exception e) {
      throw e;
    } finally {

      if (br != null) {
        br.close();
      }
    }
  }

  public static Document createDocument(String filePath) throws Exception {
    FileInputStream fis = null;

    try {
      fis = new FileInputStream(filePath);

      Document doc = createDocument((InputStream) fis);
      return doc;
    } catch (Exception e) {
      throw e;
    } finally {

      if (fis != null) {
        fis.close();
      }
    }
  }

  public static Document createDocument(String filePath, String encode)
    throws Exception {
    // The file is decoded with the given charset into a string, which then goes through
    // createDocumentFromString.
    return createDocumentFromString(new String(Files.readAllBytes(new File(filePath).toPath()), encode));
  }

  public static synchronized Document createDocument(String filePath, boolean dtd)
    throws Exception {
    // Holding the class lock for set, parse and reset keeps other threads' parses from seeing this
    // caller's DTD setting.
    checkDTD = dtd;
    try {
      return createDocument(filePath);
    } finally {
      checkDTD = false;
    }
  }

  public static synchronized Document createDocument(String filePath, String encode,
    boolean dtd) throws Exception {
    checkDTD = dtd;
    try {
      return createDocument(filePath, encode);
    } finally {
      checkDTD = false;
    }
  }

  public static Document writeElement(Document doc, String xPath, String text) {
    // Every match is cast to Element, so an XPath that selects attributes or text throws
    // ClassCastException; no match leaves the document unchanged.
    List lst = doc.selectNodes(xPath);

    Iterator it = lst.iterator();

    while (it.hasNext()) {
      Element el = (Element) it.next();
      el.setText(text);
    }

    return doc;
  }

  public static Document writeAttribute(Document doc, String xPath,
    String text) {
    List lst = doc.selectNodes(xPath);

    Iterator it = lst.iterator();

    while (it.hasNext()) {
      Attribute at = (Attribute) it.next();
      at.setValue(text);
    }

    return doc;
  }

  /**
   * Sets attribute values and element text; other node kinds that match are skipped.
   */
  public static Document writeValue(Document doc, String xPath, String value) {
    List lst = doc.selectNodes(xPath);

    Iterator it = lst.iterator();

    while (it.hasNext()) {
      Object ob = it.next();

      if (ob instanceof Attribute) {
        ((Attribute) ob).setValue(value);
      } else if (ob instanceof Element) {
        ((Element) ob).setText(value);
      }
    }

    return doc;
  }

  public static Document addElement(Document doc, String xPath, String objName,
    Hashtable ht) {
    List lst = doc.selectNodes(xPath);

    Iterator it = lst.iterator();

    // Only the first match gets the new child; each key becomes a sub-element holding its value as
    // text, in Hashtable enumeration order.
    if (it.hasNext()) {
      Element el = (Element) it.next();

      Element sub = el.addElement(objName);
      Enumeration keys = ht.keys();

      while (keys.hasMoreElements()) {
        String key = (String) keys.nextElement();
        String value = (String) ht.get(key);
        sub.addElement(key).addText(value);
      }
    }

    return doc;
  }

  public static void saveToFile(Document doc, String path) throws Exception {
    saveToFile(doc, new File(path));
  }

  public static void saveToFile(Document doc, File f) throws Exception {
    FileOutputStream fos = new FileOutputStream(f);
    try {
      // The writer is closed before the stream, and the stream is closed in the finally even if
      // writing fails.
      XMLWriter output = new XMLWriter(fos);
      output.write(doc);
      output.close();
    } finally {
      fos.close();
    }
    System.out.println("XML Document saved to " + f);
  }

  public static void saveToFileWithPI(Document doc, List piList, String path)
    throws Exception {
    FileOutputStream fos = new FileOutputStream(path);
    try {
    XMLWriter output = new XMLWriter(fos);

    // Output order: XML declaration, DOCTYPE if present, each list entry in order, then the root
    // element; any other top-level nodes of the document are not written.
    output.processingInstruction("xml", "version=\"1.0\" encoding=\"utf-8\"");
    output.println();

    if (doc.getDocType() != null) {
      output.write(doc.getDocType());
      output.println();
    }

    int count = piList.size();

    for (int i = 0; i < count; i++) {
      ProcessingInstruction pi = (ProcessingInstruction) piList.get(i);
      output.write(pi);
      output.println();
    }

    output.write(doc.getRootElement());
    output.close();
    } finally {
      fos.close();
    }
    System.out.println("XML Document saved to " + path);
  }

  /**
   * Returns a serialized document with one child of root per key; keys and values must be Strings,
   * or the casts throw.
   */
  public static String convertXMLfromHashtable(String root, Hashtable ht) {
    Document doc = DocumentHelper.createDocument();
    Element eRoot = doc.addElement(root);
    Enumeration keys = ht.keys();

    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      String value = (String) ht.get(key);
      eRoot.addElement(key).addText(value);
    }

    return doc.asXML();
  }

  /**
   * Reads an attribute from a fixed file, overwrites it through writeValue, and saves the result
   * over the same file.
   */
  public static void main(String[] args) throws Exception {
    Document doc = XMLUtils.createDocument("C:\\UNZIP\\P0101.xml");
    System.out.println(doc.valueOf("//@receive-date"));
    XMLUtils.writeValue(doc, "//@receive-date", "2005/06/16");
    System.out.println(doc.valueOf("//@receive-date"));
    XMLUtils.saveToFile(doc, "C:\\UNZIP\\P0101.xml");
  }
}
