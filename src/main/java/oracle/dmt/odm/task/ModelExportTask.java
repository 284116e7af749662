/*
 * Describes a mining task that exports a named model to a given location in a chosen mining
 * standard. The constructor checks all three arguments before keeping them, and passes the fixed
 * type string up to MiningTask, which writes it into the task row when the task is stored. The
 * static restore method reads a stored task back by name and casts it to this class.
 */
package oracle.dmt.odm.task;

import java.sql.SQLException;

import oracle.dmt.odm.Connection;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationCellAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.MiningStandardType;
import oracle.dmt.odm.ODMException;

public class ModelExportTask extends MiningTask
{
  ///////////////////////////////////////////////////////////////
  //
  // Class Constants
  //
  ///////////////////////////////////////////////////////////////	  
  static final long serialVersionUID = 1897640944720739733L;
  /**
   * Type string handed to the MiningTask constructor; store puts it in the task row next to the
   * id, name and serialized task.
   */
  private static final String TASK_TYPE = new String("MODELEXPORT");

  // The location where the exported model will reside
  private LocationCellAccessData m_exportModelLocation;

  // The mining standard the specified model will be exported to
  private MiningStandardType m_miningStandardType;

  // The name of the input model
  private String m_inputModelName;

  ///////////////////////////////////////////////////////////////
  //
  // Constructors
  //
  //////////////////////////////////////////////////////////////
  public ModelExportTask( String                  inputModelName,
                          LocationCellAccessData  exportModelLocation,
                          MiningStandardType      miningStandardType ) 
                   throws InvalidArgumentException, ODMException
  {
    super(TASK_TYPE);
    // Each null argument throws code 41001 naming that argument, and these checks run before
    // checkChar64, so a null model name never reaches the length check.
    if ( inputModelName == null )
    {
      throw new 
      InvalidArgumentException(
               Integer. parseInt( "41001" ),
               new String[] { "inputModelName" } );
    }
    if ( exportModelLocation == null)
    {
      throw new 
      InvalidArgumentException(
               Integer. parseInt( "41001" ),
               new String[] { "exportModelLocation" } );
    }
    if ( miningStandardType == null )
    {
      throw new 
      InvalidArgumentException(
               Integer. parseInt( "41001" ),
               new String[] { "miningStandardType" } );
    }
    MiningObject.getStringCheck().checkChar64( inputModelName, "inputModelName" );
    // Fields are set only after every check has passed, so a constructed task always holds three
    // non-null values.
    m_exportModelLocation = exportModelLocation;
    m_miningStandardType = miningStandardType;
    m_inputModelName = inputModelName; 
  }

  public LocationCellAccessData getExportModelLocation()
  {
    return m_exportModelLocation;
  }

  public MiningStandardType getMiningStandardType()
  {
    return m_miningStandardType;
  }

  public String getInputModelName()
  {
    return m_inputModelName;
  }

  public static ModelExportTask restore( Connection dmsConn,
                                         String     taskName )
             throws InvalidArgumentException, 
                    MiningTaskException,
		    SQLException,
                    ODMException
  {
     // The cast throws ClassCastException if the task stored under this name is some other
     // MiningTask subclass.
     return( (ModelExportTask) MiningTask.restoreInternal(dmsConn, taskName) );
  }

}
