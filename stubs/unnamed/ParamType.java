package unnamed;

/**
 * Stand-in for the maker's plug-in framework: the kind of value of a plug-in parameter.
 */
public enum ParamType {
	vt_StringList, vt_StringPort, vt_String, vt_Integer
}
