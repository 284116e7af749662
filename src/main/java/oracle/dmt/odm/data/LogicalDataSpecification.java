package oracle.dmt.odm.data;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.DataFormatType;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.jdbc.driver.OracleDriver;

/**
 * Logical data specification abstraction.
 * 
 * <p>
 * Class LogicalDataSpecification represents Logical dataset, thus a meaningful
 * set of MiningAttributes collectively describing data coming from data
 * sources. It contains a collection of MiningAttribute objects, the attributes
 * (fields) of a case (record).
 * 
 * 
 * @see PhysicalDataSpecification
 */
public class LogicalDataSpecification extends MiningObject
{
	/**
	 * Java serialization version, set explicitly.
	 */
	static final long serialVersionUID = 2209619295878935896L;

	/**
	 * Vector of attributes for Logical Data Specification.
	 */
	private Vector      m_attributes = null;

	/*
	 * Constructor
	 */
	/**
	 * Class LogicalDataSpecification Constructor.
	 * <p>
	 * Creates the LogicalDataSpecification object in the local memory. It
	 * creates the Vector object which holds the attributes in the data
	 * specification.
	 */
	public LogicalDataSpecification()
	{
		// Most methods lock on this vector, so it has to exist before any of them runs.
		m_attributes = new Vector();
	}

	/*
	 * Methods
	 */
	/**
	 * It returns the attributes of this dataset in an array. It copies the
	 * attributes from the private vector in to the array and returns the array.
	 * 
	 * @return array of MiningAttribute objects, null if there are none.
	 * @see MiningAttribute
	 */
	public MiningAttribute[] getMiningAttributes()
	{
		if( m_attributes == null )
		{
			return null;
		}

		synchronized( m_attributes )
		{
			// An empty specification returns null, not an empty array, so callers must test for
			// null.
			if( m_attributes.size() == 0 )
			{
				return null;
			}

			// The array is new, but its elements are the same MiningAttribute objects. Changes
			// made through them show up in this specification.
			return MiningAttribute.getMiningAttributes( m_attributes );
		}
	}

	/**
	 * It returns the private vector of attributes directly, avoiding the copy.
	 * 
	 * @return the Vector of MiningAttribute objects
	 * @see MiningAttribute
	 */
	protected synchronized Vector getMiningAttributesVector()
	{
		// This is the live vector. Elements added to it directly skip the name-uniqueness check in
		// addAttribute.
		return m_attributes;
	}

	/**
	 * It returns the attribute with the name given in again from the vector.
	 * <p>
	 * For performance reasons it can be a good idea to avoid the copy and
	 * directly handle the vector.
	 * <p>
	 * 
	 * @param name
	 *            the attribute name it is looking in vector of attributes for
	 *            LDS
	 * @return the Attribute with given name
	 * @see MiningAttribute
	 */
	public MiningAttribute getMiningAttribute( String name )
	{
		synchronized( m_attributes/* avoid multiple contemporary look upups */)
		{
			// The lookup ignores case and also searches each attribute's nested attributes, so a
			// nested attribute can be returned.
			return MiningAttribute.findMiningAttribute( m_attributes, name );
		}
	}

	/**
	 * It adds a new attribute to the logical data specification.
	 * 
	 * @param attribute
	 *            a mining attribute
	 * @exception InvalidArgumentException
	 *                if the attribute argument is null or its name is already
	 *                in use
	 * @see MiningAttribute
	 */
	public void addAttribute( MiningAttribute attribute ) throws InvalidArgumentException
	{
		// Check on parameters
		if( attribute == null )
		{
			throw new InvalidArgumentException( Integer.parseInt("41001"), new String[]{ "attribute" } );
		}

		//checking group/nested attributes name
		if( isAttributeNameInUse( attribute.getName() ) )
		{
			//message to be improved
			throw new InvalidArgumentException( Integer.parseInt("41107"), new String[]{ attribute
				.getName() } );
		}

		// Reached only when no top-level or nested attribute has this name, ignoring case. For
		// example, "AGE" is rejected while "age" is present.
		synchronized( m_attributes )
		{
			m_attributes.addElement( attribute );
		}
	}

	/**
	 * Internal method that allow to add a MiningAttribute without checking for
	 * name uniqueness.
	 * 
	 * @param attribute
	 *            a MiningAttribute
	 * @exception InvalidArgumentException
	 *                if the attribute argument is null
	 */
	private void addAttributeInternal( MiningAttribute attribute ) throws InvalidArgumentException
	{
		// Check on parameters
		if( attribute == null )
		{
			throw new InvalidArgumentException( Integer.parseInt("41001"), new String[]{ "attribute" } );
		}

		synchronized( m_attributes )
		{
			// No uniqueness check is made. The transactional build relies on SELECT DISTINCT for
			// distinct names and avoids a linear search per row.
			m_attributes.addElement( attribute );
		}
	}

	/**
	 * It compares two logical data specifications.
	 * <p>
	 * A LogicalDataSpecification is considered equal to another if both data
	 * have the same number of attributes and both attributes are equal.
	 * 
	 * @param lds
	 *            a logical data specification to compare
	 * @return true if the two logical data specification objects are of same
	 *         logical data types, otherwise false
	 * @see MiningAttribute
	 */
	public boolean equals( LogicalDataSpecification lds )
	{
		// A null attribute vector compares unequal even to another empty specification.
		if( ( lds == null ) || ( m_attributes == null ) )
		{
			return false;
		}

		synchronized( m_attributes )
		{
			// The other vector is read while only this vector's lock is held.
			Vector ldsVec = lds.getMiningAttributesVector();

			// Vector.equals compares by position through equals(Object), not the MiningAttribute
			// overload. When it fails, the order-insensitive comparison below decides.
			if( m_attributes.equals( ldsVec ) )
			{
				return true;
			}
			else
			{
				return checkVectorEquality( m_attributes, ldsVec );
			}
		}
	}

	/**
	 * Checks two attributes vectors for equality.
	 * 
	 * @param vector1
	 *            set of mining attributes
	 * @param vector2
	 *            set of mining attributes
	 * @return true if vectors are equal, otherwise false
	 */
	private static synchronized boolean checkVectorEquality( Vector vector1, Vector vector2 )
	{
		// Being static synchronized, this method takes the class lock, so all comparisons run one
		// at a time.
		int size1 = vector1.size();
		int size2 = vector2.size();
		if( size1 != size2 )
		{
			return false;
		}
		// Two empty vectors are equal.
		if( size1 == 0 && size2 == 0 )
		{
			return true;
		}

		Object[] obj = vector1.toArray();
		for( int i = 0; i < size1; i++ )
		{
			MiningAttribute ldsAttribute = (MiningAttribute)obj[i];
			// Matching is by name, ignoring case, and may also hit a nested attribute of vector2.
			// Order in the two vectors does not matter.
			MiningAttribute myAttribute = MiningAttribute.findMiningAttribute( vector2, ldsAttribute.getName() );
			if( myAttribute == null )
			{
				return false;
			}
			// This is the full comparison: name, data type, attribute type, key flag, group flag
			// and nested attributes.
			if( !ldsAttribute.equals( myAttribute ) )
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Check if nested and group attributes names do not conflict.
	 * 
	 * @param attrName
	 *            the attribute name to look for
	 * @return true if attributes names and nested attribute names conflict
	 * @see Vector
	 */
	private synchronized boolean isAttributeNameInUse( String attrName )
	{
		// Nested attribute names count as in use too.
		return ( MiningAttribute.findMiningAttribute( m_attributes, attrName ) != null );
	}

	// it is assumed that db and user have been checked as not null
	/**
	 * Helper method for overloaded create() if data specification format is
	 * transactional. Every distinct value of the attribute column becomes a
	 * numerical attribute.
	 * 
	 * @param conn
	 *            database connection
	 * @param tableName
	 *            the data source name
	 * @param user
	 *            the user account
	 * @param pds
	 *            the physical data specification
	 * @return the logical data specification
	 * @throws InvalidArgumentException
	 *             if an attribute could not be created
	 * @throws SQLException
	 *             if any exception occurs in executing SQL related operations
	 * @throws ODMException
	 *             for any other unhandled exception
	 */
	private static synchronized LogicalDataSpecification formLDSFromTransactionalDBTable( Connection conn,
		String tableName, String user, TransactionalDataSpecification pds ) throws InvalidArgumentException,
		SQLException, ODMException
	{
		// Each distinct value of the attribute column becomes one numerical float attribute named
		// after that value.
		LogicalDataSpecification lds = new LogicalDataSpecification();

		//retrieves attribute name from transactional data specification
		String attrName = ( pds.getAttributeAttribute() ).getName();

		// Only the table name is uppercased. The attribute column and owner go into the query
		// exactly as passed.
		tableName = tableName.toUpperCase();

		// All three names must pass the check before they are concatenated below. A failure here
		// means no query is run.
		MiningObject.getStringCheck().checkSchemaObjectName( attrName, "attributeName" );
		MiningObject.getStringCheck().checkSchemaObjectName( user, "owner" );
		MiningObject.getStringCheck().checkSchemaObjectName( tableName, "tableName" );

		// Identifiers cannot be bound as parameters, so they are put into the query text
		String sqlQueryLDS = " SELECT DISTINCT " + attrName + " as myDistincts FROM " + user + "." + tableName;

		CallableStatement cstmt = null;
		ResultSet rset = null;
		try
		{
			cstmt = conn.prepareCall( sqlQueryLDS );

			//		4) execute the query
			int i = 0;
			rset = cstmt.executeQuery();

			//		 Cursor through the result to create the ldsVector
			while( rset.next() )
			{
				// The alias is unquoted, so Oracle reports it in upper case, hence the label
				// MYDISTINCTS.
				String value = rset.getString( "MYDISTINCTS" );
				// Each value must itself pass the name check in the Attribute constructor. A null
				// or invalid value throws and abandons the whole build.
				MiningAttribute att = new MiningAttribute( value, DataType.floatType, AttributeType.numerical, false,
					false );

				lds.addAttributeInternal( att );
				i++;
			}

			if( cstmt != null )
			{
				cstmt.close();
			}
		}
		finally
		{
			if( cstmt != null )
			{
				cstmt.close();
			}
			if( rset != null )
			{
				rset.close();
			}
		}

		return ( lds );
	}

	/**
	 * Helper method for overloaded create() if data specification format is
	 * nonTransactional.
	 * 
	 * @param conn
	 *            database connection
	 * @param tableName
	 *            the table name of the physical data
	 * @param user
	 *            the user account
	 * @return nonTransactional logical data specification
	 * @throws InvalidArgumentException
	 *             if specified table owner (if provided) and table name could
	 *             not be found, if the data type for the specified column name
	 *             is illegal
	 * @throws SQLException
	 *             if any exception occurs in executing SQL related operations,
	 *             like during fetching the column Type Name, column Name,
	 *             precision, scale, etc
	 * @throws ODMException
	 *             for any other unhandled exception
	 */
	private static synchronized LogicalDataSpecification formLDSFrom2DDBTable( Connection conn, String tableName,
		String user ) throws InvalidArgumentException, SQLException, ODMException
	{
		//Get All columns
		LogicalDataSpecification lds = new LogicalDataSpecification();
		// Results come back in column_id order, so attributes follow the table's column order.
		String sqlQueryLDS = " SELECT COLUMN_NAME, DATA_TYPE, DATA_SCALE, DATA_PRECISION, " + "DATA_LENGTH "
			+ "FROM all_tab_columns " + "WHERE table_name=? AND OWNER=? " + "ORDER BY column_id ASC";

		CallableStatement cstmt = null;
		ResultSet rset = null;
		//3) Binding of parameters, in the right order
		try
		{

			cstmt = conn.prepareCall( sqlQueryLDS );
			int ii = 1;

			// Both are uppercased to match how the data dictionary stores unquoted identifiers.
			tableName = tableName.toUpperCase();
			user = user.toUpperCase();

			// Binding order follows the placeholders: table_name first, then OWNER.
			cstmt.setString( ii++, tableName );
			cstmt.setString( ii++, user );

			//		4) execute the query
			int i = 0;
			rset = cstmt.executeQuery();

			// No rows means the table is not visible under this owner. This is reported only after
			// the loop.
			boolean tableFound = false;
			//		 Cursor through the result to create the ldsVector
			while( rset.next() )
			{
				tableFound = true;

				String columnName = rset.getString( "COLUMN_NAME" );
				String typeName = rset.getString( "DATA_TYPE" );
				// getInt returns 0 for SQL NULL. A plain NUMBER column therefore arrives with
				// precision 0 and scale 0.
				int scale = rset.getInt( "DATA_SCALE" );
				int precision = rset.getInt( "DATA_PRECISION" );
				int length = rset.getInt( "DATA_LENGTH" );

				// Map the column type to attribute and data types
		AttributeType aType = null;
		DataType dType = null;

		if( typeName.compareTo( "NUMBER" ) == 0 )
		{
			aType = AttributeType.numerical;
			// NUMBER maps to float, NUMBER(10) (precision 10, scale 0) maps to int, and
			// NUMBER(10,2) maps to float.
			if( ( precision == 0 ) && ( scale == 0 ) )
			{
			    dType = DataType.getInstance("float");
		    }
			else if( ( precision != 0 ) && ( scale == 0 ) )
			{
			    dType = DataType.getInstance("int");
			}
			else
			{
				dType = DataType.getInstance("float");
			}
		}
		else if( ( typeName.compareTo( "VARCHAR2" ) == 0 ) || ( typeName.compareTo( "CHAR" ) == 0 ) )
		{
			aType = AttributeType.categorical;
			// A DATA_LENGTH of 1, as in CHAR(1), maps to char. Longer columns map to string.
			if( length == 1 )
			{
			    dType = DataType.getInstance("char");
			}
			else
			{
			    dType = DataType.getInstance("string");
			}
		}
		else if( typeName.compareTo("FLOAT") == 0 )
		{
		    aType = AttributeType.numerical;
			dType = DataType.getInstance("float");
		}
		else
		{
			// Any other column type stops the whole build, reporting the column name and its type.
			throw new InvalidArgumentException( Integer.parseInt("41111"), new Object[]{
				columnName, typeName } );
		}

				MiningAttribute att = new MiningAttribute( columnName,
					dType, aType, false, false );

				// Unlike the transactional path, this path enforces unique names.
				lds.addAttribute( att );
				i++;
			}

			if( !tableFound )
			{
				//table not found
				throw new InvalidArgumentException( Integer.parseInt("41024"), new Object[]{ user,
					tableName } );
			}
		}
		finally
		{
			if( cstmt != null )
			{
				cstmt.close();
			}
			if( rset != null )
			{
				rset.close();
			}
		}
		return lds;
	}

	/**
	 * <p>
	 * Assists the automatic creation of a (non nested) Logical Data
	 * Specification from data source table.
	 * 
	 * @param dbUrl
	 *            user's db connection url
	 * @param user
	 *            user_id/schema_name, used as table owner if a non null owner
	 *            argument is not specified
	 * @param password
	 *            password/authentication info for the account
	 * @param tableName
	 *            name of the data source in DBMS
	 * @param owner
	 *            user id of the table owner
	 * @param pds
	 *            the physical data specification
	 * @return LogicalDataSpecification LDS created
	 * @throws InvalidArgumentException
	 *             if the logical data specification could not create
	 * @throws SQLException
	 *             if any exception occurs in executing SQL related operations
	 * @throws ODMException
	 *             for any other unhandled exception
	 */
	public static LogicalDataSpecification create( String dbUrl, String user, String password, String tableName,
		String owner, PhysicalDataSpecification pds ) throws InvalidArgumentException, SQLException, ODMException
	{
		//variables
		Connection conn = null;
		LogicalDataSpecification lds = null; // could be nested or not

		// 2) checks arguments
		if( dbUrl == null )
		{
			// Arguments are checked in this order, so the first null one is the one reported. Only
			// owner may be null.
			throw new InvalidArgumentException( Integer.parseInt("41001"),
				new String[]{ "dbUrl" } );
		}
		if( user == null )
		{
			throw new InvalidArgumentException( Integer.parseInt("41001"),
				new String[]{ "userName" } );
		}
		if( password == null )
		{
			throw new InvalidArgumentException( Integer.parseInt("41001"),
				new String[]{ "password" } );
		}
		if( tableName == null )
		{
			throw new InvalidArgumentException( Integer.parseInt("41001"),
				new String[]{ "tableName" } );
		}
		if( pds == null )
		{
			throw new InvalidArgumentException( Integer.parseInt("41001"),
				new String[]{ "pds" } );
		}
		// Without an owner, the connecting user's schema is searched.
		if( owner == null )
		{
			//user is actually supposed to be the schema name (in oracle)
			owner = new String( user );
		}

		try
		{
			//get pds's format (transactional/nonTransactional)
			DataFormatType format = pds.getFormat();

			//register oracle driver
			DriverManager.registerDriver( new OracleDriver() );
			// The connection uses the given user's credentials even when the table belongs to
			// another owner.
			conn = DriverManager.getConnection( dbUrl, user, password );

			//depending on transactional/nontransactional
			//call appropriate helper method
			if( format.equals( DataFormatType.getInstance( "nonTransactional" ) ) )
			{
				lds = formLDSFrom2DDBTable( conn, tableName, owner );
			}
			else
			{
				// Any format other than nonTransactional is treated as transactional. pds must
				// then be a TransactionalDataSpecification, or the cast throws ClassCastException.
				lds = formLDSFromTransactionalDBTable( conn, tableName, owner,
					(TransactionalDataSpecification)pds );
			}
		}
		finally
		{
			// This method opened the connection, so it closes it even when the build throws.
			if( conn != null )
			{
				conn.close();
			}
		}
		// 5) return result and exit
		return ( lds );
	}

	/**
	 * <p>
	 * Creates a Logical Data Specification from the data source table given by
	 * the location access data of the physical data specification, using an
	 * existing connection.
	 * 
	 * @param privateConn
	 *            the connection to use
	 * @param pds
	 *            the physical data specification
	 * @return LogicalDataSpecification LDS created
	 * @throws InvalidArgumentException
	 *             if an argument is null or the location access data is missing
	 * @throws SQLException
	 *             if any exception occurs in executing SQL related operations
	 * @throws ODMException
	 *             for any other unhandled exception
	 */
	public static LogicalDataSpecification create( oracle.dmt.odm.Connection privateConn, PhysicalDataSpecification pds )
		throws InvalidArgumentException, SQLException, ODMException
	{
		//variables
		Connection conn = null;
		LogicalDataSpecification lds = null; // could be nested or not
		LocationAccessData lad = null;

		// 2) checks arguments
		if( ( privateConn != null ) && ( pds != null ) )
		{
			// Both arguments must be non-null. Otherwise error 41001 is raised without naming
			// which one.
			lad = pds.getLocationAccessData();
			if( lad == null )
			{
				InvalidArgumentException except = new InvalidArgumentException( Integer.parseInt("41026") );
				throw except;
			}
		}
		else
		{
			InvalidArgumentException except = new InvalidArgumentException( Integer.parseInt("41001") );
			throw except;
		}

		DataFormatType format = pds.getFormat(); //get pds's format (transactional/nonTransactional)

		// The connection belongs to privateConn and is left open.
		conn = privateConn.getDBConnection();

		String owner = lad.getSchema();
		if( owner == null )
		// user is actually supposed to be the schema name (in oracle)
		{
			// The owner falls back to the connection's user when the location has no schema.
			owner = privateConn.getUser();
		}

		String tabName = lad.getObjectName();

		//depending on transactional/nontransactional
		//call appropriate helper method
		if( format.equals( DataFormatType.getInstance( "nonTransactional" ) ) )
		{
			lds = formLDSFrom2DDBTable( conn, tabName, owner );
		}
		else
		{
			lds = formLDSFromTransactionalDBTable( conn, tabName, owner,
				(TransactionalDataSpecification)pds );
		}
		// 5) return result and exit
		return ( lds );
	}

	/**
	 * <p>
	 * Changes specified attribute types for specified attributes of a
	 * nonTransactional Logical Data Specification. <br>
	 * This method is usually called by the driver when it detects that some of
	 * the attributes have some values that suggest that they could have a
	 * different from the original type.<br>
	 * User is not expected to know about this method, rather it should be used
	 * by the internal code of the driver and programs.
	 * 
	 * @param attrNames
	 *            array of strings with the names of the attributes that should
	 *            change attributeType value
	 * @param changeToType
	 *            the new attributeType value for the attributes
	 * @exception InvalidArgumentException
	 *            if any of the user specified arguments is invalid
	 */
	public void adjustNonStringAttributesType( String[] attrNames, AttributeType changeToType )
		throws InvalidArgumentException
	{
		int i = -1, j = -1, l = -1;

		if( attrNames == null )
		{
			InvalidArgumentException except = new InvalidArgumentException( Integer.parseInt("41001"),
				new String[]{ "attrNames" } );
			throw except;
		}

		//param2
		if( changeToType == null )
		{
			InvalidArgumentException except = new InvalidArgumentException( Integer.parseInt("41001"),
				new String[]{ "changeToType" } );
			throw except;
		}

		l = attrNames.length;
		MiningAttribute mAtt = null;

		for( i = 0; i < l; i++ )
		{
			// The size is read again on each outer pass.
			int s = m_attributes.size();
			mAtt = null;

			for( j = 0; j < s; j++ )
			{
				mAtt = (MiningAttribute)m_attributes.elementAt( j );
				// Matching ignores case and changes every matching top-level attribute. Nested
				// attributes are not searched, and unknown names are ignored. Elements of
				// attrNames must be non-null.
				if( attrNames[i].equalsIgnoreCase( mAtt.getName() ) )
				{
					mAtt.setAttributeType( changeToType );
				}
			}
		}
	}

	/**
	 * It returns the number of MiningAttribute objects defined in this
	 * dataset. It gets the number of attributes in the Vector and returns that
	 * number.
	 * 
	 * @return the count of mining attributes.
	 * @see MiningAttribute
	 */
	public int getMiningAttributesCount()
	{
		// A missing vector counts as zero attributes.
		if( m_attributes == null )
		{
			return 0;
		}
		else
		{
			return ( m_attributes.size() );
		}
	}

} // Ends LogicalDataSpecification class
