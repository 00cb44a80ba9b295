// Stand-in for the EBG host (Kingdee EBG): base of a payment service: pack, send, parse.
package kd.ebg.aqap.business.payment.atomic;

import java.time.LocalDateTime;
import java.util.Set;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public abstract class AbstractPayImpl implements IBankService {

    public abstract String pack(BankPayRequest request);

    public abstract EBBankPayResponse parse(BankPayRequest request, String responseText);

    /**
     * 报文发出后记下提交成功时间
     */
    public EBBankPayResponse doBiz(BankPayRequest request) {
        String response = getConnectionFactory().send(pack(request));
        LocalDateTime now = LocalDateTime.now();
        request.getPaymentInfos().forEach(p -> p.setSubmitSuccessTime(now));
        return parse(request, response);
    }

    public Set<String> getSupportCurrency() {
        return null;
    }

    public ConnectionFactory getConnectionFactory() {
        return new ConnectionFactory();
    }
}
