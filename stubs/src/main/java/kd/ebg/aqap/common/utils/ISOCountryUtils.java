// Stand-in for the EBG host (Kingdee EBG): a country by its ISO code or English name, from java.util.Locale.
package kd.ebg.aqap.common.utils;

import java.util.Locale;

import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.utils.string.StringUtils;

public class ISOCountryUtils {

    private static final ISOCountryUtils INSTANCE = new ISOCountryUtils();

    public static ISOCountryUtils getInstance() {
        return INSTANCE;
    }

    public CountryISOCode getCountryInfo(String country) {
        if (StringUtils.isEmpty(country)) {
            return null;
        }
        for (String code : Locale.getISOCountries()) {
            Locale locale = new Locale("", code);
            if (code.equalsIgnoreCase(country) || locale.getISO3Country().equalsIgnoreCase(country)
                    || locale.getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(country)) {
                return new CountryISOCode(code);
            }
        }
        return null;
    }
}
