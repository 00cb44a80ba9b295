// Stand-in for the EBG host (Kingdee EBG): the header of a balance or detail request.
package kd.ebg.egf.common.framework.bank.info;

import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankHeader {

    private BankAcnt acnt;
    private final String bankVersionID;
    private final String customerID;

    public BankHeader(BankAcnt acnt, String bankVersionID, String customerID) {
        this.acnt = acnt;
        this.bankVersionID = bankVersionID;
        this.customerID = customerID;
    }

    public BankAcnt getAcnt() {
        return acnt;
    }

    public void setAcnt(BankAcnt acnt) {
        this.acnt = acnt;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public String getCustomerID() {
        return customerID;
    }
}
