package unnamed;

/** What a cashier dialog takes: any text, digits only, or letters and digits. */
public enum InputType {
	All, Num, AlphaNum
}
