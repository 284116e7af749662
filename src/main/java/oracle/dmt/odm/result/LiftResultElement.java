package oracle.dmt.odm.result;

import oracle.dmt.odm.MiningObject;

/**
 * bean class for storing lift result.
 * Java class: oracle.dmt.odm.result.LiftResultElement.
 * Extends: oracle.dmt.odm.MiningObject.
 *
 */
public class LiftResultElement extends MiningObject {


    /**
     * Cumulative percentage of records.
     */
    private float m_percentageOfRecordsCumulative;

    /**
     * Lift of this quantile.
     */
    private float m_liftQuantile;

    /**
     * Cumulative lift.
     */
    private float m_liftCumulative;

    /**
     * Cumulative number of targets.
     */
    private int m_numberOfTargetsCumulative;

    /**
     * Cumulative number of nontarget entities.
     */
    private int m_numberOfNonTargetsCumulative;


    /**
     * Positive targets in a quantile divided by
     * its number of cases
     */
    private float m_targetDensity;

    /**
     * Positive targets up to the quantile divided by
     * its number of cases
     */
    private float m_targetDensityCumulative;


    /**
     * Get  PercentageOfRecordsCumulative value.
     *
     * @return float value.
     */
    public float getPercentageOfRecordsCumulative() {
        // Like every field here, this holds whatever was last set; no setter checks ranges or the
        // relation between fields.
        return m_percentageOfRecordsCumulative;
    }

    /**
     * A lone semicolon between members is an empty declaration with no effect; the same holds for
     * the others in this class.
     */
    ;


    /**
     * Set PercentageOfRecordsCumulative value.
     *
     * @param percentageOfRecordsCumulative float
     */
    public void
    setPercentageOfRecordsCumulative(float percentageOfRecordsCumulative) {
        // The setter does not check that the value rises from one quantile to the next.
        this.m_percentageOfRecordsCumulative = percentageOfRecordsCumulative;
    }

    ;


    /**
     * Get Lift of the quantile.
     *
     * @return float value.
     */
    public float getLiftQuantile() {
        return m_liftQuantile;
    }

    ;


    /**
     * Set Lift of the quantile.
     *
     * @param liftQuantile float value.
     */
    public void setLiftQuantile(float liftQuantile) {
        // Describes only this quantile, while the cumulative value below covers all quantiles up
        // to it.
        this.m_liftQuantile = liftQuantile;
    }

    ;


    /**
     * Get CumulativeLift value.
     *
     * @return float value.
     */
    public float getLiftCumulative() {
        return m_liftCumulative;
    }

    ;


    /**
     * Set CumulativeLift value.
     *
     * @param liftCumulative float.
     */
    public void setLiftCumulative(float liftCumulative) {
        this.m_liftCumulative = liftCumulative;
    }

    ;


    /**
     * Get cumulative number of targets.
     *
     * @return int value.
     */
    public int getNumberOfTargetsCumulative() {
        return m_numberOfTargetsCumulative;
    }

    ;


    /**
     * Set cumulative number of targets.
     *
     * @param numberOfTargetsCumulative int
     */
    public void
    setNumberOfTargetsCumulative(int numberOfTargetsCumulative) {
        // Counts are int and hold cumulative totals, so they should not fall from one quantile to
        // the next; no setter checks this.
        this.m_numberOfTargetsCumulative = numberOfTargetsCumulative;
    }

    ;


    /**
     * Get cumulative number of nontargets value.
     *
     * @return int value.
     */
    public int getNumberOfNonTargetsCumulative() {
        return m_numberOfNonTargetsCumulative;
    }

    ;


    /**
     * Set cumulative number of nontargets value.
     *
     * @param numberOfNonTargetsCumulative int value.
     */
    public void
    setNumberOfNonTargetsCumulative(int numberOfNonTargetsCumulative) {
        this.m_numberOfNonTargetsCumulative = numberOfNonTargetsCumulative;
    }

    ;


    /**
     * Get target density of the quantile.
     *
     * @return float value.
     */
    public float getTargetDensity() {
        // For example, 30 positive targets among the 100 cases of a quantile give 0.3.
        return m_targetDensity;
    }


    /**
     * Set target density of the quantile.
     *
     * @param targetDensity float value.
     */
    public void setTargetDensity(float targetDensity) {
        this.m_targetDensity = targetDensity;
    }


    /**
     * Get target density cumulative value.
     *
     * @return float value.
     */
    public float getTargetDensityCumulative() {
        // For example, 45 positive targets among the 200 cases up to and including this quantile
        // give 0.225.
        return m_targetDensityCumulative;
    }

    ;


    /**
     * Set target density cumulative value.
     *
     * @param targetDensityCumulative float value.
     */
    public void
    setTargetDensityCumulative(float targetDensityCumulative) {
        this.m_targetDensityCumulative = targetDensityCumulative;
    }

    ;


    /**
     * String representation of object for debugging.
     *
     * @return string representation
     */
    public String toString() {
        // Lists all seven values, each on its own line with an eight-space indent.
        String result = "";
        result += "\n        Lift=" + m_liftQuantile;
        result += "\n        LiftCumulative=" + m_liftCumulative;
        result += "\n        NumberOfNonTargetsCumulative=" +
                m_numberOfNonTargetsCumulative;
        result += "\n        NumberOfTargetsCumulative=" +
                m_numberOfTargetsCumulative;
        result += "\n        PercentageOfRecordsCumulative=" +
                m_percentageOfRecordsCumulative;
        result += "\n        TargetDensity=" + m_targetDensity;
        result += "\n        TargetDensityCumulative=" +
                m_targetDensityCumulative;
        return result;
    }


}
