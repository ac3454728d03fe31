/*
 * Loads an XML settings file with JDOM and reads text values two levels below the root element,
 * reporting failures through the public ErrMsg rather than exceptions.
 */
package com.AlneNor;

import java.io.File;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class piParam implements java.io.Serializable{
	public Document XMLDoc=null;
	public String ErrMsg="";
	private SAXBuilder _SAXBuilder=null;
	public piParam(){
		super();
	}
	public boolean LoadXMLFile(){
		return LoadXMLFile("piParam.xml");
	}		
	public boolean LoadXMLFile(String FileName){
		boolean _OK=false;
		this.ErrMsg="";
		// A blank name falls back to piConfig.xml, not the piParam.xml used by the no-argument
		// overload.
		if (FileName.trim().equals("")) FileName="piConfig.xml";
		try{
			_SAXBuilder=new SAXBuilder();	
			// external entities are not resolved
			_SAXBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			_SAXBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			XMLDoc=_SAXBuilder.build(new File(FileName));
			_OK=true;
		}catch(Exception ex){
			this.ErrMsg=ex.getMessage();
		}
		return _OK;
	}	
	/**
	 * Returns the root's first direct child with the given name, or null when no document is
	 * loaded or none matches.
	 */
	private Element getNode(String TageName){
		if (this.XMLDoc==null) return null;
		Element _RootNode=null;
		Element _Node=null;
		try{
			_RootNode=this.XMLDoc.getRootElement();
			_Node=_RootNode.getChild(TageName);
		}catch(Exception ex){
			this.ErrMsg=ex.getMessage();
		}
		return _Node;
	}	
	public String getParam(String TagName,String ParamName){
		if (this.XMLDoc==null) return "";
		String _ParamValue="";
		try{
			// For <r><db><user>x</user></db></r>, getParam("db","user") gives "x". A missing
			// TagName throws inside the try, sets ErrMsg and returns "", while a missing ParamName
			// just gives "".
			_ParamValue=this.XMLDoc.getRootElement().getChild(TagName).getChildText(ParamName);
			if (_ParamValue==null) _ParamValue="";
		}catch(Exception ex){
			this.ErrMsg=ex.getMessage();
		}
		return _ParamValue;
	}
}
