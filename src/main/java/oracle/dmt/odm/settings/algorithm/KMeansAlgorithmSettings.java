package oracle.dmt.odm.settings.algorithm;

import oracle.dmt.odm.ClusteringStoppingCriterion;
import oracle.dmt.odm.DistanceFunction;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;

/**
 * Specifies settings for K-Means clustering algorithm.
 */
public class KMeansAlgorithmSettings extends ClusteringAlgorithmSettings
{
	/**
	 * Serial Version
	 */
	static final long serialVersionUID = -585410617073342119L;
    
	/**
	 * maximum number of iterations that algorithm will run before it terminates.
	 */
	protected int Iterations;
	
	/**
	 * distance function to be used for the algorithm.
	 */
	protected DistanceFunction Distance;
	
	/**
	 * minimum error tolerance value to consider when building the model to avoid
	 * too many iterations that algorithm will run.
	 */
	protected float Error;
	
    /**
     * default stopping criterion.
     */
	protected ClusteringStoppingCriterion StopCriterion = 
    								ClusteringStoppingCriterion.errorAndIterations;
    
    /**
     * retrieves the minimum error tolerance value of K-Means algorithm.
     *
     * @return float indicates the minimum error tolerance value.
     */
    public float getMinimumErrorTolerance()
    {
      return Error;  
    }
  
    /**
     * retrieves the distance function chosen for the algorithm.
     *
     * @return <type>DistanceFunction</type>
     */
    public DistanceFunction getDistanceFunction()
    {
		return Distance;
	}
    
    /**
     * retrieves the stopping criterion set for the algorithm.
     *
     * @return <type>ClusteringStoppingCriterion</type>
     * @see oracle.dmt.odm.ClusteringStoppingCriterion
     */
    public ClusteringStoppingCriterion getStopCriterion()
    {
  		return StopCriterion;      
    }
  
    /**
     * retrieves the maximum number of iterations.
     *
     * @return int - indicates the maximum number of iterations
     */
    public int getMaxNumberOfIterations()
    {
      return Iterations;        
    }
    
    
    /**
     * Constructs and initializes an object of 
     *  <type>KMeansAlgorithmSettings</type> that stops after the given
     *  number of iterations.
     * 
     * @param max_iterations	maximum number of iterations that
     *							algorithm will run before it terminates.
     * @param distanceFunction 	distance function to be used for the algorithm.
     * @throws InvalidArgumentException if <code>max_iterations</code> is not
     *	between 1 and 100 or <code>distanceFunction</code> is null.<br>
     * @see oracle.dmt.odm.DistanceFunction
     */
    public KMeansAlgorithmSettings(int max_iterations, 
        							DistanceFunction distanceFunction) 
        							throws InvalidArgumentException
    {
		// Each constructor chooses the stop criterion: iterations only, error only, or both.
		super(MiningAlgorithm.kMeans);

		// The iteration count must be 1 to 100 inclusive.
		if (max_iterations < 1 || max_iterations > 100)
			throw new InvalidArgumentException(Integer.parseInt("41002"),
					new String[]{"maxNumberOfIterations", " >= 1 and <= 100 "});

		if (distanceFunction == null)
			throw new InvalidArgumentException(Integer.parseInt("41001"),
					new String[]{"distanceFunctionOption"});

		Iterations = max_iterations;
		Distance = distanceFunction;
		// This constructor leaves Error at its default of 0.0.
		StopCriterion = ClusteringStoppingCriterion.iterations;
	}
	
	/**
	 * Constructs and initializes an object of
	 * <type>KMeansAlgorithmSettings</type> that stops at the given
	 * error tolerance.
	 * 
	 * @param minErrorTolerance	minimum error tolerance value to consider when
	 *							building the model to avoid too many iterations
	 *							that algorithm will run.
	 * @param distanceFunction 	distance function to be used for the algorithm.
	 * @throws InvalidArgumentException if minimum error tolerance value is less
	 * than 0.0 or greater than 1.0, or if the <code>distanceFunction</code> is
	 * null<br>
	 * @see oracle.dmt.odm.DistanceFunction
	 */
	public KMeansAlgorithmSettings(float minErrorTolerance, 
        							DistanceFunction distanceFunction) 
        							throws InvalidArgumentException
	{
		super(MiningAlgorithm.kMeans);

		// The tolerance must lie in [0.0, 1.0], bounds included.
		if (minErrorTolerance < 0.0f || minErrorTolerance > 1.0f)
			throw new InvalidArgumentException(Integer.parseInt("41002"),
					new String[]{"minErrorTolerance", " >= 0 and <= 1 "});

		if (distanceFunction == null)
			throw new InvalidArgumentException(Integer.parseInt("41001"),
					new String[]{"distanceFunctionOption"});

		Error = minErrorTolerance;
		Distance = distanceFunction;
		// This constructor leaves Iterations at its default of 0.
		StopCriterion = ClusteringStoppingCriterion.error;
	}

	/**
	 * Constructs and initializes an object of
	 * <type>KMeansAlgorithmSettings</type> that stops on either the error
	 * tolerance or the number of iterations.
	 *
	 * @param max_iterations	maximum number of iterations that
	 *							algorithm will run before it terminates.
	 * @param minErrorTolerance	minimum error tolerance value.
	 * @param distanceFunction 	distance function to be used for the algorithm.
	 * @throws InvalidArgumentException if any of the parameters is out of
	 * range or the <code>distanceFunction</code> is null<br>
	 * @see oracle.dmt.odm.DistanceFunction
	 */
	public KMeansAlgorithmSettings(int max_iterations,
									float minErrorTolerance,
									DistanceFunction distanceFunction)
									throws InvalidArgumentException
	{
		super(MiningAlgorithm.kMeans);

		if (max_iterations < 1 || max_iterations > 100)
			throw new InvalidArgumentException(Integer.parseInt("41002"),
					new String[]{"maxNumberOfIterations", " >= 1 and <= 100 "});

		if (minErrorTolerance < 0.0f || minErrorTolerance > 1.0f)
			throw new InvalidArgumentException(Integer.parseInt("41002"),
					new String[]{"minErrorTolerance", " >= 0 and <= 1 "});

		if (distanceFunction == null)
			throw new InvalidArgumentException(Integer.parseInt("41001"),
					new String[]{"distanceFunctionOption"});

		// This is the only constructor that sets both limits, so both are set together with
		// errorAndIterations.
		Iterations = max_iterations;
		Error = minErrorTolerance;
		Distance = distanceFunction;
		StopCriterion = ClusteringStoppingCriterion.errorAndIterations;
	}

	/**
	 * sets the maximum number of iterations.
	 *
	 * @param max_iterations	a value between 1 and 100.
	 * @throws InvalidArgumentException if the value is out of range.
	 */
	public void setMaxNumberOfIterations(int max_iterations)
		throws InvalidArgumentException
	{
		// The setter uses the same 1 to 100 range as the constructors.
		if (max_iterations < 1 || max_iterations > 100)
			throw new InvalidArgumentException(Integer.parseInt("41002"),
					new String[]{"maxNumberOfIterations", " >= 1 and <= 100 "});

		// Changing the iteration count does not change StopCriterion; an error-only object stays
		// error-only.
		Iterations = max_iterations;
	}

	/**
	 * sets the minimum error tolerance value.
	 *
	 * @param minErrorTolerance	a value between 0.0 and 1.0.
	 * @throws InvalidArgumentException if the value is out of range.
	 */
	public void setMinErrorTolerance(float minErrorTolerance)
		throws InvalidArgumentException
	{
		if (minErrorTolerance < 0.0f || minErrorTolerance > 1.0f)
			throw new InvalidArgumentException(Integer.parseInt("41002"),
					new String[]{"minErrorTolerance", " >= 0 and <= 1 "});

		// Changing the tolerance does not change StopCriterion either.
		Error = minErrorTolerance;
	}

	/**
	 * sets the distance function to be used for the algorithm.
	 *
	 * @param distanceFunction	the distance function.
	 */
	public void setDistanceFunction(DistanceFunction distanceFunction)
	{
		// Unlike the constructors, this setter stores null as given.
		Distance = distanceFunction;
	}

	/**
	 * sets the stopping criterion for the algorithm.
	 *
	 * @param stopCriterion	the stopping criterion.
	 */
	public void setStopCriterion(ClusteringStoppingCriterion stopCriterion)
	{
		// Stored as given; it is not matched against which of Iterations or Error was set.
		StopCriterion = stopCriterion;
	}
}
