package autoraidclass.xmlconfig;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree of labelled values (CfgInfoObject nodes) to be written out (issue 5).
 */
public class InfoTreeNodeList
{
	public enum SWType
	{
		CLI_UI_DS
	}

	private final DefaultMutableTreeNode root;

	public InfoTreeNodeList(DefaultMutableTreeNode root)
	{
		this.root = root;
	}
}
