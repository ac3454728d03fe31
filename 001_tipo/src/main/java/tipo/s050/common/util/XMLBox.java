/*
 * Converts between raw bytes, dom4j Documents and the value objects of an application case.
 * getDocument parses bytes into a Document. The read methods pull element text through
 * getNodeText, which either returns an empty string or throws S050Exception for a missing element,
 * and fill HashMaps, lists or ApplyCase, MailCase, Signer, Applicant and AttachmentVO objects.
 * updateApplyCase and genS050Xml rebuild Documents whose element names match the read paths, and
 * getXmlBytes serializes them. The pfx and match builders produce plain XML strings that
 * getDocument and the matching read method can parse back. The class keeps no state besides a
 * shared logger.
 */
package tipo.s050.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.vo.Applicant;
import tipo.s050.common.vo.ApplyCase;
import tipo.s050.common.vo.AttachmentVO;
import tipo.s050.common.vo.MailCase;
import tipo.s050.common.vo.Signer;

/**
 * 
 * This class parse and transform xml documents
 * 
 * 
 */
public class XMLBox {
	/**
	 * Shared by all instances and used only for debug output: when a parser feature cannot be set,
	 * and when signer certificate fields are written.
	 */
	private static Logger _logger = Logger.getLogger(XMLBox.class);

	/** The class constructor */
	public XMLBox() {
	}

	/**
	 * transform the byte array into XML document
	 * 
	 * @param bytes
	 * 
	 * @throws S050Exception
	 * 
	 * @return document
	 */
	public Document getDocument(byte[] bytes) throws S050Exception {
		// skip any leading bytes before the first '<'
		if (bytes[0] != '<') {
			// Drops every byte before the first '<' so that a preamble such as a byte order mark
			// never reaches the parser. Example: a UTF-8 BOM gives EF BB BF 3C; the loop checks
			// index 3, finds '<', and exits with index at 4.
			int index = 0;
			while (index < bytes.length && bytes[index++] != '<')
				;
			// Undoes the post-increment so index points at the '<' itself. In the BOM example
			// index becomes 3, and the copy holds length minus 3 bytes, starting with '<'.
			index--;
			byte[] newBytes = new byte[bytes.length - index];
			System.arraycopy(bytes, index, newBytes, 0, newBytes.length);
			bytes = newBytes;
		}
		try{
			// A new reader is made on each call, so concurrent callers share no parser state.
			SAXReader reader = new SAXReader();
			try {
				// Turns off resolution of external general and parameter entities. A parser that
				// rejects a feature throws SAXException, which is only logged, and reading goes
				// ahead with the parser's defaults. If the first call throws, the second is not
				// attempted.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException fe) {
				_logger.debug("XML parser feature not supported: " + fe);
			}
			// A parse failure surfaces as DocumentException and is rethrown below as S050Exception
			// with the parse-fail key, keeping the cause.
			Document dc=reader.read(new ByteArrayInputStream(bytes));
			return dc;
		}
		catch(DocumentException e)
		{
			// The failure is printed to standard output as well as carried in the thrown
			// exception.
			System.out.println("error in getDocument");
			System.out.println("error msg:" + e);
			throw new S050Exception("S050.Error.XML.Doc.Parse.Fail", e);
		}
	}

	/**
	 * Transform the xml document into the byte array
	 * 
	 * @param document
	 * @throws S050Exception
	 * @return the byte array
	 */
	byte[] getXmlBytes(Document document) throws S050Exception {
		// Pretty printing adds indentation and line breaks, so the bytes differ from the
		// document's own text layout. The encoding setting makes both the written declaration and
		// the byte encoding UTF-8.
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding("UTF-8");
		format.setNewlines(true);
		try {
			ByteArrayOutputStream out=new ByteArrayOutputStream();
			XMLWriter writer = new XMLWriter(out, format);
			writer.write(document);
			// Closing flushes the writer's buffered output into the byte stream. Reading the bytes
			// out before that could return incomplete output.
			writer.close();
			writer.close();
			return out.toByteArray();
		} catch (Exception e) {
			throw new S050Exception("S050.Error.XML.Doc.Gen.Fail", e);
		}
	}

	/**
	 * read user's information from an XML document into a HashMap
	 * 
	 * @param doc
	 *            , user_info_folder, is_card
	 * 
	 * @throws Exception
	 *             if the user information is invalid
	 * 
	 * @return userInfo
	 */
	public HashMap readUserInfo(Document doc, String user_info_folder,
			boolean is_card) throws Exception {
		// Keys are card_type, user_id and user_name, plus user_file_path in the non-card case.
		// Each value is element text, or "" when the element is missing.
		HashMap userInfo = new HashMap();
		Node node = doc.getRootElement();
		try {
			// Both branches read the same three elements, and only the non-card branch adds
			// user_file_path. The paths start with '//', so they are searched from the document
			// root, and the first user element in document order supplies each value.
			if (is_card) {
				userInfo.put("card_type", getNodeText(node,
						"//user/card_type", true));
				userInfo.put("user_id", getNodeText(node,
						"//user/user_id", true));
				userInfo.put("user_name", getNodeText(node,
						"//user/user_name", true));
			} else {
				userInfo.put("card_type", getNodeText(node,
						"//user/card_type", true));
				userInfo.put("user_id", getNodeText(node,
						"//user/user_id", true));
				userInfo.put("user_name", getNodeText(node,
						"//user/user_name", true));
				userInfo.put("user_file_path", getNodeText(node,
						"//user/user_file_path", true));
			}
		} catch (Exception e) {
			// Every lookup passes true, so a missing element yields "" rather than an exception,
			// and only other failures reach this point. A non-blank folder rethrows the exception
			// unchanged. A blank one wraps it in an S050Exception with the wrong-format key and
			// the folder text.
			if (user_info_folder.trim().length() > 0)
				throw e;
			else
				throw new S050Exception(
						"S050.Error.XML.WrongFormat.Info",
						user_info_folder, e);
		}
		return userInfo;
	}


	/**
	 * read user's pfx file name from an XML document into a HashMap
	 * 
	 * @param doc
	 *            , infoFolder
	 * 
	 * @throws Exception
	 *             if the pfx information is invalid
	 * 
	 * 			   PfxInfo.xml檔案格式為:
		<?xml version="1.0" encoding="UTF-8"?>
			<pfxinfo>
				<file_name><![CDATA[/path/to/pfx/file.pfx]]></file_name>
			</pfxinfo>
			
	 * @return pfxInfo
	 */
	public HashMap readPfxInfo(Document doc, String infoFolder) throws Exception	{
		HashMap pfxInfo = new HashMap();
		Node node = doc.getRootElement();
		try {
			// A missing file_name element stores "" under the key rather than failing.
			pfxInfo.put("file_name", getNodeText(node, "//pfxinfo/file_name",true));
		} 
		catch (Exception e) {
			// Same folder rule as readUserInfo: a non-blank folder rethrows, a blank one wraps.
			if(infoFolder.trim().length()>0)
				throw e;
			else
				throw new S050Exception("S050.Error.XML.WrongFormat.Info", infoFolder, e);
		}
			
		return pfxInfo;
	}
	
	/**
	 * read every user's pfx information from an XML document into a HashMap of lists
	 * 
	 * @param doc
	 * 
	 * @throws Exception
	 * 
	 * 			   PfxInfo.xml檔案格式為:
		<?xml version="1.0" encoding="UTF-8"?>
			<pfxinfo>
				<user>
					<file_name><![CDATA[/path/to/pfx/file.pfx]]></file_name>
					<name>...</name>
					<certId>...</certId>
					<certTypeName>...</certTypeName>
					<validDate>...</validDate>
					<issueDate>...</issueDate>
					<issueUnit>...</issueUnit>
					<isPerson>...</isPerson>
					<addDate>...</addDate>
				</user>
				...
			</pfxinfo>
			
	 * @return pfxInfo
	 */
	public HashMap readPfxInfo2(Document doc) throws Exception	{
		HashMap pfxInfo = new HashMap();
		try {
			// Each selectNodes call returns the matching elements across all user entries, in
			// document order. The nine lists are therefore parallel: index i of each belongs to
			// the i-th user, but only when every user carries all nine children.
			List fileName = doc.selectNodes("//pfxinfo/user/file_name");
			List name = doc.selectNodes("//pfxinfo/user/name");
			List certId = doc.selectNodes("//pfxinfo/user/certId");
			List certTypeName = doc.selectNodes("//pfxinfo/user/certTypeName");
			List validDate = doc.selectNodes("//pfxinfo/user/validDate");
			List issueDate = doc.selectNodes("//pfxinfo/user/issueDate");
			List issueUnit = doc.selectNodes("//pfxinfo/user/issueUnit");
			List isPerson = doc.selectNodes("//pfxinfo/user/isPerson");
			List addDate = doc.selectNodes("//pfxinfo/user/addDate");

			List fileNameList = new ArrayList();
			List nameList = new ArrayList();
			List certIdList = new ArrayList();
			List certTypeNameList = new ArrayList();
			List validDateList = new ArrayList();
			List issueDateList = new ArrayList();
			List issueUnitList = new ArrayList();
			List isPersonList = new ArrayList();
			List addDateList = new ArrayList();

			// The count comes from the name list alone. If another list is shorter, get(i) throws
			// IndexOutOfBoundsException, which the catch rethrows unchanged. Example: with two
			// users where the second lacks certId, name has size 2 and certId size 1, so the read
			// fails at i = 1.
			for(int i = 0; name!=null && i<name.size(); i++)	{
				Node fileNameNode = (Node)fileName.get(i);
				Node nameNode = (Node)name.get(i);
				Node certIdNode = (Node)certId.get(i);
				Node certTypeNameNode = (Node)certTypeName.get(i);
				Node validDateNode = (Node)validDate.get(i);
				Node issueDateNode = (Node)issueDate.get(i);
				Node issueUnitNode = (Node)issueUnit.get(i);
				Node isPersonNode = (Node)isPerson.get(i);
				Node addDateNode = (Node)addDate.get(i);
		
				// getText on an element that holds only CDATA returns its content, so file_name
				// comes back as the bare path.
				fileNameList.add(fileNameNode.getText());
				nameList.add(nameNode.getText());
				certIdList.add(certIdNode.getText());
				certTypeNameList.add(certTypeNameNode.getText());
				validDateList.add(validDateNode.getText());
				issueDateList.add(issueDateNode.getText());
				issueUnitList.add(issueUnitNode.getText());
				isPersonList.add(isPersonNode.getText());
				addDateList.add(addDateNode.getText());
			}
			
			// These keys match the ones pfxInfoXml reads when it rebuilds the file. With no users,
			// each key maps to an empty list.
			pfxInfo.put("file_name", fileNameList);
			pfxInfo.put("name", nameList);		
			pfxInfo.put("certId", certIdList);	
			pfxInfo.put("certTypeName", certTypeNameList);	
			pfxInfo.put("validDate", validDateList);	
			pfxInfo.put("issueDate", issueDateList);	
			pfxInfo.put("issueUnit", issueUnitList);	
			pfxInfo.put("isPerson", isPersonList);	
			pfxInfo.put("addDate", addDateList);	
		} 
		catch (Exception e) {
			throw e;
		}
		return pfxInfo;
	}
	
	/**
	 * read the other user's pfx information from an XML document into a HashMap
	 * 
	 * @param doc
	 * 
	 * @throws Exception
	 * 
	 * 			   PfxInfoOther.xml檔案格式為:
		<?xml version="1.0" encoding="UTF-8"?>
			<pfxInfoOther>
				<user>
					<file_name><![CDATA[/path/to/pfx/file.pfx]]></file_name>
					<name>...</name>
					<certId>...</certId>
					<certTypeName>...</certTypeName>
					<validDate>...</validDate>
					<issueDate>...</issueDate>
					<issueUnit>...</issueUnit>
					<isPerson>...</isPerson>
					<addDate>...</addDate>
				</user>
			</pfxInfoOther>
			
	 * @return pfxInfo
	 */
	public HashMap readPfxInfoOther(Document doc) throws Exception	{
		// Unlike readPfxInfo2, this map holds single strings rather than lists.
		HashMap pfxInfo = new HashMap();
		try {
			List fileName = doc.selectNodes("//pfxInfoOther/user/file_name");
			List name = doc.selectNodes("//pfxInfoOther/user/name");
			List certId = doc.selectNodes("//pfxInfoOther/user/certId");
			List certTypeName = doc.selectNodes("//pfxInfoOther/user/certTypeName");
			List validDate = doc.selectNodes("//pfxInfoOther/user/validDate");
			List issueDate = doc.selectNodes("//pfxInfoOther/user/issueDate");
			List issueUnit = doc.selectNodes("//pfxInfoOther/user/issueUnit");
			List isPerson = doc.selectNodes("//pfxInfoOther/user/isPerson");
			List addDate = doc.selectNodes("//pfxInfoOther/user/addDate");

			// Each iteration overwrites the same nine keys, so with several user entries the map
			// ends up holding the last one's values. With no entries the map stays empty.
			for(int i = 0; name!=null && i<name.size(); i++)	{
				Node fileNameNode = (Node)fileName.get(i);
				Node nameNode = (Node)name.get(i);
				Node certIdNode = (Node)certId.get(i);
				Node certTypeNameNode = (Node)certTypeName.get(i);
				Node validDateNode = (Node)validDate.get(i);
				Node issueDateNode = (Node)issueDate.get(i);
				Node issueUnitNode = (Node)issueUnit.get(i);
				Node isPersonNode = (Node)isPerson.get(i);
				Node addDateNode = (Node)addDate.get(i);

				pfxInfo.put("file_name", fileNameNode.getText());
				pfxInfo.put("name", nameNode.getText());		
				pfxInfo.put("certId", certIdNode.getText());	
				pfxInfo.put("certTypeName", certTypeNameNode.getText());	
				pfxInfo.put("validDate", validDateNode.getText());	
				pfxInfo.put("issueDate", issueDateNode.getText());	
				pfxInfo.put("issueUnit", issueUnitNode.getText());	
				pfxInfo.put("isPerson", isPersonNode.getText());	
				pfxInfo.put("addDate", addDateNode.getText());	
			}
		} 
		catch (Exception e) {
			throw e;
		}
		return pfxInfo;
	}
	
	/**
	 * XML PFX 表格格式
	 * 
	 * @param HashMap
	 * @return String
	 */
	public String pfxInfoXml(HashMap oldPfxInfo, String input_file_path, Signer signer, String newAddDate)	{
		// Rebuilds the whole pfxinfo file text so it can replace the old file. Every entry of
		// oldPfxInfo is written first, in list order, followed by one entry for signer.
		String xmlInfo = "";	
		int nameSize = 0;
		List fileName = new ArrayList();
		List name = new ArrayList();
		List certId = new ArrayList();
		List certTypeName = new ArrayList();
		List validDate = new ArrayList();
		List issueDate = new ArrayList();
		List issueUnit = new ArrayList();
		List isPerson = new ArrayList();
		List addDate = new ArrayList();
		
		// An empty map skips extraction and leaves nameSize at 0. A non-empty map must hold all
		// nine keys, with lists at least as long as name, in the shape readPfxInfo2 returns;
		// otherwise a get call fails.
		if(!oldPfxInfo.isEmpty())	{
			//取出原有的Pfx資料
			fileName = (List)oldPfxInfo.get("file_name");
			name = (List)oldPfxInfo.get("name");
			certId = (List)oldPfxInfo.get("certId");
			certTypeName = (List)oldPfxInfo.get("certTypeName");
			validDate = (List)oldPfxInfo.get("validDate");
			issueDate = (List)oldPfxInfo.get("issueDate");
			issueUnit = (List)oldPfxInfo.get("issueUnit");
			isPerson = (List)oldPfxInfo.get("isPerson");
			addDate = (List)oldPfxInfo.get("addDate");
			// The size of name sets how many entries are read from every other list.
			nameSize = name.size();
		}
		
		// The root pfxinfo and its user elements are the ones readPfxInfo2 selects, so this text
		// can be parsed with getDocument and read back by it. file_name is wrapped in CDATA; the
		// other text values have &, < and > escaped.
		xmlInfo = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		// The tab after the root tag indents the first user. Each old entry ends with a newline
		// and tab for the next entry, and the signer entry ends with a plain newline before the
		// closing tag.
		xmlInfo += "<pfxinfo>\n\t";

		//建立舊的申請人資料
		for(int i=0; i<nameSize; i++)	{
			// Old entries are written back in the order they were read, so each user keeps its
			// position across rebuilds.
			xmlInfo += "<user>\n\t\t";
			xmlInfo += "<file_name><![CDATA[" + fileName.get(i).toString() + "]]></file_name>\n\t\t";
			xmlInfo += "<name>" + escapeXml(name.get(i).toString()) + "</name>\n\t\t";
			xmlInfo += "<certId>" + escapeXml(certId.get(i).toString()) + "</certId>\n\t\t";
			xmlInfo += "<certTypeName>" + escapeXml(certTypeName.get(i).toString()) + "</certTypeName>\n\t\t";
			xmlInfo += "<validDate>" + escapeXml(validDate.get(i).toString()) + "</validDate>\n\t\t";
			xmlInfo += "<issueDate>" + escapeXml(issueDate.get(i).toString()) + "</issueDate>\n\t\t";
			xmlInfo += "<issueUnit>" + escapeXml(issueUnit.get(i).toString()) + "</issueUnit>\n\t\t";
			xmlInfo += "<isPerson>" + escapeXml(isPerson.get(i).toString()) + "</isPerson>\n\t\t";
			xmlInfo += "<addDate>" + addDate.get(i).toString() + "</addDate>\n\t";
			xmlInfo += "</user>\n\t";
		}
		
		//加入本次申請者的資訊
		if(signer != null)	{
			// With a null signer only the old entries are written. If the map is also empty, the
			// result is just the declaration and an empty pfxinfo root.
			xmlInfo += "<user>\n\t\t";
			// input_file_path goes into CDATA as given. String.valueOf turns a null signer field
			// into the text "null" before escaping.
			xmlInfo += "<file_name><![CDATA[" + input_file_path + "]]></file_name>\n\t\t";
			xmlInfo += "<name>" + escapeXml(String.valueOf(signer.name)) + "</name>\n\t\t";
			xmlInfo += "<certId>" + escapeXml(String.valueOf(signer.certId)) + "</certId>\n\t\t";
			xmlInfo += "<certTypeName>" + escapeXml(String.valueOf(signer.certTypeName)) + "</certTypeName>\n\t\t";
			xmlInfo += "<validDate>" + escapeXml(String.valueOf(signer.validDate)) + "</validDate>\n\t\t";
			xmlInfo += "<issueDate>" + escapeXml(String.valueOf(signer.issueDate)) + "</issueDate>\n\t\t";
			xmlInfo += "<issueUnit>" + escapeXml(String.valueOf(signer.issueUnit)) + "</issueUnit>\n\t\t";
			xmlInfo += "<isPerson>" + escapeXml(String.valueOf(signer.isPerson)) + "</isPerson>\n\t\t";
			xmlInfo += "<addDate>" + newAddDate + "</addDate>\n\t";
			xmlInfo += "</user>\n";
		}

		xmlInfo += "</pfxinfo>";
		return xmlInfo;
	}	
	
	/**
	 * XML PFX 表格格式
	 * 
	 * @return String
	 */
	public String pfxInfoOtherXml(String input_file_path, Signer signer, String newAddDate)	{
		// Builds a pfxInfoOther file holding at most one user, the signer, with the same field
		// layout as a pfxinfo entry. readPfxInfoOther reads it back as a flat map.
		String xmlInfoOther = "";	
		xmlInfoOther = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		xmlInfoOther += "<pfxInfoOther>\n\t";
		// With a null signer the root is left empty, and readPfxInfoOther then returns an empty
		// map.
		if(signer != null)	{
			xmlInfoOther += "<user>\n\t\t";
			xmlInfoOther += "<file_name><![CDATA[" + input_file_path + "]]></file_name>\n\t\t";
			xmlInfoOther += "<name>" + escapeXml(String.valueOf(signer.name)) + "</name>\n\t\t";
			xmlInfoOther += "<certId>" + escapeXml(String.valueOf(signer.certId)) + "</certId>\n\t\t";
			xmlInfoOther += "<certTypeName>" + escapeXml(String.valueOf(signer.certTypeName)) + "</certTypeName>\n\t\t";
			xmlInfoOther += "<validDate>" + escapeXml(String.valueOf(signer.validDate)) + "</validDate>\n\t\t";
			xmlInfoOther += "<issueDate>" + escapeXml(String.valueOf(signer.issueDate)) + "</issueDate>\n\t\t";
			xmlInfoOther += "<issueUnit>" + escapeXml(String.valueOf(signer.issueUnit)) + "</issueUnit>\n\t\t";
			xmlInfoOther += "<isPerson>" + escapeXml(String.valueOf(signer.isPerson)) + "</isPerson>\n\t\t";
			xmlInfoOther += "<addDate>" + newAddDate + "</addDate>\n\t";
			xmlInfoOther += "</user>\n";
		}
		xmlInfoOther += "</pfxInfoOther>";
		return xmlInfoOther;
	}	
	
	/**
	 * read every user's pfx match values from an XML document into a HashMap of lists
	 * 
	 * @param doc
	 * 
	 * @throws Exception
	 * 
	 * 			   pfxInfoMatch.xml檔案格式為:
		<?xml version="1.0" encoding="UTF-8"?>
			<pfxInfoMatch>
				<userMatch>
					<matchCode>...</matchCode>
					<matchShift>...</matchShift>
					<matchValue1>...</matchValue1>
					<matchValue2>...</matchValue2>
					<matchValue3>...</matchValue3>
				</userMatch>
				...
			</pfxInfoMatch>
			
	 * @return pfxInfoMatch
	 */
	public HashMap readPfxInfoMatch(Document doc) throws Exception	{
		// Uses the same parallel-list scheme as readPfxInfo2, here with five fields.
		HashMap pfxInfoMatch = new HashMap();
		try {
			List matchCode = doc.selectNodes("//pfxInfoMatch/userMatch/matchCode");
			List matchShift = doc.selectNodes("//pfxInfoMatch/userMatch/matchShift");
			List matchValue1 = doc.selectNodes("//pfxInfoMatch/userMatch/matchValue1");
			List matchValue2 = doc.selectNodes("//pfxInfoMatch/userMatch/matchValue2");
			List matchValue3 = doc.selectNodes("//pfxInfoMatch/userMatch/matchValue3");

			List matchCodeList = new ArrayList();
			List matchShiftList = new ArrayList();
			List matchValue1List = new ArrayList();
			List matchValue2List = new ArrayList();
			List matchValue3List = new ArrayList();

			// matchCode drives the loop, so every other list must have at least as many entries,
			// or get(i) throws.
			for(int i = 0; matchCode!=null && i<matchCode.size(); i++)	{
				Node matchCodeNode = (Node)matchCode.get(i);
				Node matchShiftNode = (Node)matchShift.get(i);
				Node matchValue1Node = (Node)matchValue1.get(i);
				Node matchValue2Node = (Node)matchValue2.get(i);
				Node matchValue3Node = (Node)matchValue3.get(i);
		
				matchCodeList.add(matchCodeNode.getText());
				matchShiftList.add(matchShiftNode.getText());
				matchValue1List.add(matchValue1Node.getText());
				matchValue2List.add(matchValue2Node.getText());
				matchValue3List.add(matchValue3Node.getText());
			}
			
			// These keys match what pfxInfoMatchXml reads when it rewrites the file. With no
			// entries, each key maps to an empty list.
			pfxInfoMatch.put("matchCode", matchCodeList);
			pfxInfoMatch.put("matchShift", matchShiftList);		
			pfxInfoMatch.put("matchValue1", matchValue1List);	
			pfxInfoMatch.put("matchValue2", matchValue2List);	
			pfxInfoMatch.put("matchValue3", matchValue3List);	
		} 
		catch (Exception e) {
			throw e;
		}
		return pfxInfoMatch;
	}
	
	/**
	 * read the pfx match values whose matchCode equals compareCode
	 * 
	 * @param doc
	 * 
	 * @throws Exception
	 * 
	 * 			   pfxInfoMatchOther.xml檔案格式為:
		<?xml version="1.0" encoding="UTF-8"?>
			<pfxInfoMatchOther>
				<userMatch>
					<matchCode>...</matchCode>
					<matchShift>...</matchShift>
					<matchValue1>...</matchValue1>
					<matchValue2>...</matchValue2>
					<matchValue3>...</matchValue3>
				</userMatch>
			</pfxInfoMatchOther>
		return pfxInfoMatch, or null if no matchCode matches
	 */
	public HashMap readPfxInfoMatchOther(Document doc, String compareCode) throws Exception	{
		// Stays null unless some entry matches, so callers must check the result for null.
		HashMap pfxInfoMatch = null;
		try {
			List matchCode = doc.selectNodes("//pfxInfoMatchOther/userMatch/matchCode");
			List matchShift = doc.selectNodes("//pfxInfoMatchOther/userMatch/matchShift");
			List matchValue1 = doc.selectNodes("//pfxInfoMatchOther/userMatch/matchValue1");
			List matchValue2 = doc.selectNodes("//pfxInfoMatchOther/userMatch/matchValue2");
			List matchValue3 = doc.selectNodes("//pfxInfoMatchOther/userMatch/matchValue3");
			for(int i = 0; matchCode!=null && i<matchCode.size(); i++)	{
				Node matchCodeNode = (Node)matchCode.get(i);
				Node matchShiftNode = (Node)matchShift.get(i);
				Node matchValue1Node = (Node)matchValue1.get(i);
				Node matchValue2Node = (Node)matchValue2.get(i);
				Node matchValue3Node = (Node)matchValue3.get(i);
				// Compares the element text by plain string equality. The loop does not break, so
				// when several entries share the code, the last one in document order fills the
				// map. A null compareCode never matches.
				if(matchCodeNode.getText().equals(compareCode))	{
					pfxInfoMatch = new HashMap();
					pfxInfoMatch.put("matchCode", matchCodeNode.getText());
					pfxInfoMatch.put("matchShift", matchShiftNode.getText());
					pfxInfoMatch.put("matchValue1", matchValue1Node.getText());
					pfxInfoMatch.put("matchValue2", matchValue2Node.getText());
					pfxInfoMatch.put("matchValue3", matchValue3Node.getText());					
				}
			}
		} 
		catch (Exception e) {
			throw e;
		}
		return pfxInfoMatch;
	}
	
	/**
	 * XML PFX 表格格式
	 * 
	 * @param HashMap
	 * @return String
	 */
	public String pfxInfoMatchXml(HashMap oldPfxInfoMatch, HashMap makeCode, String newAddDate)	{
		// Rewrites the pfxInfoMatch file: all old entries first, in list order, then one new entry
		// built from makeCode.
		String xmlInfoMatch = "";	
		int matchCodeSize = 0;
		
		List matchCodeList = new ArrayList();
		List matchShiftList = new ArrayList();
		List matchValue1List = new ArrayList();
		List matchValue2List = new ArrayList();
		List matchValue3List = new ArrayList();
		
		// A non-empty map must carry the five keys with lists in the shape readPfxInfoMatch
		// returns. An empty map writes no old entries.
		if(!oldPfxInfoMatch.isEmpty())	{
			//取出原有的PfxMatch資料
			matchCodeList = (List)oldPfxInfoMatch.get("matchCode");
			matchShiftList = (List)oldPfxInfoMatch.get("matchShift");
			matchValue1List = (List)oldPfxInfoMatch.get("matchValue1");
			matchValue2List = (List)oldPfxInfoMatch.get("matchValue2");
			matchValue3List = (List)oldPfxInfoMatch.get("matchValue3");
			matchCodeSize = matchCodeList.size();
		}
		
		xmlInfoMatch = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		xmlInfoMatch += "<pfxInfoMatch>\n\t";

		//從當前XML
		for(int i=0; i<matchCodeSize; i++)	{
			xmlInfoMatch += "<userMatch>\n\t\t";
			// Values are written as stored, without CDATA or escaping.
			xmlInfoMatch += "<matchCode>" + matchCodeList.get(i).toString() + "</matchCode>\n\t\t";
			xmlInfoMatch += "<matchShift>" + matchShiftList.get(i).toString() + "</matchShift>\n\t\t";
			xmlInfoMatch += "<matchValue1>" + matchValue1List.get(i).toString() + "</matchValue1>\n\t\t";
			xmlInfoMatch += "<matchValue2>" + matchValue2List.get(i).toString() + "</matchValue2>\n\t\t";
			xmlInfoMatch += "<matchValue3>" + matchValue3List.get(i).toString() + "</matchValue3>\n\t";
			xmlInfoMatch += "</userMatch>\n\t";
		}	
		
		//加入本次申請者的資訊
		if(makeCode != null)	{
			xmlInfoMatch += "<userMatch>\n\t\t";
			// The new entry's matchCode is newAddDate. That is the value a later
			// readPfxInfoMatchOther call compares against its compareCode.
			xmlInfoMatch += "<matchCode>" + newAddDate + "</matchCode>\n\t\t";
			// HashMap.get returns null for an absent key, and string concatenation writes that
			// null as the text "null".
			xmlInfoMatch += "<matchShift>" + makeCode.get("matchShift") + "</matchShift>\n\t\t";
			xmlInfoMatch += "<matchValue1>" + makeCode.get("matchValue1") + "</matchValue1>\n\t\t";
			xmlInfoMatch += "<matchValue2>" + makeCode.get("matchValue2") + "</matchValue2>\n\t\t";
			xmlInfoMatch += "<matchValue3>" + makeCode.get("matchValue3") + "</matchValue3>\n\t";
			xmlInfoMatch += "</userMatch>\n";
		}	
		
		xmlInfoMatch += "</pfxInfoMatch>";
		return xmlInfoMatch;
	}
	
	/**
	 * XML PFX 表格格式
	 * 
	 * @param HashMap
	 * @return String
	 */
	public String pfxInfoMatchOtherXml(HashMap makeCode, String newAddDate)	{
		// Builds a pfxInfoMatchOther file with at most one userMatch. readPfxInfoMatchOther
		// therefore finds exactly this entry when its compareCode equals newAddDate.
		String xmlInfoMatch = "";	
		
		xmlInfoMatch = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		xmlInfoMatch += "<pfxInfoMatchOther>\n\t";
		// A null makeCode leaves the root empty, and readPfxInfoMatchOther then returns null.
		if(makeCode != null)	{
			xmlInfoMatch += "<userMatch>\n\t\t";
			xmlInfoMatch += "<matchCode>" + newAddDate + "</matchCode>\n\t\t";
			xmlInfoMatch += "<matchShift>" + makeCode.get("matchShift") + "</matchShift>\n\t\t";
			xmlInfoMatch += "<matchValue1>" + makeCode.get("matchValue1") + "</matchValue1>\n\t\t";
			xmlInfoMatch += "<matchValue2>" + makeCode.get("matchValue2") + "</matchValue2>\n\t\t";
			xmlInfoMatch += "<matchValue3>" + makeCode.get("matchValue3") + "</matchValue3>\n\t";
			xmlInfoMatch += "</userMatch>\n";
		}			
		
		xmlInfoMatch += "</pfxInfoMatchOther>";
		return xmlInfoMatch;
	}

	/**
	 * read mail case information from an XML document
	 * 
	 * @param Document
	 *            doc
	 * 
	 * @throws Exception
	 *             if mail information is invalid
	 * 
	 * @exception S050Exception
	 *                if mail information is invalid.
	 *@return mailCase mailCase vo object
	 */
	public MailCase readMailCase(Document doc, String mailFolder)
			throws Exception {
		// Every field is looked up with absence allowed, so missing elements leave "" in the
		// MailCase.
		try {
			MailCase mailCase = new MailCase();

			Node node = doc.getRootElement();

			mailCase.receive_date = getNodeText(node, "//email/receive_date",
					true);
			mailCase.email_no = getNodeText(node, "//email/email_no", true);
			mailCase.rdc_doc_id = getNodeText(node, "//email/rdc_doc_id", true);
			mailCase.apply_case_no = getNodeText(node,
					"//email/apply_case_no", true);
			mailCase.gist = getNodeText(node, "//email/gist", true);
			mailCase.receiver = getNodeText(node, "//email/receiver", true);
			mailCase.receiver_code = getNodeText(node,
					"//email/receiver_code", true);
			// The element read here is named mail_content, while the field it fills is
			// email_content.
			mailCase.email_content = getNodeText(node,
					"//email/mail_content", true);
			return mailCase;
		} catch (Exception e) {
			// Same folder rule as readUserInfo: a non-blank mailFolder rethrows the original
			// exception, and a blank one wraps it.
			if (mailFolder.trim().length() > 0)
				throw e;
			else
				throw new S050Exception(
						"S050.Error.XML.WrongFormat.Info", mailFolder, e);
		}
	}

	/**
	 * read applying case information from an XML document
	 * 
	 * @param Document
	 *            doc
	 * 
	 * @throws S050Exception
	 *             if the application information is invalid.
	 * 
	 * @return applyCase applyCase vo object
	 */
	public ApplyCase readApplyCase(Document doc, String applyCaseFolder)
			throws S050Exception {
		// Fields read with true default to "" when missing. Fields read with false must exist, or
		// getNodeText throws S050Exception naming the missing path.
		try {
			ApplyCase applyCase = new ApplyCase();
			Node node = doc.getRootElement();

			applyCase.applyCaseNo = getNodeText(node,
					"//application/applyCaseNo", true);
			applyCase.userVersion = getNodeText(node,
					"//application/userVersion", true);
			applyCase.userCaseName = getNodeText(node,
					"//application/userCaseName", true);
			// From here through caseName, every element except port is required.
			applyCase.editorVersion = getNodeText(node,
					"//application/editorVersion", false);
			applyCase.dtdVersion = getNodeText(node,
					"//application/dtdVersion", false);
			applyCase.formVersion = getNodeText(node,
					"//application/formVersion", false);
			applyCase.formType = getNodeText(node, "//application/type", false);
			applyCase.formID = getNodeText(node, "//application/formID", false);
			applyCase.formEncoding = getNodeText(node,
					"//application/encoding", false);
			applyCase.feeVersion = getNodeText(node,
					"//application/feeVersion", false);
			applyCase.feePrice = getNodeText(node,
					"//application/feePrice", false);
			applyCase.port = getNodeText(node, "//application/port", true);
			applyCase.caseName = getNodeText(node, "//application/name", false);
			// Each nationality node goes through readSignerInfo, which requires id and name
			// children. A nationality element without them fails the whole read.
			applyCase.nationality = readSignerList(doc,
					"//application/applicants/applicant/nationality");
			applyCase.applicantVOs = readSignerList(doc,
					"//application/applicants/applicant");
			applyCase.attorneyVOs = readSignerList(doc,
					"//application/attornies/attorney");
			// Runs after applicantVOs and attorneyVOs are assigned, so it works on the lists just
			// read.
			applyCase.updateSignersString();
			applyCase.attachments = readAttachments(doc,
					"//application/attachments/attachment");
			
			// These two optional elements are read last. updateApplyCase writes them only when
			// non-empty, so an omitted one reads back as "".
			applyCase.appEditType = getNodeText(node, "//application/app-edit-type", true);
			applyCase.specEditType = getNodeText(node, "//application/spec-edit-type", true);

			return applyCase;
		} catch (S050Exception e) {
			// Only S050Exception is caught, so other runtime exceptions propagate unchanged. A
			// non-blank folder rethrows; a blank one wraps the exception with the apply-case
			// wrong-format key.
			if (applyCaseFolder.trim().length() > 0)
				throw e;
			else
				throw new S050Exception(
						"S050.Error.XML.WrongFormat.ApplyCase",
						applyCaseFolder, e);
		}
	}
	
	/**
	 * read applying case information from an XML document, with the port fixed to 443
	 * 
	 * @param Document
	 *            doc
	 * 
	 * @throws S050Exception
	 *             if the application information is invalid.
	 * 
	 * @return applyCase applyCase vo object
	 */
	public ApplyCase readApplyCase443(Document doc, String applyCaseFolder)
			throws S050Exception {
		// Matches readApplyCase field for field, except for the port.
		try {
			ApplyCase applyCase = new ApplyCase();
			Node node = doc.getRootElement();

			applyCase.applyCaseNo = getNodeText(node,
					"//application/applyCaseNo", true);
			applyCase.userVersion = getNodeText(node,
					"//application/userVersion", true);
			applyCase.userCaseName = getNodeText(node,
					"//application/userCaseName", true);
			applyCase.editorVersion = getNodeText(node,
					"//application/editorVersion", false);
			applyCase.dtdVersion = getNodeText(node,
					"//application/dtdVersion", false);
			applyCase.formVersion = getNodeText(node,
					"//application/formVersion", false);
			applyCase.formType = getNodeText(node, "//application/type", false);
			applyCase.formID = getNodeText(node, "//application/formID", false);
			applyCase.formEncoding = getNodeText(node,
					"//application/encoding", false);
			applyCase.feeVersion = getNodeText(node,
					"//application/feeVersion", false);
			applyCase.feePrice = getNodeText(node,
					"//application/feePrice", false);
			// The port element is not read at all, so a document without it still loads.
			applyCase.port = "443";
			applyCase.caseName = getNodeText(node, "//application/name", false);
			applyCase.nationality = readSignerList(doc,
					"//application/applicants/applicant/nationality");
			applyCase.applicantVOs = readSignerList(doc,
					"//application/applicants/applicant");
			applyCase.attorneyVOs = readSignerList(doc,
					"//application/attornies/attorney");
			applyCase.updateSignersString();
			applyCase.attachments = readAttachments(doc,
					"//application/attachments/attachment");

			applyCase.appEditType = getNodeText(node, "//application/app-edit-type", true);
			applyCase.specEditType = getNodeText(node, "//application/spec-edit-type", true);
			
			return applyCase;
		} catch (S050Exception e) {
			if (applyCaseFolder.trim().length() > 0)
				throw e;
			else
				throw new S050Exception(
						"S050.Error.XML.WrongFormat.ApplyCase",
						applyCaseFolder, e);
		}
	}	
	
	/**
	 * read the parties and form details of a form XML document into an applyCase
	 * 
	 * @param Document
	 *            doc
	 * 
	 * @throws S050Exception
	 *             if the form information is invalid.
	 * 
	 * @return applyCase applyCase vo object
	 */
	
	public ApplyCase readAllXmlCase(Document doc, String formCode, ApplyCase applyCase)
		throws S050Exception
	{
		// Fills fields on the given applyCase rather than on a new one. formID must already be set
		// and at least one character long, because its first letter picks the title path below.
		try {
			// The form code picks which party element is read as app: assignees for P0801,
			// inheritors for P0802, applicants otherwise. Agents are read as att in every case.
			if (formCode.equals("P0801")) {		   
				applyCase.app = readAppInfo(doc,"//parties//assignees//assignee", formCode);  //受讓人
			}
	        else if (formCode.equals("P0802")) {		   
	        	applyCase.app = readAppInfo(doc,"//parties//inheritors//inheritor", formCode);  //繼承人
	        }
	        else {
	        	applyCase.app = readAppInfo(doc,"//parties//applicants//applicant", formCode);  //申請人
	        }
			
	        applyCase.att = readAppInfo(doc,"//parties//agents//agent", formCode);		   //代理人
	        
			Node node = doc.getRootElement();
			// Forms whose ID starts with P read the fee-sheet applicant name, and forms starting
			// with T read the trademark fee-sheet name. Any other prefix leaves titleName
			// unchanged.
			if("P".equals(applyCase.formID.substring(0, 1))) {
				applyCase.titleName = getNodeText(node, "//fee-sheet//applicant-name//name", false);
			}
			else if("T".equals(applyCase.formID.substring(0, 1))) {
				applyCase.titleName = getNodeText(node, "//fee-sheet-trademark//applicant-name//name", false);
			}
	        try{
	        	// Only P1202 checks for a total-page element. Every other code sets chkFormTag to
	        	// true.
	        	if (formCode.equals("P1202")) {
					applyCase.chkFormTag = chkPageInfo(doc,"//page-number//total-page", formCode);
					System.out.println("applyCase.chkFormTag:" + applyCase.chkFormTag);
				}
				else
					applyCase.chkFormTag=true;
			}catch(Exception e1){
				// A failure in this check is printed and swallowed, so the rest of the read still
				// runs.
				e1.printStackTrace();
			}
			try{
				// Only T0101 through T0108 read dateProduced. For other codes the field keeps
				// whatever value it already had.
				if (formCode.equals("T0101") || formCode.equals("T0102")||
						formCode.equals("T0103")||formCode.equals("T0104")||
						formCode.equals("T0105")||formCode.equals("T0106")||
						formCode.equals("T0107")||formCode.equals("T0108")){
					applyCase.dateProduced = getDateProduced(doc);
					System.out.println("applyCase.dateProduced:" + applyCase.dateProduced);
				}
			}catch(Exception e1){
				e1.printStackTrace();
			}
	        	        
		   return applyCase;
		} catch (S050Exception e) {
			// formCode has already been dereferenced by equals above, so it is non-null here. A
			// non-blank code rethrows; a blank one wraps the exception with the apply-case
			// wrong-format key.
			if (formCode.trim().length() > 0)
				throw e;
			else
				throw new S050Exception(
						"S050.Error.XML.WrongFormat.ApplyCase",
						formCode, e);
		}
	}

	/**
	 * Reads only the party lists into a fresh ApplyCase. The choice of party element by form code
	 * is the same as in readAllXmlCase, but none of its title, page or date steps run.
	 */
	public ApplyCase readXmlCase(Document doc, String formCode)
		throws S050Exception
	{
		try {
			ApplyCase applyCase = new ApplyCase();

			if (formCode.equals("P0801")) {		   
				applyCase.app = readAppInfo(doc,"//parties//assignees//assignee", formCode);  //受讓人
			}
	        else if (formCode.equals("P0802")) {		   
	        	applyCase.app = readAppInfo(doc,"//parties//inheritors//inheritor", formCode);  //繼承人
	        }
	        else {
	        	applyCase.app = readAppInfo(doc,"//parties//applicants//applicant", formCode);  //申請人
	        }
	        applyCase.att = readAppInfo(doc,"//parties//agents//agent", formCode);		   //代理人

		   return applyCase;
		} catch (S050Exception e) {
			if (formCode.trim().length() > 0)
				throw e;
			else
				throw new S050Exception(
						"S050.Error.XML.WrongFormat.ApplyCase",
						formCode, e);
		}
	}
	
	/**
	 * Convenience overload. Because the folder is blank, any S050Exception comes back wrapped with
	 * the apply-case wrong-format key and an empty folder.
	 */
	public ApplyCase readApplyCase(Document doc)
		throws S050Exception
	{
		return readApplyCase(doc, "");
	}

	/**
	 * read sign information from an XML document
	 * 
	 * @param Document
	 *            doc
	 * @param String
	 *            path
	 * 
	 * @throws S050Exception
	 *             if the signer information is invalid.
	 * 
	 * @return List
	 */
	private List readSignerList(Document doc, String path) throws S050Exception {
		// The path is absolute, so it is searched from the document root. Each match becomes one
		// Signer, in document order.
		List list = doc.selectNodes(path);
		System.out.println("read xml path::::"+ path);
		List signerList = new ArrayList();
		for (int i = 0; list != null && i < list.size(); i++) {
			Node node = (Node) list.get(i);
			signerList.add(readSignerInfo(node));
		}
		return signerList;
	}
	
	/**
	 * Same pattern as readSignerList, producing Applicant objects through the node overload. No
	 * matches give an empty list.
	 */
	private List readAppInfo(Document doc, String path, String formCode) throws S050Exception {
		List list = doc.selectNodes(path);
		List appInfoList = new ArrayList();
		for (int i = 0; list != null && i < list.size(); i++) {
			Node node = (Node) list.get(i);
			appInfoList.add(readAppInfo(node, formCode));
		}
		return appInfoList;
	}	

	
	// validate if XML include tag "total-page" beside slip sheet
	private boolean chkPageInfo(Document doc, String path, String formCode) throws S050Exception {
		// Returns false when no element matches path and true otherwise. Only the count of matches
		// matters, not their contents.
		int totalPageSize =0;
		boolean returnVal = true;
		List list = doc.selectNodes(path);
		totalPageSize= list.size();
		System.out.println("listSize:" + totalPageSize);
		if (totalPageSize==0) {
			System.out.println("補正文件資料格式有缺漏，請重新包裏案件。1117");
			returnVal = false;
		}
		else {
			System.out.println("有total-page");
		}	
		 return returnVal;
	}
	//商標裁決日期
	private String getDateProduced(Document doc) throws S050Exception {
		// Returns "" when the document is null or when the root has no matching child.
		String dateProduced ="";	

		if (doc != null) {
			try {

				Element rootServer = doc.getRootElement();
				String key = "fee-sheet-trademark";
				// Visits only direct children of the root named fee-sheet-trademark, not deeper
				// descendants.
				Iterator i = rootServer.elementIterator(key);

				while (i.hasNext()) {
					Element module = (Element) i.next();
					// Each child overwrites the result, so the last one wins. dom4j's
					// attributeValue returns null when the attribute is absent, and that null is
					// what gets returned.
					dateProduced = module.attributeValue("date-produced");
				}
			} catch (Exception e) {
				// Any failure is wrapped with the check-version fail key.
				throw new S050Exception("S050.Error.Server.CheckVersion.Fail", e);
			}
		}
		 return dateProduced;
	}
	
	/**
	 * read signer's information from an XML document
	 * 
	 * @param Node
	 *            node
	 * @throws S050Exception
	 *             if the signer information is invalid.
	 * @return Signer signer
	 */
	private Signer readSignerInfo(Node node) throws S050Exception {
		// The paths here are relative, so each lookup stays inside the given signer node.
		Signer signer = new Signer();
		// id and name are required. Every other field is optional and becomes "" when missing.
		signer.id = getNodeText(node, "id", false);
		signer.name = getNodeText(node, "name", false);
		String isReceiver = getNodeText(node, "isReceiver", true);
		// Any casing of "true" sets the flag. A missing element gives "", which sets false.
		if (isReceiver != null && isReceiver.toUpperCase().equals("TRUE")) {
			signer.isReceiver = true;
		} else {
			signer.isReceiver = false;
		}
		signer.familyName = getNodeText(node, "FamilyNameC", true);
		signer.givenName = getNodeText(node, "GivenNameC", true);
		signer.companyName = getNodeText(node, "CompanyNameC", true);
		// A nested attorney element is read by this same method, so attorneys can nest to any
		// depth, each needing its own id and name.
		Node attorneyNode = node.selectSingleNode("attorney");
		if (attorneyNode != null) {
			signer.attorney = readSignerInfo(attorneyNode);
		}
		// The signature data, time and status come from children of a signature element.
		signer.signature = getNodeText(node, "signature/data", true);
		signer.time = getNodeText(node, "signature/time", true);
		signer.status = getNodeText(node, "signature/status", true);
		signer.serialNumber = getNodeText(node, "serialNumber", true);
		signer.issuerDER = getNodeText(node, "issuerDER", true);
		signer.holderId = getNodeText(node, "holderId", true);
		signer.cardLevel = getNodeText(node, "cardLevel", true);
		signer.customerNum = getNodeText(node, "customerNumber", true);
		return signer;
	}

	/**
	 * read applicant's information from an XML document
	 * 
	 * @param Node
	 *            node
	 * @throws S050Exception
	 *             if the applicant information is invalid.
	 * @param formCode
	 * @return applicant applicant vo object
	 */
	private Applicant readAppInfo(Node node, String formCode) throws S050Exception {
		// Builds one Applicant from a party node. id, email and customer default to "" when their
		// elements are missing.
		Applicant applicant = new Applicant();
		
		// The '//' after addressbook matches iid or email at any depth below it, taking the first
		// match in document order.
		applicant.id = getNodeText(node, "addressbook//iid", true);
		applicant.email = getNodeText(node, "addressbook//email", true);
		applicant.customer = getNodeText(node, "customer-number", true);
		// Type is the first character of formCode, for example "P" for P0801, so formCode must be
		// non-empty.
		applicant.type = formCode.substring(0, 1);
		
		  //身分證字號格式（首字為非c/C的英文字母，後接9位數字）時遮蔽後輸出
		  if (applicant.id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}"))
		  {
				// Example: A123456789 passes through getCoveredID before printing, while
				// C123456789 and A12345678 do not match and print unmasked.
				UIUtility ut = new  UIUtility();
				System.out.println("=============applicant.id================" + ut.getCoveredID(applicant.id));
		  }
		  else{
			  System.out.println("=============applicant.id================" + applicant.id);
		  }
		System.out.println("=============applicant.customer================" + applicant.customer);

		return applicant;
	}

	/**
	 * read attachments information from an XML document
	 * 
	 * @param doc
	 * @param path
	 * @throws S050Exception
	 *             if the attachment information is invalid.
	 * @return attachList List
	 */
	private List readAttachments(Document doc, String path)
			throws S050Exception {
		// A missing originalPath or digest gives "" rather than failing.
		List list = doc.selectNodes(path);
		List attachList = new ArrayList();
		for (int i = 0; list != null && i < list.size(); i++) {
			Node node = (Node) list.get(i);
			AttachmentVO attachment = new AttachmentVO();
			// These relative paths are resolved within each attachment node.
			attachment.originalPath = getNodeText(node, "originalPath", true);
			attachment.digest = getNodeText(node, "digest", true);
			attachList.add(attachment);
		}
		return attachList;
	}

	/**
	 * create an newXML document from an applyCase object
	 * 
	 * @param applyCase
	 * @return document
	 */
	public Document updateApplyCase(ApplyCase applyCase) {
		// Writes the element names readApplyCase looks up, so the result can be read back by it.
		// The nine elements readApplyCase requires are always written, as "" when the field is
		// null.
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("application");
		root.addElement("applyCaseNo").addText(getStr(applyCase.applyCaseNo));
		root
				.addElement("userVersion")
				.addText(getStr(applyCase.userVersion));
		root.addElement("userCaseName").addText(
				getStr(applyCase.userCaseName));
		// signMethod is always pki, and none of the read methods here look it up.
		root.addElement("signMethod").addText("pki");
		root.addElement("editorVersion").addText(
				getStr(applyCase.editorVersion));
		root.addElement("dtdVersion").addText(getStr(applyCase.dtdVersion));
		root.addElement("formVersion").addText(getStr(applyCase.formVersion));
		root.addElement("type").addText(getStr(applyCase.formType));
		root.addElement("formID").addText(getStr(applyCase.formID));
		root.addElement("encoding").addText(getStr(applyCase.formEncoding));
		root.addElement("feeVersion").addText(getStr(applyCase.feeVersion));
		root.addElement("feePrice").addText(getStr(applyCase.feePrice));
		root.addElement("name").addText(getStr(applyCase.caseName));
		root.addElement("port").addText(getStr(applyCase.port));
		// The three containers must exist before the update calls, which locate them with
		// element(). Nationality nodes are not written here.
		root.addElement("applicants");
		root.addElement("attornies");
		root.addElement("attachments");

		// Signers are written under applicants and attornies in list order, matching the paths
		// readApplyCase selects.
		updateSignerInfo(document, "applicants", "applicant",
				applyCase.applicantVOs);
		updateSignerInfo(document, "attornies", "attorney",
				applyCase.attorneyVOs);
		updateAttachments(document, applyCase.attachments);
		
		// A null or empty value leaves the element out, and readApplyCase then reads it as "".
		// When present, these elements come after the attachments container in document order.
		if(null != applyCase.appEditType && !"".equals(applyCase.appEditType)){
			root.addElement("app-edit-type").addText(getStr(applyCase.appEditType));
		}
		if(null != applyCase.specEditType && !"".equals(applyCase.specEditType)){
			root.addElement("spec-edit-type").addText(getStr(applyCase.specEditType));
		}
		return document;
	}

	/**
	 * update signer information to an XML Document
	 * 
	 * @param doc
	 * @param parentPath
	 * @param targetPath
	 * @param list
	 */
	private void updateSignerInfo(Document doc, String parentPath,
			String targetPath, List list) {
		// Looks up the container by name on the root. If the container is missing, the call does
		// nothing.
		Element node = doc.getRootElement().element(parentPath);
		if (node == null) {
			return;
		}
		List childList = node.elements();
		for (int i = 0; childList != null && i < childList.size(); i++)
			node.remove((Element) childList.get(i));
		// A null list leaves the container without signers.
		for (int i = 0; list != null && i < list.size(); i++) {
			Signer signer = (Signer) list.get(i);
			Element subNode = node.addElement(targetPath);
			updateSignerInfo(signer, subNode);
		}
	}

	/**
	 * update the signer information to an Element object
	 * 
	 * @param signer
	 * @param node
	 */
	private void updateSignerInfo(Signer signer, Element node) {

		// Elements are written in the order readSignerInfo reads them. A null id or name leaves
		// that element out, and readSignerInfo then fails on read-back because both are required.
		if (signer.id != null) {
			node.addElement("id").addText(signer.id.trim());
		}
		if (signer.name != null) {
			node.addElement("name").addText(signer.name.trim());
		}
		// isReceiver is always written as true or false, which readSignerInfo parses back
		// regardless of case.
		node.addElement("isReceiver").addText(
				Boolean.toString(signer.isReceiver));
		// Name parts are skipped when null or blank, and written trimmed otherwise.
		if (signer.familyName != null && !signer.familyName.trim().equals("")) {
			node.addElement("FamilyNameC").addText(signer.familyName.trim());
		}
		if (signer.givenName != null && !signer.givenName.trim().equals("")) {
			node.addElement("GivenNameC").addText(signer.givenName.trim());
		}
		if (signer.companyName != null
				&& !signer.companyName.trim().equals("")) {
			node.addElement("CompanyNameC").addText(signer.companyName.trim());
		}
		// Recursion writes a nested attorney with the same layout, mirroring the nested read in
		// readSignerInfo.
		if (signer.attorney != null) {
			Element subNode = node.addElement("attorney");
			updateSignerInfo(signer.attorney, subNode);
		}
		// The signature element is added even when all three of its children are null, so it can
		// be empty.
		Element subNode = node.addElement("signature");
		if (signer.signature != null) {
			subNode.addElement("data").addText(signer.signature.trim());
		}
		if (signer.time != null) {
			subNode.addElement("time").addText(signer.time.trim());
		}
		if (signer.status != null) {
			subNode.addElement("status").addText(signer.status.trim());
		}

		// serialNumber and issuerDER are omitted when null. cardLevel, customerNumber and holderId
		// are always present, empty when null.
		if (signer.serialNumber != null) {
			node.addElement("serialNumber").addText(
					signer.serialNumber.trim());
			_logger.debug("serialNumber:" + signer.serialNumber.trim());
		}
		if (signer.issuerDER != null) {
			node.addElement("issuerDER").addText(signer.issuerDER.trim());
			_logger.debug("issuerDER:" + signer.issuerDER.trim());
		}

		if (signer.cardLevel != null) {
			node.addElement("cardLevel").addText(signer.cardLevel.trim());
			_logger.debug("cardSeq:" + signer.cardLevel.trim());
		} 
		else {
			node.addElement("cardLevel").addText("");
		}
		
		if (signer.customerNum != null) {
			node.addElement("customerNumber").addText(signer.customerNum.trim());
			_logger.debug("customerNumber:" + signer.customerNum.trim());
		} 
		else {
			node.addElement("customerNumber").addText("");
		}		

		if (signer.holderId != null) {
		node.addElement("holderId").addText(
				signer.holderId.trim());
		_logger.debug("holderId:" + signer.holderId.trim());
		} 
		else {
			node.addElement("holderId").addText("");
		} 
	}

	/**
	 * update the attachments information to an XML Document
	 * 
	 * @param document
	 * @param list
	 */
	private void updateAttachments(Document document, List list) {
		// Expects the attachments container that updateApplyCase creates. Each AttachmentVO
		// becomes one attachment element, with null fields omitted.
		Element node = document.getRootElement().element("attachments");
		for (int i = 0; list != null && i < list.size(); i++) {
			AttachmentVO attachment = (AttachmentVO) list.get(i);
			Element subNode = node.addElement("attachment");
			if (attachment.originalPath != null) {
				subNode.addElement("originalPath").addText(
						attachment.originalPath.trim());
			}
			if (attachment.digest != null) {
				subNode.addElement("digest").addText(attachment.digest.trim());
			}
		}
	}

	/**
	 * read S050Info information to the application case object
	 * 
	 * @param Document
	 *            document
	 * @param ApplyCase
	 *            applyCase
	 * @throws S050Exception
	 *             if the S050 Info is invalid
	 */
	public void readS050Xml(Document doc, ApplyCase applyCase)
			throws S050Exception {
		try {
			// The Document itself serves as the context node. The paths are absolute, so they find
			// the same elements as from the root. Every field is optional and becomes "" when
			// missing.
			applyCase.sendDate = getNodeText(doc,
					"//S050ApplyCase/sendDate", true);
			applyCase.deliverDate = getNodeText(doc,
					"//S050ApplyCase/deliverDate", true);
			applyCase.failReason = getNodeText(doc,
					"//S050ApplyCase/failReason", true);
			applyCase.receiveNo = getNodeText(doc,
					"//S050ApplyCase/receiveNo", true);
			applyCase.receiveDocNo = getNodeText(doc,
					"//S050ApplyCase/receiveDocNo", true);
			applyCase.applyCaseNo = getNodeText(doc,
					"//S050ApplyCase/applyCaseNo", true);
			applyCase.deletedFromMark = getNodeText(doc,
					"//S050ApplyCase/deletedFromMark", true);
			applyCase.sendDateEnd = getNodeText(doc,
					"//S050ApplyCase/sendDateEnd", true);

		} catch (Exception e) {
			// Any failure is reported along with the case's savedPath.
			throw new S050Exception("S050.Error.XML.WrongFormat.S050Info",
					applyCase.savedPath, e);
		}
	}

	/**
	 * create a new XML document from the applyCase object
	 * 
	 * @param applyCase
	 * @return Document document
	 */
	Document genS050Xml(ApplyCase applyCase) {
		// Builds the S050ApplyCase document that readS050Xml parses. Null fields are omitted and
		// read back as "".
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("S050ApplyCase");
		if (applyCase.sendDate != null) {
			root.addElement("sendDate").addText(applyCase.sendDate.trim());
		}
		if (applyCase.deliverDate != null) {
			root.addElement("deliverDate").addText(
					applyCase.deliverDate.trim());
		}
		if (applyCase.failReason != null) {
			root
					.addElement("failReason")
					.addText(applyCase.failReason.trim());
		}
		if (applyCase.receiveNo != null) {
			root.addElement("receiveNo").addText(applyCase.receiveNo.trim());
		}
		if (applyCase.receiveDocNo != null) {
			root.addElement("receiveDocNo").addText(
					applyCase.receiveDocNo.trim());
		}
		if (applyCase.applyCaseNo != null) {
			root.addElement("applyCaseNo").addText(
					applyCase.applyCaseNo.trim());
		}
		// These three fields are also omitted when they are blank after trimming.
		if (applyCase.deletedFromMark != null
				&& !applyCase.deletedFromMark.trim().equals("")) {
			root.addElement("deletedFromMark").addText(
					applyCase.deletedFromMark.trim());
		}
		if (applyCase.sendDateEnd != null
				&& !applyCase.sendDateEnd.trim().equals("")) {
			root.addElement("sendDateEnd").addText(
					applyCase.sendDateEnd.trim());
		}
		// totalSendTime is written here, but readS050Xml does not read it back.
		if (applyCase.totalSendTime != null
				&& !applyCase.totalSendTime.trim().equals("")) {
			root.addElement("totalSendTime").addText(
					applyCase.totalSendTime.trim());
		}
		return document;
	}

	/**
	 * trim a string, null becomes an empty string
	 * 
	 * @param str
	 * @return
	 */
	private String getStr(String str) {
		// Maps null to "" so addText always gets a value and the required elements are still
		// written.
		if (str == null)
			return "";
		return str.trim();
	}

	/**
	 * escape &, < and > for use as XML element text
	 * 
	 * @param text
	 * @return
	 */
	private String escapeXml(String text) {
		// The ampersand is replaced first; replacing it later would turn the &lt; and &gt; just
		// inserted into &amp;lt; and &amp;gt;. Example: a<b&c becomes a&lt;b&amp;c. The callers
		// pass String.valueOf or toString results.
		return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}

	/**
	 * get a String object from a xml node
	 * 
	 * @param parentNode
	 * @param nodePath
	 * @param isAllowNull
	 * @return
	 * @throws S050Exception
	 */
	private String getNodeText(Node parentNode, String nodePath,
			boolean isAllowNull) throws S050Exception {
		// selectSingleNode returns the first match in document order. A path starting with '//'
		// searches the whole document regardless of parentNode, while a relative path stays below
		// parentNode.
		Node node = parentNode.selectSingleNode(nodePath);
		if (node == null) {
			// With isAllowNull true a missing element becomes "", and with false it raises
			// S050Exception naming the path. An element that is present but empty returns ""
			// either way.
			if (!isAllowNull) {
				throw new S050Exception("S050.Error.XML.WrongFormat",
						nodePath);
			} else {
				return "";
			}
		}
		return node.getText();
	}

	/**
	 * transform the element into a HashTable
	 * 
	 * @param node
	 * @return
	 */
	public Hashtable getHashtable(Element node) {
		// Adds one entry per direct child element, keyed by the child's name with its text as the
		// value. When a name repeats, the later child overwrites the earlier one.
		Hashtable list = new Hashtable();
		List childList = node.elements();
		for (int i = 0; childList != null && i < childList.size(); i++) {
			Element subNode = (Element) childList.get(i);
			list.put(subNode.getName(), subNode.getText());
		}
		return list;
	}

}
