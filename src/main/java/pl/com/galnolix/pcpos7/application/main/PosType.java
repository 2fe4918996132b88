package pl.com.galnolix.pcpos7.application.main;

/**
 * Odmiana programu POS: decyduje o kontrolerze okna, tapecie, ikonach i o tym, które funkcje są
 * dostępne (sklep, gastronomia, stacja paliw, stanowisko administracyjne).
 */
public enum PosType {
	/**
	 * Names must match the [Pos] PosType setting exactly, because valueOf rejects any other name.
	 */
	PcPos7,
	PcPos7Gastronom,
	PcPos7GastronomNet,
	PcPos7Petrol,
	MiniMarket,
	PosAdmin,
	PcPos7_Param_Config
}
