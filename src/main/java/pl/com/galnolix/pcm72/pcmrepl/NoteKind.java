package pl.com.galnolix.pcm72.pcmrepl;

/**
 * Kinds of the product notes (table Notatki, column Kolejnosc).
 */
public enum NoteKind {
    /** The product's old prices: its common post-promotion prices. */
    kolnotStareCeny(1);

    private final int code;

    NoteKind(int code) {
        this.code = code;
    }

    /**
     * The value stored in Notatki.Kolejnosc for this kind.
     */
    public int getCode() {
        return code;
    }
}
