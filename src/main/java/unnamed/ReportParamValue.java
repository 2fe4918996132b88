package unnamed;

/**
 * Value of one report parameter, as shown in the report header.
 */
public interface ReportParamValue {}
