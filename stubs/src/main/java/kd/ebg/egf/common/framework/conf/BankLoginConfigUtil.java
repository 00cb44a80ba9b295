// Stand-in for the EBG host (Kingdee EBG): builds the login settings a plug-in declares.
package kd.ebg.egf.common.framework.conf;

import java.util.Collections;
import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {

    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, String defaultValue) {
        return getMlBankLoginConfig(id, name, defaultValue, false, false);
    }

    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, String defaultValue,
                                                       boolean mustInput, boolean hidden) {
        return getMlBankLoginConfig(id, name, Collections.emptyList(), null, null, defaultValue, mustInput, hidden);
    }

    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String defaultValue, boolean mustInput, boolean hidden) {
        return getMlBankLoginConfig(id, name, Collections.singletonList(desc), null, null, defaultValue, mustInput, hidden);
    }

    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, List<MultiLangEnumBridge> descs,
                                                       List<MultiLangEnumBridge> sourceNames, List<String> sourceValues,
                                                       String defaultValue, boolean mustInput, boolean hidden) {
        return new BankLoginConfig(id, name, descs, sourceNames, sourceValues, defaultValue, mustInput, hidden);
    }
}
