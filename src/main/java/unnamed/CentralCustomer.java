package unnamed;

/**
 * The customer of a document imported at the head office: the head office's customer, by its
 * id there.
 */
public class CentralCustomer {

    /**
     * 0 until set.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
