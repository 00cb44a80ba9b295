// Stand-in for the EBG host (Kingdee EBG): platform currency to ISO code (this stand-in's platform codes are ISO codes).
package kd.ebg.aqap.common.framework.utils;

public class CurrencyUtils {

    public static String convert2Iso(String currency, String bankVersionID, String customerID) {
        return currency == null ? null : currency.toUpperCase();
    }
}
