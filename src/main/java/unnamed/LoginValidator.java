package unnamed;

/**
 * What the main window gives the cashier login dialog to check a login with. No caller asks it
 * anything yet: the operators area, whose dialog uses it, adds the check it calls.
 */
public class LoginValidator {
}
