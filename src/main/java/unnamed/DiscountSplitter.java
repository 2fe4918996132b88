/*
 * Splits a priced cart line into parts so that a rule's computed total matches a target, then
 * writes such splits back onto result items. splitDiscount tries candidate splits, asks
 * RuleCalculator.computeTotal to value each candidate list together with the other lines, and
 * returns the first candidate whose value equals total, or null when none does. applySplitResult
 * applies a SplitResult to ResultItem objects held by an ItemRegistry and appends new items for
 * split-off parts. groupResultsByKey rebuilds per-key SplitResults from the flags those items
 * carry, and logSplitFailure reports failures using countSplitItems.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;

public class DiscountSplitter {

	/**
	 * Tries a direct split first and then a stepwise search, working on copies made by copy(); the
	 * returned SplitResult carries the copied item, the quantity left on its main line and the
	 * list of split parts.
	 */
	public static SplitResult splitDiscount(ArrayList<PricedItem> mechItems, Amount total, Amount newTotal,
									 boolean isKvota, boolean first, SplitStrategy splitStrategy) {
		ArrayList<ItemSplit> splitItems = new ArrayList<>();

		Amounts.of(0);

		// Direct split for a single divisible item whose quantity exceeds a positive newTotal:
		// e.g. quantity 5 and newTotal 3 keep 3 on the line and split off 2 as one single-split
		// part. The result is returned only if computeTotal on the 3-unit line equals total;
		// otherwise the general search below runs.
		if (mechItems != null && mechItems.size() == 1 && newTotal.isPositive() && mechItems.get(0).quantity.subtract(newTotal).isPositive() && !mechItems.get(0).isIndivisible()) {
			PricedItem originalItem = mechItems.get(0).copy();
			Amount price = originalItem.price.multiply(newTotal);
			PricedItem newMainItem = new PricedItem(newTotal, originalItem.price, price, originalItem.originalPrice,
					originalItem.referencePrice, originalItem.id, originalItem.key);

			Amount discountQuantity = originalItem.quantity.subtract(newTotal);
			Amount discountPrice = originalItem.price.multiply(discountQuantity);
			ArrayList<PricedItem> newItems2 = new ArrayList<>();
			newItems2.add(newMainItem);

			ItemSplit newSplit = new ItemSplit(originalItem.id, originalItem.key, discountQuantity, true);
			newSplit.setSingleSplit(true);

			Amount discount2 = RuleCalculator.computeTotal(newItems2, new ArrayList<>(),
					total, SplitStrategy.VDPR_STANDARD_WITH_SPLIT_ITEMS, true, first);
			if (total.compareTo(discount2) == 0) {
				splitItems.add(newSplit);
				return new SplitResult(originalItem, newTotal, splitItems, isKvota);
			}
		}

		ArrayList<PricedItem> mechItems2 = new ArrayList<>();
		// General search: items are visited in order, and mechItems2 collects the items already
		// passed so each candidate list also contains every other line.
		for (int i = 0; i < mechItems.size(); i++) {

			PricedItem currentItem = mechItems.get(i);

			PricedItem originalItem = currentItem.copy();

			Amount originalQuantity = originalItem.quantity;

			// An indivisible item is passed through unsplit.
			if (currentItem.isIndivisible()) {
				mechItems2.add(originalItem);

			} else {
				Amount quantityForMultiplication = originalQuantity;

				// With a single item and a positive newTotal, the search divides newTotal instead
				// of the item's own quantity.
				if (mechItems.size() == 1 && newTotal.isPositive()) {
					quantityForMultiplication = newTotal;
				}

				// A whole quantity of one or less cannot give two positive whole parts, so the item
				// is passed through whole.
				if (quantityForMultiplication.round(3).isInteger() && quantityForMultiplication.compareTo(Amounts.ONE) <= 0) {
					mechItems2.add(originalItem);

				} else {
					// Under the ONLY_INTEGRAL strategy a fractional quantity is left unsplit.
					if (splitStrategy == SplitStrategy.VDPR_STANDARD_WITH_SPLIT_ITEMS_ONLY_INTEGRAL) {
						if (!quantityForMultiplication.isInteger()) {
							mechItems2.add(originalItem);
							continue;
						}
					}

					// mechItems5 holds the items after the current one, so candidates keep the
					// rest of the cart in its original order.
					List<PricedItem> mechItems5 = new ArrayList<>();
					if (i < mechItems.size())
						mechItems5 = mechItems.subList(i + 1, mechItems.size());

					ArrayList<PricedItem> mechItems6 = new ArrayList<>();
					Amount w = quantityForMultiplication;

					// Non-integral quantity: split off in steps of 0.1.
					if (!quantityForMultiplication.round(3).isInteger()) {

						// Fractional quantity: each pass moves 0.1 from the remainder w to the
						// split part, e.g. 2.5 is tried as 0.1 plus 2.4, then 0.2 plus 2.3, and so
						// on.
						Amount splitQuantity2 = Amounts.of(0);
						Amount step = Amounts.of(0.1);

						// safetyCounter caps this loop at 100 passes in total, counting passes
						// after every restart.
						int safetyCounter = 0;

						boolean test = false;

						while (w.compareTo(step) > 0) {
							safetyCounter++;
							if (safetyCounter > 100)
								break;

							w = w.subtract(step);

							splitQuantity2 = splitQuantity2.add(step);
							Amount splitQuantityPrice2 = originalItem.price.multiply(splitQuantity2);
							PricedItem mainSplitItem2 = new PricedItem(
									splitQuantity2,
									originalItem.price,
									splitQuantityPrice2,
									originalItem.originalPrice,
									originalItem.referencePrice,
									originalItem.id,
									originalItem.key);
							ItemSplit newSplit2 = new ItemSplit(originalItem.id, originalItem.key, splitQuantity2, true);

							Amount newQuantityPrice = originalItem.price.multiply(w);
							PricedItem newMainItem2 = new PricedItem(
									w,
									originalItem.price,
									newQuantityPrice,
									originalItem.originalPrice,
									originalItem.referencePrice,
									originalItem.id,
									originalItem.key);

							ArrayList<PricedItem> mechItems2a = new ArrayList<>();
							mechItems2a.add(mainSplitItem2);
							mechItems2a.addAll(mechItems6);
							mechItems2a.add(newMainItem2);
							Amount sum = RuleCalculator.sumValues(mechItems2a);

							mechItems2a.addAll(mechItems2);
							mechItems2a.addAll(mechItems5);

							Amount value2 = RuleCalculator.computeTotal(mechItems2a, new ArrayList<>(), total, SplitStrategy.VDPR_STANDARD_WITH_SPLIT_ITEMS, true, first);
							// A candidate is accepted only when its value equals total to two
							// decimals and the split part, fixed parts and remainder, priced at
							// the item price, still sum to the original price times the original
							// quantity to two decimals.
							if (total.round(2).compareTo(value2.round(2)) == 0
									&& sum.round(2).compareTo(currentItem.originalPrice.multiply(currentItem.quantity).round(2)) == 0) {
								test = true;
								mechItems6.add(mainSplitItem2);
								splitItems.add(newSplit2);
								// On success the accepted part is appended and the list reversed,
								// so it comes first and the earlier fixed parts follow.
								Collections.reverse(splitItems);
								return new SplitResult(originalItem, w, splitItems, isKvota);
							}

							// When the remainder reaches one step without a match, a 0.1 part is
							// fixed into mechItems6 and splitItems if enough quantity remains, and
							// the scan restarts from zero on what is still unsplit; it stops once
							// the fixed parts number the quantity in tenths.
							if (w.compareTo(step) <= 0) {
								if (test == false) {

									if (quantityForMultiplication.subtract(step.multiply(Amounts.of(splitItems.size()))).compareTo(step) > 0) {
										mechItems6.add(new PricedItem(step, originalItem.price, step.multiply(originalItem.price), originalItem.originalPrice,
												originalItem.referencePrice, originalItem.id, originalItem.key));
										splitItems.add(new ItemSplit(originalItem.id, originalItem.key, step, true));
									}

									w = quantityForMultiplication.subtract(step.multiply(Amounts.of(splitItems.size())));
									splitQuantity2 = Amounts.of(0);

									if (safetyCounter > 100 || splitItems.size() == quantityForMultiplication.multiply(Amounts.TEN).intValue())
										break;

								} else {
									break;
								}
							}
						}
					} else {
						// Integral quantity: split off one unit at a time.

						Amount splitQuantity2 = Amounts.of(0);

						int safetyCounter = 0;

						boolean test = false;

						// Integral quantity: the same search with a step of one unit, e.g. 4 is
						// tried as 1 plus 3, 2 plus 2, 3 plus 1; a match of total to two decimals
						// is enough, with no check on the sum.
						while (w.compareTo(Amounts.ONE) > 0) {
							safetyCounter++;
							if (safetyCounter > 100)
								break;

							ArrayList<PricedItem> mechItems2a = new ArrayList<>();

							w = w.subtract(Amounts.ONE);
							splitQuantity2 = splitQuantity2.add(Amounts.ONE);
							Amount splitQuantityPrice2 = originalItem.price.multiply(splitQuantity2);
							PricedItem mainSplitItem2 = new PricedItem(
									splitQuantity2,
									originalItem.price,
									splitQuantityPrice2,
									originalItem.originalPrice,
									originalItem.referencePrice,
									originalItem.id,
									originalItem.key);
							ItemSplit newSplit2 = new ItemSplit(originalItem.id, originalItem.key, splitQuantity2, true);

							Amount newQuantityPrice = originalItem.price.multiply(w);
							PricedItem newMainItem2 = new PricedItem(
									w,
									originalItem.price,
									newQuantityPrice,
									originalItem.originalPrice,
									originalItem.referencePrice,
									originalItem.id,
									originalItem.key);

							mechItems2a.add(mainSplitItem2);
							mechItems2a.addAll(mechItems2);
							mechItems2a.addAll(mechItems6);
							mechItems2a.add(newMainItem2);
							mechItems2a.addAll(mechItems5);

							Amount value3 = RuleCalculator.computeTotal(mechItems2a, new ArrayList<>(), total, SplitStrategy.VDPR_STANDARD_WITH_SPLIT_ITEMS, true, first);
							if (total.round(2).compareTo(value3.round(2)) == 0) {
								test = true;
								mechItems6.add(mainSplitItem2);
								splitItems.add(newSplit2);
								Collections.reverse(splitItems);
								return new SplitResult(originalItem, w, splitItems, isKvota);
							}

							// On exhaustion one unit is fixed as a separate part and the scan
							// restarts on the remaining quantity, ending once the fixed parts
							// number as many as the whole units.
							if (w.compareTo(Amounts.ONE) <= 0) {
								if (test == false) {
									Amount q = Amounts.of(1);
									if (quantityForMultiplication.subtract(q.multiply(Amounts.of(splitItems.size()))).compareTo(q) > 0) {
										mechItems6.add(new PricedItem(q, originalItem.price, q.multiply(originalItem.price), originalItem.originalPrice,
												originalItem.referencePrice, originalItem.id, originalItem.key));
										splitItems.add(new ItemSplit(originalItem.id, originalItem.key, q, true));
									}
									w = quantityForMultiplication.subtract(q.multiply(Amounts.of(splitItems.size())));

									splitQuantity2 = Amounts.of(0);

									if (safetyCounter > 100 || splitItems.size() == quantityForMultiplication.intValue())
										break;

								} else {
									break;
								}
							}
						}
					}

					// No split of this item matched, so the item joins the passed items and the
					// next one is tried.
					mechItems2.add(currentItem);
				}
			}
		}
		// Reached only when no candidate matched for any item.
		return null;
	}

	/**
	 * Builds a result without any search: the copied item keeps newTotal and the rest becomes one
	 * new split, e.g. quantity 5 and newTotal 2 give a split of 3.
	 */
	public static SplitResult buildSingleResult(PricedItem item, Amount newTotal, boolean isKvota) {
		PricedItem newItem = item.copy();
		Amount quantityToDiscount = newItem.quantity.subtract(newTotal);
		ArrayList<ItemSplit> splits = new ArrayList<>();
		splits.add(new ItemSplit(newItem.id, newItem.key, quantityToDiscount, true));
		return new SplitResult(newItem, newTotal, splits, isKvota);
	}

	/**
	 * Applies the result in order: modified entries get a new quantity and values, removed entries
	 * are flagged, existing split entries are resized, and each new split becomes a copy of its
	 * source item appended to base. Values are quantity times unit price rounded to two decimals,
	 * e.g. 2 at 1.25 gives 2.50.
	 */
	public static SplitOutcome applySplitResult(ArrayList<ResultItem> base, ItemRegistry registry, SplitResult result) {
		for (ItemSplit it : result.modified) {
			int baseId = it.id;
			ResultItem resultItem = registry.get(baseId);
			resultItem.quantity = it.quantity;
			resultItem.originalValue = resultItem.quantity.multiply(resultItem.originalPrice).round(2);
			resultItem.referenceValue = resultItem.quantity.multiply(resultItem.referencePrice).round(2);
			resultItem.modified = true;
		}

		for (ItemSplit it : result.removed) {
			int baseId = it.id;
			ResultItem resultItem = registry.get(baseId);
			resultItem.removed = true;
		}

		for (ItemSplit it : result.splits) {
			if (it.isNew)
				continue;

			int baseId = it.id;
			ResultItem resultItem = registry.get(baseId);
			resultItem.quantity = it.quantity;
			resultItem.originalValue = resultItem.quantity.multiply(resultItem.originalPrice).round(2);
			resultItem.referenceValue = resultItem.quantity.multiply(resultItem.referencePrice).round(2);

			resultItem.modified = true;
		}

		int newCount = 0;
		for (ItemSplit it : result.splits) {
			if (!it.isNew)
				continue;

			int baseId = it.id;
			ResultItem mainItem = registry.get(baseId);
			ResultItem resultItem = mainItem.copy();
			resultItem.quantity = it.quantity;
			resultItem.originalValue = resultItem.quantity.multiply(resultItem.originalPrice).round(2);

			resultItem.referenceValue = resultItem.quantity.multiply(resultItem.referencePrice).round(2);

			resultItem.added = true;
			// New ids are registry.size() plus the count of new items already added, e.g. a
			// registry size of 10 gives the first new item 10 and the second 11 if that size stays
			// the same.
			resultItem.id = registry.size() + newCount;
			resultItem.removed = false;
			resultItem.singleSplit = it.isSingleSplit();

			base.add(resultItem);
			newCount++;
		}

		// Always returns status PRZELICZ_JESZCZE_RAZ.
		return new SplitOutcome(SplitStatus.PRZELICZ_JESZCZE_RAZ);
	}

	/**
	 * Groups flagged ResultItems by the string form of their key; unflagged items are skipped, and
	 * an item with several flags counts only under the first that applies, checked as removed,
	 * then added, then modified.
	 */
	public static HashMap<String, SplitResult> groupResultsByKey(ArrayList<ResultItem> base) {
		HashMap<String, SplitResult> resultMap = new HashMap<>();
		HashSet<String> zeroedKeys = new HashSet<>();

		for (ResultItem vdprResult : base) {
			if (!vdprResult.added && !vdprResult.modified && !vdprResult.removed)
				continue;

			SplitResult rs = resultMap.get(vdprResult.key.toString());

			if (rs == null)
				rs = new SplitResult();

			if (vdprResult.removed) {
				// zeroedKeys lets only the first removed item of a key add the zero-quantity
				// removal entry; every removed item still adds its own split entry.
				if (!zeroedKeys.contains(vdprResult.key.toString())) {
					rs.removed.add(new ItemSplit(vdprResult.id, vdprResult.key, Amounts.ZERO, false));
					zeroedKeys.add(vdprResult.key.toString());
				}

				ItemSplit nis = new ItemSplit(vdprResult.id, vdprResult.key, vdprResult.quantity, false);
				nis.setSingleSplit(vdprResult.singleSplit);
				rs.splits.add(nis);

			} else if (vdprResult.added) {
				ItemSplit nis = new ItemSplit(vdprResult.id, vdprResult.key, vdprResult.quantity, true);
				nis.setSingleSplit(vdprResult.singleSplit);
				rs.splits.add(nis);

			} else if (vdprResult.modified) {
				rs.modified.add(new ItemSplit(vdprResult.id, vdprResult.key, vdprResult.quantity, false));
			}

			resultMap.put(vdprResult.key.toString(), rs);
		}

		return resultMap;
	}

	/**
	 * Counts the items flagged as added, such as the parts appended by applySplitResult.
	 */
	public static int countSplitItems(ArrayList<ResultItem> base) {
		int n = 0;
		for (ResultItem vdprResult : base) {
			if (vdprResult.added) {
				n++;
			}
		}
		return n;
	}

	/**
	 * NIE_UDALO_ROZBIC_SIE_POZYCJI is logged at once; any other status is logged only when more
	 * than 30 added items exist, e.g. 31 logs and 30 stays silent.
	 */
	public static void logSplitFailure(ActivityLogger log, Rule vdpr, SplitStatus splitStatus,
								ArrayList<ResultItem> base) {
		String nazwaRegulyType = RuleBase.typeName(vdpr.getType()).toLowerCase();
		String nazwaRegulyTypeAndId = nazwaRegulyType + " [ruleId =" + vdpr.getRuleId() + "] ";

		if (splitStatus == SplitStatus.NIE_UDALO_ROZBIC_SIE_POZYCJI) {
			log.log(Level.WARNING, "Nie udało rozbić się rabatu w regule: " + nazwaRegulyTypeAndId);
			return;
		}

		int n = countSplitItems(base);
		if (n > 30) {
			String msg = ". Ilość pozycji wprowadzonych z rozbicia " + n
					+ " przekracza dopuszczalną ilość: 30";
			log.log(Level.WARNING, "Nie udało rozbić się rabatu w regule: " + nazwaRegulyTypeAndId + msg);
			return;
		}
	}
}
