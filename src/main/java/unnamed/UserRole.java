/*
 * Two role constants, USER and SUPERUSER, with no fields or behaviour.
 */
package unnamed;

public enum UserRole {
    USER,
    SUPERUSER
}
