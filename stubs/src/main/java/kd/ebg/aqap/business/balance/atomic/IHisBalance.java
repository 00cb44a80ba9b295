// Stand-in for the EBG host (Kingdee EBG): the balance service of past dates.
package kd.ebg.aqap.business.balance.atomic;

import java.time.LocalDate;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IHisBalance extends IBankService {

    EBBankBalanceResponse hisBalance(BankBalanceRequest request);

    boolean match(BankBalanceRequest request);

    LocalDate limitDate();
}
