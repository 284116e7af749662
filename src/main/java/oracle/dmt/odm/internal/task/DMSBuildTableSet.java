package oracle.dmt.odm.internal.task;

import oracle.dmt.odm.internal.DMSTableSet;

/**
 * Maps the keys "DS_NM_AA" and "DS_CT_AA" to the numeric and categorical discretization table
 * names.
 */
public class DMSBuildTableSet extends DMSTableSet
{
    // prevent direct instantiation
    DMSBuildTableSet() {}

    /**
     * construct with the discretization table names for the given task
     * @param taskID the task id used to build unique temporary table names
     */
    DMSBuildTableSet(int taskID)
    {

        // The names are derived from the task id, so code that knows only the id can rebuild them
        // for cleanup.
        registerTable("DS_NM_AA", DMSTask.getUniqueTmpTableName(taskID,"DS_NM_AA"));
        registerTable("DS_CT_AA", DMSTask.getUniqueTmpTableName(taskID,"DS_CT_AA"));
    }

    public String getNumericalDiscretizationTableName()
    {
        return lookupTable("DS_NM_AA");
    }


    public String getCategoricalDiscretizationTableName()
    {
        return lookupTable("DS_CT_AA");
    }

    public synchronized void setNumericalDiscretizationTableName(String name)
    {
        registerTable("DS_NM_AA", name);
    }

    public synchronized void setCategoricalDiscretizationTableName(String name)
    {
        registerTable("DS_CT_AA", name);
    }

}
