package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a bill-service message: its name and value, its named fields in the order they were set
 * (a name may repeat, as the amounts of one container do) and its child nodes.
 */
public class RequestNode {

	private final String name;
	private final String value;
	/**
	 * Fields are name-value pairs in a list, not a map, so a repeated name keeps every value in
	 * the order set.
	 */
	private final List<String[]> fields = new ArrayList<>();
	private final List<RequestNode> children = new ArrayList<>();

	public RequestNode(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/** Adds the field after those set before. */
	public void setField(String fieldName, String fieldValue) {
		fields.add(new String[] {fieldName, fieldValue});
	}

	public void addChild(RequestNode child) {
		children.add(child);
	}

	/** The first value of the field; "" when the node has none. */
	public String getField(String fieldName) {
		List<String> values = getFields(fieldName);
		// A missing field and a field set to "" read the same here; getFields tells them apart.
		return values.isEmpty() ? "" : values.get(0);
	}

	/** Every value of the field, in order. */
	public List<String> getFields(String fieldName) {
		List<String> values = new ArrayList<>();
		for (String[] field : fields) {
			if (field[0].equals(fieldName)) {
				values.add(field[1]);
			}
		}
		return values;
	}

	/** The first child of the name; null when there is none. */
	public RequestNode getChild(String childName) {
		for (RequestNode child : children) {
			// Only the first child of the name is answered; later ones of the same name need
			// getChildren.
			if (child.name.equals(childName)) {
				return child;
			}
		}
		return null;
	}

	/** Every child of the name, in order. */
	public List<RequestNode> getChildren(String childName) {
		List<RequestNode> found = new ArrayList<>();
		for (RequestNode child : children) {
			if (child.name.equals(childName)) {
				found.add(child);
			}
		}
		return found;
	}
}
