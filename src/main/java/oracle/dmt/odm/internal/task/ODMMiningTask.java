package oracle.dmt.odm.internal.task;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocatableObject;
import oracle.dmt.odm.task.MiningTask;
import oracle.dmt.odm.task.MiningTaskException;

/** ODMMiningTask class
 * This class represents an ODM mining task.
 */
public abstract class ODMMiningTask extends oracle.dmt.odm.task.MiningTask {

  /**
   * Restores the mining task from the mining repository.
   * @param dbCon - database connection used to restore the mining task from repository.
   * @param name - name identifying the task uniquely
   * @return Mining task object
   * @throws InvalidArgumentException if the connection or name is null
   * @throws MiningTaskException if the task is not found
   * @throws SQLException
   */
  public static MiningTask restoreInternal(Connection dbCon, String name)
                                   throws InvalidArgumentException, 
					  MiningTaskException, 
          SQLException {
    // A null connection or name is rejected with 41001 before any repository access.
    if ((dbCon == null) || (name == null))
      throw new InvalidArgumentException(Integer.parseInt("41001"));

    // validate name
    if (name == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] {"taskName"});

    // Looks the name up among ODM_MINING_TASK objects. An absent task comes back as null and is
    // reported below as 42224 naming the task, instead of being returned.
    MiningTask task_ = (MiningTask) LocatableObject.restoreInternal(dbCon,
								    "ODM_MINING_TASK",
								    name);
    if (task_ == null)
      throw new MiningTaskException(Integer.parseInt("42224"), new String[] {name});

    return task_;
  }
}
