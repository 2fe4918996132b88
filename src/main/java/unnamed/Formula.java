package unnamed;

/**
 * A formula of the local database: a product made of other goods in set quantities (the items
 * {@link DocumentDao#getFormulaItems(ConfigScope)} reads). The products area implements it.
 */
public interface Formula {
}
