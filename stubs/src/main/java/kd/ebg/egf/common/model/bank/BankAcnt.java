// Stand-in for the EBG host (Kingdee EBG): a bank account of the platform.
package kd.ebg.egf.common.model.bank;

public class BankAcnt {

    private String accNo;
    private String accName;
    private String bankName;
    private String currency;
    private String swiftCode;

    public BankAcnt(String accNo, String accName, String currency) {
        this.accNo = accNo;
        this.accName = accName;
        this.currency = currency;
    }

    public String getAccNo() {
        return accNo;
    }

    public String getAccName() {
        return accName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSwiftCode() {
        return swiftCode;
    }

    public void setSwiftCode(String swiftCode) {
        this.swiftCode = swiftCode;
    }
}
