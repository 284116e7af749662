package hostdb;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.sql.RAW;

/**
 * Part of the host database stand-in: the product's call specs, package DMT_ODM, that publish
 * the server side's Java entry points ({@link ServerSide}) to SQL. Each passes its SQL arguments
 * on by their meaning.
 */
final class DmtOdm {

  private DmtOdm() {
  }

  static void register() {
    Procedures.register("DMT_ODM.ALTERLANGUAGE", (s, a) -> alterSession(s, "NLS_LANGUAGE", a[0]));
    Procedures.register("DMT_ODM.ALTERTERRITORY", (s, a) -> alterSession(s, "NLS_TERRITORY", a[0]));
    Procedures.register("DMT_ODM.JDBCCONNECTIONTEST", (s, a) -> a[0] = connectionTest(a[1], a[2], a[3], a[4]));

    Procedures.register("DMT_ODM.BUILD_EXECUTE", (s, a) -> task("DMSBuildTask", "build_execute", a));
    Procedures.register("DMT_ODM.BUILD_CLEANUP", (s, a) -> task("DMSBuildTask", "build_cleanup", a));
    Procedures.register("DMT_ODM.APPLY_EXECUTE", (s, a) -> task("DMSApplyTask", "apply_execute", a));
    Procedures.register("DMT_ODM.APPLY_CLEANUP", (s, a) -> task("DMSApplyTask", "apply_cleanup", a));
    Procedures.register("DMT_ODM.TEST_EXECUTE", (s, a) -> task("DMSTestTask", "test_execute", a));
    Procedures.register("DMT_ODM.TEST_CLEANUP", (s, a) -> task("DMSTestTask", "test_cleanup", a));
    Procedures.register("DMT_ODM.LIFT_EXECUTE", (s, a) -> task("DMSLiftTask", "lift_execute", a));
    Procedures.register("DMT_ODM.LIFT_CLEANUP", (s, a) -> task("DMSLiftTask", "lift_cleanup", a));
    Procedures.register("DMT_ODM.MODELSEEKER_EXECUTE", (s, a) -> task("DMSModelSeekerTask", "modelSeeker_execute", a));
    Procedures.register("DMT_ODM.MODELSEEKER_CLEANUP", (s, a) -> task("DMSModelSeekerTask", "modelSeeker_cleanup", a));
    Procedures.register("DMT_ODM.CROSSVALIDATE_EXECUTE", (s, a) -> task("DMSCrossValidateTask", "crossvalidate_execute", a));
    Procedures.register("DMT_ODM.CROSSVALIDATE_CLEANUP", (s, a) -> task("DMSCrossValidateTask", "crossvalidate_cleanup", a));
    Procedures.register("DMT_ODM.MODELEXPORT_EXECUTE", (s, a) -> task("DMSModelExportTask", "modelExport_Execute", a));
    Procedures.register("DMT_ODM.MODELEXPORT_CLEANUP", (s, a) -> task("DMSModelExportTask", "modelExport_cleanup", a));
    Procedures.register("DMT_ODM.MODELIMPORT_EXECUTE", (s, a) -> task("DMSModelImportTask", "modelImport_Execute", a));
    Procedures.register("DMT_ODM.MODELIMPORT_CLEANUP", (s, a) -> task("DMSModelImportTask", "modelImport_cleanup", a));

    // (schema, table, physical data specification, settings name, model name)
    Procedures.register("DMT_ODM.BUILDSYNCHRONOUS", (s, a) -> ServerSide.call(TASKS + "DMSBuildTask",
        "buildSynchronous", str(a[0]), str(a[1]), raw(a[2]), str(a[3]), str(a[4])));
    // (schema, table, physical data specification, model name, test result name)
    Procedures.register("DMT_ODM.TESTSYNCHRONOUS", (s, a) -> ServerSide.call(TASKS + "DMSTestTask",
        "testSynchronous", str(a[1]), str(a[0]), raw(a[2]), str(a[3]), str(a[4])));
    // (schema, table, data text, physical data specification, model name, apply output,
    //  output schema, output table, apply result name, record flag)
    Procedures.register("DMT_ODM.APPLYSYNCHRONOUS", (s, a) -> ServerSide.call(TASKS + "DMSApplyTask",
        "applySynchronous", str(a[0]), str(a[1]), str(a[2]), raw(a[3]), str(a[4]), raw(a[5]),
        str(a[7]), str(a[6]), str(a[8]), num(a[9])));
    // (schema, table, physical data specification, model name, quantiles, positive target, result name)
    Procedures.register("DMT_ODM.LIFTSYNCHRONOUS", (s, a) -> ServerSide.call(TASKS + "DMSLiftTask",
        "liftSynchronous", str(a[0]), str(a[1]), raw(a[2]), str(a[3]), num(a[4]), num(a[5]), str(a[6])));
  }

  private static final String TASKS = "oracle.dmt.odm.internal.task.";

  /** A task's entry point, taking the task name. */
  private static void task(String className, String methodName, Object[] args) throws Exception {
    ServerSide.call(TASKS + className, methodName, str(args[0]));
  }

  private static String str(Object value) {
    return (value == null) ? null : value.toString();
  }

  private static RAW raw(Object value) {
    return (value == null) ? null : new RAW((byte[]) value);
  }

  private static int num(Object value) {
    return (value == null) ? 0 : ((Number) value).intValue();
  }

  private static void alterSession(Connection session, String parameter, Object value)
      throws SQLException {
    java.sql.PreparedStatement stmt = session.prepareStatement(HostSql.SET_SESSION_PARAMETER);
    stmt.setString(1, parameter);
    stmt.setString(2, str(value));
    stmt.execute();
    stmt.close();
  }

  /** 1 when the account opens a connection to the URL and owns or sees the schema, else 0. */
  private static int connectionTest(Object url, Object user, Object password, Object schema) {
    try (Connection conn = DriverManager.getConnection(str(url), str(user), str(password))) {
      java.sql.PreparedStatement stmt = conn.prepareStatement(
          "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?");
      stmt.setString(1, str(schema).toUpperCase());
      java.sql.ResultSet rs = stmt.executeQuery();
      rs.next();
      return (rs.getInt(1) > 0) ? 1 : 0;
    }
    catch (SQLException e) {
      return 0;
    }
  }
}
