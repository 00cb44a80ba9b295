// Stand-in for the EBG host (Kingdee EBG): base of a balance service: pack, send, parse.
package kd.ebg.aqap.business.balance.atomic;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.model.bank.BankAcnt;

public abstract class AbstractBalanceImpl implements IBankService {

    public abstract String pack(BankBalanceRequest request);

    public abstract EBBankBalanceResponse parse(BankBalanceRequest request, String responseText);

    public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
        return parse(request, getConnectionFactory().send(pack(request)));
    }

    public EBBankBalanceResponse balance(BankBalanceRequest request) {
        return doBiz(request);
    }

    public EBBankBalanceResponse hisBalance(BankBalanceRequest request) {
        return doBiz(request);
    }

    public boolean match(BankBalanceRequest request) {
        return true;
    }

    public boolean async() {
        return false;
    }

    public ConnectionFactory getConnectionFactory() {
        return new ConnectionFactory();
    }

    public void setBankAcnt(BalanceInfo info, BankAcnt acnt) {
        info.setBankAcnt(acnt);
    }

    public void setBankCurrency(BalanceInfo info, String currency) {
        info.setBankCurrency(currency);
    }

    public void setCurrentBalance(BalanceInfo info, String amount) {
        info.setCurrentBalance(new BigDecimal(amount));
    }

    public void setAvailableBalance(BalanceInfo info, String amount) {
        info.setAvailableBalance(new BigDecimal(amount));
    }

    public void setBalanceDateTime(BalanceInfo info, LocalDateTime dateTime) {
        info.setBalanceDateTime(dateTime);
    }
}
