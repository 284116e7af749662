package oracle.dmt.odm.data;

import java.util.Vector;

import oracle.dmt.odm.AttributeType;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.ODMException;

/**
 * <p>
 * This class contains the fundamental details of a logical dataset attribute
 * (field). <br>
 * MiningAttribute is characterized by attribute type, attribute name, logical
 * data type.
 * <p>
 * A data attribute can be defined as a meaningful property that describes an
 * objects behavior or characteristics.
 * <p>
 *
 * @see DataType
 * @see AttributeType
 */
public class MiningAttribute extends Attribute {
    /**
     * Java serialization version, set explicitly.
     */
    static final long serialVersionUID = -8227663998307391518L;

    /**
     * Attribute/field type.
     */
    private AttributeType m_attributeType;
    /**
     * Attribute/field with unique values, i.e. no two cases have same value.
     */
    private boolean m_isKey = false;
    /**
     * Vector of nested attributes.
     */
    private Vector m_nestedAttributes;
    /**
     * Boolean value indicating whether the attribute is a parent (nested).
     */
    private boolean m_isParentGroup = false;
    /**
     * Boolean value set to true if the attribute is nested (in a group).
     */
    private boolean m_isNested = false;
    /**
     * Number of distinct values in the dataset for categorical attributes.
     */
    private int m_valueCount;

    /*
     * Constructors
     */
    /**
     * This is the Class Constructor. It must be given the attribute name, the
     * type of data it represents, and the attribute type (categorical or
     * numerical).
     * <p>
     *
     * @param name
     * the name of the attribute
     * @param type
     * type of the data in attribute. Refer {@link DataType DataType}
     * @param attrType
     * type of attribute (categorical or numerical)
     * @exception InvalidArgumentException
     * if any of the parameter for the constructor are null, the type
     * of data is illegal, or the specified attribute name is
     * illegal
     * @exception ODMException
     * if any other exception occurs
     *
     * @see AttributeType
     * @see DataType
     * @see oracle.dmt.odm.InvalidArgumentException
     */
    public MiningAttribute(String name, DataType type, AttributeType attrType)
        throws InvalidArgumentException, ODMException {
        // Call the constructof of Attribute class.
        super(name, type);

        // super has already checked the name and data type, so their errors come first.
        if (attrType == null) {
            throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "attributeType" });
        }

        // m_isKey and m_isParentGroup stay false, and m_valueCount stays 0.
        m_attributeType = attrType;
        //Set other class variables
        //These variables can be default set because no argument has been specified for them.
    }

    /**
     * This is an alternative Class Constructor. It must be given the attribute
     * name, the type of data it represents, the attribute type (categorical or
     * numerical), a boolean value indicating if the attribute is a group
     * attribute (i.e. a parent of nested attributes), and a boolean value
     * indicating if the attribute values are unique.
     *
     * @param name
     * the name of the attribute
     * @param type
     * type of the data in attribute. Refer to
     * {@link DataType DataType}
     * @param attrType
     * type of attribute (categorical or numerical)
     * @param isParentGroup
     * whether the attribute is a group attribute
     * @param isKey
     * whether the attribute value is unique
     * @exception InvalidArgumentException
     * if any of the parameter for the constructor are null, the type
     * of data is illegal, or the specified attribute name is
     * illegal
     * @exception ODMException
     * if any other exception occurs
     *
     * @see AttributeType
     * @see DataType
     * @see oracle.dmt.odm.InvalidArgumentException
     */
    public MiningAttribute(String name, DataType type, AttributeType attrType,
        boolean isParentGroup, boolean isKey) throws InvalidArgumentException,
        ODMException {
        // Call the constructof of Attribute class.
        super(name, type);

        if (attrType == null) {
            throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "attributeType" });
        }

        m_attributeType = attrType;
        m_isParentGroup = isParentGroup;
        m_isKey = isKey;
    }

    /*
     * Methods
     */
    /**
     * Method to get the number of distinct values in the dataset for
     * categorical attributes.
     *
     * @return the number of values for this attribute.
     */
    public synchronized int getValueCount() {
        return this.m_valueCount;
    }

    /**
     * Method to get the attribute type of this attribute.
     *
     * @return the attribute type (categorical, numerical) of this attribute
     * @see AttributeType
     */
    public synchronized AttributeType getAttributeType() {
        return this.m_attributeType;
    }

    /**
     * Method to check if the attribute value is supposed to be unique.
     *
     * @return true if this attribute value is unique, otherwise false
     */
    public synchronized boolean getIsKey() {
        return this.m_isKey;
    }

    /**
     * Method to set if the attribute value is unique.
     *
     * @param key
     * true if the attribute value is unique, otherwise false
     */
    public synchronized void setIsKey(boolean key) {
        this.m_isKey = key;
    }

    /**
     * Method to set the number of distinct values in the dataset for
     * categorical attributes.
     *
     * @param size
     * value for Number of distinct values in the dataset
     */
    public void setValueCount(int size) {
        this.m_valueCount = size;
    }

    /**
     * Method to add a nested attribute to this Attribute.
     *
     * @param newAttr
     * MiningAttribute to be added.
     * @exception InvalidArgumentException
     * if the specified attribute is nested, another attribute with
     * the same name already exists, or the specified attribute is
     * null
     */
    public void addNestedAttribute(MiningAttribute newAttr)
        throws InvalidArgumentException {
        if (newAttr == null) {
            throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] { "attribute" });
        }

        // isNested() becomes true only for an attribute that has had children added here.
        // Rejecting such an attribute keeps nesting to one level.
        if (newAttr.isNested()) {
            //nested attribute can't have nested attributes
            throw new InvalidArgumentException(Integer.parseInt("41105"));
        }

        // A child may not share its parent's name. This check is case-sensitive, while the sibling
        // check below ignores case.
        if (( (getName()).compareTo( (newAttr.getName())) == 0)) {
            //Another group with the same name
            throw new InvalidArgumentException(Integer.parseInt("41106"));
        }

        // m_isNested is false exactly until the first child is added, and it doubles as the sign
        // that the vector exists.
        if (m_isNested == false) //first nested attribute
        {
            m_nestedAttributes = new Vector();
            m_nestedAttributes.addElement(newAttr);
            m_isNested = true;
            m_isParentGroup = true;
        }
        else //atleast one nested attribute present
        {
            synchronized (m_nestedAttributes) {
                // This searches the siblings and their children, ignoring case. For example, "Age"
                // is rejected while "AGE" is present.
                if (findMiningAttribute(m_nestedAttributes,
                                        newAttr.getName()) != null) {
                    throw new InvalidArgumentException(Integer.parseInt("41106"));
                }
                m_nestedAttributes.addElement(newAttr);
                m_isParentGroup = true;
            }
        }
    }

    /**
     * Method to get the nested attributes for the specified parent attribute as
     * an array of MiningAttribute objects.
     *
     * @return an array of nested MiningAttribute objects
     * @see MiningAttribute
     */
    public synchronized MiningAttribute[] getNestedAttributes() {
        // With no children this returns null, not an empty array.
        if (m_isNested == true) {
            return getMiningAttributes(m_nestedAttributes);
        }
        else {
            return null;
        }
    }

    /**
     * Method to get the nested attribute with the specified name.
     *
     * @param name
     * a string name to look for
     * @return the MiningAttribute nested object with this name
     * @see MiningAttribute
     */
    public MiningAttribute getNestedAttribute(String name) {
        if (name == null) {
            return null;
        }
        if (m_nestedAttributes == null) {
            return null;
        }

        synchronized (m_nestedAttributes) {
            if (m_isNested == true) {
                return findMiningAttribute(m_nestedAttributes, name);
            }
            else {
                return null;
            }
        }
    }

    /**
     * Setting of isParentGroup property: it can be edited by the user only if
     * no nested attributes are defined.
     * <p>
     * User can set attribute as group (parent).
     *
     * @param isGroup
     * boolean value for the isParentGroup
     * @exception InvalidArgumentException
     * if any argument is not proper
     */
    public synchronized void setIsParentGroup(boolean isGroup) throws
        InvalidArgumentException {
        // Once children exist the group flag cannot be cleared. Setting it true with no children
        // is allowed.
        if ( (m_isNested == true) && (isGroup == false)) {
            throw new InvalidArgumentException(Integer.parseInt("41104"));
        }

        m_isParentGroup = isGroup;
    }

    /**
     * Method to check if a specific attribute is a parent attribute.
     *
     * @return true if this a parent attribute, otherwise false
     * @see MiningAttribute
     */
    public synchronized boolean getIsParentGroup() {
        return this.m_isParentGroup;
    }

    /**
     * Method to check if this is a nested attribute.
     *
     * @return true if this is a nested attribute, otherwise false
     */
    public synchronized boolean isNested() {
        return this.m_isNested;
    }

    /**
     * Method to compare two attributes.
     *
     * @param attr
     * a MiningAttribute to compare
     * @return true if the attributes are equal, otherwise false
     */
    public boolean equals(MiningAttribute attr) {
        int mySize = 0;
        int attrSize = 0;

        if (attr == null) {
            return false;
        }

        // super.equals compares names case-sensitively and data types through isEqual.
        // m_attributeType must be non-null here.
        if (super.equals(attr) &&
            (m_attributeType.isEqual(attr.getAttributeType())) &&
            (m_isKey == attr.getIsKey()) &&
            (m_isParentGroup == attr.getIsParentGroup())) {
            // An attribute without children counts as size 0. Two childless attributes are equal
            // here. Otherwise both need the same number of children, each matched by name.
            mySize = (m_isNested) ? (m_nestedAttributes.size()) : 0;
            attrSize = (attr.isNested()) ?
                (attr.getNestedAttributesVector()).size() :
                0;

            if (mySize > 0) {
                if (attrSize > 0) {
                    if (mySize == attrSize) {
                        return isNestedAttributeEqual(attr);
                    }
                    else {
                        return false;
                    }
                }
                else { // attrSize = 0
                    return false;
                }
            }
            else { //mySize = 0
                if (attrSize > 0) {
                    return false;
                }
                else { //-both are not nested
                    return true;
                }
            }
        }
        else {
            return false;
        }
    }

    /**
     * Compares all MA's in this nested attribute with all MA's in other MA's
     * sub-vector.
     *
     * @param mA
     * mining attribute to be tested for equality
     * @return true if nested attributes are equal, otherwise false
     */
    private synchronized boolean isNestedAttributeEqual(MiningAttribute mA) {
        int size;
        MiningAttribute myNestedAttribute = null;
        MiningAttribute ldsAttribute = null;

        // This uses the other attribute's live vector, read without its lock.
        Vector nestedAtt = mA.getNestedAttributesVector();
        size = m_nestedAttributes.size();
        Object[] obj = m_nestedAttributes.toArray();

        for (int i = 0; i < size; i++) {
            myNestedAttribute = (MiningAttribute) obj[i];
            // The lookup ignores case and also descends into the other side's children.
            ldsAttribute = findMiningAttribute(nestedAtt,
                                               myNestedAttribute.getName());
            if (ldsAttribute == null) {
                return false; //every ma in this vector has to be found in the other vector
            }
            //compare two attributes
            if (myNestedAttribute.equals(ldsAttribute) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gets nested attributes of this Mining Attribute stored in a Vector.
     *
     * @return Vector of MiningAttribute objects
     * @see Vector
     * @see MiningAttribute
     */
    private synchronized Vector getNestedAttributesVector() {
        return this.m_nestedAttributes;
    }

    /**
     * Creates a MiningAttribute array with the attributes identified by the
     * specified attribute Vector.
     * <p>
     *
     * @param attributes
     * Vector object with attributes
     * @return MiningAttribute[] array of Mining attributes
     */
    protected static MiningAttribute[] getMiningAttributes(Vector attributes) {
        // toArray takes a snapshot. arraycopy throws ArrayStoreException if the vector holds
        // anything that is not a MiningAttribute.
        Object[] Fields = attributes.toArray();

        int l = Fields.length;
        MiningAttribute[] ma = new MiningAttribute[l];

        synchronized (ma) {
            System.arraycopy(Fields, 0, ma, 0, l);
            return ma;
        }
    }

    /**
     * Retrieves the attribute with the specified name from a vector of
     * attributes (fields).
     * <p>
     *
     * @param vec
     * a vector of mining attributes
     * @param name
     * a name of the attribute to find
     * @return MiningAttribute with the specified name
     */

    protected static MiningAttribute findMiningAttribute(Vector vec,
        String name) {
        if (vec == null) {
            return null;
        }

        // The vector is locked for the whole scan. Nested lookups then lock each child vector
        // while this lock is held.
        synchronized (vec) {
            int s = vec.size();

            if (s == 0) {
                return null;
            }

            for (int i = 0; i < s; i++) {
                MiningAttribute mAtt = (MiningAttribute) vec.elementAt(i);
                // name must be non-null, since compareToIgnoreCase throws NullPointerException on
                // null.
                if (mAtt.getName().compareToIgnoreCase(name) == 0) {
                    return mAtt;
                }
                else {
                    // The first match wins. Each attribute is checked before its children, in
                    // vector order.
                    MiningAttribute nM = mAtt.getNestedAttribute(name);
                    if (nM != null) {
                        return nM;
                    }
                }
            }
            return null;
        }
    }

    /**
     * It sets the attribute type for this attribute.
     *
     * @param change
     * AttributeType value for this attribute
     */
    public synchronized void setAttributeType(AttributeType change) {
        // Null is accepted, but equals calls isEqual on this field.
        m_attributeType = change;
    }

}
