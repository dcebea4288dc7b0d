/*
 * Maps the default locale's country to a numeric code held in the nested enum and returns that
 * code as a string. When the country has no matching constant, it falls back to the US entry's
 * code.
 */
package emoji.keyboard.searchbox.ui.trending;

import android.util.Log;

import java.util.Locale;

public class GoogleData {
    private static final String TAG = GoogleData.class.getSimpleName();

    /**
     * Upper-cases the region with Locale.US so the lookup does not depend on the default locale's
     * casing rules. A region with no matching constant makes valueOf throw, which is logged and
     * leaves the US code in place.
     */
    public static String getCountryCode() {
    	String countryCode = Locale.getDefault().getCountry();
    	String ret = GoogleCountry.US.toString();
        try {
            ret = GoogleCountry.valueOf(countryCode.toUpperCase(Locale.US)).toString();
        } catch(IllegalArgumentException e) {
            Log.w(TAG, "Do not support current country: " + Locale.getDefault().getDisplayCountry(Locale.US) + " to get trending search words from google.");
        }
        return ret;
    }

    public enum GoogleCountry {
    	US(1),
    	AR(30),
    	AU(8),
    	AT(44),
    	BE(41),
    	BR(18),
    	CA(13),
    	CL(38),
    	CO(32),
    	CZ(43),
    	DK(49),
    	EG(29),
    	FI(50),
    	FR(16),
    	DE(15),
    	GR(48),
    	HK(10),
    	HU(45),
    	IN(3),
    	ID(19),
    	IL(6),
    	IT(27),
    	JP(4),
    	KG(37),
    	MY(34),
    	MX(21),
    	NL(17),
    	NG(52),
    	NO(51),
    	PH(25),
    	PL(31),
    	PT(47),
    	RO(39),
    	RU(14),
    	SA(36),
    	SG(5),
    	ZA(40),
    	KR(23),
    	ES(26),
    	SE(42),
    	CH(46),
    	TW(12),
    	TH(33),
    	TR(24),
    	UA(35),
    	GB(9),
    	VN(28);
    	
    	private int nCode;
    	private GoogleCountry(int _nCode) {
    		this.nCode = _nCode;
    	}
    	@Override 
    	public String toString() {
    		return String.valueOf(this.nCode);
    	}
    }

   
}
