package hostdb;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.dmt.odm.internal.task.DMSApplyTask;
import oracle.dmt.odm.internal.task.DMSBuildTask;
import oracle.dmt.odm.internal.task.DMSCrossValidateTask;
import oracle.dmt.odm.internal.task.DMSLiftTask;
import oracle.dmt.odm.internal.task.DMSModelExportTask;
import oracle.dmt.odm.internal.task.DMSModelImportTask;
import oracle.dmt.odm.internal.task.DMSModelSeekerTask;
import oracle.dmt.odm.internal.task.DMSTestTask;
import oracle.sql.RAW;

/**
 * Part of the host database stand-in: the product's call specs, package DMT_ODM, that publish
 * the server side's Java entry points to SQL. Each passes its SQL arguments on by their meaning.
 */
final class DmtOdm {

  private DmtOdm() {
  }

  static void register() {
    Procedures.register("DMT_ODM.ALTERLANGUAGE", (s, a) -> alterSession(s, "NLS_LANGUAGE", a[0]));
    Procedures.register("DMT_ODM.ALTERTERRITORY", (s, a) -> alterSession(s, "NLS_TERRITORY", a[0]));
    Procedures.register("DMT_ODM.JDBCCONNECTIONTEST", (s, a) -> a[0] = connectionTest(a[1], a[2], a[3], a[4]));

    Procedures.register("DMT_ODM.BUILD_EXECUTE", (s, a) -> DMSBuildTask.build_execute(str(a[0])));
    Procedures.register("DMT_ODM.BUILD_CLEANUP", (s, a) -> DMSBuildTask.build_cleanup(str(a[0])));
    Procedures.register("DMT_ODM.APPLY_EXECUTE", (s, a) -> DMSApplyTask.apply_execute(str(a[0])));
    Procedures.register("DMT_ODM.APPLY_CLEANUP", (s, a) -> DMSApplyTask.apply_cleanup(str(a[0])));
    Procedures.register("DMT_ODM.TEST_EXECUTE", (s, a) -> DMSTestTask.test_execute(str(a[0])));
    Procedures.register("DMT_ODM.TEST_CLEANUP", (s, a) -> DMSTestTask.test_cleanup(str(a[0])));
    Procedures.register("DMT_ODM.LIFT_EXECUTE", (s, a) -> DMSLiftTask.lift_execute(str(a[0])));
    Procedures.register("DMT_ODM.LIFT_CLEANUP", (s, a) -> DMSLiftTask.lift_cleanup(str(a[0])));
    Procedures.register("DMT_ODM.MODELSEEKER_EXECUTE", (s, a) -> DMSModelSeekerTask.modelSeeker_execute(str(a[0])));
    Procedures.register("DMT_ODM.MODELSEEKER_CLEANUP", (s, a) -> DMSModelSeekerTask.modelSeeker_cleanup(str(a[0])));
    Procedures.register("DMT_ODM.CROSSVALIDATE_EXECUTE", (s, a) -> DMSCrossValidateTask.crossvalidate_execute(str(a[0])));
    Procedures.register("DMT_ODM.CROSSVALIDATE_CLEANUP", (s, a) -> DMSCrossValidateTask.crossvalidate_cleanup(str(a[0])));
    Procedures.register("DMT_ODM.MODELEXPORT_EXECUTE", (s, a) -> DMSModelExportTask.modelExport_Execute(str(a[0])));
    Procedures.register("DMT_ODM.MODELEXPORT_CLEANUP", (s, a) -> DMSModelExportTask.modelExport_cleanup(str(a[0])));
    Procedures.register("DMT_ODM.MODELIMPORT_EXECUTE", (s, a) -> DMSModelImportTask.modelImport_Execute(str(a[0])));
    Procedures.register("DMT_ODM.MODELIMPORT_CLEANUP", (s, a) -> DMSModelImportTask.modelImport_cleanup(str(a[0])));

    // (schema, table, physical data specification, settings name, model name)
    Procedures.register("DMT_ODM.BUILDSYNCHRONOUS", (s, a) ->
        DMSBuildTask.buildSynchronous(str(a[0]), str(a[1]), raw(a[2]), str(a[3]), str(a[4])));
    // (schema, table, physical data specification, model name, test result name)
    Procedures.register("DMT_ODM.TESTSYNCHRONOUS", (s, a) ->
        DMSTestTask.testSynchronous(str(a[1]), str(a[0]), raw(a[2]), str(a[3]), str(a[4])));
    // (schema, table, data text, physical data specification, model name, apply output,
    //  output schema, output table, apply result name, record flag)
    Procedures.register("DMT_ODM.APPLYSYNCHRONOUS", (s, a) ->
        DMSApplyTask.applySynchronous(str(a[0]), str(a[1]), str(a[2]), raw(a[3]), str(a[4]), raw(a[5]),
            str(a[7]), str(a[6]), str(a[8]), num(a[9])));
    // (schema, table, physical data specification, model name, quantiles, positive target, result name)
    Procedures.register("DMT_ODM.LIFTSYNCHRONOUS", (s, a) ->
        DMSLiftTask.liftSynchronous(str(a[0]), str(a[1]), raw(a[2]), str(a[3]), num(a[4]), num(a[5]), str(a[6])));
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
