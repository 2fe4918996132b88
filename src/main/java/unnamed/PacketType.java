package unnamed;

/**
 * The types of FROB packet: S1 a sale, SA an operation, SB its result; T1, T2 (the terminal's
 * protocol version, maker, type and id), T4 (the protocol versions supported) and T5 (the version
 * chosen).
 */
public enum PacketType {
    /**
     * The constant names are the type codes listed above. name() yields them as text.
     */
    S1,
    SA,
    SB,
    T1,
    T2,
    T4,
    T5
}
