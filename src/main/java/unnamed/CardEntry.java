/*
 * Read-only view of one card: its number, active flag, kind and owner.
 */
package unnamed;

public interface CardEntry {

    String getNumber();

    boolean isActive();

    CardKind getKind();

    String getOwner();
}
