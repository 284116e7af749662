package oracle.dmt.odm;

/**
 * Entry of a Category Matrix. 
 */
public class CategoryMatrixEntry extends MiningObject
{
    
	//Use serialVersionUID for interoperability.
   final static long serialVersionUID = 6805827326274891062L;
	
   /**
    * Holds the category for the row
    *
    * @supplierCardinality 0..1
    * @associates <{Category}>
    */
    
   private Category m_rowValue = null;


   /**
    * Holds the category for the column
    *
    * @supplierCardinality 0..1
    * @associates <{Category}>
    */
   private Category m_columnValue = null;


   
   /**
    * Holds the value for the entry
    */
   private float m_value = (float)0;
    
   
   /**
    * Constructor.
    * @param rowValue  The row value.
    * @param columnValue  The column value.
    * @param value  The value.
    */
    protected CategoryMatrixEntry(Category rowValue, Category columnValue, float value)
    {
        // Arguments are stored as given, with no checks. addEntry validates before constructing an
        // entry, but restore does not.
        m_rowValue = rowValue;
        m_columnValue = columnValue;
        m_value = value;
    }

    
   /**
    * Gets the row value property.
    * @return  The row value.
    */
    protected synchronized Category getRowValue()
    {
        // The fields are assigned only in the constructor. No method here changes them afterwards.
        return m_rowValue;
    }

   /**
    * Gets the column value property.
    * @return  The column value.
    */
    protected synchronized Category getColumnValue()
    {
        return m_columnValue;
    }


   /**
    * Gets the value of the entry.
    * @return  The value.
    */
    protected synchronized float getValue()
    {
        return m_value;
    }


   /**
    * Converts to a human-readable form.
    * @return  A String representation of the entry.
    */
    public String toString()
    {
        String result = new String();

        // This requires non-null row and column categories, since toString is called on both.
        result = "    Row Index: " + m_rowValue.toString() +
                    " Column Index: " + m_columnValue.toString() +
                    " Value: " + m_value;

        return result;
    }

}
