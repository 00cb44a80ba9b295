// Stand-in for the EBG host (Kingdee EBG): base of a payment check; the plug-in gives the rules.
package kd.ebg.aqap.business.payment.atomic;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.Rule;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public abstract class AbstractCheckImpl implements IBankService {

    public abstract List<Rule> rule(PaymentInfo paymentInfo);

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "check";
    }

    public String getBizDesc() {
        return getClass().getSimpleName();
    }
}
