// Stand-in for the EBG host (Kingdee EBG): what a balance or detail request holds: header, currency, dates.
package kd.ebg.egf.common.framework.bank.info;

import java.time.LocalDate;

import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankRequest {

    private final BankHeader header;
    private final String bankCurrency;
    private final LocalDate startDate;
    private final LocalDate endDate;

    public BankRequest(BankHeader header, String bankCurrency, LocalDate startDate, LocalDate endDate) {
        this.header = header;
        this.bankCurrency = bankCurrency;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public BankHeader getHeader() {
        return header;
    }

    public BankAcnt getAcnt() {
        return header.getAcnt();
    }

    public String getBankCurrency() {
        return bankCurrency;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }
}
