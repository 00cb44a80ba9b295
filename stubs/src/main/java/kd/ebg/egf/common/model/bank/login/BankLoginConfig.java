// Stand-in for the EBG host (Kingdee EBG): one setting of a bank login, as the plug-in declares it, with its value.
package kd.ebg.egf.common.model.bank.login;

import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankLoginConfig {

    private final String bankConfigId;
    private final MultiLangEnumBridge name;
    private final List<MultiLangEnumBridge> descriptions;
    private final List<MultiLangEnumBridge> sourceNames;
    private final List<String> sourceValues;
    private final String defaultValue;
    private final boolean mustInput;
    private final boolean hidden;
    private String type = "text";
    private String bankConfigValue;

    public BankLoginConfig(String bankConfigId, MultiLangEnumBridge name, List<MultiLangEnumBridge> descriptions,
                           List<MultiLangEnumBridge> sourceNames, List<String> sourceValues, String defaultValue,
                           boolean mustInput, boolean hidden) {
        this.bankConfigId = bankConfigId;
        this.name = name;
        this.descriptions = descriptions;
        this.sourceNames = sourceNames;
        this.sourceValues = sourceValues;
        this.defaultValue = defaultValue;
        this.mustInput = mustInput;
        this.hidden = hidden;
    }

    public BankLoginConfig set2password() {
        this.type = "password";
        return this;
    }

    public BankLoginConfig set2Date8() {
        this.type = "date8";
        return this;
    }

    public String getBankConfigId() {
        return bankConfigId;
    }

    public MultiLangEnumBridge getName() {
        return name;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getType() {
        return type;
    }

    public List<String> getSourceValues() {
        return sourceValues;
    }

    public String getBankConfigValue() {
        return bankConfigValue;
    }

    public void setBankConfigValue(String bankConfigValue) {
        this.bankConfigValue = bankConfigValue;
    }
}
