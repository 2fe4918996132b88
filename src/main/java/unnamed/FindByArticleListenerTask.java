package unnamed;

/**
 * Finds the products of the article; an error leaves the result null.
 */
class FindByArticleListenerTask extends ProductTask {
	/**
	 * This stays null until execute finishes, and an exception before the assignment leaves it
	 * null.
	 */
	ConfigScope[] result;
	private final Integer articleId;

	FindByArticleListenerTask(ProductManager owner, Integer articleId, ProgressMonitor pm) {
		super(owner, pm);
		this.articleId = articleId;
	}

	@Override
	void execute() throws DatabaseException {
		this.result = this.owner.store.findProductsByArticle(this.articleId);
	}
}
