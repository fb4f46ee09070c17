package autoraidclass.xmlconfig;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A tree of labelled values (CfgInfoObject nodes) to be written out.
 */
public class InfoTreeNodeList
{
	public enum SWType
	{
		CLI_UI_DS
	}

	/** A tag names its XML element without this prefix. */
	public static final String TAG_PREFIX = "XML_TAG_";

	private final DefaultMutableTreeNode root;

	public InfoTreeNodeList(DefaultMutableTreeNode root)
	{
		this.root = root;
	}

	/**
	 * Writes the tree as text, a line a node ("label value"), each level indented by one more tab.
	 */
	public void writeText(Writer out) throws IOException
	{
		writeText(out, root, 0);
	}

	private void writeText(Writer out, DefaultMutableTreeNode node, int depth) throws IOException
	{
		CfgInfoObject obj = (CfgInfoObject) node.getUserObject();
		for (int i = 0; i < depth; i++)
			out.write('\t');
		out.write("".equals(obj.getLabel()) ? obj.getValue() : obj.getLabel() + " " + obj.getValue());
		out.write('\n');
		for (Enumeration e = node.children(); e.hasMoreElements();)
			writeText(out, (DefaultMutableTreeNode) e.nextElement(), depth + 1);
	}

	/**
	 * Writes the nodes whose tag is in tags as XML elements named by the tag without its prefix:
	 * a node with children holds its value in the attribute name, a leaf as its text. A node whose
	 * tag is not in tags is left out with its children.
	 */
	public void writeXML(OutputStream out, Set tags) throws Exception
	{
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Node top = toElement(doc, root, tags);
		if (top != null)
			doc.appendChild(top);
		Transformer tf = TransformerFactory.newInstance().newTransformer();
		tf.setOutputProperty(OutputKeys.INDENT, "yes");
		tf.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		tf.transform(new DOMSource(doc), new StreamResult(out));
	}

	private Element toElement(Document doc, DefaultMutableTreeNode node, Set tags)
	{
		CfgInfoObject obj = (CfgInfoObject) node.getUserObject();
		if (!tags.contains(obj.getTag()))
			return null;
		Element el = doc.createElement(obj.getTag().substring(TAG_PREFIX.length()));
		if (node.isLeaf())
			el.setTextContent(obj.getValue());
		else
			el.setAttribute("name", obj.getValue());
		for (Enumeration e = node.children(); e.hasMoreElements();)
		{
			Element child = toElement(doc, (DefaultMutableTreeNode) e.nextElement(), tags);
			if (child != null)
				el.appendChild(child);
		}
		return el;
	}
}
