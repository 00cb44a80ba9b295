// Stand-in for the EBG host (Kingdee EBG): base of a payment status sync service: pack, send, parse.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public abstract class AbstractQueryPayImpl implements IBankService {

    public abstract String pack(BankPayRequest request);

    public abstract EBBankPayResponse parse(BankPayRequest request, String responseText);

    public EBBankPayResponse doBiz(BankPayRequest request) {
        return parse(request, getConnectionFactory().send(pack(request)));
    }

    public ConnectionFactory getConnectionFactory() {
        return new ConnectionFactory();
    }
}
