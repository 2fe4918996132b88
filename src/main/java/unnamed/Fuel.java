package unnamed;

/**
 * A fuel of the dispensers: its code (the product code it is sold under) and name.
 */
public class Fuel {

	private final String code;
	private final String name;

	/**
	 * Both values are kept as given; neither is checked.
	 */
	public Fuel(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
