package oracle.dmt.odm.result;

import java.util.Vector;

import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.AttributeInstance;

/**
 * A record made up of attribute instances.
 */
public class RecordInstance extends MiningObject
{

	static final long serialVersionUID = -6198514627077185766L;

	/** Vector of AttributeInstance objects */
	private Vector m_values = new Vector();
	
	/**
	 * Supplemental information for prediction of float 
	 * 
	 */
	private AttributeInstance m_pred = null;
	private AttributeInstance m_prob = null;

	/**
	 * The AttributeInstance for the prediction probability.
	 */
	public static final String PROBABILITY_ATTRIBUTE_NAME = "PROBABILITY";
	
	/**
	 * The AttributeInstance for the prediction score.
	 */
	public static final String SCORE_ATTRIBUTE_NAME       = "SCORE";
	
	/**
	 * Create record instance by filling individual record values
	 * via successive calls to addAttributeInstance(...)
	 */
	
	/**
	 * Adds an attribute instance to this RecordInstance.
	 * @param values The AttributeInstance to be added.
	 */
	public void addAttributeInstance(AttributeInstance instance)
		throws oracle.dmt.odm.InvalidArgumentException
	{
		// A null instance fails with 41001, naming "instance".
		if (instance == null)
		    throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] {new String("instance")});

		try
		{
		    // Only int, float and string data types are accepted. Any other type fails with 41108,
		    // carrying the type's enum name.
		    if ( DataType.intType.isEqual(instance.getDataType())
			  || DataType.floatType.isEqual(instance.getDataType())
			  || DataType.stringType.isEqual(instance.getDataType()) 
			  )
		    {
			synchronized(m_values) {
			    m_values.addElement(instance);
			}
		    }
		    else 
			throw new InvalidArgumentException(Integer.parseInt("41108"),
							   new String[] {instance.getDataType().getEnum()});
		} 
		catch (Exception e)
		{
		    // Any exception from the check, including the 41108 thrown just above, becomes a new
		    // 41108 with the same type name.
		    throw new InvalidArgumentException(Integer.parseInt("41108"),
						       new String[] {instance.getDataType().getEnum()});
		}
	}

	/**
	 * Adds an integer attribute instance to this RecordInstance.
	 */
	public void addAttributeInstance(String name, int value)
		throws ODMException
	{
		// Goes through the one-argument overload, so the same null and type checks apply.
		addAttributeInstance(new AttributeInstance(name,value));
	}

	/**
	 * Adds a float attribute instance to this RecordInstance.
	 */
	public void addAttributeInstance(String name, float value)
		throws ODMException
	{
		addAttributeInstance(new AttributeInstance(name,value));
	}

	/**
	 * Adds a string attribute instance to this RecordInstance.
	 */
	public void addAttributeInstance(String name, String value)
		throws ODMException
	{
		addAttributeInstance(new AttributeInstance(name,value));
	}

	/**
	 * Get the values after successive calls to addAttributeInstance(...)
	 * @return Array of AttributeInstances, or null if there are none
	 */
	public AttributeInstance[] getValues()
	{
	    AttributeInstance[] instances;
	    final int l = m_values.size();
	    // An empty record returns null rather than an empty array.
	    if (l == 0) 
		return null;
	    
	    instances = new AttributeInstance[l];
	    // The returned array is new, so resizing or replacing its slots leaves the record
	    // unchanged. The elements themselves are shared.
	    m_values.copyInto(instances);
	    return instances;
	}
	
	/**
	 * Get the value with the given name, ignoring case.
	 * @return The matching AttributeInstance, or null if there is none
	 */
         public AttributeInstance getValue(String name)
 	{
 	    // Returns the first match ignoring case, so "score" finds an attribute named SCORE. Once
 	    // any value exists, a null name throws NullPointerException.
 	    if (m_values.size()==0) return null;
 
 	    for (int i=0;i<m_values.size();++i) {
 		AttributeInstance v = ((AttributeInstance)m_values.elementAt(i));
 		if (v.getName().compareToIgnoreCase(name) == 0)
 		    return v;
 	    }
 	    return null;
 	}
}
