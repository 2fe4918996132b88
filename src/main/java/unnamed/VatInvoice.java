/*
 * Adapts a delivery document and its lines into invoice print data. The constructor splits active
 * lines into package lines and product lines, sums package gross values, and builds a
 * comma-separated order note. Most getters read from the document on each call, so they reflect
 * its state at that time. The net, VAT and gross totals are summed over the document's VAT lines,
 * and the lines, footer and VAT views are built on request with this object as their source.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class VatInvoice implements InvoiceData
{
	private DeliveryDocument document;
	private ShopInfo context;
	private String title;
	private List<InvoiceItem> productLines = new ArrayList<InvoiceItem>();
	private List<InvoiceExtraItem> packageLines = new ArrayList<InvoiceExtraItem>();
	private List<InvoiceExtraItem> serviceLines = new ArrayList<InvoiceExtraItem>();
	private Amount packageNetTotal = Amounts.ZERO;
	private Amount serviceNetTotal = Amounts.ZERO;
	private Amount packageValueTotal = Amounts.ZERO;
	private boolean flagged;
	// numery zleceń oddzielone przecinkami
	private String outerOrderNote = "";

	private PrintBlock dueDate = null;
	private PrintBlock signature = null;
	private DataRecord outerOrderData = null;

	@Override
	public String getSplitPaymentNote()
	{
		// jeśli faktura jest Split Payment dodajemy Mechanizm podzielonej płatności
		if(document.getPageIndex() == FiscalDocumentKind.tdFakturaVatSplitPayment.getCode())
		{
			return "Mechanizm podzielonej płatności";
		}
		else
			return "";
	}
	
	@Override
	public String getTypeName()
	{
		return "FAKTURA VAT";
	}

	public VatInvoice(DeliveryDocument document, ArrayList<DeliveryItem> lines, PrintBlock signature, PrintBlock dueDate,
	        ShopInfo context, String title, boolean isFlagged, DataRecord outerOrderMeta)
	{
		this.signature = signature;
		this.dueDate = dueDate;
		this.document = document;
		this.context = context;
		this.title = title;
		this.flagged = isFlagged;

		// Inactive lines are skipped; an exception while classifying a line is printed and only
		// that line is dropped, and construction goes on.
		for (int inv_i = 0; inv_i < lines.size(); inv_i++)
		{
			try
			{
				DeliveryItem line = lines.get(inv_i);
				if (!line.isActive())
					continue;
				if (line.getProduct().getKind() == ProductKind.PACKAGE)
				{
					// Both package sums add the gross value, so packageNetTotal and
					// packageValueTotal always hold the same amount.
					packageNetTotal = packageNetTotal.add(line.getGrossValue());
					packageValueTotal = packageValueTotal.add(line.getGrossValue());
					packageLines.add(new InvoicePackageLine(this, line));
				}
				else
				{
					productLines.add(new InvoiceProductLine(this, line));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		// numer zlecenia z dokumentu, a gdy go brak - zebrany z pozycji
		if (this.document.getOrderNumbers() != null && this.document.getOrderNumbers().length() > 0)
		{
			this.outerOrderNote = this.document.getOrderNumbers();
		}
		else
		{
			// The set drops duplicate numbers but keeps no order, so lines with A, B, A give "A,B"
			// or "B,A". Blank numbers are skipped, but inactive lines are included here.
			HashSet<String> orderNumbers = new HashSet<String>();
			for (int i = 0; i < lines.size(); i++)
			{
				if ((lines.get(i).getOrderNumber() != null) && (!lines.get(i).getOrderNumber().trim().equals("")))
					orderNumbers.add(lines.get(i).getOrderNumber());
			}

			for (Iterator<String> i = orderNumbers.iterator(); i.hasNext();)
			{
				// The comma is added only before the second and later numbers.
				if (this.outerOrderNote.length() > 0)
					this.outerOrderNote += ",";
				this.outerOrderNote += i.next();
			}
		}

		this.outerOrderData = outerOrderMeta;
	}

	@Override
	public ConfigScope getDocumentSettings()
	{
		return document.getDisplayFormat();
	}

	@Override
	public String getDocumentNumber()
	{
		return document.getTitle();
	}

	@Override
	public DateFormatter getPaidTotal()
	{
		// This and getPaidTotalAlt both return header total A.
		return this.document.getHeaderTotalA();
	}

	@Override
	public DateFormatter getPaidTotalAlt()
	{
		return this.document.getHeaderTotalA();
	}

	@Override
	public String getEmptyNote()
	{
		return "";
	}

	@Override
	public boolean isFlagged()
	{
		return flagged;
	}

	@Override
	public String getOwner()
	{
		return title;
	}

	@Override
	public String getDocumentId()
	{
		return document.getDocumentNumber2Text();
	}

	@Override
	public Amount getPaidValue()
	{
		Amount payValue = Amounts.ZERO;

		// Without an order reference only the cash, card and credit entries are summed, and the
		// adjustment is applied once after the summing. With an order reference the document's net
		// total is used instead.
		if ((this.document.getOrderReference() == null) || (this.document.getOrderReference().isBlank()))
		{
			for (int i = 0; i < this.document.getPaymentDetails().getEntries().length; i++)
			{
				PaymentPlanItem entry = this.document.getPaymentDetails().getEntries()[i];
				switch (entry.getPaymentForm().getKind())
				{
					case CASH:
					case CARD:
					case CREDIT:
										payValue = payValue.add(entry.getAmount());
										break;
					default:
				}
			}
			// The details total is subtracted after summing, e.g. cash 50.00 and card 30.00
			// against a total of 100.00 give -20.00; entries of other kinds are ignored.
			payValue = payValue.subtract(this.document.getPaymentDetails().getTotal());
		}
		else
		{
			payValue = this.document.getNetTotal();
		}

		return payValue;
	}

	@Override
	public Amount getSignatureTotal()
	{
		return this.document.getNetTotal();
	}

	@Override
	public Amount getPackageValue()
	{
		return this.packageValueTotal;
	}

	@Override
	public Amount getZeroValue()
	{
		return Amounts.ZERO;
	}

	@Override
	public Amount getBalance()
	{
		return this.document.getNetTotal();
	}

	@Override
	public Amount getBalanceWithPackage()
	{
		return this.document.getNetTotal().add(getPackageValue());
	}

	@Override
	public Amount getPaidAmount()
	{
		return this.document.getTotalPrepaid();
	}

	@Override
	public Amount getRemainingAmount()
	{
		return this.document.getTotalService();
	}

	@Override
	public String getEmptyText()
	{
		return "";
	}

	@Override
	public String getNullValue()
	{
		return null;
	}

	@Override
	public boolean isAvailable()
	{
		return this.document.isAvailable();
	}

	@Override
	public String getBankName()
	{
		return this.document.getAttachedMeta().getBankName();
	}

	@Override
	public String getBankAccount()
	{
		return this.document.getAttachedMeta().getBankAccount();
	}

	@Override
	public String getBankCode()
	{
		return this.document.getAttachedMeta().getBankCode();
	}

	@Override
	public PaymentPlan[] getPaymentMethods()
	{
		return new PaymentPlan[] { this.document.getPaymentDetails() };
	}

	@Override
	public PaymentTerm getPaymentKind()
	{
		// Only the first payment entry decides the term: DAY when there are no entries or the
		// first is cash or card, TERM otherwise.
		PaymentTerm kind = PaymentTerm.DAY;
		if (this.document.getPaymentDetails().getEntries().length > 0)
		{
			PaymentKind paymentKind = this.document.getPaymentDetails().getEntries()[0].getPaymentForm().getKind();
			if (paymentKind != PaymentKind.CASH && paymentKind != PaymentKind.CARD)
				kind = PaymentTerm.TERM;
			else
				kind = PaymentTerm.DAY;
		}

		return kind;
	}

	@Override
	public DateFormatter getPaymentSchedule()
	{
		DateFormatter schedule = null;
		// Null when there are no entries; otherwise the date starts at header total A and moves
		// forward by the payment days only when the first entry is a money transfer.
		if (this.document.getPaymentDetails().getEntries().length > 0)
		{
			PaymentKind paymentKind = this.document.getPaymentDetails().getEntries()[0].getPaymentForm().getKind();
			schedule = Clock.of(this.document.getHeaderTotalA());
			if (paymentKind == PaymentKind.MONEY_TRANSFER)
			{
				schedule.addDays(this.document.getPaymentDays());
			}
		}
		return schedule;
	}

	@Override
	public String getPaymentSummary()
	{
		String summary = "";
		// Entries are printed as the form name and amount, joined by "; ", e.g. "name 10.00; name
		// 5.00".
		for (int i = 0; i < this.document.getPaymentDetails().getEntries().length; i++)
		{
			PaymentPlanItem entry = this.document.getPaymentDetails().getEntries()[i];
			summary += entry.getPaymentForm().getName();
			summary += " " + entry.getAmount().format("0.00");

			if (i != (this.document.getPaymentDetails().getEntries().length - 1))
				summary += "; ";
		}
		return summary;
	}

	@Override
	public LinesView getLinesView()
	{
		return new InvoiceLinesView(this, context);
	}

	@Override
	public FooterView getFooterView()
	{
		AttachedMeta data = this.document.getAttachedMeta();
		return new InvoiceFooterView(this, signature, data);
	}

	@Override
	public VatView getVatView()
	{
		try
		{
			// No VAT view is returned when the codes of header attributes A and C are equal or
			// cannot be read; otherwise one is built with the due date block.
			if (this.document.getHeaderAttributesA().getCode().compareTo(this.document.getHeaderAttributesC().getCode()) == 0)
				return null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

		return new InvoiceVatView(this, dueDate);
	}

	@Override
	public List<InvoiceItem> getProductLines()
	{
		return productLines;
	}

	@Override
	public List<InvoiceExtraItem> getPackageLines()
	{
		return packageLines;
	}

	@Override
	public Amount getPackageNetTotal()
	{
		return packageNetTotal;
	}

	@Override
	public List<InvoiceExtraItem> getServiceLines()
	{
		return serviceLines;
	}

	@Override
	public Amount getServiceNetTotal()
	{
		return serviceNetTotal;
	}

	@Override
	public VatLine[] getRates()
	{
		// The array is sized by the VAT line count; a slot whose get throws stays null.
		VatLine[] rates = new VatLine[this.document.getVatLines().size()];
		for (int i = 0; i < this.document.getVatLines().size(); i++)
			try
			{
				rates[i] = this.document.getVatLines().get(i);
			}
			catch (VatLineException e)
			{
				e.printStackTrace();
			}
		return rates;
	}

	@Override
	public Amount getNetTotal()
	{
		Amount net = Amounts.ZERO;

		// An exception stops the summing and the partial sum is returned; the two totals below
		// behave the same way.
		try
		{
			for (int i = 0; i < this.document.getVatLines().size(); i++)
			{
				VatLine line = this.document.getVatLines().get(i);
				net = net.add(line.getNet());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return net;
	}

	@Override
	public Amount getVatTotal()
	{
		Amount total = Amounts.ZERO;

		try
		{
			for (int i = 0; i < this.document.getVatLines().size(); i++)
			{
				VatLine line = this.document.getVatLines().get(i);
				total = total.add(line.getVat());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return total;
	}

	@Override
	public Amount getGrossTotal()
	{
		Amount total = Amounts.ZERO;

		try
		{
			for (int i = 0; i < this.document.getVatLines().size(); i++)
			{
				VatLine line = this.document.getVatLines().get(i);
				total = total.add(line.getGross());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return total;
	}

	@Override
	public String getNote()
	{
		return document.getDocumentTypeName();
	}

	@Override
	public String getEmptyTextOther()
	{
		return "";
	}

	@Override
	public String getOrderNote()
	{
		return this.outerOrderNote;
	}

	@Override
	public String getOuterOrderNumber()
	{
		// Empty when there is no order data or reading OONumber fails; getOuterOrderBrutto
		// likewise falls back to zero.
		if (this.outerOrderData != null)
		{
			try
			{
				return this.outerOrderData.getString("OONumber");
			}
			catch (Exception e)
			{
				return "";
			}
		}

		return "";
	}

	@Override
	public Amount getOuterOrderBrutto()
	{
		if (this.outerOrderData != null)
		{
			try
			{
				return Amounts.of(this.outerOrderData.getDecimal("OOTotalBrutto"));
			}
			catch (Exception e)
			{
				return Amounts.ZERO;
			}
		}

		return Amounts.ZERO;
	}

	@Override
	public String getEmptyTextAlt()
	{
		return "";
	}
}
