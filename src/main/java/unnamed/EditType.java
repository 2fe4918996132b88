package unnamed;

/**
 * The kind of a source (EDI) document a delivery document is made from: an internal delivery and
 * an internal order become a receipt of goods (1004), a franchise issue becomes a franchise
 * receipt (1024).
 */
enum EditType {
    edtDostawaWewnetrzna,
    edtZamowienieWewnetrzne,
    edtWydanieZewnetrzneFranszyza
}
