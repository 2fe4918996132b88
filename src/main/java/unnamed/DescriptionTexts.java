/*
 * Keeps ten free texts in one array. Each numbered getter and setter pair reaches slot n-1, and
 * the one-letter pairs a to j forward to pairs 1 to 10 in alphabet order.
 */
package unnamed;

/**
 * The ten free texts of a document (Text1 to Text10). A text not set is empty.
 */
class DescriptionTexts {

    /**
     * Every slot starts as an empty string, so a getter returns "" rather than null until its
     * setter runs. A setter stores its argument as given, so passing null makes that text null.
     */
    private final String[] texts = {"", "", "", "", "", "", "", "", "", ""};

    String getText1() {
        return texts[0];
    }

    /**
     * Overwrites the slot with no check, the same way as every other setter.
     */
    void setText1(String text) {
        texts[0] = text;
    }

    String getText2() {
        return texts[1];
    }

    void setText2(String text) {
        texts[1] = text;
    }

    String getText3() {
        return texts[2];
    }

    void setText3(String text) {
        texts[2] = text;
    }

    String getText4() {
        return texts[3];
    }

    void setText4(String text) {
        texts[3] = text;
    }

    String getText5() {
        return texts[4];
    }

    void setText5(String text) {
        texts[4] = text;
    }

    String getText6() {
        return texts[5];
    }

    void setText6(String text) {
        texts[5] = text;
    }

    String getText7() {
        return texts[6];
    }

    void setText7(String text) {
        texts[6] = text;
    }

    String getText8() {
        return texts[7];
    }

    void setText8(String text) {
        texts[7] = text;
    }

    String getText9() {
        return texts[8];
    }

    void setText9(String text) {
        texts[8] = text;
    }

    String getText10() {
        return texts[9];
    }

    void setText10(String text) {
        texts[9] = text;
    }

    // the names the document editor calls
    String a() { return getText1(); }
    /**
     * Letters map in order, a for Text1 to j for Text10; for example, e("x") calls setText5 and so
     * sets texts[4].
     */
    void a(String text) { setText1(text); }
    String b() { return getText2(); }
    void b(String text) { setText2(text); }
    String c() { return getText3(); }
    void c(String text) { setText3(text); }
    String d() { return getText4(); }
    void d(String text) { setText4(text); }
    String e() { return getText5(); }
    void e(String text) { setText5(text); }
    String f() { return getText6(); }
    void f(String text) { setText6(text); }
    String g() { return getText7(); }
    void g(String text) { setText7(text); }
    String h() { return getText8(); }
    void h(String text) { setText8(text); }
    String i() { return getText9(); }
    void i(String text) { setText9(text); }
    String j() { return getText10(); }
    /**
     * j is the last pair and reaches index 9, the array's final slot.
     */
    void j(String text) { setText10(text); }
}
