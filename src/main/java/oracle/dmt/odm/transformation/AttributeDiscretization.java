package oracle.dmt.odm.transformation;

/**
 * The method by which the values of one attribute are binned: NumericalDiscretization for
 * numerical attributes, CategoricalDiscretization for categorical ones. A
 * DiscretizationSpecification pairs an attribute name with one of these.
 */
public abstract class AttributeDiscretization
{
  /**
   * Called by the subclasses.
   */
  protected AttributeDiscretization()
  {
  }
}
