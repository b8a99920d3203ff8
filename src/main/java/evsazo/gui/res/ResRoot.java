package evsazo.gui.res;

/**
 * Icons, forms and I18n resources are looked up relative to this class.
 */
public class ResRoot
{
	
	public ResRoot()
	{
	}
	
}
