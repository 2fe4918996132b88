package unnamed;

/**
 * A person type given to a customer (CustomerPersonType), by the type's id.
 */
public final class Tag {

	private final ConfigScope personTypeId;

	public Tag(ConfigScope personTypeId) {
		this.personTypeId = personTypeId;
	}

	@Override
	public boolean equals(Object other) {
		// Equality and hash rest on the person type id alone.
		return other instanceof Tag && ((Tag) other).personTypeId.equals(personTypeId);
	}

	@Override
	public int hashCode() {
		return personTypeId.hashCode();
	}
}
