package evsazo.core.tasks.slots;

/**
 * The data exchange between a slot and its GUI failed; knows the slot's name.
 */
public class DataExchangeException extends Exception
{
	
	private String	m_strSlotName;
	
	
	public DataExchangeException( InputSlot slot, String strMessage )
	{
		super( strMessage );
		m_strSlotName = slot.getName();
	}
	
	
	/** @return the name of the slot that failed. */
	public String getSlotName()
	{
		return m_strSlotName;
	}
	
}
