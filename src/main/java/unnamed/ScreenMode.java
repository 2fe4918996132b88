package unnamed;

/**
 * State the screen of the POS is put in.
 */
public enum ScreenMode {
    Off,
    /** The receipt tabs are shown. */
    On
}
