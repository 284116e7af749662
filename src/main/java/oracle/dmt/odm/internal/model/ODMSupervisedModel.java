package oracle.dmt.odm.internal.model;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.model.MiningModel;
import oracle.dmt.odm.model.NaiveBayesModel;
import oracle.dmt.odm.model.SupervisedModel;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;

/**
 * The class ODMSupervisedModel is the ODMT representation of an
 * ODM supervised model.
 * 
 *
 */

public class ODMSupervisedModel extends SupervisedModel {
   /**
    * Fixed so that serialized instances stay readable. Changing it makes previously written
    * streams fail to deserialize with InvalidClassException.
    */
   static final long serialVersionUID  = 3504506961162296388L;    
   private String MiningDataSchema;
   private String MiningDataTable;
   
 /**
  * ODMSupervisedModel constructor
  */  
  protected ODMSupervisedModel(){
    // Protected, so outside this package only subclasses can create an instance.
    super();
   }

          
 /**
  * accessor functions
  */ 
  ////////////////////////////////////////////////////////////////////////
  public void setConditionsTableName(String tableName) {
           m_conditionsTableName = tableName;
  }
  ////////////////////////////////////////////////////////////////////////
  public void setPriorsTableName(String tableName) {
           m_priorsTableName = tableName;
  }
  ////////////////////////////////////////////////////////////////////////
  public void setNumberOfConditions(int numPred) {
           m_numberOfConditions = numPred;
  }
  ////////////////////////////////////////////////////////////////////////
  public void setCostMatrixTableName(String tableName) {
         // A null name is ignored and the previous cost matrix table name is kept. The other
         // table-name setters store null as given.
         if ( tableName != null ) {
           m_costMatrixTableName = new String(tableName);
         }
  }
  ////////////////////////////////////////////////////////////////////////
  public void setNumberOfPriors(int numClass) {
           m_numberOfPriors = numClass;
  }

  ////////////////////////////////////////////////////////////////////////             
  public void setMiningFunctionSettings(MiningFunctionSettings f_settings) {
           settings = f_settings;
  }
  ////////////////////////////////////////////////////////////////////////
  public void setMiningAlgorithm(MiningAlgorithm algorithm) {
           algortihm = algorithm;
  }
  ////////////////////////////////////////////////////////////////////////
  public void setMiningFunction(MiningFunction function) {
           this.function = function;
  }
  ////////////////////////////////////////////////////////////////////////
  public void setTargetValueCount(int targetValueCount){
           m_targetValueCount=targetValueCount;
  }
  ////////////////////////////////////////////////////////////////////////
  public void store(Connection connection, Object[] objects)
    throws SQLException, InvalidArgumentException, MiningObjectException  {
           storeInternal( connection, objects );
  }
  ////////////////////////////////////////////////////////////////////////
  public void setBinNumericTableName(String name) {
      BinNumericTableName = name;
  }
  ////////////////////////////////////////////////////////////////////////
  public void setBinCategoricalTableName(String name) {
      BinCategoricalTableName = name;
  }      
  ////////////////////////////////////////////////////////////////////////      
  /**
  * @param name The name of this supervised statistical model.<br> 
  * @exception oracle.dmt.odm.InvalidArgumentException <p>
  * Thrown if the name parameter is <code>null</code>. <p>
  */
  public void setModelName(String name) 
    throws InvalidArgumentException {
      // Unlike the table-name setters, a null name is an error rather than being stored.
      if ( name != null ) {
         modelName = new String(name); // set the name
      }
      else {   
         throw new InvalidArgumentException(Integer.parseInt("41001"), new String[]{"String text"}); 
      }   
  }
  ////////////////////////////////////////////////////////////////////////
  public void setMiningDataSchema(String schema) {
      // The schema may be null, and store() then writes it as the text "null", e.g. "null.SALES".
      MiningDataSchema = schema;
  }
  ////////////////////////////////////////////////////////////////////////
  public void setMiningDataTable(String table) 
    throws InvalidArgumentException {
      if ( table != null ) {
         MiningDataTable = new String(table); // set the name
      }
      else {   
           throw new InvalidArgumentException(Integer.parseInt("41001"), new String[]{"String text"}); 
      }   
  }
  ////////////////////////////////////////////////////////////////////////
  public void store(Connection connection)
    throws SQLException, InvalidArgumentException, MiningObjectException {
      // Slots are positional and their meaning is given by the inline labels, so reordering or
      // dropping one shifts every later field. settings must be set first, or reading the mining
      // function throws NullPointerException. The data name joins schema and table with a dot, so
      // "DMUSER" and "SALES" give "DMUSER.SALES". The cost matrix table name is not stored.
      store(connection, new Object[]{
                   modelName, "",                /* name , user*/
                   null,null,                    /* startTime,endDate */
                   settings.getMiningFunction().getEnum(),   /* mining function*/ 
                   settings.getMiningAlgorithmName(),        /* mining algorithm*/
                   new StringBuffer().append(MiningDataSchema)
                                     .append(".")
                                     .append(MiningDataTable)
                                     .toString(), /* mining data name*/
                   serialize(),                  /* settings */
                   BinNumericTableName,          /* binning rule name1*/
                   BinCategoricalTableName,      /* binning rule name2*/
                   m_conditionsTableName,        /* conditions table name*/
                   m_priorsTableName,            /* priors table name*/
                   null,                         /* apply output table name*/
                   null,                         /* test metrics table name*/
                   null,null                     /* apply, test object id*/
                                           });
   }           

  /**
  * Restore and return the supervised model object by its name after it has 
  * been stored in the mining objects schema within the database.
  * 
  * @param connection  the database connection of a database schema.<p>
  * @param modelName  the name of the of the mining model object. <p>
  * 
  * @return SupervisedModel the supervised model object to be returned.<p>
  * 
  * @throws SQLException  <p>
  * This exception can be thrown if there is an exception
  * in a dabase query. <p>
  * @throws MiningObjectException <p>
  * This exception is thrown if the restored object is not a supervised model. <p>
  * @throws InvalidArgumentException <p>
  * This exception can be thrown while restoring the object. <p>

  */
  public static SupervisedModel restore(Connection connection, String modelName) 
    throws SQLException, MiningObjectException, InvalidArgumentException {

      // modelName is passed on as given, and any SQLException or InvalidArgumentException from the
      // lookup propagates unwrapped.
      LocatableObject object = 
           LocatableObject.restoreInternal(connection, 
                                                        MiningModel.tableName,                               
                                                        modelName); 
      // A null result or any model that is not supervised fails this test and becomes
      // MiningObjectException naming the model and "SupervisedModel".
      if ( object instanceof SupervisedModel ){
          return (SupervisedModel)object;
      } else {
         Object[] arguments = new Object[2];
         arguments[0] = modelName;
         arguments[1] = "SupervisedModel";
         throw new MiningObjectException(Integer.parseInt("41009"), arguments);
      }
  } // method restore
  
  /**
  * Restore and return the naivebayes model object by its name after it has 
  * been stored in the mining objects schema within the database.
  * 
  * @param connection  the database connection of a database schema.<p>
  * @param modelName  the name of the of the mining model object. <p>
  * 
  * @return NaiveBayesModel the naive bayes model object to be returned.<p>
  * 
  * @throws SQLException  <p>
  * This exception can be thrown if there is an exception
  * in a dabase query. <p>
  * @throws MiningObjectException <p>
  * This exception is thrown if the restored object is not a supervised model. <p>
  * @throws InvalidArgumentException <p>
  * This exception can be thrown while restoring the object. <p>

  */
  public static NaiveBayesModel restoreNaiveBayes(Connection connection, String modelName) 
    throws SQLException, MiningObjectException, InvalidArgumentException {

     LocatableObject object = 
          LocatableObject.restoreInternal(connection, 
                                                           MiningModel.tableName,                               
                                                           modelName); 
     // Any supervised model is accepted, and it is rewrapped through the copy constructor. The
     // result is therefore always an ODMNaiveBayesModel, even when the stored object already was a
     // NaiveBayesModel, and its mining data schema and table start out null.
     if ( object instanceof SupervisedModel ){
         SupervisedModel model = (SupervisedModel)object;
         NaiveBayesModel Nmodel = new ODMNaiveBayesModel(model);
         return Nmodel;
      } else {
         // The error names "SupervisedModel" because that is the only type test applied.
         Object[] arguments = new Object[2];
         arguments[0] = modelName;
         arguments[1] = "SupervisedModel";
         throw new MiningObjectException(Integer.parseInt("41009"), arguments);
      }
  } // method restoreNaiveBayes
}
