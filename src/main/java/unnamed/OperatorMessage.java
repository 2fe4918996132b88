package unnamed;

/**
 * A message to the operator that a cashier event carries (an action's input prompts or priority
 * messages). The cashier-event feed passes it through without reading it.
 */
public class OperatorMessage {
}
