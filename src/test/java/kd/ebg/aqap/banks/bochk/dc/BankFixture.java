/*
 * Starts a local bank gateway with a fixed set of login credentials, opens the example accounts on
 * it, and hands out hosts in unit-test mode that point at the gateway's front-end address. Test
 * classes build one fixture in a BeforeAll, take hosts from it by login id, and stop the gateway
 * in an AfterAll. The static helpers read today's balance for one account and unwrap
 * single-element lists.
 */
package kd.ebg.aqap.banks.bochk.dc;

import java.io.IOException;
import java.time.LocalDate;
import java.util.List;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.model.bank.BankAcnt;
import standin.Example;
import standin.bank.BochkGateway;
import standin.host.EbgHost;

/**
 * 测试夹具：示例中的银行替身账户（本行储蓄/支票/多币种账户和一个代理账户）与单元测试模式的宿主
 */
public class BankFixture {

    public static final String SAVING = Example.SAVING;
    public static final String CURRENT = Example.CURRENT;
    public static final String MTC = Example.MTC;
    public static final String PROXY = Example.PROXY;
    public static final String PROXY_BIC = Example.PROXY_BIC;
    /**
     * TODAY is fixed once when the class loads, so every test in a run compares against the same
     * date even if the run crosses midnight.
     */
    public static final LocalDate TODAY = LocalDate.now();

    public final BochkGateway bank = new BochkGateway("8001234567", "EBGUSER", "pass-1234", "ebgcert", "cert-1234");
    public final String frontEnd;

    public BankFixture() throws IOException {
        // frontEnd is the address returned by start, and every host this fixture creates connects
        // to it.
        frontEnd = bank.start();
        Example.openAccounts(bank);
    }

    public EbgHost host(String loginId) {
        return Example.host(frontEnd, loginId, true);
    }

    public static BalanceInfo today(EbgHost host, String accNo, String currency) {
        return only(host.balance(new BankAcnt(accNo, "KD HK LTD", currency), currency, TODAY, TODAY).getBalances());
    }

    /**
     * Fails with an AssertionError instead of taking the first element, so a reply with zero or
     * several balances stops the test, e.g. a list of two gives "expected one, got 2".
     */
    public static <T> T only(List<T> list) {
        if (list.size() != 1) {
            throw new AssertionError("expected one, got " + list.size());
        }
        return list.get(0);
    }

    public static PaymentInfo payment(String use, String accNo, String currency, String payCurrency, String amount,
                                      String incomeAccNo, String incomeAccName) {
        return Example.payment(use, accNo, currency, payCurrency, amount, incomeAccNo, incomeAccName);
    }
}
