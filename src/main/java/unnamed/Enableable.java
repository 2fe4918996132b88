package unnamed;

/**
 * A component that can report whether it is enabled.
 */
public interface Enableable extends Component {
	  /**
       * check if the component is enabled
       */
	  public boolean isEnabled();
}
