// Stand-in for the EBG host (Kingdee EBG): JDOM helpers to build, write and read XML messages.
package kd.ebg.egf.common.utils.xml;

import java.io.StringReader;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class JDomUtils {

    public static Element createRoot(String name) {
        return new Element(name);
    }

    public static Element addChild(Element parent, String name) {
        Element child = new Element(name);
        parent.addContent(child);
        return child;
    }

    public static Element addChild(Element parent, String name, String text) {
        return addChild(parent, name).setText(text);
    }

    public static Element addChild(Element parent, Element child) {
        parent.addContent(child);
        return child;
    }

    public static String getChildText(Element parent, String name) {
        return parent.getChildTextTrim(name);
    }

    public static String root2String(Element root, String encoding) {
        XMLOutputter outputter = new XMLOutputter(Format.getCompactFormat().setEncoding(encoding));
        return outputter.outputString(new Document(root.clone()));
    }

    public static Element string2Root(String xml, String encoding) {
        try {
            return new SAXBuilder().build(new StringReader(xml)).getRootElement();
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException("XML: " + e.getMessage(), e);
        }
    }
}
