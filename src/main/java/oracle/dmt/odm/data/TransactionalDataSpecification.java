/*
 * Describes data laid out in transactional form, where each row carries a sequence id, an
 * attribute name and a value. Both constructors reject a null sequence id or attribute name and
 * run both names through the shared StringCheck. They then build the three column attributes,
 * typed int, string and int. The two constructors differ only in whether a location is handed to
 * the superclass. validate() later re-checks those three attributes, while the optional group
 * attribute is set separately and is not checked.
 */
package oracle.dmt.odm.data;

import oracle.dmt.odm.DataFormatType;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.internal.StringCheck;

public class TransactionalDataSpecification extends PhysicalDataSpecification {
	/** Used for serialization. */
	static final long serialVersionUID = 6746653706343391086L;

	/**
	 * Type enum strings that validate() compares, ignoring case, with each attribute's own
	 * DataType enum.
	 */
	final String INT_DATATYPE = DataType.intType.getEnum();
	final String STRING_DATATYPE = DataType.stringType.getEnum();
	final String FLOAT_DATATYPE = DataType.floatType.getEnum();

	/**
	 * Set only by the constructors; this class has no setter for any of the three.
	 */
	private Attribute m_sequenceIdAttribute = null;
	private Attribute m_attributeIdAttribute = null;
	private Attribute m_valueIdAttribute = null;

	/**
	 * Stays null until setGroupAttribute is called; validate() never looks at it.
	 */
	private Attribute m_groupIdIdAttribute = null;

	public TransactionalDataSpecification(String seqId, String attrName, String valueId) throws InvalidArgumentException, ODMException {
		super(DataFormatType.transactional, null);
		// Both null checks raise the same error code and tell the cases apart only by the argument
		// name passed with it.
		if  (seqId == null)
			throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "seqId" });
		if  (attrName == null)
			throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "attrName" });
		StringCheck sc = MiningObject.getStringCheck();
		sc.checkByte30(seqId, "seqId");
		sc.checkByte30(attrName, "attrName");
		m_sequenceIdAttribute = new Attribute(seqId, DataType.intType);
		m_attributeIdAttribute = new Attribute(attrName, DataType.stringType);
		m_valueIdAttribute = new Attribute(valueId, DataType.intType);
	}

	public TransactionalDataSpecification(String seqId, String attrName, String valueId, LocationAccessData location) throws InvalidArgumentException, ODMException {
		super(DataFormatType.transactional, location);
		if  (seqId == null)
			throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "seqId" });
		if  (attrName == null)
			throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "attrName" });
		StringCheck sc = MiningObject.getStringCheck();
		sc.checkByte30(seqId, "seqId");
		sc.checkByte30(attrName, "attrName");
		m_sequenceIdAttribute = new Attribute(seqId, DataType.intType);
		m_attributeIdAttribute = new Attribute(attrName, DataType.stringType);
		m_valueIdAttribute = new Attribute(valueId, DataType.intType);
	}

	/**
	 * Checks the sequence, then the attribute, then the value, and throws on the first problem.
	 * Each attribute has one code that covers both absence and a wrong type. For example, a value
	 * attribute whose type enum differs from the int one passes the first two checks and fails
	 * with 41102.
	 */
	public void validate() throws MiningObjectException {
		if (m_sequenceIdAttribute == null) throw new MiningObjectException(Integer.parseInt("41100"));
		if (!m_sequenceIdAttribute.getDataType().getEnum().equalsIgnoreCase(INT_DATATYPE)) throw new MiningObjectException(Integer.parseInt("41100"));

		if (m_attributeIdAttribute == null) throw new MiningObjectException(Integer.parseInt("41101"));
		if (!m_attributeIdAttribute.getDataType().getEnum().equalsIgnoreCase(STRING_DATATYPE)) throw new MiningObjectException(Integer.parseInt("41101"));

		if (m_valueIdAttribute == null) throw new MiningObjectException(Integer.parseInt("41102"));
		// Int used as the default type
		if (!m_valueIdAttribute.getDataType().getEnum().equalsIgnoreCase(INT_DATATYPE)) throw new MiningObjectException(Integer.parseInt("41102"));
	}

	//
	// stronger types for accessors
	//
	public synchronized Attribute getSequenceAttribute() {
		return m_sequenceIdAttribute;
	}

	public synchronized Attribute getAttributeAttribute() {
		return m_attributeIdAttribute;
	}

	public synchronized Attribute getValueAttribute() {
		return m_valueIdAttribute;
	}

	/**
	 * Accepts null, which clears a group attribute set earlier.
	 */
	public synchronized void setGroupAttribute(Attribute gid) {
		m_groupIdIdAttribute = gid;
	}

	public synchronized Attribute getGroupAttribute() {
		return m_groupIdIdAttribute;
	}

}
