package unnamed;

/**
 * Product group tree that the assortment editor and the POS printer driver browse: the
 * assortments of the local database as a stored list.
 */
public interface AssortmentTree extends RecordTable {}
