package oracle.dmt.odm.result;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Vector;

import oracle.dmt.odm.ApplyResultContentOption;
import oracle.dmt.odm.Category;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.Attribute;
import oracle.dmt.odm.data.MiningAttribute;
import oracle.dmt.odm.internal.StringCheck;

/**
 * The MiningApplyOutput class defines what information is output as part of the
 * apply operation. It is a container of ApplyContentItem objects, which may be:
 * <p>
 * <TABLE  BORDER="1" CELLSPACING="10" CELLPADING="20" >
 * <tr><td><b>MiningApplyOutput Type</b></td><td><b>Implemented By</b></td>
 * <td><b>Notes</b></td></tr>
 * <tr><td>ApplyContentItem</td><td>ApplyContentOptionItem</td><td><code>score</code> item is mandatory once any option item is specified.</td></tr>
 * <tr><td> </td><td>ApplySourceAttributeItem</td><td> </td></tr>
 * <tr><td> </td><td>ApplyTargetProbabilityItem</td><td> </td></tr>
 * <tr><td> </td><td>ApplyMultipleScoringItem</td><td> </td></tr>
 * </table>
 */
public class MiningApplyOutput extends MiningObject
{
    /**
     * Fixed column names used by the createDefault factories. The prediction and probability names
     * still pass through the same schema-name check as names a caller supplies.
     */
    static private final String DEFAULT_PREDICTION_NAME = "MAO_PREDICTION";
    static private final String DEFAULT_PROBABILITY_NAME = "MAO_PROBABILITY";
    static private final String DEFAULT_SOURCE_NAME = "MAO_SOURCE";

    /**
     * Creates a default MiningApplyOutput object with an ApplyMultipleScoringItem
     * for the prediction attribute MAO_PREDICTION and the probability attribute
     * MAO_PROBABILITY.
     *
     * @return The default MiningApplyOutput object.
     * @exception ODMException Thrown by ODM if there are errors in the creation
     * of the MiningApplyOutput object.
     */
    public static MiningApplyOutput createDefault()
            throws ODMException {
        // Output starts as null. If the fixed names were rejected, the catch below would swallow
        // the exception and this method would return null.
        MiningApplyOutput output = null;
        try {
            output = createDefault(DEFAULT_PREDICTION_NAME,
                    DEFAULT_PROBABILITY_NAME);
        } catch (InvalidArgumentException excp) {
            // should not go here, never.
        }
        return output;
    }

    /**
     * Creates a default MiningApplyOutput object with an ApplyMultipleScoringItem
     * for MAO_PREDICTION and MAO_PROBABILITY, and an ApplySourceAttributeItem
     * copying the given attribute to MAO_SOURCE.
     *
     * @param miningAttribute The attribute to be copied to the output table.
     * @return The default MiningApplyOutput object.
     * @exception ODMException Thrown by ODM if there are errors in the creation
     * of the default MiningApplyOutput object.
     */
    public static MiningApplyOutput createDefault(
            MiningAttribute miningAttribute)
            throws ODMException {
        // Builds on the no-argument default, so the multiple scoring item comes first and the
        // source item second. The source column takes the data type of miningAttribute.
        MiningApplyOutput output = createDefault();
        try {
            Attribute outputAttr = new Attribute(DEFAULT_SOURCE_NAME,
                    miningAttribute.getDataType());
            output.addItem(new ApplySourceAttributeItem(miningAttribute,
                    outputAttr));
        } catch (InvalidArgumentException excp) {
            // should not go here, never.
        }
        return output;
    }

    /**
     * Creates a default MiningApplyOutput object with an ApplyMultipleScoringItem
     * for the given prediction and probability attribute names.
     *
     * @param predAttrName The name of prediction attribute.
     * @param probAttrName The name of probability attribute.
     * @return The default MiningApplyOutput object.
     * @exception ODMException Thrown by ODM if there are errors in the creation
     * of the MiningApplyOutput object.
     * @exception InvalidArgumentException Thrown if an invalid argument is
     * encountered during creation of the MiningApplyOutput object.
     */
    public static MiningApplyOutput createDefault(String predAttrName,
                                                  String probAttrName)
            throws ODMException, InvalidArgumentException {
        Object[] argu = null;
        // Both names must be non-null. They are checked as schema object names before anything is
        // built, so the InvalidArgumentException caught below can only come from the item or
        // attribute constructors.
        if (predAttrName != null && probAttrName != null) {
            StringCheck strChk = MiningObject.getStringCheck();
            strChk.checkSchemaObjectName(predAttrName, "predAttrName");
            strChk.checkSchemaObjectName(probAttrName, "probAttrName");
            MiningApplyOutput output = new MiningApplyOutput();

            try {
                // The prediction column is int and the probability column is float.
                output.addItem(new ApplyMultipleScoringItem(
                        new Attribute(predAttrName, DataType.intType),
                        new Attribute(probAttrName, DataType.floatType), 1,
                        true));
            }
            catch (InvalidArgumentException excp) {
                // do nothing here since the input was validated ahead of time
            }
            return output;
        }

        // When both names are null, only predAttrName is reported.
        if (predAttrName == null) {
            argu = new Object[]{
                    new String("predAttrName")
            };
        }
        else {
            argu = new Object[]{
                    new String("probAttrName")
            };
        }
        throw new InvalidArgumentException(
                Integer.parseInt("41001"), argu);

    }

    /**
     * Data members.
     */

    // list of contentitems that define the ApplyOutput object.
    private Vector m_items;

    private static final int MAX_APPLY_CONTENT_ITEMS = 1;

    // min no. of apply content items for a score content option property is 1.
    private static final int MIN_APPLY_CONTENT_SCORE_ITEMS = 1;

    /////////////////////////////////////////////////////////////////////////////////////
    /* Constructor		                                                                                                                */
    ////////////////////////////////////////////////////////////////////////////////////
    public MiningApplyOutput()
    {
        super();
        // Items keep insertion order. validate depends on this, since which item type came first
        // decides whether an ordering conflict is reported.
        m_items = new Vector();
    }

    //////////////////////////////////////////////////////////////////////////////////
    /* Add method		                                                                                                            */
    /////////////////////////////////////////////////////////////////////////////////
    /**
     * Adds the ApplyContentItem object to vector of the MiningApplyOutput object.
     *
     * @param contentItem The ApplyContentItem object to be added.
     * @exception InvalidArgumentException if contentItem is null.
     */
    public synchronized void addItem(ApplyContentItem contentItem)
            throws InvalidArgumentException
    {
        // Only null is rejected here. Repeated names, conflicting item kinds and the item limit
        // are checked by validate, not on add.
        if (contentItem == null) {
            Object[] argu = {
                    new String("contentItem")
            };
            throw new InvalidArgumentException(
                    Integer.parseInt("41001"), argu);
        }
        m_items.addElement(contentItem);
    }


    //////////////////////////////////////////////////////////////////////////////////
    /* Get method		                                                                                                            */
    /////////////////////////////////////////////////////////////////////////////////
    /**
     * Returns the array of ApplyContentItem objects defined in the MiningApplyOutput
     * object.
     *
     * @return Array of ApplyContentItem objects defined in MiningApplyOutput
     * object or null if none.
     */
    public synchronized ApplyContentItem[] getApplyOutputContentItems()
    {
        // Returns null rather than an empty array when there are no items, so callers must check
        // for null. The array is new on each call, but its elements are the stored items
        // themselves.
        int size = m_items.size();
        ApplyContentItem[] resultArray = null;
        if (size > 0) {
            resultArray = new ApplyContentItem[size];
            m_items.copyInto(resultArray);
        }
        return resultArray;
    }

    /**
     * Returns the array of ApplyContentOptionItem objects defined in the
     * MiningApplyOutput object, if any.
     *
     * @return Array of ApplyContentOptionItem objects defined in the
     * MiningApplyOutput object or null if none exist.
     */
    public synchronized ApplyContentOptionItem[] getApplyContentOptionItems()
    {
        // Filters by type and keeps insertion order. Returns null both when the output is empty
        // and when no item of this type exists.
        int size = m_items.size();
        ApplyContentOptionItem[] rt = null;
        if (size > 0) {
            Vector v = new Vector();
            int i, n = 0;
            for (i = 0; i < size; i++) {
                if (m_items.elementAt(i) instanceof ApplyContentOptionItem) {
                    v.addElement(m_items.elementAt(i));
                    n++;
                }
            }
            // now allocate the final array .
            if (n > 0) {
                rt = new ApplyContentOptionItem[n];
                v.copyInto(rt);
            }
        }
        return rt;
    }

    /**
     * Returns the array of ApplySourceAttributeItem objects defined in the
     * MiningApplyOutput.
     *
     * @return Array of ApplySourceAttributeItem objects defined in
     * MiningApplyOutput or null if none.
     */
    public synchronized ApplySourceAttributeItem[] getApplySourceAttributes()
    {
        // Same filtering and null rule as getApplyContentOptionItems.
        int size = m_items.size();
        ApplySourceAttributeItem[] rt = null;
        if (size > 0) {
            Vector v = new Vector();
            int i, n = 0;
            for (i = 0; i < size; i++) {
                if (m_items.elementAt(i) instanceof ApplySourceAttributeItem) {
                    v.addElement(m_items.elementAt(i));
                    n++;
                }
            }
            // now allocate the final array .
            if (n > 0) {
                rt = new ApplySourceAttributeItem[n];
                v.copyInto(rt);
            }
        }
        return rt;
    }

    /**
     * Returns the array of ApplyMultipleScoringItem objects defined in the
     * MiningApplyOutput object.
     *
     * @return Array of ApplyMultipleScoringItem objects defined in
     * MiningApplyOutput or null if none.
     */
    public synchronized ApplyMultipleScoringItem[] getApplyMultipleScoringItems()
    {
        // Same filtering and null rule as getApplyContentOptionItems.
        int size = m_items.size();
        ApplyMultipleScoringItem[] rt = null;
        if (size > 0) {
            Vector v = new Vector();
            int i, n = 0;
            for (i = 0; i < size; i++) {
                if (m_items.elementAt(i) instanceof ApplyMultipleScoringItem) {
                    v.addElement(m_items.elementAt(i));
                    n++;
                }
            }
            // now allocate the final array .
            if (n > 0) {
                rt = new ApplyMultipleScoringItem[n];
                v.copyInto(rt);
            }
        }
        return rt;
    }

    /**
     * Returns the array of ApplyTargetProbabilityItem objects defined in the
     * MiningApplyOutput object.
     *
     * @return Array of ApplyTargetProbabilityItem objects defined in
     * MiningApplyOutput or null if none.
     */
    public synchronized ApplyTargetProbabilityItem[] getApplyTargetProbabilityItems()
    {
        // Same filtering and null rule as getApplyContentOptionItems.
        int size = m_items.size();
        ApplyTargetProbabilityItem[] rt = null;
        if (size > 0) {
            Vector v = new Vector();
            int i, n = 0;
            for (i = 0; i < size; i++) {
                if (m_items.elementAt(i) instanceof ApplyTargetProbabilityItem) {
                    v.addElement(m_items.elementAt(i));
                    n++;
                }
            }
            // now allocate the final array .
            if (n > 0) {
                rt = new ApplyTargetProbabilityItem[n];
                v.copyInto(rt);
            }
        }
        return rt;
    }

    //////////////////////////////////////////////////////////////////////////////////
    /* Other methods                                                                */
    /////////////////////////////////////////////////////////////////////////////////

    /**
     * Validates MiningApplyOutput.
     *
     * @exception MiningObjectException thrown if the content items of this
     * MiningApplyOutput are not valid.
     */
    public void validate()
            throws MiningObjectException
    {
        // errCode stays -1 while no rule has failed. The first failure sets it and stops further
        // checks, so only one error is ever reported. argu carries the single message argument and
        // stays null for errors that take none.
        int errCode = -1;
        String argu[] = new String[1];
        argu[0] = null;

        // check the number of items in the MiningApplyOutput object.
        // 1. If number of items is 0, then the MiningApplyOutput object is not
        //  valid. Check for atleast 1 ApplyContentItem should be present in
        //   MiningApplyOutput.
        //
        // 5. The number of content items added to the MiningApplyOutput object should
        //    not exceed 1000. If you exceed this number then throw an exception,
        //    indicating the maximum limit that can be set.
        // 6. If ApplyContentOptionItem is defined in the MiningApplyOutput object,
        //    ApplyContentOptionItem should not have duplicate option property being set.
        // 7. If the ApplyContentOptionItem is defined in the MiningApplyOutput object
        //    then ApplyContentOptionItem should have mandatory score option set.
        //    If score is not set, then throw an exception indicating that score
        //    item is mandatory.
        // 8. Atleast one ApplyContentItem should be present not including
        //    ApplySourceAttributeItem.  Otherwise exception
        //    should be thrown indicating that the model specific items (one of
        //    ApplyContentoptionItem/ApplyMultipleScoringItem/ApplyTargetProbabilityItem)
        //    should be set.
        int size = m_items.size();
        // With more than 1000 items, size is forced to -1. The empty check and the item loop are
        // then both skipped, and errCode keeps the limit error.
        if (size > 1000) {
            argu[0] = new String("1000");
            errCode = Integer.parseInt("42201");
            size = -1;
        }

        // An empty output fails here. The loop below then does nothing, and the final checks are
        // skipped because errCode is already set.
        if (size == 0) {
            // m_items should not be empty.
            argu[0] = new String("MiningApplyOutput");
            errCode = Integer.parseInt("42200");
        }


        // Destination names seen so far, indexed like m_items, for the duplicate-name check at the
        // end of each pass.
        String[] attrs = null;
        if (size > 0) {
            attrs = new String[size];
        }
        Vector sourceVec = new Vector();
        // These flags enforce ordering. An option item may not follow a target probability or
        // multiple scoring item, and neither of those may follow an option item or each other. A
        // multiple scoring item also sets targetProbDefined, so only one item of the two kinds is
        // allowed in total.
        boolean probDefined = false;
        boolean optionItemDefined = false;
        boolean targetProbDefined = false;

        boolean scoreDefinedInOption = false;
        boolean probDefinedInOption = false;
        boolean sequenceIDDefinedInOption = false;

        // nsourceAttr counts source items. nreal counts output columns: one per option or source
        // item, and one per target or multiple scoring item plus one each for its probability and
        // rank attributes when set. Example: two source items and a target item with probability
        // and rank give nreal = 5.
        int nsourceAttr = 0;
        int nreal = 0;

        for (int i = 0; i < size; i++) {
            ApplyContentItem item = (ApplyContentItem) m_items.elementAt(i);

            if (item instanceof ApplyContentOptionItem) {
                if (probDefined == true || targetProbDefined == true) {
                    errCode = Integer.parseInt("42219");

                    break;
                }
                ApplyContentOptionItem optItem = (ApplyContentOptionItem) item;
                // find out if score item is defined.
                if (ApplyResultContentOption.score.isEqual(
                        optItem.getApplyResultContentOption())) {
                    if (scoreDefinedInOption) {
                        argu[0] = new String("score");
                        errCode = Integer.parseInt("42220");
                        break;
                    }
                    else {
                        scoreDefinedInOption = true;
                    }
                }
                // now check if probability is defined in more
                // than once.
                else if (ApplyResultContentOption.probability.isEqual(optItem
                        .getApplyResultContentOption())) {
                    if (probDefinedInOption) {
                        argu[0] = new String("probability");
                        errCode = Integer.parseInt("42220");
                        break;
                    }
                    else {
                        probDefinedInOption = true;
                    }
                }
                else if (ApplyResultContentOption.sequenceId.isEqual(optItem
                        .getApplyResultContentOption())) {
                    if (sequenceIDDefinedInOption) {
                        argu[0] = new String("sequence ID");
                        errCode = Integer.parseInt("42220");
                        break;
                    }
                    else {
                        sequenceIDDefinedInOption = true;
                    }

                }

                nreal++;
                optionItemDefined = true;
            }
            else if (item instanceof ApplySourceAttributeItem) {
                ApplySourceAttributeItem sourceAttrItem = (ApplySourceAttributeItem) item;
                // Repeated source attributes are matched by source name, so two items copying the
                // same source column fail even with different destinations.
                String name = sourceAttrItem.getSourceAttribute().getName();
                int j = 0;
                for (j = 0; j < nsourceAttr; j++) {
                    if (name.equals(sourceVec.elementAt(j))) {
                        argu[0] = new String("ApplySourceAttributeItem");
                        errCode = Integer.parseInt("42221");
                        break;
                    }

                }
                // The break above leaves only the j loop; this check carries the error out of the
                // item loop.
                if (errCode != -1) {
                    break;
                }
                sourceVec.addElement(name);
                nsourceAttr++;
                nreal++;
            }
            else if (item instanceof ApplyTargetProbabilityItem)

            {
            	
                // it is a target probability item.. check if the items defined
                // does not have duplicates on target values.
                
                ApplyTargetProbabilityItem targetItem = (ApplyTargetProbabilityItem) item;

                // A target probability item must be the first and only model-specific item of its
                // kind, with no option item before it.
                if (probDefined == true || targetProbDefined == true ||
                        optionItemDefined ==
                                true) {
                    errCode = Integer.parseInt("42219");
                    break;
                }
				
                // check if targets are defined with no same values/datatypes.
                Category[] targets = targetItem.getTargets();
                // A null target list is rejected. An empty array passes, since the pairwise loop
                // below never runs.
                if (targets == null) {
                    argu[0] = new String("ApplyTargetProbabilityItem");
                    errCode = Integer.parseInt("42200");
                    break;
                }
                String val1;
                // Compares each target with every earlier one, so all targets must have distinct
                // values and share one data type. Example: values "A", "B", "A" fail at j = 2, k =
                // 0. A target whose type differs from an earlier one also fails.
                for (int j = 1; j < targets.length; j++) {
                    val1 = targets[j].getValue();
                    for (int k = 0; k < j; k++) {
                        if (val1.equals(targets[k].getValue())) {
                            argu[0] = new String("ApplyTargetProbabilityItem");
                            errCode = Integer.parseInt("42221");
                            break;
                        }
                        else if (!targets[j].getDataType().isEqual(
                                targets[k].getDataType())) {
                            argu[0] = new String("ApplyTargetProbabilityItem");
                            errCode = Integer.parseInt("42221");
                            break;
                        }
                    }
                    if (errCode != -1) {
                        break;
                    }
                }
                if (errCode != -1) {
                    break;
                }
                // Marks a target probability item as seen, then counts its columns.
                targetProbDefined = true;
                nreal++;

                ApplyTargetProbabilityItem tpItem =
                        (ApplyTargetProbabilityItem) item;
                Attribute prob = tpItem.getProbabilityAttribute();
                // increase the real counter if probAttr is set.
                if (prob != null) {
                    nreal++;
                }
                prob = tpItem.getRankAttribute();
                // increase the real counter if rankAttr is set.
                if (prob != null) {
                    nreal++;
                }
            }
            else if (item instanceof ApplyMultipleScoringItem)

            {
                // Same exclusivity rule as for target probability items.
                if (probDefined == true || targetProbDefined == true ||
                        optionItemDefined ==
                                true) {
                    errCode = Integer.parseInt("42219");
                    break;
                }
				
                // Shares the flag with target probability items, so any later item of either kind
                // is rejected.
                targetProbDefined = true;
                nreal++;
                ApplyMultipleScoringItem mItem = (ApplyMultipleScoringItem) item;
                Attribute prob = mItem.getProbabilityAttribute();
                // increase the real counter if probAttr is set.
                if (prob != null) {
                    nreal++;
                }
            }
            // Destination names must be unique across every item kind, including source items. The
            // first repeat stops validation.
            attrs[i] = item.getDestinationAttribute().getName();

            // check for duplicate destination names among all content items defined.
            for (int j = 0; j < i; j++) {
                if (attrs[i].equals(attrs[j])) {
                    argu[0] = new String("Attribute");
                    errCode = Integer.parseInt("42221");
                    break;
                }
            }

            if (errCode != -1) {
                break;
            }
        }
        // Checks that need the whole list run only if the loop found no error.
        if (errCode == -1) {
            // if score usage is not specified
            // this is an error since there is no score specified.
            // Always score has to be set as part of the option item.
            if (optionItemDefined == true && scoreDefinedInOption == false) {
                // Any option item requires a score option item.
                argu[0] = new String(ApplyResultContentOption.score.getEnum());
                errCode = Integer
                        .parseInt("42222");

            }
            else if (nsourceAttr == size) {
                // only ApplySourceAttributeItems were added. There should have
                // been at least one other attribute (the model-specific attribute)
                argu[0] = new String(
                        "ApplyContentOptionItem/ApplyMultupleScoringItem/ApplyTargetProbabilityItem");
                // Only source items were present, so no model-specific column would be produced.
                errCode = Integer
                        .parseInt("42222");
            }

            // if nreal > 1000 then this is the error. data mining should not return
            // more than 1000 columns.
            else if (nreal > 1000) {
                // This column limit can fail even when the item count is within 1000, since one
                // target item can add up to three columns.
                argu[0] = new String("1000");
                errCode = Integer.parseInt("42201");
            }
        }
        if (errCode != -1) {
            throw
                    new MiningObjectException(errCode, argu);
        }
    }

    /**
     * Serializes an MiningApplyOutput object & return the byte representation
     * of this object.
     * MiningApplyOutput is the container for all the apply operational specifications.
     *
     * @return byte array of serialized MiningApplyOutput object.
     */
    public byte[] serialize()

    {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        byte[] data = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(this);
            // Closing flushes the object stream's buffered block data into baos; calling
            // toByteArray before this could miss trailing bytes.
            oos.close();
            data = baos.toByteArray();
        } catch (IOException ex) {
            // Any failure is printed and reported as a null return rather than thrown, so callers
            // must check for null.
            ex.printStackTrace();
            data = null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            data = null;
        }

        return data;
    }

    /**
     * de-serialize an byte array of an serialized MiningApplyOutput object &
     * return MiningApplyOutput object.
     *
     * @param data The byte representation of the object to be de-serialized.
     * @return The MiningApplyOutput object.
     * @exception IOException Thrown if a serialization error is encountered.
     * @exception ClassNotFoundException Thrown if a structure definition error is encountered.
     */
    public static MiningApplyOutput deserialize(byte[] data)
            throws IOException, ClassNotFoundException

    {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        // resolveClass runs for each class descriptor in the stream before that class is loaded. A
        // name outside the accepted list stops reading with InvalidClassException.
        ObjectInputStream ois = new ObjectInputStream(bais) {
            protected Class resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                if (!isAcceptedSerialClass(desc.getName())) {
                    throw new InvalidClassException(desc.getName(),
                            "Unexpected class in MiningApplyOutput data");
                }
                return super.resolveClass(desc);
            }
        };
        // The cast throws ClassCastException if the top-level object is some other accepted type.
        MiningApplyOutput result =
                (MiningApplyOutput) ois.readObject();
        return result;
    }

    private static boolean isAcceptedSerialClass(String className)
    {
        // Array descriptors are unwrapped first. "[[I" strips to "I", a one-letter primitive code,
        // and is accepted. "[Ljava.lang.String;" becomes "java.lang.String" and is then checked by
        // prefix. Non-array names are checked as given.
        String name = className;
        if (name.startsWith("[")) {
            while (name.startsWith("[")) {
                name = name.substring(1);
            }
            if (name.length() == 1) {
                return true;
            }
            if (name.startsWith("L") && name.endsWith(";")) {
                name = name.substring(1, name.length() - 1);
            }
        }
        // Only classes under these package prefixes are accepted; the prefix test also admits
        // their subpackages.
        return name.startsWith("oracle.dmt.odm.")
                || name.startsWith("java.lang.")
                || name.startsWith("java.util.")
                || name.startsWith("java.math.")
                || name.startsWith("java.sql.");
    }
}
