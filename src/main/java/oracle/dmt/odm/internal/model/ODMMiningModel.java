package oracle.dmt.odm.internal.model;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.model.MiningModel;

/**
 * The class ODMMiningModel is the ODM implementation of
 * MiningModel.
 *
 */
public abstract class ODMMiningModel extends MiningModel {
  
   private static String m_module_id = "oracle.dmt.odm.internal.model.ODMMiningModel"; 
      
 /**
  * Restore and return the mining model object by its name after it has 
  * been stored in the mining objects schema within the database.
  * 
  * @param connection  the database connection of a database schema.<p>
  * @param modelName  the name of the of the mining model object. <p>
  * 
  * @return MiningModel the mining model object to be returned.<p>
  * 
  * @throws SQLException  <p>
  * This exception can be thrown if there is an exception
  * in a dabase query. <p>
  * @throws MiningObjectException <p>
  * This exception is thrown if the mining model cannot be restored. <p>
  * @throws InvalidArgumentException <p>
  * This exception is thrown if the model name is <code>null</code> <p>

  */
  public static MiningModel restore(Connection connection, String modelName) 
    throws SQLException, MiningObjectException, InvalidArgumentException {

      // A null name is rejected before any database access, so restoreInternal never receives it.
      if( modelName == null ) {
         throw new InvalidArgumentException(Integer.parseInt("41001"), new String[]{"modelName"});
      }

      // Any failure in this block is rethrown as MiningObjectException carrying the name and
      // "MiningModel", so SQLException never escapes from here. This includes a SQLException, a
      // null result or a row that is not a MiningModel.
      try {
         MiningModel model =
           (MiningModel)LocatableObject.restoreInternal(connection,                                                            
                                                        MiningModel.tableName,
                                                        modelName); 
         // A model stored without a name is given the requested one, so the returned object always
         // carries the name it was looked up by.
         if (model.getModelName()==null){
            model.setModelNameForMig(modelName);
         }
         return model;
      }
      catch (Exception ex){
         Object[] arguments = new Object[2];
         arguments[0] = modelName;
         arguments[1] = "MiningModel";
         throw new MiningObjectException(Integer.parseInt("41009"), arguments);
      }
  } // method restore
}
