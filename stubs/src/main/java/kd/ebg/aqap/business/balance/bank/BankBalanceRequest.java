// Stand-in for the EBG host (Kingdee EBG): a balance request of the accounts in its list.
package kd.ebg.aqap.business.balance.bank;

import java.time.LocalDate;
import java.util.List;

import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.bank.info.BankRequest;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankBalanceRequest extends BankRequest {

    private final String currency;
    private List<BankAcnt> bankAcntList;

    public BankBalanceRequest(BankHeader header, List<BankAcnt> bankAcntList, String currency, String bankCurrency,
                              LocalDate startDate, LocalDate endDate) {
        super(header, bankCurrency, startDate, endDate);
        this.bankAcntList = bankAcntList;
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    public List<BankAcnt> getBankAcntList() {
        return bankAcntList;
    }

    public void setBankAcntList(List<BankAcnt> bankAcntList) {
        this.bankAcntList = bankAcntList;
    }
}
