package unnamed;

/**
 * The kinds of promotion rules, with the number stored in the rule's Type column.
 */
public enum RuleType {
	Regula_RabatOdIlosciTow(1),
	Regula_RabatOdWartosciPar(2),
	Regula_KomunikatDlaKasjera(3),
	Regula_KomunikatDlaKlienta(4),
	Regula_KuponKwotowyEmisja(5),
	Regula_KuponKwotowyRealizacja(6),
	Regula_KuponProcentowyEmisja(7),
	Regula_KuponProcentowyRealizacja(8),
	Regula_SprzedazLimitowanaNaSklep(9),
	Regula_SprzedazLimitowanaNaKonto(10),
	Regula_MPlatform_PromosztukaZProduktem(11),
	Regula_MPlatform_Promo_MIX(12);

	/**
	 * The number written to the Type column. Codes run 1 to 12 in declaration order, so each
	 * equals ordinal() + 1.
	 */
	final int code;

	RuleType(int code) {
		this.code = code;
	}
}
