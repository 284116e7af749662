package oracle.dmt.odm.result;

import java.io.UnsupportedEncodingException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.data.Attribute;
import oracle.dmt.odm.internal.DBUtils;
import oracle.dmt.odm.internal.ODMInternalException;

/**
 * Class that indicates attribute for filling concurrent predictions and probabilities.
 * Java class: oracle.dmt.odm.result.ApplyMultipleScoringItem.
 * This class extends ApplyContentItem.
 */
public class ApplyMultipleScoringItem extends ApplyContentItem {

    private int m_nPairs;
    /**
     * Defaults to true; the two shorter constructors also pass true.
     */
    private boolean m_useTop = true;
    /**
     * Stays null when no probability attribute is given.
     */
    private Attribute m_probabilityColumn = null;

    /**
     * Constructor.
     * Throws if p is null. Check for prediction and probability having the same column name,
     * and throws InvalidArgumentException if the same column name is detected.
     *
     * @param p      output of prediction.
     * @param d      output of probability, may be null.
     * @param nPairs number of prediction/probability pairs.
     * @param useTop toggle for ranking output while executing multiple apply operations.
     * @throws InvalidArgumentException p is null, or same column name for prediction
     * and probability, or negative nPairs.
     */
    public ApplyMultipleScoringItem(Attribute p,
                                    Attribute d, int nPairs, boolean useTop)
            throws InvalidArgumentException {
        // Rejects a null or badly named p before anything else, so p.getName() below can be called
        // safely.
        super(p); // checks first arg

        // check second argument
        try {
            // d is optional; only a non-null d has its name validated.
            if (d != null) {
                DBUtils.validateSchemaObjectName(d.getName());
            }
        } catch (ODMInternalException x) {
            throw new InvalidArgumentException(x.getErrorCode());
        } catch (UnsupportedEncodingException x) {
        }

        // Zero pairs is allowed and is what the two-argument constructor uses; the message
        // arguments name the parameter and its lower bound.
        if (nPairs < 0) {
            Object[] args = {new String("nPairs"),
                    new String(">=0")};
            throw new InvalidArgumentException(Integer.parseInt("41002"), args);
        }

        String predName = p.getName();
        String probName = null;

        // check prediction and probability having same column name
        if (d != null) {
            probName = d.getName();
            // The comparison ignores case, so "Score" and "SCORE" count as the same column and are
            // rejected.
            if (predName.compareToIgnoreCase(probName) == 0) {
                Object args[] = {new String(probName)};
                throw new InvalidArgumentException(Integer.parseInt("42221"),
                        args);
            }
        }

        // Fields are assigned only after every check has passed.
        this.m_probabilityColumn = d;
        this.m_nPairs = nPairs;
        this.m_useTop = useTop;
    }

    /**
     * Constructor.
     * Throws if p is null. Check for prediction and probability having the same column name,
     * and throws InvalidArgumentException if the same column name is detected.
     *
     * @param p      output of prediction.
     * @param d      output of probability, may be null.
     * @param nPairs number of prediction/probability pairs.
     * @throws InvalidArgumentException p is null, or same column name for prediction
     * and probability, or negative nPairs.
     */
    public ApplyMultipleScoringItem(Attribute p,
                                    Attribute d, int nPairs)
            throws InvalidArgumentException {
        // useTop defaults to true.
        this(p, d, nPairs, true);
    }

    /**
     * Constructor.
     * Throws if p is null. Check for prediction and probability having the same column name,
     * and throws InvalidArgumentException if the same column name is detected.
     *
     * @param p output of prediction.
     * @param d output of probability, may be null.
     * @throws InvalidArgumentException p is null, or same column name for prediction
     * and probability.
     */
    public ApplyMultipleScoringItem(Attribute p,
                                    Attribute d)
            throws InvalidArgumentException {
        // Zero pairs and useTop true.
        this(p, d, 0, true);
    }

    /**
     * Get number of prediction probability pairs.
     *
     * @return number of prediction probability pairs.
     */
    public int getScoreProbPairs() {
        return m_nPairs;
    }

    /**
     * Get prediction attribute.
     *
     * @return the prediction attribute.
     */
    public Attribute getPredictionAttribute() {
        // The prediction output is the destination attribute held by the base class.
        return this.getDestinationAttribute();
    }

    /**
     * Get probability attribute, for generated probability.
     *
     * @return attribute.
     */
    public Attribute getProbabilityAttribute() {
        return this.m_probabilityColumn;
    }

    /**
     * Gets value of useTop.
     *
     * @return boolean
     */
    public boolean getUseTop() {
        return this.m_useTop;
    }
}
