package unnamed;

/**
 * The discount of a document line: how it is given and its value.
 */
class LineDiscount
{
	private final DiscountType type;
	private final Amount value;

	LineDiscount(DiscountType type, Amount value)
	{
		this.type = type;
		this.value = value;
	}

	DiscountType getType()
	{
		return type;
	}

	Amount getValue()
	{
		return value;
	}

	/**
	 * a() and b() only forward to getValue and getType under short names.
	 */
	Amount a()
	{
		return getValue();
	}

	DiscountType b()
	{
		return getType();
	}
}
