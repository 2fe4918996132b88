package unnamed;

/**
 * A discount rule of the loyalty store (LoyaltyRule row of kind Discount), as imported from the
 * loyalty server: its id on the station and on the server, whether it was saved whole (its product
 * found) and whether pictures of it are still to be sent.
 */
public class DiscountRule {

	private final Integer ruleId;
	private final Integer externalId;
	private final RuleStatus status;
	private final boolean imagesIncomplete;

	DiscountRule(DataRecord rec) {
		ruleId = rec.getInteger("Id");
		externalId = rec.getInteger("ExternalId");
		// Only ProductId decides the status: without it the rule was saved without its product.
		status = rec.getInteger("ProductId") == null ? RuleStatus.InCompleted_WriteExternalId : RuleStatus.Completed;
		// A missing or null ImagesIncomplete counts as false, meaning no pictures are still to be
		// sent.
		imagesIncomplete = Boolean.TRUE.equals(rec.getBoolean("ImagesIncomplete"));
	}

	public Integer getRuleId() {
		return ruleId;
	}

	public Integer getExternalId() {
		return externalId;
	}

	public RuleStatus getStatus() {
		return status;
	}

	public boolean isImagesIncomplete() {
		return imagesIncomplete;
	}
}
