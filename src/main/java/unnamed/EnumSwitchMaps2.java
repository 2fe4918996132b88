/*
 * Builds four int lookup tables once, when the class is initialized, each indexed by the ordinal
 * of one enum: SaleButton, ReceiptOperType, SpecialButton or SafeButton. A caller turns an enum
 * value into a switch key by reading table[value.ordinal()]. Listed constants get keys counting up
 * from 1 in the order written, and every unlisted constant keeps the array default 0. Each store
 * sits in its own try block that ignores NoSuchFieldError, so a constant absent from the enum
 * class loaded at run time leaves its slot at 0 instead of stopping initialization. The static
 * block is the only writer of these arrays in the code shown.
 */
package unnamed;

// Ordinal lookup tables used by switch statements over the button and receipt operation enums.
class EnumSwitchMaps2 {

   /**
    * Indexed by ReceiptOperType ordinal. Listed constants hold keys 1 through 133, and every other
    * slot holds 0. Being final fixes only the array reference, so its slots stay writable.
    */
   static final int[] ReceiptOperTypeMap;
   /**
    * Indexed by SaleButton ordinal, with keys 1 through 8. It is declared after ReceiptOperTypeMap
    * but is the first table built. The four blank finals may be assigned in any order, but each
    * must be assigned exactly once inside the static block or the class does not compile.
    */
   static final int[] SaleButtonMap;
   /**
    * Indexed by SafeButton ordinal, with keys 1 through 9. It is built last, so it is complete
    * only once the whole static block has finished.
    */
   static final int[] SafeButtonMap;
   /**
    * Indexed by SpecialButton ordinal, with keys 1 through 72. Keys are numbered separately in
    * each table, so a key means something only together with the table it came from.
    */
   static final int[] SpecialButtonMap;


static {
      // Sizing by values().length gives exactly one slot per constant of the SaleButton class
      // loaded at run time, so every ordinal() used below is in range. Referencing SaleButton also
      // initializes that enum first. If SaleButton had, say, 12 constants, the 4 not listed below
      // would keep 0.
      SaleButtonMap = new int[SaleButton.values().length];

      // Each store has its own try, so a missing constant costs only its own slot. With one try
      // around the whole run, the first NoSuchFieldError would skip every later store in the
      // table.
      try {
         // Worked example: if SaleBtn_info were at ordinal 2, this would set SaleButtonMap[2] = 1,
         // and a switch on SaleButtonMap[b.ordinal()] with b == SaleBtn_info would take case 1.
         SaleButtonMap[SaleButton.SaleBtn_info.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
         // The handler does nothing, so the slot keeps its default 0. Every key written is at
         // least 1, so a 0 matches no case label, and a switch on it falls to its default branch
         // if there is one.
         ;
      }

      try {
         // Keys are consecutive within a table. A SaleButton entry added after the last one would
         // take 9, and the consuming switch must use that same number as its case label, or the
         // button reaches the wrong branch.
         SaleButtonMap[SaleButton.SaleBtn_ReturnPackage.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         SaleButtonMap[SaleButton.SaleBtn_SaveReceipt.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         SaleButtonMap[SaleButton.SaleBtn_SellPosition.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         // The key is only a case number and has no relation to the constant's ordinal. Reordering
         // SaleButton's constants shifts their ordinals, but the table is rebuilt from ordinal()
         // each time the class is loaded, so each name keeps its key.
         SaleButtonMap[SaleButton.SaleBtn_SavePetrolExternalRelease.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         SaleButtonMap[SaleButton.SaleBtn_PrintLabels.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         SaleButtonMap[SaleButton.SaleBtn_Value.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         // Last SaleButton entry, which makes 8 the highest key in this table.
         SaleButtonMap[SaleButton.SaleBtn_ShowLots.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
         ;
      }

      // Built second. An error thrown by ReceiptOperType's own initialization here is not a
      // NoSuchFieldError, so it escapes the block. Initialization of this class then fails, and
      // later uses of the class throw NoClassDefFoundError.
      ReceiptOperTypeMap = new int[ReceiptOperType.values().length];

      // Only NoSuchFieldError is caught. ArrayIndexOutOfBoundsException cannot arise, because the
      // array was sized from the same enum whose ordinals index it.
      try {
         // Keys restart at 1 in each table. RcptOperType_ItemQuantity and SaleBtn_info both get 1
         // without clashing, because a switch reads one table with one enum's ordinal.
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ItemQuantity.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ItemPrice.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ItemValue.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         // The order of the stores does not change the result. Distinct constants of one enum have
         // distinct ordinals, so no store overwrites another.
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ItemDeleteSelected.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ItemDiscountPerc.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ItemMarkupPerc.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ReceiptDiscountPerc.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ReceiptMarkupPerc.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ReceiptDiscountValue.ordinal()] = 9;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ReceiptMarkupValue.ordinal()] = 10;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ReceiptSave.ordinal()] = 11;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         // Related names in different enums do not share keys:
         // RcptOperType_PetrolExternalReleaseSave gets 12 here, while
         // SaleBtn_SavePetrolExternalRelease gets 5 in SaleButtonMap.
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_PetrolExternalReleaseSave.ordinal()] = 12;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ReceiptExternalReleaseSave.ordinal()] = 13;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_StandardExternalReleaseSave.ordinal()] = 14;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ReceiptRoomSave.ordinal()] = 15;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         // The lookup depends only on the constant's name resolving in the ReceiptOperType class
         // present at run time. If that class lacks the name, this access throws NoSuchFieldError,
         // which is caught below and leaves the slot at 0.
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ReceiptRozchodWewnetrznySave.ordinal()] = 16;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_PWSave.ordinal()] = 17;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ReceiptDeliverySave.ordinal()] = 18;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ReceiptCancel.ordinal()] = 19;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ReceiptComment.ordinal()] = 20;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ReceiptFreeze.ordinal()] = 21;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ZamrozJakoBon.ordinal()] = 22;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         // Because the keys are consecutive, each key equals the entry's position in this list,
         // counting RcptOperType_ItemQuantity as 1. RcptOperType_PriceCheck is the 23rd entry and
         // gets 23.
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_PriceCheck.ordinal()] = 23;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_LoyaltyCheck.ordinal()] = 24;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ReadWeight.ordinal()] = 25;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ItemDeleteLast.ordinal()] = 26;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ItemDeleteByBarcode.ordinal()] = 27;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_OpenDrawer.ordinal()] = 28;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_DrawerStatus.ordinal()] = 29;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         // A lookup is a single array read by ordinal, so its cost is the same however many of the
         // 133 keys exist.
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_PaperFeed.ordinal()] = 30;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_AddCustomer.ordinal()] = 31;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_AddCustomerFromList.ordinal()] = 32;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         // From here the handlers are empty braces rather than an empty statement. Both do
         // nothing, so these entries behave exactly like the ones above.
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_SetLoyaltyCouponCode.ordinal()] = 33;
      } catch (NoSuchFieldError e) {}

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_SetLoyaltyCouponCodes.ordinal()] = 34;
      } catch (NoSuchFieldError e) {}

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_PcLoyaltyCoupon.ordinal()] = 35;
      } catch (NoSuchFieldError e) {}

      try {
         ReceiptOperTypeMap[ReceiptOperType.RcptOperType_PcLoyaltyGenerateCoupon.ordinal()] = 36;
      } catch (NoSuchFieldError e) {}

	try {
	 ReceiptOperTypeMap[ReceiptOperType.RcptOperType_CustomerNip.ordinal()] = 37;
	} catch (NoSuchFieldError e) {}
      
	try {
	 ReceiptOperTypeMap[ReceiptOperType.RcptOperType_SetLoyaltyDiscountCouponCodes.ordinal()] = 38;
	} catch (NoSuchFieldError e) {}
        
        try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ShowLastReceipt.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}

        try {
	// Lookups may happen many times, but the keys are computed once, because the whole block runs
	// a single time when the class is first initialized.
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_CardSale.ordinal()] = 40;
	 } catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_CardRefund.ordinal()] = 41;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_PackageReturn.ordinal()] = 42;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_PackageReturnPerm.ordinal()] = 43;
	} catch (NoSuchFieldError e) {}

	try {
	// The table holds no behaviour, only the mapping from constant to number. What happens for key
	// 44 is decided entirely by the consuming switch's case 44.
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_BillbirdBill.ordinal()] = 44;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_BillbirdlRemoveAllBills.ordinal()] = 45;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_BillbirdRemoveSelectedBill.ordinal()] = 46;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_BillShowInfoSelectedBill.ordinal()] = 47;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_PrintLabels.ordinal()] = 48;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_PrintLabelsByReceiptItem.ordinal()] = 49;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_PrintLabelsForce.ordinal()] = 50;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_Inventory.ordinal()] = 51;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ImportInventory.ordinal()] = 52;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ImportExternalOrder.ordinal()] = 53;
	} catch (NoSuchFieldError e) {}

	try {
	// Every key is written as a literal. Removing an entry from the middle would leave a gap in
	// the keys rather than renumber the later ones, and the removed constant would then read 0.
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ReceiptRefund.ordinal()] = 54;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_Invoice.ordinal()] = 55;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_RePrintInvoice.ordinal()] = 56;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_RePrintWZ.ordinal()] = 57;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_RePrintRefund.ordinal()] = 58;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ZlecenieTransportu.ordinal()] = 59;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_KitchenPrinter.ordinal()] = 60;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_PreliminaryBill.ordinal()] = 61;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_KitchenComment.ordinal()] = 62;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_KitchenCommentToPosition.ordinal()] = 63;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ReceiptSplit.ordinal()] = 64;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_GastroComments.ordinal()] = 65;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_AssignReceiptsToOtherCashier.ordinal()] = 66;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_SetPriceLevel.ordinal()] = 67;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_PetrolPrices.ordinal()] = 68;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_RePrintRefundInvoice.ordinal()] = 69;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_RefundInvoice.ordinal()] = 70;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_Fleet.ordinal()] = 71;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_LoyaltySrvPcflota.ordinal()] = 72;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_LoyaltySrvUta.ordinal()] = 73;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_LoyaltySrvDkv.ordinal()] = 74;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_PetrolDocumentSS.ordinal()] = 75;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_MultiReceiptInvoice.ordinal()] = 76;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_AirlineTicket.ordinal()] = 77;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_PrintItemsInfo.ordinal()] = 78;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ChangePaymentMethodForAnyReceipt.ordinal()] = 79;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_TransactionHistory.ordinal()] = 80;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_DispenserTransactions.ordinal()] = 81;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ExtOperator.ordinal()] = 82;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_LoyaltyTransactionsList.ordinal()] = 83;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_PrintCustomerData.ordinal()] = 84;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_KitchenItemOrder.ordinal()] = 85;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_RePrintPayInPayOut.ordinal()] = 86;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_AddCardByPcLoyalty.ordinal()] = 87;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_InvoiceVAT.ordinal()] = 88;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_InvoiceVATSave.ordinal()] = 89;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_InvoiceVATReprint.ordinal()] = 90;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ReceiptDiscountFromPcLoyaltyPoints.ordinal()] = 91;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_LockSession.ordinal()] = 92;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_PCLAddCustomerByPhoneNo.ordinal()] = 93;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ProfitCardAddCard.ordinal()] = 94;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ProfitCardAddCustomerByPhoneNo.ordinal()] = 95;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ProfitCardCheckAwards.ordinal()] = 96;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ReceiptAddDeliveryDriver.ordinal()] = 97;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_MPlatformRuleList.ordinal()] = 98;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_PCLoyaltyRuleList.ordinal()] = 99;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ReadWeightReceipt.ordinal()] = 100;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ShowLots.ordinal()] = 101;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_DocumentList.ordinal()] = 102;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ItemAddByBarcode.ordinal()] = 103;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_SCOServiceButtons.ordinal()] = 104;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_SCOHelp.ordinal()] = 105;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ShiftClose.ordinal()] = 106;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_FiscalDaily.ordinal()] = 107;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_TurnOffWorkModeSelfService.ordinal()] = 108;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_PagerNumber.ordinal()] = 109;
	} catch (NoSuchFieldError e) {}

	try {
	// The qualifier picks the enum. This is ReceiptOperType.SpecBtn_ExitProgram, a constant
	// separate from SpecialButton.SpecBtn_ExitProgram, which has key 2 in SpecialButtonMap; here
	// it gets 110.
	ReceiptOperTypeMap[ReceiptOperType.SpecBtn_ExitProgram.ordinal()] = 110;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_Fiskaltrust_PrintLastReceipt.ordinal()] = 111;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_Fiskaltrust_PrintLastInvoice.ordinal()] = 112;
	} catch (NoSuchFieldError e) {}

	try {
	// ReceiptOperType.SpecBtn_Delivery gets 113 here, while SpecialButton.SpecBtn_Delivery gets 60
	// in SpecialButtonMap. Code that handles both enums cannot reuse a key from one table in the
	// other.
	ReceiptOperTypeMap[ReceiptOperType.SpecBtn_Delivery.ordinal()] = 113;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.SpecBtn_OrderFromCustomerList.ordinal()] = 114;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.SpecBtn_OrderFromCustomerWebList.ordinal()] = 115;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.SpecBtn_OrderFromCustomerListNew.ordinal()] = 116;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.SpecBtn_OrderFromCustomerNew.ordinal()] = 117;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.SpecBtn_OrderFromCustomerProcessing.ordinal()] = 118;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.SpecBtn_ReceiptExternalReleaseList.ordinal()] = 119;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.SpecBtn_ReceiptList.ordinal()] = 120;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.SpecBtn_RAD3Menu.ordinal()] = 121;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.SpecBtn_ChangeOperator.ordinal()] = 122;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.SpecBtn_ReceiptsMerge.ordinal()] = 123;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.SpecBtn_NewReceipt.ordinal()] = 124;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.SpecBtn_PricePlan.ordinal()] = 125;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.SpecBtn_ShowProductList.ordinal()] = 126;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.SpecBtn_ShowCardPanels.ordinal()] = 127;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.SpecBtn_ShowQuickSalePanel.ordinal()] = 128;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ModeWydaniePrezentu.ordinal()] = 129;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ModePrzyjecieZuzOpak.ordinal()] = 130;
	} catch (NoSuchFieldError e) {}

	try {
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ModeWydaniePrezentuFiskalnego.ordinal()] = 131;
	} catch (NoSuchFieldError e) {}

	try {
	// The field reference continues on the next line. Java ignores the line break, so this is a
	// single store like the others.
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_DisableDiscountRules
	.ordinal()] = 132;
	} catch (NoSuchFieldError e) {}

	try {
	// Last ReceiptOperType entry, which makes 133 the highest key. A ReceiptOperType constant not
	// named in this list reads 0 until an entry gives it key 134 here.
	ReceiptOperTypeMap[ReceiptOperType.RcptOperType_ClearCustomer.ordinal()] = 133;
	} catch (NoSuchFieldError e) {}

 // Built third, sized from SpecialButton's constant count, with the same one-try-per-store pattern
 // and keys restarting at 1.
 SpecialButtonMap = new int[SpecialButton.values().length];

  try {
            // SpecialButton.SpecBtn_NewReceipt gets 1 here, while
            // ReceiptOperType.SpecBtn_NewReceipt gets 124 in ReceiptOperTypeMap. A switch must
            // therefore read the table that belongs to its value's enum.
            SpecialButtonMap[SpecialButton.SpecBtn_NewReceipt.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_ExitProgram.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_LockSession.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_ChangeOperator.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_CashIn.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_CashOut.ordinal()] = 6;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_ShiftOpen.ordinal()] = 7;
    } catch (NoSuchFieldError e) {
  }

  try {
            // SpecialButton.SpecBtn_ShiftClose gets 8 here, while RcptOperType_ShiftClose gets 106
            // in ReceiptOperTypeMap. A lookup with the wrong table would return a key belonging to
            // an unrelated case.
            SpecialButtonMap[SpecialButton.SpecBtn_ShiftClose.ordinal()] = 8;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_FiscalDaily.ordinal()] = 9;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_FiscalPeriod.ordinal()] = 10;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_CashDrawer.ordinal()] = 11;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_PaperFeed.ordinal()] = 12;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_ProgramTesting.ordinal()] = 13;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_DrawerStatus.ordinal()] = 14;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_DatabaseReports.ordinal()] = 15;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_PrintInvoice.ordinal()] = 16;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_PrintReceiptRefund.ordinal()] = 17;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_RePrintInvoice.ordinal()] = 18;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_RePrintRefundInvoice.ordinal()] = 19;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_RefundInvoice.ordinal()] = 20;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_RePrintReceiptRefund.ordinal()] = 21;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_WebBrowser.ordinal()] = 22;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_RAD3Menu.ordinal()] = 23;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_ExtOperator.ordinal()] = 24;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_ReprintShiftReport.ordinal()] = 25;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_AddCashiersReport.ordinal()] = 26;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_Rcp_Start.ordinal()] = 27;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_Rcp_Stop.ordinal()] = 28;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_AssignReceiptsToOtherCashier.ordinal()] = 29;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_ChangePaymentMethodForAnyReceipt.ordinal()] = 30;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_PricePlan.ordinal()] = 31;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_Domestic_ReleaseList.ordinal()] = 32;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_ExternalReleaseList.ordinal()] = 33;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_InvoiceForReceiptList.ordinal()] = 34;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_ReceiptExternalReleaseList.ordinal()] = 35;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_ReceiptList.ordinal()] = 36;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_FormulaList.ordinal()] = 37;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_ReceiptRefundInvoiceList.ordinal()] = 38;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_RECEIPTREFUNDList.ordinal()] = 39;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_ForceReloadInventories.ordinal()] = 40;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_PonownyWydrukWZ.ordinal()] = 41;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_CardPaymentDayReport.ordinal()] = 42;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_CardPaymentLastTransaction.ordinal()] = 43;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_CardPaymentMenu.ordinal()] = 44;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_GiftCardsActivate.ordinal()] = 45;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_GiftCardsTopUp.ordinal()] = 46;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_GiftCardsCheck.ordinal()] = 47;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_ReprintPayInPayOut.ordinal()] = 48;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_PayInPayOutList.ordinal()] = 49;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_FiscalReportList.ordinal()] = 50;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_MoveReceiptsToOtherTable.ordinal()] = 51;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_ReceiptsMerge.ordinal()] = 52;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_FindReceipt.ordinal()] = 53;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_InvoiceVATList.ordinal()] = 54;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_AllDocumentList.ordinal()] = 55;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_InvoiceVATReprint.ordinal()] = 56;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_OrderFromCustomerList.ordinal()] = 57;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_OrderFromCustomerWebList.ordinal()] = 58;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_OrderFromCustomerListNew.ordinal()] = 59;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_Delivery.ordinal()] = 60;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_OrderFromCustomerNew.ordinal()] = 61;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_OrderFromCustomerProcessing.ordinal()] = 62;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_TurnOnWorkModeSelfService.ordinal()] = 63;
    } catch (NoSuchFieldError e) {
  }

  try {
            // Despite its RcptOperType_ prefix, this constant is qualified by SpecialButton, so it
            // indexes this table and gets key 64. The ReceiptOperType constant of the same name
            // has key 111 in ReceiptOperTypeMap.
            SpecialButtonMap[SpecialButton.RcptOperType_Fiskaltrust_PrintLastReceipt.ordinal()] = 64;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.RcptOperType_Fiskaltrust_PrintLastInvoice.ordinal()] = 65;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_PrepaidSIMRegistration.ordinal()] = 66;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_PrepaidSIMRegistrationCheck.ordinal()] = 67;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_PrepaidSIMRegistrationHistory.ordinal()] = 68;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_RozliczenieKierowcow.ordinal()] = 69;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_ShowProductList.ordinal()] = 70;
    } catch (NoSuchFieldError e) {
  }

  try {
            SpecialButtonMap[SpecialButton.SpecBtn_ShowCardPanels.ordinal()] = 71;
    } catch (NoSuchFieldError e) {
  }

  try {
            // Last SpecialButton entry, which makes 72 the highest key.
            SpecialButtonMap[SpecialButton.SpecBtn_ShowQuickSalePanel.ordinal()] = 72;
    } catch (NoSuchFieldError e) {
  }

  // Built fourth and last. This assignment completes the required one-time assignment of all four
  // finals before the static block ends.
  SafeButtonMap = new int[SafeButton.values().length];

  try {
            // SafeButton keys start again at 1. SafeBtn_Acceptation shares key 1 with
            // SpecBtn_NewReceipt in SpecialButtonMap, which does no harm because each table is
            // read only with its own enum's ordinal.
            SafeButtonMap[SafeButton.SafeBtn_Acceptation.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
  }

  try {
            SafeButtonMap[SafeButton.SafeBtn_Close.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
  }

  try {
            SafeButtonMap[SafeButton.SafeBtn_Inventory.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
  }

  try {
            // SafeBtn_Open gets 4 and SafeBtn_Close gets 2 because keys follow the order of the
            // entries here, not any pairing of related operations.
            SafeButtonMap[SafeButton.SafeBtn_Open.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
  }

  try {
            SafeButtonMap[SafeButton.SafeBtn_PayIn.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
  }

  try {
            SafeButtonMap[SafeButton.SafeBtn_PayOut.ordinal()] = 6;
    } catch (NoSuchFieldError e) {
  }

  try {
            SafeButtonMap[SafeButton.SafeBtn_Release.ordinal()] = 7;
    } catch (NoSuchFieldError e) {
  }

  try {
            SafeButtonMap[SafeButton.SafeBtn_CheckOut.ordinal()] = 8;
    } catch (NoSuchFieldError e) {
  }

  try {
            // Last SafeButton entry, with key 9. Once the static block completes, the JVM's class
            // initialization locking makes all four filled tables visible to any thread that then
            // uses the class, so reads need no further synchronization.
            SafeButtonMap[SafeButton.SafeBtn_OperationHistory.ordinal()] = 9;
    } catch (NoSuchFieldError e) {
  }

 }
}
