package oracle.dmt.odm;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A matrix of values indexed by row and column categories.
 */

public class CategoryMatrix extends MiningObject
{
   //Use serialVersionUID for interoperability.
   final static long serialVersionUID = 1879657445479062538L;

    //
    //  The layout of a matrix contains a list of Entry objects
    //  This class users a Vector to contain a list of matrix entry objects.


    /**
    * List of CategoryMatrixEntry objects 
    */
    private Vector m_matrixVector = new Vector();
    
    
    /**
    * The default diagonal value.
    */
    private float m_diagonalDefault = 0;
    
    
    /**
    * The default off-diagonal value.
    */
    private float m_offDiagonalDefault = 1;

    
    /**
    * Gets the default diagonal value.
    *
    * @return  The default diagonal value.
    */
    public float getDiagonalDefault()
    {
        return m_diagonalDefault;
    }
    
    
    /**
    * Gets the default off-diagonal value.
    *
    * @return  The default off-diagonal value 
    */
    public float getOffDiagonalDefault()
    {
        return m_offDiagonalDefault;
    }
    
   
    /**
    * Add new entry to the matrix.
    *
    * @param rowCategory  The category used as the index of one dimension of the matrix.
    * @param columnCategory  The index of the other dimension of the matrix.
    * @param value  The value of the data point for the given indexes.
    *
    * @throws InvalidArgumentException  One or more arguments supplied are invalid.
    * @throws ODMException  There is a mismatch between  the row, column and
    *         entry objects. 
    */  
    public  void addEntry( Category rowCategory, Category columnCategory, float value)
    throws ODMException
    {
        // Null categories are rejected before any use below dereferences them, since later checks
        // call methods on both.
        if(rowCategory == null) {
            Object [] messageArgs = new Object[1];
            messageArgs[0] = "rowValue";
            throw new InvalidArgumentException (Integer.parseInt("41033"), messageArgs);
        }
        if(columnCategory == null) {
            Object [] messageArgs = new Object[1];
            messageArgs[0] = "columnValue";
            throw new InvalidArgumentException (Integer.parseInt("41033"), messageArgs);
        }
        // Zero is allowed; only negative values are rejected here. validate repeats this check for
        // entries added by restore.
        if(value < (float)0) {
            Object [] messageArgs = new Object[2];
            messageArgs[0] = "value";
            messageArgs[1] = " >= 0";
            throw new InvalidArgumentException (Integer.parseInt("41002"), messageArgs);
        }
        // Row and column of one entry must share the same data type enum.
        if(!rowCategory.getDataType().getEnum().equals(columnCategory.getDataType().getEnum())) {
            throw new InvalidArgumentException (Integer.parseInt("41034"));
        }
        // they can't mix row types later on, and column types must stay consistant
        if(m_matrixVector.size()>0 && 
            !((CategoryMatrixEntry)m_matrixVector.firstElement()).getRowValue().getDataType().getEnum().
               equals(rowCategory.getDataType().getEnum())) {
            throw new InvalidArgumentException (Integer.parseInt("41034"));
        }
        if(m_matrixVector.size()>0 && 
            !((CategoryMatrixEntry)m_matrixVector.firstElement()).getColumnValue().getDataType().getEnum().
               equals(columnCategory.getDataType().getEnum())) {
            throw new InvalidArgumentException (Integer.parseInt("41034"));
        }
        // it must be a unique combination of row, column, cost
        for(int i=0; i<m_matrixVector.size(); i++) {
            // Only entries with exactly the same float value are compared further. Adding the same
            // row and column again with a different value is accepted and appended, and getValue
            // then returns whichever was stored first.
            CategoryMatrixEntry currentEntry = (CategoryMatrixEntry) m_matrixVector.elementAt(i);
            if(currentEntry.getValue() == value) {
                // Categories are matched here by display name plus getValue() compared with ==,
                // not by Category.equals as in getValue(Category, Category).
                if(currentEntry.getRowValue().getDisplayName().equals(rowCategory.getDisplayName()) &&
                    currentEntry.getRowValue().getValue() == rowCategory.getValue() &&
                    currentEntry.getColumnValue().getDisplayName().equals(columnCategory.getDisplayName()) &&
                    currentEntry.getColumnValue().getValue() == columnCategory.getValue()) {
                    throw new InvalidArgumentException (Integer.parseInt("41035"));
                }
            }
        }
        CategoryMatrixEntry newEntry = new CategoryMatrixEntry(rowCategory, columnCategory, value); 

        m_matrixVector.addElement(newEntry);
    }


    /**
    * Scans the matrix for the specified row and column names.
    * If it finds them, it returns the value stored in the CategoryMatrixEntry
    *
    * @param rowName  The label used as the name of one dimension of the matrix.
    * @param columnName  The label used as the name of the other dimension of
    * the matrix.
    *
    * @return  The value of the data point for the given row and column names.
    * If the entry is not found, it returns the default diagonal value if the 
    * row and column names are equal, otherwise it returns the default off-diagonal 
    * value.
    */
    public float getValue( String rowName, String columnName)
    {
       
        // Every path below overwrites this, so -1 is never returned.
        float resultVal = -1;
        
        CategoryMatrixEntry currentEntry=null;
        String currentRowName;
        String currentColumnName;

        // Matching is by display name only, scanning in insertion order. For example, entries
        // (A,B,2) then (A,B,5) give getValue("A","B") = 2.
        int i = 0;
        while(i<this.m_matrixVector.size()) {
            currentEntry = (CategoryMatrixEntry)m_matrixVector.elementAt(i);

            currentRowName = currentEntry.getRowValue().getDisplayName();
            currentColumnName = currentEntry.getColumnValue().getDisplayName();
            if(currentRowName.equals(rowName) &&
                currentColumnName.equals(columnName)) {
                resultVal = currentEntry.getValue();
                // the first match wins
                return resultVal;
            }
            i++;
        }
        // When nothing matches, defaults are used instead of an exception. No method of this class
        // changes them, so a missing diagonal cell reads 0 and a missing off-diagonal cell reads
        // 1. rowName must be non-null on this path.
        if(rowName.equals(columnName)) {
            resultVal = this.m_diagonalDefault;
        }
        else {
            resultVal = this.m_offDiagonalDefault;
        }
        
        return resultVal;
    }
    
    
        
    /**
    * Scans the matrix for the specified row and column Category objects.
    * If it finds them, it returns the value stored in the CategoryMatrixEntry
    *
    * @param rowCategory  The index of one dimension of the matrix.
    * @param columnCategory  The index of the other dimension of the matrix.
    *
    * @return  The value of the data point for the given row and column
    * Category objects
    *
    * @throws ODMException  The requested entry is not found.
    */   
    public float getValue(Category rowCategory, Category columnCategory) 
        throws ODMException

    {
        CategoryMatrixEntry resultEntry = null;
        CategoryMatrixEntry currentEntry=null;
        Category currentRowCategory;
        Category currentColumnCategory;
        

        // Unlike the String overload, this uses Category.equals and has no defaults. A missing
        // cell throws 41036.
        int i = 0;
        while(i<m_matrixVector.size()) {
            currentEntry = (CategoryMatrixEntry)m_matrixVector.elementAt(i);

            currentRowCategory = currentEntry.getRowValue();
            currentColumnCategory = currentEntry.getColumnValue();
        
            if(currentRowCategory.equals(rowCategory) &&
                currentColumnCategory.equals(columnCategory)) {
    
                resultEntry = currentEntry;
                // Setting i past the end leaves the loop, so the first matching entry wins.
                i = m_matrixVector.size();  // get out of the loop
            }
            else {
                i++;
            }
        }

        if(resultEntry==null) {
            throw new ODMException (Integer.parseInt("41036"));
        }
        return resultEntry.getValue();
    }
   
   
    /**
    * Validates the object. This includes checking for diagonals having
    * zero values and for all values being greater than or equal to zero.
    *
    * @throws MiningObjectException  This object is invalid.
    */
    public void validate()
        throws ODMException
    {
        Category rowCategories[] = this.listRowValues();
        Category columnCategories[] = this.listColumnValues();
        
        boolean nonZeroDiagonal;
        try {
            Object [] messageArgs = new Object[2];
            
            
            for(int i=0; i<rowCategories.length; i++) {
                for(int j=0; j<columnCategories.length; j++) {
                    // This walks every distinct row against every distinct column, so every pair
                    // must be stored. For example, entries (A,A,0), (A,B,2), (B,A,3) give rows
                    // {A,B} and columns {A,B}. Cell (B,B) is missing, getValue throws, and the
                    // catch below reports 41037.
                    float value = getValue(rowCategories[i], columnCategories[j]);
                   
                    
                    // The flag is set when a diagonal cell, one whose row and column getValue()
                    // are equal under ==, holds a non-zero cost. Diagonal costs must be exactly 0.
                    nonZeroDiagonal = (rowCategories[i].getValue() == columnCategories[j].getValue()) &
                        (value!=0);
                    if(nonZeroDiagonal) {
                        throw new MiningObjectException (Integer.parseInt("41038"));
                    }
                    if(value < (float)0) {
                        messageArgs[0] = "cost value";
                        messageArgs[1] = " >= 0";
                        throw new MiningObjectException (Integer.parseInt("41002"), messageArgs);
                    }
                    
                }
            }
        }
        catch(ODMException e) {
            // no valid cost matrix
            throw new MiningObjectException (Integer.parseInt("41037"));            
        }

    }
    
    
    /**
    * Lists the matrix's row Category objects.
    *
    * @return  An array of Category objects used when defining the rows.
    */
    public Category[] listRowValues()
    {
        Category[] categories;

        // Removals happen on this copy, so the matrix itself is not changed. The copy holds the
        // same entry objects.
        Vector copyVector = new Vector(this.m_matrixVector);

        CategoryMatrixEntry currentEntry;
        CategoryMatrixEntry laterEntry;

        // the local copy is used to eliminate the duplicates
        for(int i=0; i<copyVector.size(); i++) {
            currentEntry = (CategoryMatrixEntry)copyVector.elementAt(i);
            laterEntry = null;
            // Later entries with an equal row category are dropped, so the first occurrence order
            // is kept. For example, rows A,B,A,C give A,B,C. The cost is quadratic in the number
            // of entries.
            for(int j=i+1; j<copyVector.size(); j++) {
                laterEntry = (CategoryMatrixEntry)copyVector.elementAt(j);
                
                if(currentEntry.getRowValue().equals(laterEntry.getRowValue())) {
                    copyVector.removeElementAt(j);
                    // Removal shifts the following elements down one place, so the same index must
                    // be examined again.
                    j--;
                }
            }
        }
        categories = new Category[copyVector.size()];
        for(int i=0; i<copyVector.size(); i++) {
            categories[i] = ((CategoryMatrixEntry)copyVector.elementAt(i)).getRowValue();
        }
        
        return categories;
    }
    
    /**
    * Lists the matrix's colum Category objects.
    *
    * @return  An array of Category objects used when defining the columns.
    */
    public Category[] listColumnValues()
    {
        Category[] categories;

        Vector copyVector = new Vector(this.m_matrixVector);

        CategoryMatrixEntry currentEntry;
        CategoryMatrixEntry laterEntry;

        // the local copy is used to eliminate the duplicates
        for(int i=0; i<copyVector.size(); i++) {
            currentEntry = (CategoryMatrixEntry)copyVector.elementAt(i);
            laterEntry = null;
            // This uses the same first-occurrence deduplication as listRowValues, keyed on the
            // column category.
            for(int j=i+1; j<copyVector.size(); j++) {
                laterEntry = (CategoryMatrixEntry)copyVector.elementAt(j);
                
                if(currentEntry.getColumnValue().equals(laterEntry.getColumnValue())) {
                    copyVector.removeElementAt(j);
                    // after removing the element from the vector all of the
                    // elements will be moved up
                    j--;
                }
            }
        }
        categories = new Category[copyVector.size()];
        for(int i=0; i<copyVector.size(); i++) {
            categories[i] = ((CategoryMatrixEntry)copyVector.elementAt(i)).getColumnValue();
        }
        
        return categories;
    }

    /**
    * Lists the matrix's Category objects.
    *
    * @return  An array of Category objects used when defining the matrix.
    */
    public Category[] listCategories()
    {
        // Only row categories are returned. A category used only as a column does not appear.
        return(this.listRowValues());
    }


    /**
    * Restore the state of the object in the miningObject table
    * using an object identifier.
    *
    * @param dbConnection  A valid DM connection to the server.
    * @param objectId  The object identifier associated with the object in the valueList table.
    *
    * @throws InvalidArgumentException  The connection specified is not valid: null or
    *         otherwise invalid.
    * @throws SQLException  A reference to the columns should be String.
    * @throws ODMException  The serialized objects cannot be retrieved from the
    *         database due to some reference failure.
    */
    public void restore(
              	           java.sql.Connection dbConnection,
                            int objectId)
        throws SQLException,
               InvalidArgumentException,
               ODMException

    {
        CallableStatement stmt = dbConnection.prepareCall(Constants.SELECT_ENTRIES);
        try {
        stmt.setInt(1, objectId);
        stmt.execute();
        ResultSet rset = stmt.getResultSet();
        
        // Rows are appended to whatever entries the matrix already holds, and the list is not
        // cleared first.
        while (rset.next()) 
            {
            //
            //  Note that this method does not use string or number validation
            //  The method expects the string and number validation checks to occur when
            //  the object was created.
            //
            
                rset.getInt(1);

                // get the row category directly
                String rowValue = rset.getString(2);               
                // The column indexes follow the SELECT list in Constants.SELECT_ENTRIES. Column 1,
                // the matrix id, is read and discarded. Reordering that query requires changing
                // these indexes.
                String columnValue = rset.getString(3);
                float cost = rset.getFloat(4);
                
                
                // Each category is built from the stored string alone. The type consistency that
                // addEntry enforces is not checked for restored entries.
                Category rowCategory = new Category(rowValue);
                Category columnCategory = new Category(columnValue);
                CategoryMatrixEntry newEntry = new CategoryMatrixEntry(rowCategory,
                    columnCategory, cost); 

                // should also check all of the rows to make sure that
                // rows don't mix types
               m_matrixVector.addElement(newEntry);
                
            
            }
        } finally {
            // closing the statement also closes its result set
            stmt.close();
        }

    }


    /**
    * Restore the state of the object in the miningObject table
    * using an object identifier.
    *
    * @param conn
    * @param objectId  The object identifier associated with the object in
    *        the valueList table.
    *
    * @throws InvalidArgumentException
    * @throws SQLException
    * @throws ODMException
    */
    public void restore(Connection conn, int objectId)
        throws InvalidArgumentException, SQLException,  ODMException
        {
        // This delegates using the JDBC connection held by the wrapper.
        this.restore(conn.getDBConnection(), objectId);
        }
    

    /**
    * Converts to a human-readable form.
    *
    * @return  A String of the entire matrix.
    */
    public String toString() {
        // Each entry is preceded by a newline, so a non-empty result starts with "\n" and an empty
        // matrix gives "".
        String result = new String();
        CategoryMatrixEntry entry;

       // The cast is unchecked because the field is a raw Vector. Only CategoryMatrixEntry objects
       // are added to it.
       for(CategoryMatrixEntry entry_ : (Vector<CategoryMatrixEntry>)m_matrixVector) {
            entry = entry_;
            result += "\n" + entry.toString();
        }
        return result;
    }
    
    
    /**
    * Lists the matrix's row display names.
    *
    * @return  An array of the entry's display names or labels.
    */
    public String[] listRowDisplayNames()
    {
    
        // use list row values to get Categories...then use 
        // getDisplayName to convert to String
        Category rowCategories[] = this.listRowValues();
        // Names come out in the same order as listRowValues, which is first-occurrence order.
        String result[] = new String[rowCategories.length];
        
        for(int i=0; i<result.length; i++) {
            result[i] = rowCategories[i].getDisplayName();
        }
    
        return result;
    }


    /**
    * Lists the matrix's column display names.
    *
    * @return  An array of the entry's display names or labels.
    */
    public String[] listColumnDisplayNames()
    {
    
        // use list column values to get Categories...then use 
        // getDisplayName to convert to String
        Category columnCategories[] = this.listColumnValues();
        String result[] = new String[columnCategories.length];
        
        for(int i=0; i<result.length; i++) {
            result[i] = columnCategories[i].getDisplayName();
        }
    
        return result;
    }


    /**
    * Lists the matrix's display names.
    *
    * @return  An array of the entry's display names or labels.
    */
    public String[] listDisplayNames()
    {
        // Only row display names are returned, matching listCategories.
        return(this.listRowDisplayNames());
    }
    
    
    /**
    * Sums the cost over the entire matrix.
    *
    * @return  The sum of all the values of the matrix.
    *
    * @throws ODMException  The requested entry is not found.
    */
    public float sumAllCells() throws ODMException
    

    
    {
        float total = (float)0;

        // This uses the same full row-by-column grid as validate. Any missing cell makes getValue
        // throw 41036. For example, 2 rows and 3 columns sum 6 cells.
        Category rowCategories[] = this.listRowValues();
        Category columnCategories[] = this.listColumnValues();

        for(int i=0; i<rowCategories.length; i++) {
            for(int j=0; j<columnCategories.length; j++) {

                total += getValue(rowCategories[i], columnCategories[j]);
            }
        }
        
        return ( total );
    }

   
    /**
    * Calculates the sum of all of the values for the specified row index.
    *
    * @param rowIndex  The Category object that indexes a given row.
    *
    * @return  The sum of values for the entire row.
    *
    * @throws ODMException  The requested entry is not found.
    */
    public float sumForRow (Category rowIndex) 
        throws ODMException


    {
        float total = (float)0;

        Category rowCategories[] = this.listRowValues();
        Category columnCategories[] = this.listColumnValues();

        for(int i=0; i<rowCategories.length; i++) {
            for(int j=0; j<columnCategories.length; j++) {

                // Only the matching row contributes. If rowIndex is not a row category, the result
                // is 0 and nothing is thrown.
                if(rowCategories[i].equals(rowIndex)) {
                    total += getValue(rowCategories[i], columnCategories[j]);
                }
            }
        }
        
        return ( total );
    }

   
    /**
    * Calculates the sum of all of the values for the specified column index.
    *
    * @param columnIndex  The index used for a given column.
    *
    * @return  The costs of the entire column.
    *
    * @throws ODMException  The requested entry is not found.
    */
   public float sumForColumn (Category columnIndex) 
        throws ODMException


    {
        float total = (float)0;

        Category rowCategories[] = this.listRowValues();
        Category columnCategories[] = this.listColumnValues();

        for(int i=0; i<rowCategories.length; i++) {
            for(int j=0; j<columnCategories.length; j++) {

                // Only the matching column contributes. If columnIndex is not a column category,
                // the result is 0.
                if(columnCategories[j].equals(columnIndex)) {
                    total += getValue(rowCategories[i], columnCategories[j]);
                }
            }
        }
        
        return ( total );
    }

   
    /**
    * Searches the matrix object to see if the specified category is 
    * present as a row entry.
    *
    * @param category  The category to check.
    *
    * @return  <code>true</code> if the category is used in the matrix,
    *           <code>false</code> if not.
    */
    public boolean isPresent(Category category)
    {
        boolean result = false;

        // Only row categories are searched, because listCategories returns rows. The loop stops at
        // the first match.
        Category allCategories[] = this.listCategories();
        for(int i=0; i<allCategories.length && !result; i++) {
            if(allCategories[i].equals(category)){
                result = true;
            }
        }
        return result;
    }


   
   /**
     * Interface that defines all constants for the CategoryMatrix.java class.
     *
     */
    interface Constants
    {
        /**
         * The positional columns here are read by index in restore: 1 id, 2 row, 3 column, 4
         * value.
         */
        String SELECT_ENTRIES = "SELECT CATEGORY_MATRIX_ID, ROW_CATEGORY, COLUMN_CATEGORY, VALUE FROM ODM_CATEGORY_MATRIX_ENTRY WHERE CATEGORY_MATRIX_ID=?";
    }

}
