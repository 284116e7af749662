package oracle.dmt.odm.data;

import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;

/**
 * <p>
 * This class contains the fundamental details of a logical dataset
 * attribute (field). <br>
 * Attribute is characterized by logical data type and attribute name.
 * 
 * 
 * <p>
 * 
 * 
 * @see DataType
 */
public class Attribute extends MiningObject
{
	/**
	 * Java serialization version, set explicitly.
	 */
	static final long serialVersionUID = -3854664382926959699L;

	/**
	 * Data source attribute (field) name. This may be any valid SQL
	 * Identifier.
	 */
	private String         m_name     = null;
	/**
	 * Attribute logical data type.
	 */
	private DataType       m_dataType = null;

	/**
	 * This is the default Attribute constructors. It must be given the
	 * attribute name and the type of data.
	 * 
	 * @param modelName
	 *            the name of the attribute
	 * @param type
	 *            maintains the type of data in attribute
	 * @exception InvalidArgumentException
	 *                if any of the parameter for the constructor are null
	 * @exception ODMException
	 *                for any other unhandled exception
	 */
	public Attribute( String modelName, DataType type ) throws InvalidArgumentException, ODMException
	{
		// The type is checked before the name, so when both are null the error names "type".
		if( type == null )
		{
			throw new InvalidArgumentException( Integer.parseInt("41001"), new String[]{ "type" } );
		}
		if( modelName == null )
		{
			throw new InvalidArgumentException( Integer.parseInt("41001"), new String[]{ "modelName" } );
		}

		// The name must pass the schema-object-name check before anything is stored, so a rejected
		// name never yields an Attribute.
		MiningObject.getStringCheck().checkSchemaObjectName( modelName, "name" );
		m_name     = new String( modelName );

		// The DataType is kept as given. equals calls isEqual on it, so it must be non-null
		// whenever this attribute is compared.
		m_dataType = type;
	}

	/**
	 * Method to get the name of the attribute.
	 * 
	 * @return the name of the attribute
	 */
	public synchronized String getName()
	{
		return this.m_name;
	}

	/**
	 * Method to get the type of data this attribute holds.
	 * 
	 * @return DataType type of the data.
	 * @see DataType
	 */
	public synchronized DataType getDataType()
	{
		return this.m_dataType;
	}

	/**
	 * Method to set the type of data this attribute holds.
	 * 
	 * @param type
	 *            type of data for the attribute
	 * @see DataType
	 */
	public synchronized void setDataType( DataType type )
	{
		// Null is accepted here, but equals then throws when it calls isEqual on this field.
		this.m_dataType = type;
	}

	/**
	 * Method to compare two Attribute objects.
	 * 
	 * @param attribute
	 *            attribute to compare
	 * @return true if specified attribute has the same name and data type
	 *         otherwise false
	 */
	public synchronized boolean equals( Attribute attribute )
	{
		// This overloads equals(Object) rather than overriding it, so Vector.equals and other
		// calls through an Object reference never reach it.
		if( attribute == null )
		{
			return false;
		}
		else
		{
			// Names are compared case-sensitively here. findMiningAttribute ignores case, so "Age"
			// and "AGE" count as the same name there but differ here.
			if( ( this.m_name.compareTo( attribute.getName() ) == 0 )
				&& ( this.m_dataType.isEqual( attribute.getDataType() ) ) )
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

} // ends Attribute Class
