/*
 * Parses an XML file into a DOM Document and reads text from it by XPath; getTxt calls getTxts and
 * keeps only the first result.
 */
package com.hh.frame.common.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * xml 读取工具
 */
public class XmlUtil {

	public static Document getXMLDocFromFile(String file) throws Exception {
		return getXMLDocFromFile(new File(file));
	}

	public static Document getXMLDocFromFile(File file) throws Exception {
		// A new default factory is used on each call, so parsing is not namespace-aware.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	/**
	 * xpath 匹配的所有节点的文本,按文档顺序
	 */
	public static List<String> getTxts(Document doc, String xpath) throws Exception {
		// The expression must select nodes; one that yields a string or a number cannot be
		// returned as a NODESET and makes evaluate throw.
		NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, doc, XPathConstants.NODESET);
		List<String> txts = new ArrayList<>(nodes.getLength());
		for (int i = 0; i < nodes.getLength(); i++) {
			// getTextContent joins the text of all descendants, so an element with child elements
			// yields their combined text.
			txts.add(nodes.item(i).getTextContent());
		}
		return txts;
	}

	/**
	 * xpath 匹配的第一个节点的文本,没有匹配时返回null
	 */
	public static String getTxt(Document doc, String xpath) throws Exception {
		List<String> txts = getTxts(doc, xpath);
		return txts.isEmpty() ? null : txts.get(0);
	}
}
