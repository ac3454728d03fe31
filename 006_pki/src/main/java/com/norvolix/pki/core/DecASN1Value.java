/*
 * Describes one decoded ASN.1 node: its position, tag class and number, header and content
 * lengths, and depth. It also holds the tree links that ASN1DecodeUtil.getR fills in, namely the
 * children list and the parent reference. The toString forms print these fields plus the positions
 * of linked nodes, and two getters turn numeric tag and class codes into labels.
 */
package com.norvolix.pki.core;

import java.util.ArrayList;
import java.util.List;

public class DecASN1Value {
	long handler;
	int loc;                    //节点位置
	int dataClass;          //数据类型
	int tag;                //Tag
	int headerLen;              //头部字节长度
	int len;                    //长度L的值
	int underTag;               //下一个Tag
	String nodeName;            //Node名
	/**
	 * Per-level flags read by getR: a 1 at index level-1 means this node's parent is the node just
	 * before it in the flat array.
	 */
	int[] parents;              //父节点
	int tableId;                //模板ID
	int level;                  //节点级别
	/**
	 * Raw list of child nodes, appended to by getR; getChildren returns this live list, not a
	 * copy.
	 */
	List nodes = new ArrayList();  //子节点列表
	/**
	 * Null for the root; getR sets it for every other node.
	 */
	DecASN1Value parent;           //父节点对象
	String chooseName;          //Choose名称

	DecASN1Value(long handler) {
		this.handler = handler;
	}

	DecASN1Value() {
	}

	public List getChildren() {
		return this.nodes;
	}

	public int getLevel() {
		return this.level;
	}

	public int getClassType() {
		return this.dataClass;
	}

	public String getNodeName() {
		return this.nodeName;
	}

	/**
	 * Keeps Object's identity hash, so two nodes with equal fields hash differently.
	 */
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * Prints the parent and children by loc only, so no linked node is expanded; parents must be
	 * non-null.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getName() + "@" +
				Integer.toHexString(hashCode())).
				append("[").
				append("loc=" + loc).
				append(", dataClass=" + dataClass).
				append(", tag=" + tag).
				append(", headerLen=" + headerLen).
				append(", len=" + len).
				append(", underTag=" + underTag).
				append(", tableId=" + tableId).
				append(", level=" + level).
				append(", parent=" +
						(parent == null ? "" : String.valueOf(parent.loc))).
				append(", parents=[");
		for (int i = 0; i < parents.length - 1; i++) {
			sb.append(parents[i] + ",");
		}
		if (parents.length != 0) {
			sb.append(parents[parents.length - 1]);
		}
		sb.append("], children=[");
		for (int i = 0; i < nodes.size(); i++) {
			sb.append(((DecASN1Value) nodes.get(i)).loc).append(",");
		}
		sb.append("]]");
		return sb.toString();
	}

	/**
	 * Appends the children list itself, whose toString calls each child's toString, so the whole
	 * subtree below this node is printed.
	 */
	public String toString(boolean showChildren) {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getName() + "@" +
				Integer.toHexString(hashCode())).
				append("[").
				append("loc=" + loc).
				append(", dataClass=" + dataClass).
				append(", tag=" + tag).
				append(", headerLen=" + headerLen).
				append(", len=" + len).
				append(", underTag=" + underTag).
				append(", tableId=" + tableId).
				append(", level=" + level).
				append(", parent=" +
						(parent == null ? "" : String.valueOf(parent.loc))).
				append(", parents=[");
		for (int i = 0; i < parents.length - 1; i++) {
			sb.append(parents[i] + ",");
		}
		if (parents.length != 0) {
			sb.append(parents[parents.length - 1]);
		}
		sb.append("], children=[").append(nodes);
		sb.append("]]");
		return sb.toString();
	}

	public int getLen() {
		return this.len;
	}

	public int getLoc() {
		return this.loc;
	}

	public int getTag() {
		return this.tag;
	}

	/**
	 * Maps universal tag numbers to names without checking dataClass, so a context-specific tag 2
	 * also yields INTEGER. Tags 13 to 15, 29 and anything above 30 give null.
	 */
	public String getTagName() {
		switch (tag) {
			case 0:
				return "NULL TERMINATOR";
			case 1:
				return "BOOLEAN";
			case 2:
				return "INTEGER";
			case 3:
				return "BIT String";
			case 4:
				return "OCTET STRING";
			case 5:
				return "NULL";
			case 6:
				return "OBJECT IDENTIFIER";
			case 7:
				return "OBJECT DESCRIPTOR";
			case 8:
				return "TAG EXTERNAL";
			case 9:
				return "REAL";
			case 10:
				return "ENUMERATE";
			case 11:
				return "EMBEDDED PDV";
			case 12:
				return "UTF8String";
			case 16:
				return "SEQUENCE";
			case 17:
				return "SET";
			case 18:
				return "Numerics String";
			case 19:
				return "Printable String";
			case 20:
				return "Teletex String";
			case 21:
				return "Videotex String";
			case 22:
				return "IA5 String";
			case 23:
				return "UTCTime";
			case 24:
				return "Generalized Time";
			case 25:
				return "Graphic String";
			case 26:
				return "Visible String";
			case 27:
				return "General String";
			case 28:
				return "Universal String";
			case 30:
				return "BMP String";
			default:
				return null;
		}
	}

	/**
	 * Codes 0 to 3 are the standard ASN.1 tag classes; 16, 32 and 48 name further kinds, and any
	 * other code gives null.
	 */
	public String getClassName() {
		switch (dataClass) {
			case 0:
				return "Universal";
			case 1:
				return "Application";
			case 2:
				return "Content Specific";
			case 3:
				return "Private";
			case 16:
				return "Any";
			case 32:
				return "Choice";
			case 48:
				return "Extension";
			default:
				return null;
		}
	}

	public int getHeaderLen() {
		return this.headerLen;
	}
}
