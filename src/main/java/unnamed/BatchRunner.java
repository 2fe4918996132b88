/*
 * Runs a fixed sequence of static calls on other classes, handing every one the same database
 * connection and the literal false. Nothing is stored here, and the calls run one after another on
 * the caller's thread, so an exception from any call skips all later ones.
 */
package unnamed;

public class BatchRunner
{
	/**
	 * Calls run in the written order. The blank lines only group them and change nothing at run
	 * time.
	 */
	public static void applyToAll(DbConnection db)
	{
		ezp.a(db, false);
		fal.a(db, false);
		eqa.a(db, false);
		eye.a(db, false);
		
		eog.a(db, false);
		euy.a(db, false);
		eun.a(db, false);
		euo.a(db, false);
		exf.a(db, false);
		eut.a(db, false);
		euu.a(db, false);
		ezb.a(db, false);
		esf.a(db, false);
		
		ese.a(db, false);
		esg.a(db, false);
		esh.a(db, false);
		eom.a(db, false);
		erj.a(db, false);
		
		eol.a(db, false);
		euv.a(db, false);
		euw.a(db, false);
		euq.a(db, false);
		eur.a(db, false);
		exh.a(db, false);
		
		epd.a(db, false);
		epv.a(db, false);
		epa.a(db, false);
		fac.a(db, false);
		
		evn.a(db, false);
		erx.a(db, false);
		eud.a(db, false);
		eor.a(db, false);
		eum.a(db, false);
		faw.a(db, false);
		faf.a(db, false);
		esa.a(db, false);
		fat.a(db, false);
		eyw.a(db, false);
		
		eoe.a(db, false);
		evq.a(db, false);
		eup.a(db, false);
		esy.a(db, false);
		ewr.a(db, false);
		
		eop.a(db, false);
		epj.a(db, false);
		epi.a(db, false);
		eok.a(db, false);
		evm.a(db, false);

		evs.a(db, false);
		exu.a(db, false);
		evi.a(db, false);
		// The two calls on this line and the next-but-one use methods named c and b rather than a,
		// with the same arguments.
		era.c(db, false);
		erb.a(db, false);
		eoi.b(db, false);
		
		etf.a(db, false);
		epk.a(db, false);
		eph.a(db, false);
		epf.a(db, false);
		ewe.a(db, false);
		
		etx.a(db, false);
		ewy.a(db, false);
		
		epu.a(db, false);
		ewh.a(db, false);
		
		ezh.a(db, false);
		
		eyd.a(db, false);
		
		erz.a(db, false);
		
		ery.a(db, false);
		esb.a(db, false);
		
		eou.a(db, false);
		evy.a(db, false);
		
		evh.a(db, false);
		exs.a(db, false);
		evg.a(db, false);
		exr.a(db, false);

		eon.a(db, false);
		evu.a(db, false);
		eot.a(db, false);
		evx.a(db, false);
		fan.a(db, false);
		fad.a(db, false);
		fae.a(db, false);
		
		epb.a(db, false);
		eyk.a(db, false);
		eyl.a(db, false);
		ewa.a(db, false);
		
		far.a(db, false);
		
		eyr.a(db, false);
		ezo.a(db, false);
		
		// This is the final call; applyToAll returns nothing once it completes.
		eyg.a(db, false);
	}
}
