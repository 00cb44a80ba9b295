// Stand-in for the EBG host (Kingdee EBG): the balances a balance service returns.
package kd.ebg.aqap.business.balance.bank;

import java.util.ArrayList;
import java.util.List;

public class EBBankBalanceResponse {

    private List<BalanceInfo> balances;

    public EBBankBalanceResponse() {
        this(new ArrayList<>());
    }

    public EBBankBalanceResponse(List<BalanceInfo> balances) {
        this.balances = balances;
    }

    public List<BalanceInfo> getBalances() {
        return balances;
    }

    public void setBalances(List<BalanceInfo> balances) {
        this.balances = balances;
    }
}
