package unnamed;

public class ChainedRuntimeException extends RuntimeException {
   
   private Throwable cause;
   
   /**
    * Message-only constructor
    */
   public ChainedRuntimeException(String msg)
   {
      super(msg);
   }

   /**
    * Chained-exception constructor
    */ 
   public ChainedRuntimeException(Throwable cause)
   {
      // Calls getMessage on the cause first, so a null cause throws NullPointerException here
      // instead of being wrapped.
      super(cause.getMessage());
      this.cause = cause;
   }

   /**
    * Returns the wrapped cause exception
    */
   public Throwable getCause()
   {
      return cause;
   }
}// end ChainedRuntimeException
