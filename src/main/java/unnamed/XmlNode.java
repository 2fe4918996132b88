package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An element of an XML definition (e.g. a promotion rule imported from a file): its name, text and
 * child elements.
 */
public class XmlNode {

	private final Element element;

	public XmlNode(Element element) {
		this.element = element;
	}

	public String name() {
		return element.getTagName();
	}

	public String text() {
		// The text of the element and of all its descendants, with leading and trailing whitespace
		// removed.
		return element.getTextContent().trim();
	}

	/**
	 * The first child element with the name.
	 *
	 * @throws NoSuchFieldException when there is none
	 */
	public XmlNode child(String name) throws NoSuchFieldException {
		// Only direct child elements are searched; deeper elements with the name are not found.
		for (XmlNode child : children()) {
			if (child.name().equals(name)) {
				return child;
			}
		}
		// The exception carries the missing name as its message.
		throw new NoSuchFieldException(name);
	}

	public boolean has(String name) {
		for (XmlNode child : children()) {
			if (child.name().equals(name)) {
				return true;
			}
		}
		return false;
	}

	public String childText(String name) throws NoSuchFieldException {
		return child(name).text();
	}

	public List<XmlNode> children() {
		List<XmlNode> children = new ArrayList<>();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			// Text, comment and other non-element nodes are skipped. A new list is built on every
			// call.
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				children.add(new XmlNode((Element) nodes.item(i)));
			}
		}
		return children;
	}
}
