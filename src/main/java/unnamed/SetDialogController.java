package unnamed;

/**
 * The controller of a set composer's dialog: the composer it belongs to.
 */
class SetDialogController {

	/**
	 * The composer this dialog belongs to; set once and never replaced.
	 */
	final SetConfigurator configurator;

	SetDialogController(SetConfigurator configurator) {
		this.configurator = configurator;
	}
}
