package m.q.common.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.ProcessingInstruction;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/** 
 * 將xml中特定區域text送至漢字中介轉換
 *  
 *  
 */
public class ChangedXML {
	/**
	 * When false, the reader is told not to load an external DTD, so a document that names one
	 * still parses without fetching it.
	 */
	private static boolean checkDTD = false;
	private static String encoding = "UTF-8";
	private static String t_fontserver = "server1";
	private static int t_port = 8080;
	private static String t_dir = "astar";
	private static int t_fontcolor = 0x199;
	private static int t_fsz = 5;
	/**
	 * One converter is shared by all calls, and the t_ values are passed unchanged to every Start
	 * call.
	 */
	private static TranEUDC4XSL t_eudc = new TranEUDC4XSL();

	/**
	 * 讀取xml送text至漢字中介再輸出新的xml檔
	 *  
	 * @param filePath 讀取xml檔路徑
	 * @param newPath 新xml檔路徑
	 * @throws Exception
	 */
	public static void createNewXML(String filePath, String newPath) throws Exception {
		// 讀取original xml
		Document doc = createDocument(filePath);
		Element root = doc.getRootElement();
		// 取得stylesheet
		doc.processingInstructions();
		// The source must carry an xml-stylesheet instruction; it becomes the first node of the
		// new document so the output keeps its stylesheet.
		ProcessingInstruction pi = doc.processingInstruction("xml-stylesheet");
		// 新建xml
		Document newDoc = DocumentHelper.createDocument().addProcessingInstruction(pi.getName(), pi.getValues());
		Element newRoot = newDoc.addElement(root.getName());
		setAttributes(newRoot, root);
		List elementList = root.elements();

		// Only leaf elements have their text converted; elements with children are rebuilt by
		// recursion and their own text is not copied.
		for (int i = 0; i < elementList.size(); i++) {
			Element el = (Element) elementList.get(i);
			// 若此element有child element 則進入regression 寫入newRoot
			if (el.elements().size() > 0) {
				setNextElement(el, newRoot);
			} else {
				Element ce = newRoot.addElement(el.getName());
				// 若text不為空 則送中介並轉換xml格式 並寫入child element
				if (el.getTextTrim().length() > 0) {
					textToElement(ce, el);
				}
				setAttributes(ce, el);
			}
		}
		saveToFile(newDoc, newPath);
	}

	/**
	 * The child element of main element
	 *  
	 * @param sub Sub element
	 * @param main Main element
	 * @throws Exception
	 */
	private static void setNextElement(Element sub, Element main) throws Exception {
		List elementList = sub.elements();
		Element newEl = main.addElement(sub.getName());

		for (int i = 0; i < elementList.size(); i++) {
			Element el = (Element) elementList.get(i);
			if (el.elements().size() > 0) {
				setNextElement(el, newEl);
			} else {
				Element ce = newEl.addElement(el.getName());

				if (el.getTextTrim().length() > 0) {
					textToElement(ce, el);
				}

				setAttributes(ce, el);
			}
		}
		setAttributes(newEl, sub);
	}

	/**
	 * Send the text to ChineseUtility to convert XFA format
	 *  
	 * @param newEl New element
	 * @param oldEl Original element
	 * @throws Exception
	 */
	private static void textToElement(Element newEl, Element oldEl) throws Exception {
		// Send text to return XFA data
		String value = oldEl.getTextTrim();
		System.out.println(new StringBuffer().append("name[").append(oldEl.getName()).append("] value[").append(value)
				.append("]").toString());
		// Start returns an XML fragment, not a whole document, and it can hold several sibling
		// elements.
		String xmlData = t_eudc.Start(t_fontserver, t_port, t_dir, t_fontcolor, t_fsz, value);

		// Only a reply that carries an img-typed part is parsed; otherwise the trimmed text goes
		// out as one txt data element.
		if (xmlData.indexOf("type=\"img\"") > 0) {
			// 此漢字轉換xml有多個element 暫時從root element找出來
			String wrappedXml = new StringBuffer().append("<txtData>").append(xmlData).append("</txtData>").toString();
			// The fragment is encoded with the same charset the reader decodes with, so non-ASCII
			// characters survive the round trip.
			Document doc = createDocument(wrappedXml.getBytes(encoding));
			Element root = doc.getRootElement();
			List elementList = root.elements();

			for (int i = 0; i < elementList.size(); i++) {
				// createCopy makes a detached copy, so the node can join newEl without being taken
				// from the temporary document.
				Element el = (Element) elementList.get(i);
				// 將originalText丟轉換後的xml所有element填回
				newEl.add(el.createCopy());
			}
		} else {
			// for tbl not contain the word
			Element el = newEl.addElement("data");
			el.addAttribute("type", "txt");
			el.addText(value);
		}
	}

	/**
	 * Set the attributes for element
	 *  
	 * @param newEl New element
	 * @param oldEl Original element
	 * @throws Exception
	 */
	private static void setAttributes(Element newEl, Element oldEl) throws Exception {
		// 取出original element 所有attributes並使新element有相同的attributes
		List attributeList = oldEl.attributes();

		for (int i = 0; i < attributeList.size(); i++) {
			Attribute at = (Attribute) attributeList.get(i);
			newEl.addAttribute(at.getName(), at.getValue());
		}
	}

	/**
	 * Create xml format to return
	 *  
	 * @param filePath Path of xml file
	 * @return Document
	 * @throws Exception
	 */
	private static Document createDocument(String filePath) throws Exception {
		FileInputStream fis = new FileInputStream(filePath); 
		try {
			Document doc = createDocument(fis);
			return doc;
		} finally {
			fis.close();
		}
	}

	/**
	 * Read the file of binary return xml format
	 *  
	 * @param bytes Binary of data
	 * @return Document
	 * @throws Exception
	 */
	private static Document createDocument(byte[] bytes) throws Exception {
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		Document doc = createDocument(bis);
		bis.close();
		return doc;
	}

	/**
	 * Read the file of inputStream return xml format
	 *  
	 * @param is InputStream of data
	 * @return Document
	 * @throws Exception
	 */
	private static Document createDocument(InputStream is) throws Exception {
		// Validation is off; the external-entity features below are set on every read, whatever
		// checkDTD says.
		SAXReader xmlReader = new SAXReader(false);
		if (!checkDTD) {
			String feature = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
			xmlReader.setFeature(feature, false);
		}
		// 不解析外部entity
		xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		// 防止讀取編碼出錯 將BOM抽掉再讀
		BufferedReader br = new BufferedReader(new InputStreamReader(is, encoding));
		// A UTF-8 BOM decodes to the single char U+FEFF: read one char and rewind unless it is the
		// BOM, so the parser never sees it.
		br.mark(2);
		if (br.read() != 0xFEFF) {
			br.reset();
		}

		// Reading from a Reader makes the parser use the chars as already decoded and ignore any
		// encoding named in the XML declaration.
		Document doc = xmlReader.read(br);
		br.close();
		System.out.println(new StringBuffer().append("XML Document created with encoding ").append(encoding).toString());
		
		return doc;
	}

	/**
	 * Write data to XML document
	 *  
	 * @param doc Document
	 * @param path Path of destination
	 * @throws Exception
	 */
	private static void saveToFile(Document doc, String path) throws Exception {
		FileOutputStream fos = new FileOutputStream(path);
		// The default output format writes UTF-8 without added indentation.
		try {
			XMLWriter output = new XMLWriter(fos);
			output.write(doc);
			output.close();
		} finally {
			fos.close();
		}
		System.out.println(new StringBuffer().append("XML Document saved to ").append(path).toString());
	}

	public static void main(String[] args){	    
		String filePath = "D:/專案/中文難字/xml xsl sample/P0101.xml";
		String newPath = "D:/專案/中文難字/xml xsl sample/P0101_1.xml";
		try {
			createNewXML(filePath, newPath);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
