package oracle.dmt.odm.model;

/**
 * This class defines the Naive Bayes model.
 */
public class NaiveBayesModel extends SupervisedModel
{
	/**
	 * Fixed so that deserialization accepts streams written with this same identifier.
	 */
	static final long serialVersionUID = -4700974851199918423L;

//******************************************************************************

	protected NaiveBayesModel()
	{
	}


}
