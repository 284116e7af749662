/*
 * Holds the settings, table names and counts of a Naive Bayes model and saves them to the
 * database. Callers fill the fields through the setters, then call store(Connection), which packs
 * them into a positional array and passes it to storeInternal through store(Connection, Object[]).
 * The protected constructor instead copies every field from an already restored SupervisedModel;
 * ODMSupervisedModel.restoreNaiveBayes uses it to return a restored model as a NaiveBayesModel.
 * Before store(Connection) runs, the function settings must be set, and the data schema and table
 * should be set too.
 */
package oracle.dmt.odm.internal.model;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningAlgorithm;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.model.NaiveBayesModel;
import oracle.dmt.odm.model.SupervisedModel;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;

/**
 * The class ODMNaiveBayesModel is the ODMT representation of the
 * ODM NaiveBayes Model.
 * 
 *
 */

public class ODMNaiveBayesModel extends NaiveBayesModel {
   static final long serialVersionUID  = 3504506961162296388L;    
   /**
    * Joined with MiningDataTable as "schema.table" to form the mining data name in
    * store(Connection); a field left unset is appended as the text null.
    */
   private String MiningDataSchema;
   private String MiningDataTable;     
 
 /**
  * ODMNaiveBayesModel constructor
  */  
  public ODMNaiveBayesModel(){
      super(); 
   }

 /**
  * ODMNaiveBayesModel constructor
  * @param model the supervised model to copy from
  */  
  protected ODMNaiveBayesModel(SupervisedModel model) {
     // Copies each value the source model's getters return into the inherited fields, so the new
     // object has the same table names, counts, function, algorithm, settings and name as the
     // restored supervised model.
     super();
     BinCategoricalTableName   = model.getBinCategoricalTableName();
     BinNumericTableName       = model.getBinNumericTableName();
     m_targetValueCount        = model.getTargetValueCount();
     m_conditionsTableName     = model.getConditionsTableName();
     m_priorsTableName         = model.getPriorsTableName();
     m_costMatrixTableName     = model.getCostMatrixTableName();
     m_numberOfConditions      = model.getNumberOfConditions();
     m_numberOfPriors          = model.getNumberOfPriors();
     m_targetValueCount        = model.getTargetValueCount();
     function                  = model.getMiningFunction();
     algortihm                 = model.getMiningAlgorithm();
     settings                  = model.getMiningFunctionSettings();
     modelName                 = model.getModelName();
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
         // A null name is ignored and the earlier value stays; a non-null name is copied into a
         // distinct String object.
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
           // Passes the array straight to the inherited storeInternal, so its entries must keep
           // the positions that store(Connection) uses.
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
      // A null name leaves modelName unchanged and raises error code 41001.
      if ( name != null ) {
         modelName = new String(name); // set the name
      }
      else {   
         throw new InvalidArgumentException(Integer.parseInt("41001"), new String[]{"String text"}); 
      }   
  }
  ////////////////////////////////////////////////////////////////////////
  public void setMiningDataSchema(String schema) {
      // Unlike setMiningDataTable, this setter accepts null.
      MiningDataSchema = schema;
  }
  ////////////////////////////////////////////////////////////////////////
  public void setMiningDataTable(String table) 
    throws InvalidArgumentException {
      // Null is rejected with code 41001 rather than being stored.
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
      // The array has 17 positional entries, each labelled by its inline comment; the user is an
      // empty string, and the times, apply and test slots and the cost matrix slot are all null.
      // As a result m_costMatrixTableName is not saved here. settings.getMiningFunction() throws
      // NullPointerException if setMiningFunctionSettings was never called, and serialize()
      // supplies the settings entry.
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
                   null,null,null                /* apply, test object id, cost matrix*/
                                           });
   }           
}
