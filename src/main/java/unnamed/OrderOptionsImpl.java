/*
 * Mutable set of seven permission flags, read through the OrderOptions getters. Every flag starts
 * true, so a new request allows everything until GenerationFactory.createOptions or a setter turns
 * flags off.
 */
package unnamed;

/**
 * Getters and setters pair by flag: each setter writes exactly the field its getter returns,
 * whatever its parameter is called.
 */
class OrderOptionsImpl implements OrderOptions {

    private boolean cancelAllowed;
    private boolean backAllowed;
    private boolean skipAllowed;
    private boolean repeatAllowed;
    private boolean editAllowed;
    private boolean refundAllowed;
    private boolean noteAllowed;

    /**
     * OrderRequestImpl relies on these all-true defaults for its default options.
     */
    OrderOptionsImpl() {
        this.cancelAllowed = true;
        this.backAllowed = true;
        this.skipAllowed = true;
        this.repeatAllowed = true;
        this.editAllowed = true;
        this.refundAllowed = true;
        this.noteAllowed = true;
    }

// public

    @Override
    public boolean isCancelAllowed() {
        return cancelAllowed;
    }

    public void setCancelAllowed(boolean cancelAllowed) {
        this.cancelAllowed = cancelAllowed;
    }

    @Override
    public boolean isBackAllowed() {
        return backAllowed;
    }

    public void setBackAllowed(boolean useAllowed) {
        this.backAllowed = useAllowed;
    }

    @Override
    public boolean isSkipAllowed() {
        return skipAllowed;
    }

    public void setSkipAllowed(boolean agreeAllowed) {
        this.skipAllowed = agreeAllowed;
    }

    @Override
    public boolean isRepeatAllowed() {
        return repeatAllowed;
    }

    public void setRepeatAllowed(boolean declineAllowed) {
        this.repeatAllowed = declineAllowed;
    }

    @Override
    public boolean isEditAllowed() {
        return editAllowed;
    }

    public void setEditAllowed(boolean skipAllowed) {
        this.editAllowed = skipAllowed;
    }

    @Override
    public boolean isRefundAllowed() {
        return refundAllowed;
    }

    public void setRefundAllowed(boolean finishAllowed) {
        this.refundAllowed = finishAllowed;
    }

    @Override
    public boolean isNoteAllowed() {
        return noteAllowed;
    }


    public void setNoteAllowed(boolean noteAllowed) {
        this.noteAllowed = noteAllowed;
    }

}
