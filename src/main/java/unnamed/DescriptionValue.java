package unnamed;

/**
 * One description text of a lot ({@link Description}).
 */
interface DescriptionValue {

    /**
     * The lot description's whole content: only this text is given.
     */
    String getText();
}
