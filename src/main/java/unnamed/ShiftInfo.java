package unnamed;

/**
 * The operator and shift a stocktaking is made and accepted under; the document editor prints the
 * operator's name from it too ({@link FiscalSource}).
 */
interface ShiftInfo extends FiscalSource {

    /**
     * The operator id is what getPrintFormat returns; the shift id is what getSubtitleFormat
     * returns.
     */
    default ConfigScope getOperatorId() {
        return getPrintFormat();
    }

    default ConfigScope getShiftId() {
        return getSubtitleFormat();
    }
}
