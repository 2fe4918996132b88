/*
 * Print settings that persist() hands to the document printer: whether a receipt and a copy are
 * wanted, plus a numeric mode, tied to the SalesDocument that built them.
 */
package unnamed;

class PrintOptions implements PrintSpec{

  
   private boolean withCopy = false;
    
   private boolean withReceipt = false;
    
   private int mode = 0;
    
    public PrintOptions(final SalesDocument document, boolean withReceipt, boolean withCopy, int mode){
      this.salesDocument = document;
      this.withReceipt = withReceipt;
      this.withCopy = withCopy;
      this.mode = mode;
    }
    
    @Override
    public boolean isWithCopy()
    {
         return withCopy;
    }
    
    @Override
    public boolean isWithReceipt()
    {
         return withReceipt;
    }
    
    @Override
    public int getMode()
    {
        return mode;
    }
    
    final SalesDocument salesDocument;

}
