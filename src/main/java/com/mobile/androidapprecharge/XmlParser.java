/*
 * Parses a whole XML string into a DOM document and reads element text from it.
 */
package com.mobile.androidapprecharge;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlParser {
    public Document parseDocument(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
    }

    /** Text of the first child element named tag, or "" when there is none. */
    public String getChildValue(Element element, String tag) {
        // getElementsByTagName searches all descendants in document order, not just direct
        // children, and getTextContent joins nested text.
        NodeList nodes = element.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
    }
}
