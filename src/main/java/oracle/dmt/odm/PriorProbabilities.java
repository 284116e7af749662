package oracle.dmt.odm;

import java.util.Vector;

/**
 * Entries are kept in insertion order; a target may appear more than once, and the first entry for
 * it is the one getValue and listTargetValues use.
 */
public class PriorProbabilities extends MiningObject {
    /////////////////////////////////////////////
    //                 Fields                  //
    /////////////////////////////////////////////
    /**
* The Object implements the Serializable interface.
*
* Hence, it must have the serialVersionUID field.
*/
    static final long serialVersionUID = 8472448840036202365L;
    // the vecotr to store the Prior Probability entries
    private Vector m_priorVector;

    /////////////////////////////////////////////
    //        Construction & Initialization    //
    /////////////////////////////////////////////
    public PriorProbabilities()
    {
        // initialize the vecotr
        m_priorVector = new Vector();
    }

    /////////////////////////////////////////////
    //            Accessor Methods             //
    /////////////////////////////////////////////

    /**
* Adds one prior probability entry.
*
* @param targetValue the Category object to set for the target
* @param priorProbability the prior probability to set for the target
*
* @exception InvalidArgumentException thrown inconsistent arguments are
* provided.
*/
    public void addEntry(Category targetValue, float priorProbability) throws ODMException
    {
        if (targetValue == null)
        {
            Object[] params = new Object[1];
            params[0] = "target";
            throw new InvalidArgumentException(Integer.parseInt("41040"), params);
        }
        // Both bounds are inclusive, so 0 and 1 are accepted.
        if (priorProbability < 0.0f || priorProbability > 1.0f)
        {
            Object[] params = new Object[1];
            params[0] = "probability";
            throw new InvalidArgumentException(Integer.parseInt("41041"), params);
        }
        // The first entry fixes the data type; an empty list accepts any type.
        if (m_priorVector.size() > 0)
        {
            PriorProbabilitiesEntry entry = (PriorProbabilitiesEntry)m_priorVector.firstElement();
            if (!entry.getTargetValue().getDataType().getEnum().equals(
                    targetValue.getDataType().getEnum()))
                throw new InvalidArgumentException(Integer.parseInt("41042"));
        }

        float sum = 0.0f;
        for (int i = 0; i < m_priorVector.size(); i++)
        {
            PriorProbabilitiesEntry tmpEntry = (PriorProbabilitiesEntry)m_priorVector.elementAt(i);
            sum += tmpEntry.getPriorProbability();
            // Only an entry equal in probability, display name and value counts as a duplicate;
            // the same target with another probability is accepted.
            if (tmpEntry.getPriorProbability() == priorProbability &&
                tmpEntry.getTargetValue().getDisplayName().equals(targetValue.getDisplayName()) &&
                tmpEntry.getTargetValue().getValue() == targetValue.getValue())
                throw new InvalidArgumentException(Integer.parseInt("41043"));
        }
        // The total covers every stored entry, repeated targets included: with 0.7 stored, adding
        // 0.4 gives 1.1 and is rejected.
        if (sum + priorProbability > 1.0f)
        {
            throw new InvalidArgumentException(Integer.parseInt("41044"));
        }
        PriorProbabilitiesEntry entry = new PriorProbabilitiesEntry(targetValue, priorProbability);
        m_priorVector.addElement(entry);
    }

    /**
* Retrieves the prior probability set for a target value.
*
* @param targetValue the Category object corresponding to the prior probability
*
* @return the prior probability of the entry for the target value.
*
* @exception ODMException thrown when there is no entry for the target value.
*/
    public float getValue(Category targetValue) throws ODMException
    {
        PriorProbabilitiesEntry entry = null;

        // loop to find the probability
        for (int i = 0; i < m_priorVector.size(); i++)
        {
            PriorProbabilitiesEntry tmpEntry = (PriorProbabilitiesEntry)m_priorVector.elementAt(i);
            if (tmpEntry.getTargetValue().equals(targetValue))
            {
                // found the probability
                entry = tmpEntry;
                // Ends the loop so the first match wins.
                i = m_priorVector.size();
            }
        }
        if (entry == null)
        {
            // Thrown when no entry's target equals the argument.
            throw new ODMException(Integer.parseInt("41045"));
        }
        return entry.getPriorProbability();
    }

    /**
* Validates the prior probabilities entries.
*
* @exception InvalidArgumentException thrown inconsistent arguments are
* provided.
*/
    public void validate() throws ODMException
    {

        Category[] categories = listTargetValues();
        float sumProb =0.0f;
        Object[] params = new Object[1];
        float prob = 0.0f;

        try
        {
            for (int i = 0; i < categories.length; i++)
            {
                // Only the first entry per target is checked, since getValue returns that one.
                prob = getValue(categories[i]);
                if (prob < 0.0f || prob > 1.0f)
                {
                    params[0] = "priorProbability";
                    throw new InvalidArgumentException(Integer.parseInt("41041"), params);
                }
            }
            if (sumProb > 1.0f)
                throw new InvalidArgumentException(Integer.parseInt("41044"));
        }
        catch (ODMException odme)
        {
            throw new InvalidArgumentException(Integer.parseInt("41045"));
        }
    }

    /////////////////////////////////////////////
    //        Public Methods            //
    /////////////////////////////////////////////

    /**
* Retrieves the array of targetValues for which the prior probability
* is specified.
*
* @return An array of Category objects.
*/
    public Category[] listTargetValues()
    {
        // check for duplicate
        Category[] catArray;

        // Works on a copy so removing duplicates leaves the stored entries intact.
        Vector vec = new Vector(m_priorVector);
        // we have to remove duplicate entries
        for (int i = 0; i < vec.size(); i++)
        {
            PriorProbabilitiesEntry obji = (PriorProbabilitiesEntry)vec.elementAt(i);
            for (int j = i + 1; j < vec.size(); j++)
            {
                PriorProbabilitiesEntry objj = (PriorProbabilitiesEntry)vec.elementAt(j);
                if (obji.getTargetValue().equals(objj.getTargetValue()))
                {
                    // delete the duplicate entry
                    vec.removeElementAt(j);
                    // Steps back so the element shifted into position j is also compared.
                    j--;
                }
            }
        }
        // For targets A, B, A this yields [A, B]; with no entries the array is empty.
        catArray = new Category[vec.size()];
        for (int i = 0; i < vec.size(); i++)
        {
            catArray[i] = ((PriorProbabilitiesEntry)vec.elementAt(i)).getTargetValue();
        }
        return catArray;
    }

}
