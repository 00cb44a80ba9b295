// Stand-in for the EBG host (Kingdee EBG): the key of one login setting (customer, login, bank version, setting).
package kd.ebg.egf.common.model.bank.login;

import java.util.Objects;

import kd.ebg.egf.common.context.EBContext;

public class BankLoginConfigKey {

    private String customID;
    private String bankLoginId;
    private String bankVersionId;
    private String bankConfigId;

    /**
     * 当前请求上下文中银行登录的配置键
     */
    public static BankLoginConfigKey current(String bankConfigId) {
        EBContext context = EBContext.getContext();
        BankLoginConfigKey key = new BankLoginConfigKey();
        key.setCustomID(context.getCustomID());
        key.setBankLoginId(context.getBankLoginID());
        key.setBankVersionId(context.getBankVersionID());
        key.setBankConfigId(bankConfigId);
        return key;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public void setBankLoginId(String bankLoginId) {
        this.bankLoginId = bankLoginId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }

    public void setBankConfigId(String bankConfigId) {
        this.bankConfigId = bankConfigId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BankLoginConfigKey)) {
            return false;
        }
        BankLoginConfigKey k = (BankLoginConfigKey) o;
        return Objects.equals(customID, k.customID) && Objects.equals(bankLoginId, k.bankLoginId)
                && Objects.equals(bankVersionId, k.bankVersionId) && Objects.equals(bankConfigId, k.bankConfigId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(customID, bankLoginId, bankVersionId, bankConfigId);
    }
}
