// Stand-in for the EBG host (Kingdee EBG): the proxy (other-bank) account mapped to a platform account, per currency.
package kd.ebg.aqap.common.framework.services;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MappingAcctService {

    private static final MappingAcctService INSTANCE = new MappingAcctService();

    private final Map<String, Map<String, String>> mappings = new ConcurrentHashMap<>();

    public static MappingAcctService getInstance() {
        return INSTANCE;
    }

    public void addMapping(String accNo, String currency, String proxyAccNo) {
        mappings.computeIfAbsent(accNo, k -> new ConcurrentHashMap<>()).put(currency, proxyAccNo);
    }

    public boolean isExist(String accNo) {
        return mappings.containsKey(accNo);
    }

    public String mapping(String accNo, String currency) {
        Map<String, String> byCurrency = mappings.get(accNo);
        String proxy = byCurrency == null || currency == null ? null : byCurrency.get(currency);
        return proxy == null ? accNo : proxy;
    }
}
