package oracle.dmt.odm;

import java.util.StringTokenizer;

import oracle.dmt.odm.internal.StringCheck;

 public class Location extends MiningObject
 {
     //Use serialVersionUID for interoperability.
     final static long serialVersionUID = -1759236222677723612L;
    
    
     
     //
     // Private data members
     //
     
     /**
     * The name of the object.
     */
     private String m_objectName = null;

     /**
     * The name of the schema that contains the object.
     */
     private String m_schemaName = null;
 
     /**
     * Delimiter and global constants
     */
     private static final String DELIMITER = ".";
 

     //
     // Constructors and Initializers
     //
 
     /**
     * Constructs the Location object.
     *
     * @param  unifiedLoc  The location in the form schemaName.objectName.
     *
     * @throws InvalidArgumentException  The argument is invalid (null or not in the expected form).
     * @throws ODMException 
     */
     public Location(String unifiedLoc)
           throws InvalidArgumentException, ODMException
         {
             //
             //  The unified Location must not be null
             //
             if(unifiedLoc == null) {
                 // A null location is rejected with 41001 before tokenizing.
                 throw new InvalidArgumentException (Integer.parseInt("41001"), new String[] {"unifiedLoc"});
             }
 
             //
             //  The location must consist of exactly a schema name and an object name
             //
             StringTokenizer tokenizer = new StringTokenizer(unifiedLoc, DELIMITER);
             // The string is split on ".", and StringTokenizer merges empty parts. For example,
             // "sales.orders" gives schema "sales" and object "orders", and "sales..orders" passes
             // too. "a.b.c" has 3 tokens and is rejected.
             if(tokenizer.countTokens() != 2) {
                   throw new InvalidArgumentException (Integer.parseInt("41015"), new String[] {"unifiedLoc", "schemaName.objectName"});
             }
             
             // Get the schema name and object name
             String currentSchema = new String(tokenizer.nextToken());
             String currentObjectName = new String(tokenizer.nextToken());
             
             // Both parts are limited to 30 bytes, not characters, so multibyte names hit the
             // limit sooner.
             StringCheck sc = MiningObject.getStringCheck();

             //
             //  The schema name must be within the maximum allowed length
             //
             sc.checkByteLength(currentSchema,"schemaName",30);
             
             //
             //  The object name must be within the maximum allowed length
             //
             sc.checkByteLength(currentObjectName,"objectName",30);
             
             //
             //  Now set the data.
             //
             m_schemaName = currentSchema;
             m_objectName = currentObjectName;
         }



     
  
     /**
     * Constructs the Location object.
     *
     * @param  name  The Name of the object.
     * @param  schema  The DBMS schema that contains the object.
     *
     * @throws InvalidArgumentException  One or all of the arguments is invalid (null or not specified).
     * @throws ODMException 
     */
     public Location(String name, String schema)
         throws InvalidArgumentException, ODMException
     {
         //
         //  Bad data is not allowed
         //
         if(name == null) {
             // Argument order is name, then schema, the reverse of the "schema.object" string
             // form. The schema is optional here but the name is required.
             throw new InvalidArgumentException (Integer.parseInt("41001"), new String[] {"name"});
         }

         StringCheck sc = MiningObject.getStringCheck();

         //
         //  The object name must be within the maximum allowed length
         //
         sc.checkByteLength(name,"name",30);

	     //
         //  The suggested name for the schema (if specified) is valid but may not identify a schema which contains the object name
         //
         if(schema != null) {
             // The schema goes through checkSchemaObjectName, unlike the 30-byte check used for
             // both parts in the single-string constructor.
             sc.checkSchemaObjectName(schema,"schema");
      
             //
             //  Format is {schema}.{objectName}   []= optional
             //
             m_schemaName = new String(schema);
         }
         
         m_objectName = new String(name);
     }
 

     //
     // MiningObject public data retrieval methods
     //

     /**
     * Gets the object name property.
     *
     * @return  The Name of the object.
     */
     public synchronized String getObjectName()
     {
         return m_objectName;
     }


     /**
     * Gets the schema property.
     *
     * @return  the DMS schema name that contains the object.
     */
     public synchronized String getSchema()
     {
         return m_schemaName;
     }
 
 
     /**
     * Converts to a human-readable form.
     *
     * @return A String representation of this Location.
     */
     public synchronized String toString()
     {
         // Without a schema, only the object name is returned and there is no leading delimiter.
         if(m_schemaName != null) {
                 return m_schemaName + DELIMITER + m_objectName;
         }
  
         return m_objectName;
     }
 
}
