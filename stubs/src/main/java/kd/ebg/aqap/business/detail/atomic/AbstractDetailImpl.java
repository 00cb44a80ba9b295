// Stand-in for the EBG host (Kingdee EBG): base of a detail service: pack, send, parse.
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public abstract class AbstractDetailImpl implements IBankService {

    public abstract String pack(BankDetailRequest request);

    public abstract EBBankDetailResponse parse(BankDetailRequest request, String responseText);

    public EBBankDetailResponse doBiz(BankDetailRequest request) {
        return parse(request, getConnectionFactory().send(pack(request)));
    }

    public ConnectionFactory getConnectionFactory() {
        return new ConnectionFactory();
    }
}
