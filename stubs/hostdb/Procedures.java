package hostdb;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the host database stand-in: the procedures that calls reach, by package and name
 * (a schema before them is not part of the name): the host's own packages and the product's
 * call specs.
 */
public final class Procedures {

  /** A procedure; it reads its IN arguments from args and puts its OUT values there. */
  public interface Procedure {
    void call(Connection session, Object[] args) throws Exception;
  }

  private static final Map<String, Procedure> s_procedures = new HashMap<String, Procedure>();

  private Procedures() {
  }

  /**
   * Registers a procedure.
   *
   * @param name the package and procedure name, such as DBMS_JOB.SUBMIT
   * @param procedure the procedure
   */
  public static synchronized void register(String name, Procedure procedure) {
    s_procedures.put(name.toUpperCase(), procedure);
  }

  static synchronized Procedure lookup(String name) throws SQLException {
    String[] parts = name.replace("\"", "").toUpperCase().split("\\.");
    String key = (parts.length < 2) ? parts[0]
        : parts[parts.length - 2] + "." + parts[parts.length - 1];
    Procedure procedure = s_procedures.get(key);
    if (procedure == null)
      throw new SQLException("Identifier " + name + " must be declared", "42000");
    return procedure;
  }

  /**
   * Registers the host's own packages, the product's call specs and the mining kernel's packages.
   */
  static void registerHost() {
    JobQueue.register();
    register("DBMS_ASSERT.SIMPLE_SQL_NAME", (session, args) -> args[0] = simpleSqlName((String) args[1]));
    DmtOdm.register();
    hostdb.kernel.OdmMiningTransformation.register();
    hostdb.kernel.OdmAssociationRuleModel.register();
    hostdb.kernel.OdmAttributeImportanceModel.register();
    hostdb.kernel.OdmAbnModel.register();
    hostdb.kernel.OdmClusteringUtil.register();
    hostdb.kernel.OdmKmClusteringModel.register();
    hostdb.kernel.OdmOcClusteringModel.register();
    hostdb.kernel.OdmNaiveBayesModel.register();
  }

  /**
   * DBMS_ASSERT.SIMPLE_SQL_NAME: the name itself when it is a simple SQL name (a letter, then
   * letters, digits, _, $ and #, up to 30 characters; or any of that length in double quotes,
   * without quotes inside), else the database's error.
   */
  private static String simpleSqlName(String name) throws SQLException {
    String plain = (name == null) ? "" : name.trim();
    if (plain.length() > 2 && plain.startsWith("\"") && plain.endsWith("\""))
      plain = plain.substring(1, plain.length() - 1).contains("\"") ? "" : "Q";
    if (!plain.matches("[A-Za-z][A-Za-z0-9_$#]{0,29}"))
      throw new SQLException("Invalid simple SQL name: " + name, "44003");
    return name;
  }
}
