// Stand-in for the EBG host (Kingdee EBG): a detail request of its header's account.
package kd.ebg.aqap.business.detail.bank;

import java.time.LocalDate;

import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.bank.info.BankRequest;

public class BankDetailRequest extends BankRequest {

    public BankDetailRequest(BankHeader header, String bankCurrency, LocalDate startDate, LocalDate endDate) {
        super(header, bankCurrency, startDate, endDate);
    }
}
