// Stand-in for the EBG host (Kingdee EBG): reads the current request context and the login's settings.
package kd.ebg.egf.common.context;

import kd.ebg.egf.common.framework.service.BankLoginConfigService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.model.bank.login.BankLoginConfigKey;

public class RequestContextUtils {

    /**
     * 当前银行登录的配置值，未保存值时取声明的默认值
     */
    public static String getBankParameterValue(String key) {
        BankLoginConfig config = BankLoginConfigService.getInstance().getBankLoginConfig(BankLoginConfigKey.current(key));
        if (config == null) {
            return null;
        }
        return config.getBankConfigValue() != null ? config.getBankConfigValue() : config.getDefaultValue();
    }

    public static String getCharset() {
        return EBContext.getContext().getCharset();
    }

    public static void setRunningParam(String key, String value) {
        EBContext.getContext().getRunningParams().put(key, value);
    }

    public static String getRunningParam(String key) {
        return EBContext.getContext().getRunningParams().get(key);
    }
}
