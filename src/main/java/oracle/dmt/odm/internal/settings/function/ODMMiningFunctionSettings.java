/*
 * Persists and reloads mining function settings under a name. store rejects a null connection or
 * name and runs validate against the algorithm name. It then packs the name, an empty string, the
 * current time, the function's enum, the algorithm name and the serialized settings into one array
 * for storeInternal. restore fetches the object stored under the key ODM_MINING_FUNCTION_SETTINGS
 * and casts it back. setName writes the inherited m_name directly.
 */
package oracle.dmt.odm.internal.settings.function;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.MiningFunction;
import oracle.dmt.odm.MiningObjectException;
import oracle.dmt.odm.data.LogicalDataSpecification;
import oracle.dmt.odm.settings.algorithm.MiningAlgorithmSettings;
import oracle.dmt.odm.settings.function.DataUsageSpecification;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;

public class  ODMMiningFunctionSettings extends MiningFunctionSettings
{
    public ODMMiningFunctionSettings( LogicalDataSpecification logicalSpecification,
                                      DataUsageSpecification dataUsageSpecification,
                                      MiningFunction miningFunction,
                                      MiningAlgorithmSettings algorithmSettings )
    throws InvalidArgumentException
    {
        super( logicalSpecification,
               dataUsageSpecification,
               miningFunction,
               algorithmSettings );
    }


    public void store(Connection dbConn, String sSettingsName)
        throws java.sql.SQLException,
               InvalidArgumentException,
               MiningObjectException, MiningObjectException

    {
        // Either null argument stops the call before any database work. If both are null, the
        // message names only dbConn, because that branch is tested first.
        if(dbConn == null || sSettingsName == null)
        {
            Object[] messageArgs = new Object[1];
            if(dbConn == null)
                messageArgs[0] = new String("dbConn");
            else
                messageArgs[0] = new String("sSettingsName");

            throw new InvalidArgumentException(Integer.parseInt("41001"), messageArgs);
        }


        // Validation runs before the array is built, so settings that fail validate never reach
        // storeInternal.
        validate( getMiningAlgorithmName() );

        // storeInternal receives the slots in this order. The date is taken at the moment of the
        // call, and serialize() supplies the stored body.
        Object[] objects = new Object[]
        {
            sSettingsName,
            "",
            new java.util.Date(),
            getMiningFunction().getEnum(),
            getMiningAlgorithmName(),
            serialize()
        };


        storeInternal( dbConn, objects );

    }

   //
   // Restore a MiningFunctionSettings metadata object from the database
   //
   static public MiningFunctionSettings restore( Connection dbConn, String sObjectName ) throws SQLException
   {
       // If the object stored under sObjectName is not mining function settings, this cast throws
       // ClassCastException. DMSCrossValidateTask's constructor catches that case.
       return (MiningFunctionSettings)LocatableObject.restoreInternal( dbConn,
                                                                       "ODM_MINING_FUNCTION_SETTINGS",
                                                                       sObjectName );
   }

   public void setName( String m_name )
   {
       this.m_name = m_name;
   }
   
   protected MiningAlgorithmSettings getDefaultAlgorithmSettings()
   {
       return null;
   }
}
