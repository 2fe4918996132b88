package pl.com.galnolix.pos72db;

/**
 * One line of a promotion campaign that an invoice took part in, saved with the invoice. The
 * promotions area implements it.
 */
public interface CampaignLine {
}
