package unnamed;

/**
 * A block of text lines printed as they are in the text form of a VAT invoice (the signature
 * block, the due date block).
 */
public class PrintBlock
{
	private final String[] lines;

	public PrintBlock(String... lines)
	{
		// The array is kept as given, not copied, so later changes made by the caller show in the
		// block.
		this.lines = lines;
	}

	public String[] getLines()
	{
		return lines;
	}
}
