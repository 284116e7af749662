package oracle.dmt.odm.data;

import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.ODMException;

/**
 * class AttributeInstance represents instance of Attribute class.
 * <p>
 * AttributeInstance represents Attribute type member value. In the context of
 * logical (data grid) it corresponds to cell value.
 * 
 * 
 */
public class AttributeInstance extends Attribute
{
	/**
	 * Java serialization version, set explicitly.
	 */
	static final long serialVersionUID = -3461784799624373319L;

	/**
	 * Attribute instance value as String.
	 */
	private String m_value = null;

	/*
	 * Constructors
	 */
	/**
	 * Creates an instance of AttributeInstance class with specified attribute
	 * name and a Java integer value.
	 * <p>
	 * 
	 * @param name
	 *            the name of the attribute
	 * @param value
	 *            the integer value with which to instantiate the Attribute
	 *            member
	 * @exception InvalidArgumentException
	 *                if the specified attribute name is not proper or illegal
	 * @exception ODMException
	 *                if any other exception occurs
	 */
	public AttributeInstance( String name, int value ) throws InvalidArgumentException, ODMException
	{
		// The value is kept as decimal text, e.g. 42 becomes "42", and getIntValue parses it back.
		super( name, DataType.intType );
		m_value = Integer.toString( value );
	}

	/**
	 * Creates an instance of AttributeInstance class with specified attribute
	 * name and a Java float value.
	 * <p>
	 * 
	 * @param name
	 *            the name of the attribute
	 * @param value
	 *            the float value with which to instantiate the Attribute member
	 * @exception InvalidArgumentException
	 *                if the specified attribute name is not proper or illegal
	 * @exception ODMException
	 *                if any other exception occurs
	 */
	public AttributeInstance( String name, float value ) throws InvalidArgumentException, ODMException
	{
		super( name, DataType.floatType );
		// Float.toString gives text such as "1.5" or "1.0E10", and getFloatValue reads both back
		// to the same float. getIntValue throws NumberFormatException on such text.
		m_value = Float.toString( value );
	}

	/**
	 * Creates an instance of AttributeInstance class with specified attribute
	 * name and a Java String value.
	 * <p>
	 * 
	 * @param name
	 *            the name of the attribute
	 * @param value
	 *            the String value with which to instantiate the Attribute
	 *            member
	 * @exception InvalidArgumentException
	 *                if the specified attribute name is not proper or illegal
	 * @exception ODMException
	 *                if any other exception occurs
	 */
	public AttributeInstance( String name, String value ) throws InvalidArgumentException, ODMException
	{
		super( name, DataType.stringType );
		// super runs first, so the name is validated before the value. A null value then throws
		// NullPointerException from new String.
		m_value = new String( value );
	}

	/**
	 * Gets the local instance attribute value parsed as an integer.
	 * 
	 * @return the integer value for this instance
	 */
	public synchronized int getIntValue()
	{
		//	can be done just once and stored to save performances
		return ( Integer.parseInt( m_value ) );
	}

	/**
	 * Gets the local instance attribute value parsed as a float.
	 * 
	 * @return the float value for this instance
	 */
	public synchronized float getFloatValue()
	{
		//	can be done just once and stored to save performances
		return ( Float.parseFloat( m_value ) );
	}

	/**
	 * Gets the local instance attribute value if it is of string type.
	 * 
	 * @return the String value for this instance, null if instance's type is
	 *         not string.
	 */
	public synchronized String getStringValue()
	{
		// The current type is used, which may have been replaced through setDataType. Int and
		// float instances return null here even though m_value holds their text.
		if( DataType.stringType.isEqual( getDataType() ) )
		{
			return m_value;
		}
		else
		{
			return null;
		}
	}
}
