package unnamed;

import java.util.ArrayList;

/**
 * Holds a floor and a ceiling amount together with a list of indexes; both amounts default to
 * zero.
 */
public class AmountLimits {
	
	private Amount ceiling = Amounts.ZERO;
	private Amount floor = Amounts.ZERO; 
	private ArrayList<Integer> indexes = new ArrayList<Integer>();

	/**
	 * Holds a lower and an upper amount boundary together with a list of indexes.
	 * */
	public AmountLimits(Amount floor, Amount ceiling, ArrayList<Integer> indexes)
	{
		this.floor = floor;
		this.ceiling = ceiling;
		// The list is stored as passed in, so the caller and this object share it.
		this.indexes = indexes;
	}
	
}
