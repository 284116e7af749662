/*
 * Holds shared string constants used as prefixes for database table and view names. The
 * preparation prefixes come first and have no trailing underscore; most later ones end in one, so
 * text appended to them stays separated. No prefix here begins with another, so a name built on
 * one matches only that prefix.
 */
package oracle.dmt.odm.internal;

public interface EISTablePrefixes {

	// Apply, lift and test preparation table prefixes
	public static final String APPLY_PREPARE_AA	= "AP_PR_AA";
	public static final String APPLY_PREPARE_SA = "AP_PR_SA";
	public static final String APPLY_PREPARE_AT = "AP_PR_AT";
	public static final String APPLY_PREPARE_FT = "AP_PR_FT";
	public static final String APPLY_PREPARE_TL = "AP_PR_TL";
	public static final String LIFT_PREPARE_AA = "LT_PR_AA";
	public static final String LIFT_PREPARE_SA = "LT_PR_SA";
	public static final String LIFT_PREPARE_AT = "LT_PR_AT";
	public static final String LIFT_PREPARE_ST = "LT_PR_ST";
	public static final String TEST_PREPARE_AA = "TS_PR_AA";
	public static final String TEST_PREPARE_AT = "TS_PR_AT";	

	/**
	 * From here on, prefixes end in an underscore, except the last three of this group.
	 */
	public static final String ACTIVE_ATTRIBUTE = "AA_";
	public static final String SUPPLEMENTAL_ATTRIBUTE = "SA_";
	public static final String REVERSE_PIVOTED = "RP_";
	public static final String OLD_RULES_TABLE = "RT_";
	public static final String ITEM_BIN_TABLE = "IB_";
	public static final String ITEM_SET_TABLE = "IS_";
	public static final String ITEM_SETITEM_TABLE = "ISI_";
	/**
	 * Differs from the OLD_RULES_TABLE prefix, so tables named with either one never clash.
	 */
	public static final String RULES_TABLE = "ART_";
	public static final String ANTECEDENT_TABLE = "AT_";
	public static final String ITEM_PRIOR = "IP_";
	public static final String COST_MATRIX = "CM_"; // Cost matrix table
	public static final String ABN_PC_TABLE = "ABN_PC_";
	public static final String ABN_ND_TABLE = "ABN_ND_";
	public static final String ABN_VL_TABLE = "ABN_VL_";
	public static final String ABN_TM_TABLE = "ABN_TM_";
	public static final String AI_TABLE = "AI_";
	public static final String BINSATTR_TABLE	= "CBSA_"; 	
	public static final String CLUSTER_TABLE = "CSA_";
	public static final String CLUSTER_PRIOR = "CSPA_";
	public static final String COND_PROB = "CSCPA_"; 	
	public static final String BIN_NUMSTAT = "BNUMST_";
	public static final String BIN_CLUSTERMA = "BCLUST_";
	/**
	 * These two and BIN_BOUNDARIES have no trailing underscore, so any separator before appended
	 * text would have to come from the caller.
	 */
	public static final String DISCRETE_NUM_ATTRIBUTE = "DS_NM_AA";
	public static final String DISCRETE_CAT_ATTRIBUTE = "DS_CT_AA";
	public static final String BIN_BOUNDARIES = "BB_VW"; // Binning Boundary View

	// Model export tables
	public static final String MODEL_EXPORT = "ME_";
	// Model import tables
	public static final String MODEL_IMPORT = "MI_";

}
