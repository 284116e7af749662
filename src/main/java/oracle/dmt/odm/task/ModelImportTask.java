package oracle.dmt.odm.task;

import java.sql.SQLException;

import oracle.dmt.odm.Connection;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationCellAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningStandardType;
import oracle.dmt.odm.ODMException;

/**
 * This class is used to create a {@link MiningTask} that imports PMML-formatted
 * models into the logical model storage.
 * 
 * @see ModelExportTask
 * @see MiningTask#getTasks
 * @see MiningTask#getStatus
 * @see MiningTask#getTaskNames
 * @see MiningTask#aggregate
 * @see MiningTask#getExecutionTasks
 * @see MiningTask#getExecutionName
 * @see Connection#getTask      
 */
public class ModelImportTask extends MiningTask
{
  /** Unique class identification number to conform with the Serializable interface */
  static final long serialVersionUID = -6205205149948207907L;
    
  /** Type name for this task type */
  private static final String TASK_TYPE = "MODELIMPORT";

  /**
   * Creates a MiningTask whose execution results in a single model
   * of type MiningModel.
    
   * @param outputModelName the name to be given to the logical model being built
   * @param importModelLocation the location to import the model text file from
   * @param miningStandardType the type of PMML model text
   * @throws InvalidArgumentException  if the outputModelName parameter is  null
   * @throws InvalidArgumentException  if the importModelLocation parameter is  null
   * @throws InvalidArgumentException  if the miningStandardType parameter is  null  
   * @throws InvalidArgumentException  if the outputModelName parameter does not  conform to ODMs requirements for mining object names
   * @see Connection#saveObject
   * @see MiningModel#getModel
  */
  public ModelImportTask(String outputModelName, LocationCellAccessData importModelLocation, MiningStandardType miningStandardType)
       throws InvalidArgumentException, ODMException
  {
  // Java requires the superclass constructor to run first, so the task type is fixed to
  // MODELIMPORT before any argument is checked.
  super(TASK_TYPE);

  // The null checks run in parameter order, so when several arguments are null the exception names
  // outputModelName.
  if (outputModelName == null)
    {
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] {"outputModelName"});
    }

  if (importModelLocation == null)
    {
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] {"importModelLocation"});
    }

  if (miningStandardType == null)
    {
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] {"miningStandardType"});
    }
  
  // The name check runs only after the null checks, so checkChar64 never receives null.
  MiningObject.getStringCheck().checkChar64(outputModelName, "outputModelName");
  
  // No field is assigned unless every check above has passed.
  this.m_importModelLocation = importModelLocation;

  this.m_miningStandardType = miningStandardType;
  
  this.m_outputModelName = outputModelName;

  }

  /**
  * Returns the location from which the model text is to be imported.
  * @return the m_importModelLocation.
  */
  public LocationCellAccessData getImportModelLocation()
  {
    return this.m_importModelLocation;
  }

  /**
  * Returns the model text type to be imported.
  * @return the m_miningStandardType.
  */
  public MiningStandardType getMiningStandardType()
  {
    return this.m_miningStandardType;
  }
  
  /**
   * Returns name of the generated model.
   * @return the name of the generated model.
   */
  public String getOutputModelName()
  {
    return this.m_outputModelName;
  }

  /**
   * Restores a previously persisted object in its last persisted state.
   * 
   * @param conn an open connection over which to restore the object 
   * @param name the name of the object to restore 
   * @return  the restored object 
   *    
   * @throws InvalidArgumentException  if an argument is invalid
   * @throws MiningTaskException if the task state does not allow attempting a restore
   * @throws SQLException  if a problem occurs while restoring the object
   * @throws ODMException  if the object cannot be restored
   * @see MiningTask#restore
   */
  public static ModelImportTask restore(Connection conn, String name)
      throws InvalidArgumentException, MiningTaskException, SQLException, ODMException
  {
    // The cast throws ClassCastException if the object stored under this name is a task of some
    // other type.
    return (ModelImportTask) MiningTask.restoreInternal(conn, name);
  }

  ///////////////////// Attributes ///////////////////////
  
  /** Location from which the model texxt is to be imported */
  private LocationCellAccessData m_importModelLocation;

  /** Type of PMML model text to be imported */
  private MiningStandardType  m_miningStandardType;
  
  /** Output model name */
  private String  m_outputModelName;

}
