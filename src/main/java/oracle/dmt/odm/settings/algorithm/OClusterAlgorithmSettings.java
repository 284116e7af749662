package oracle.dmt.odm.settings.algorithm;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;

/**
 * This class is used to set the parameters for O-Cluster Algorithm
 */
public class OClusterAlgorithmSettings extends ClusteringAlgorithmSettings
{
	/**
	 * Serial Version
	 */
	static final long serialVersionUID = 7202012593806627954L;
    
	/**
	 * Specifies the sensitivity with which to look for cutting planes
	 */
	private float m_sensitivity = (float) 0.5;

	/**
	 * Constructs and initializes an OClusterAlgorithmSettings object with specifed sensitivity.
	 * 
	 * @param sensitivity
	 *            (valid float indicating the sensitivity with which to look for
	 *            cutting planes)
	 * @throws InvalidArgumentException
	 *             if any of the parameters of this operation do not fall within
	 *             the range specified.
	 *             <br>
	 */
	public OClusterAlgorithmSettings(float sensitivity)
			throws InvalidArgumentException {
		super(MiningAlgorithm.oCluster);

		// The bounds are inclusive, so 0.0 and 1.0 are both accepted.
		if (sensitivity < 0.0 || sensitivity > 1.0)
			throw new InvalidArgumentException(Integer.parseInt("41002"),
					new String[] { "sensitivity", " >= 0 and <= 1 " });

		m_sensitivity = sensitivity;
	}

	/**
	 * Constructs and initializes an OClusterAlgorithmSettings object with default sensitivity.
	 */
	public OClusterAlgorithmSettings() {
		// The field initializer leaves the sensitivity at its default of 0.5.
		super(MiningAlgorithm.oCluster);
	}

	/**
	 * Gets the sensitivity value.
	 *
	 * @return float value indicates the sensitivity with which to look for
	 *         cutting planes. The more sensitivity, the more likely the
	 *         algorithm finds a cutting plane.
	 */
	public float getSensitivity() {
		return m_sensitivity;
	}

	/**
	 * Sets the sensitivity value.
	 *
	 * @param sensitivity
	 *            (valid float indicating the sensitivity with which to look for
	 *            cutting planes)
	 * @throws InvalidArgumentException
	 *             if any of the parameters of this operation do not fall within
	 *             the range specified.
	 */
	public void setSensitivity(float sensitivity)
			throws InvalidArgumentException {
		// Uses the same inclusive [0, 1] range as the constructor.
		if (sensitivity < 0.0 || sensitivity > 1.0)
			throw new InvalidArgumentException(Integer.parseInt("41002"),
					new String[] { "sensitivity", " >= 0 and <= 1 " });

		m_sensitivity = sensitivity;
	}
}
