/*
 * Empty serializable class; MiningObject uses a shared instance as a synchronized monitor.
 */
package oracle.dmt.odm;

import java.io.Serializable;

class LockObject implements Serializable {

  public LockObject() {}
}
