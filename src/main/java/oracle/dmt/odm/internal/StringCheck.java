package oracle.dmt.odm.internal;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.gss.util.JNLS;
import oracle.sql.CharacterSet;

/*
 * 
 * This class checks if a string is too long or too short. 
 * 
 * To use it: 
 * 1. construct a StringCheck instance
 * 2. call one of the checkXXXX(String text, String name) functions.
 * 
 * How it works:
 * The class will first query the ODM_INTERNAL_CONFIGURATION table to get 
 * the length of each column-specified length. To check another length from
 * the config table, add a new member and a new check function to this class.
 *
 */
public class StringCheck implements Serializable
{
	// Constants definitions
	private static final int SCHEMA_OBJECT_NAME_LENGTH = 30;
	
	// Value of the field NAME in the table ODM_INTERNAL_CONFIGURATION
	private static final String HOSTID    = "HOST_ID";
	private static final String CONFIGNAME = "CONFIG_NAME";
	private static final String TASKSTATE  = "TASK_STATE";
	private static final String CONFIGDESC = "CONFIG_DESC";
	private static final String USERNAME = "USER_NAME";
	private static final String DATATYPE = "DATA_TYPE";
	private static final String LOCATION = "LOCATION";
	private static final String FUNCTNAME = "FUNCT_NAME";
	private static final String USERID = "USER_ID";
	private static final String OBJECTNAME = "OBJECT_NAME";
	private static final String TEXT = "TEXT";

	/**
	 * Each definition is filled only from a configuration row whose name starts with the matching
	 * prefix. With no such row the field stays null, and its check method then fails with a
	 * NullPointerException.
	 */
	private LengthDef hostIdDef;
	private LengthDef configNameDef;
	private LengthDef taskStateDef;
	private LengthDef configDescDef;
	private LengthDef userNameDef;
	private LengthDef dataTypeDef;
	private LengthDef locationDef;
	private LengthDef functNameDef;
	private LengthDef userIdDef;
	private LengthDef objectNameDef;
	private LengthDef textDef;
	
	/**
	 * Stays null until the first result row yields a character set id that JNLS accepts. getBytes
	 * relies on it being set.
	 */
	private CharacterSet m_charSet = null;
	/**
	 * Static, so setCheckNull and setMinLength change the behaviour of every StringCheck in the
	 * JVM. This includes the static checkCharLength and checkByteLength.
	 */
	private static boolean m_checkNull = false;
	private static int  m_minLength = 0;// Control if the min length of a string can be 0,
									    // if it can be 0, m_minLength should be 0, otherwise,
									    // it should be 1;
	private boolean m_valid = false;	// Only a valid StringCheck object is handed out by newInstance

	// BYTE/CHAR, it is used for the m_type value of LengthDef class.
	protected static final boolean BYTE = false;
	/**
	 * Same meaning as the isChar flag of checkLength: true counts characters, false counts bytes.
	 */
	protected static final boolean CHAR = true;
	
	
	/**
	 * StringCheck constructor. If the length information cannot be read from the
	 * database, the Object validity will be set to false.
	 * User should always call  .isValid() to verify the validity of the object.
	 * 
	 * @param con
	 * 				A database connection
	 */
	protected StringCheck(Connection con)
	{
		// Get the DATA_LENGTH limit for  each guide value
		getDBByteLengthInfo(con);
	}
	
	
	/**
	 * Factory method to construct a StringCheck
	 * 
	 * @param con
	 * 			  A database connection
	 * @return	A StringCheck instance, if this is a invalid instance, null will be returned.
	 */
	public static StringCheck newInstance(Connection con)
	{
		// The constructor never throws for a database failure; it only leaves the object invalid.
		// Callers must therefore handle a null return.
		StringCheck chk = new StringCheck(con);
		// Make sure the library is operating properly, if not, return null
		if( !chk.isValid() )
			return null;
		
		return chk;
	}
	
	/**
	 * Validity of a StringCheck object
	 * 
	 * @return true if the object is valid
	 */
	public boolean isValid()
	{
		return m_valid;
	}

	/**
	 * To specify if the StringCheck will throw an exception if any text
	 * being checked is null.
	 * 
	 * @param checknull
	 *            boolean to indicate if the StringCheck should throw out an
	 *            exception when any null string comes
	 */
	public static void setCheckNull(boolean checknull)
	{
		m_checkNull = checknull;
	}
	
	/**
	 * To verify if the StringCheck will throw an exception if any text being
	 * checked is null
	 * 
	 * @return true - null text is rejected. false - null text is accepted
	 */
	public static boolean getCheckNull()
	{
		return m_checkNull;
	}

	
	/**
	 * To specify the min length for a non-null text being checked. The default
	 * value is 0. If you want to specify 1 as the min length, call
	 * checker.setMinLength(1). Negative values will be ignored.
	 */
	public static void setMinLength(int length)
	{
		// A negative value leaves the previous minimum unchanged.
		if( length >=0 )
			m_minLength = length;
	}

	/**
	 * Returns the min length for a non-null text being checked
	 */
	public static int getMinLength()
	{
		return m_minLength;
	}

	/**
	 * Reads the column length definitions and the database character set.
	 * ODM specific information is stored in the ODM_INTERNAL_CONFIGURATION table
	 * It contains the different field length for different field 
	 */
	private void getDBByteLengthInfo(Connection con)
	{
		// Gets the field length from the ODM_INTERNAL_CONFIGURATION table
		String query =	"SELECT O.NAME NAME, " +
						"       O.VALUE VALUE, " +
						"       O.DATA_TYPE TYPE, " +						
						"       N.VALUE CHARSET " +
						"   FROM odm_internal_configuration O, " +
						"        v$nls_parameters N " +
						"   WHERE O.NAME like '%_COLUMN_LENGTH' AND " +
						"         N.PARAMETER='NLS_CHARACTERSET'";
		// The join with the single NLS_CHARACTERSET row puts the database character set on every
		// configuration row, so reading it from the first row is enough.
		PreparedStatement stmt = null;
		ResultSet rs  = null;
		
		try
		{
			stmt = con.prepareStatement(query);
			rs = stmt.executeQuery();
			
			while(rs.next())
			{
				// Get the charset information once
				if( rs.isFirst() )
				{
					int charset_id = JNLS.getCharsetID(rs.getString("CHARSET"));

					// A negative id leaves m_charSet null, so the object stays invalid after the
					// loop.
					if( charset_id < 0 )
						m_valid = false;
					else
						m_charSet = CharacterSet.make(charset_id);
				}
				String name = rs.getString("NAME");
				int length = rs.getInt("VALUE");
				String type  = rs.getString("TYPE");

				// The first prefix that matches wins, so a new prefix that begins an existing one
				// must come after it. A later row with the same prefix replaces an earlier one,
				// and names matching no prefix are skipped. A null NAME or TYPE throws and is
				// caught below, making the object invalid.
				if( name.startsWith(HOSTID) )
					hostIdDef = new LengthDef(name, length, type);
				else if( name.startsWith(CONFIGNAME) )
					configNameDef = new LengthDef(name, length, type);
				else if( name.startsWith(TASKSTATE) )
					taskStateDef = new LengthDef(name, length, type);
				else if( name.startsWith(CONFIGDESC) )
					configDescDef = new LengthDef(name, length, type);
				else if( name.startsWith(USERNAME) )
					userNameDef = new LengthDef(name, length, type);
				else if( name.startsWith(DATATYPE) )
					dataTypeDef = new LengthDef(name, length, type);
				else if( name.startsWith(LOCATION) )
					locationDef = new LengthDef(name, length, type);
				else if( name.startsWith(FUNCTNAME) )
					functNameDef = new LengthDef(name, length, type);
				else if( name.startsWith(USERID) )
					userIdDef = new LengthDef(name, length, type);
				else if( name.startsWith(OBJECTNAME) )
					objectNameDef = new LengthDef(name, length, type);
				else if( name.startsWith(TEXT) )
					textDef = new LengthDef(name, length, type);
			}
			// A query that returns no rows also leaves m_charSet null, so an empty configuration
			// makes the object invalid.
			rs.close();
			rs = null;
			stmt.close();
			stmt = null;

			//
			// The validility of a StringChecker is determined by
			// (1) Charset is supported by Java Locale Library
			// (2) It can query ODM_INTERNAL_CONFIGURATION successfully.
			if( m_charSet != null )
				m_valid = true;
		}
		catch(Exception e)
		{
			// Any failure, SQL or otherwise, marks the object invalid instead of propagating.
			m_valid = false;
		}
	}
	
	/**
	 * Returns the byte length of a string in the database character set,
	 * or -1 if the string cannot be converted.
	 */
	protected int getBytes(String text) 
	{
		byte[] bytes = null;

		try
		{
			// Length is measured in the database character set, so a character that takes several
			// bytes there counts several times against a BYTE limit.
			bytes = m_charSet.convert(text);
		}
		catch(Exception e)
		{
			// -1 is never above a limit but is always below a minimum of 0 or more, so checkLength
			// reports a failed conversion with error 41014.
			return (-1);
		}
		
		return bytes.length;
	}

	
	/****************** Constraints definition ***********************************/

	/** Checks the byte length of a schema object name against 30
	 *
	 * @param text
	 * 			value
	 * @param name
	 * 			Table or column name
	 * @return The length of the text
	 */
	public int checkSchemaObjectName(String text, String name)
		throws InvalidArgumentException
	{
		// Fixed 30-byte limit in BYTE mode. Unlike the methods below, it does not read a
		// configuration row.
		return checkLength(false, text, name, SCHEMA_OBJECT_NAME_LENGTH);
	}
	/*
	 * USER_NAME column length
	 */
	public int checkByte30(String text, String name) throws InvalidArgumentException
	{
		// The number in the method name is not enforced here. Both the limit and the BYTE/CHAR
		// mode come from the configuration row with this prefix, and the same holds for every
		// checkByte and checkChar method below.
		return checkLength(userNameDef.m_type, text, name, userNameDef.m_length);
	}

	/*
	 * DATA_TYPE column length
	 */
	public int checkByte32(String text, String name) throws InvalidArgumentException
	{
		return checkLength(dataTypeDef.m_type, text, name, dataTypeDef.m_length);
	}
	
	/*
	 * LOCATION column length
	 */
	public int checkByte61(String text, String name) throws InvalidArgumentException
	{
		return checkLength(locationDef.m_type, text, name, locationDef.m_length);
	}

	/*
	 * FUNCT_NAME column length
	 */
	public int checkByte64(String text, String name) throws InvalidArgumentException
	{
		return checkLength(functNameDef.m_type, text, name, functNameDef.m_length);
	}

	/*
	 * USER_ID column length
	 */
	public int checkByte80(String text, String name) throws InvalidArgumentException
	{
		return checkLength(userIdDef.m_type, text, name, userIdDef.m_length);
	}

	/*
	 * HOST_ID column length
	 */
	public int checkByte100(String text, String name) throws InvalidArgumentException
	{
		return checkLength(hostIdDef.m_type, text, name, hostIdDef.m_length);
	}

	/*
	 * TASK_STATE column length
	 */
	public int checkByte16(String text, String name) throws InvalidArgumentException
	{
		return checkLength(taskStateDef.m_type, text, name, taskStateDef.m_length);
	}

	/*
	 * CONFIGNAME
	 */
	public int checkByte128(String text, String name) throws InvalidArgumentException
	{
		return checkLength(configNameDef.m_type, text, name, configNameDef.m_length);
	}

	/*
	 * CONFIGDESC 
	 */
	public int checkByte256(String text, String name) throws InvalidArgumentException
	{
		return checkLength(configDescDef.m_type, text, name, configDescDef.m_length);
	}
	
	/*
	 * OBJECT_NAME column length
	 */
	public int checkChar64(String text, String name) throws InvalidArgumentException
	{
		// Despite the name, this counts bytes if the OBJECT_NAME row's type is byte.
		return checkLength(objectNameDef.m_type, text, name, objectNameDef.m_length);
	}
	
	/*
	 * TEXT column length
	 */
	public int checkChar1K(String text, String name) throws InvalidArgumentException
	{
		return checkLength(textDef.m_type, text, name, textDef.m_length);
	}

	/**
	 * Libray helper function to check the length of the input string
	 * 
	 * @param text
	 * 			The text to check
	 * @param name
	 * 			A pre-defined static member string that represents the check type.
	 * @param maxLength
	 * 			The maxLegnth of the input string
	 * @return The length of the text
	 * 			
	 * @throws InvalidArgumentException
	 */
	private int checkLength(boolean isChar, String text, String name, int maxLength)
		throws InvalidArgumentException
	{
		InvalidArgumentException iae = null;
		
		// Verifies if text is NULL or not
		if( null == text )
		{
			if( getCheckNull() )
			{
				Object[] context = new String[1];
				context[0] = new String("st");
				iae = new InvalidArgumentException(41001, context);
				throw iae;
			}
			
			// A null that is not rejected returns 0, the same value an empty string gives.
			return 0;
		}

		// text could be empty, which means the present is true
		int length = (isChar)? text.length(): getBytes(text);

		// Cast a too long exception
		if( length > maxLength )
			throwTooLongException(text, name, length, isChar, maxLength);

		
		// throwTooLongException always throws, so this is reached only when the length is within
		// the limit. An empty string passes unless the minimum has been raised above 0.
		if( length < getMinLength() )
		{			
			Object[] context = new String[3];
			context[0] = name;
			context[1] = String.valueOf(1);
			context[2] = String.valueOf(maxLength);
		
			iae = new InvalidArgumentException(41014, context);
			throw iae;
		}

		return length;
	}

	/**
	 * Library helper function to check the character length of the input string
	 * 
	 * @param text
	 * 			The text to check
	 * @param name
	 * 			A pre-defined static member string that represents the check type.
	 * @param maxLength
	 * 			The maxLegnth of the input string
	 * @return The length of the text
	 * 			
	 * @throws InvalidArgumentException
	 */
	public static int checkCharLength(String text, String name, int maxLength)
		throws InvalidArgumentException
	{
		if( null == text )
		{
			if( m_checkNull )
				throw new InvalidArgumentException(41001, new String[] {new String("st")});
			return 0;
		}

		// Counts UTF-16 code units, so a character outside the Basic Multilingual Plane counts as
		// 2. No database connection is needed.
		int length = text.length();

		if( length > maxLength )
			throwTooLongException(text, name, length, CHAR, maxLength);

		if( length < m_minLength )
			throw new InvalidArgumentException(41014,
					new String[] {name, String.valueOf(1), String.valueOf(maxLength)});

		return length;
	}

	/**
	 * Library helper function to check the byte length of the input string,
	 * using the platform default encoding
	 */
	public static int checkByteLength(String text, String name, int maxLength)
		throws InvalidArgumentException
	{
		if( null == text )
		{
			if( m_checkNull )
				throw new InvalidArgumentException(41001, new String[] {new String("st")});
			return 0;
		}

		// Uses the JVM default encoding rather than the database character set that getBytes uses.
		// The two byte counts can differ for non-ASCII text.
		int length = text.getBytes().length;

		if( length > maxLength )
			throwTooLongException(text, name, length, BYTE, maxLength);

		if( length < m_minLength )
			throw new InvalidArgumentException(41014,
					new String[] {name, String.valueOf(1), String.valueOf(maxLength)});

		return length;
	}
	

	/**
	 * Always throws and never returns normally, so a call to it ends the caller's path.
	 */
	private static void throwTooLongException(String text, String name, int length, 
			   boolean isChar, int boundary) throws InvalidArgumentException
	{
		// The context is the name, the actual length, the limit and the unit. For example, a
		// 40-byte value against a 30-byte limit gives {name, "40", "30", "byte"}.
		Object[] context = new String[4];
		context[0] = name;
		context[1] = String.valueOf(length);
		context[2] = String.valueOf(boundary);
		context[3] = (isChar)? "char":"byte";
			
		InvalidArgumentException iae = new InvalidArgumentException(41046, context);
		throw iae;
	}

	/**
	 * 
	 * Helper inner class that holds the field length and type 
	 * 
	 */
	class LengthDef implements Serializable
	{
		String m_name;
		boolean m_type;
		int m_length;
		
		public LengthDef(String name, int length, String type)
		{
			m_name = name;
			// Any type other than "byte", in any letter case, is treated as CHAR.
			m_type = type.equalsIgnoreCase("byte")? BYTE: CHAR;
			m_length = length;
		}
	}
}
