package autoraidclass.xmlconfig;

import autoraidclass.Device;

/**
 * A labelled value of a configuration tree, with its XML tag.
 */
public class CfgInfoObject
{
	private final Device device;
	private final String label;
	private final String value;
	private final String tag;

	public CfgInfoObject(Device device, String label, String value, String tag)
	{
		this.device = device;
		this.label = label;
		this.value = value;
		this.tag = tag;
	}

	public String getLabel()
	{
		return label;
	}

	public String getValue()
	{
		return value;
	}

	public String getTag()
	{
		return tag;
	}
}
