/*
 * Runs balance queries against one shared local gateway to check how RouteBalance routes them. Own
 * accounts take the current-balance path. Accounts mapped to a proxy account, or queried with the
 * BHOOSQRY switch on, take a proxy path that carries a BIC code, and only that path answers past
 * dates. The fixture is built once in BeforeAll and stopped in AfterAll, so tests share its
 * accounts, saved BIC codes and the mappings registered through MappingAcctService. Each mapping
 * therefore uses its own platform account number. Error cases cover both exceptions thrown for the
 * whole request and errors recorded on a single BalanceInfo.
 */
package kd.ebg.aqap.banks.bochk.dc.services.balance;

import static kd.ebg.aqap.banks.bochk.dc.BankFixture.MTC;
import static kd.ebg.aqap.banks.bochk.dc.BankFixture.PROXY;
import static kd.ebg.aqap.banks.bochk.dc.BankFixture.PROXY_BIC;
import static kd.ebg.aqap.banks.bochk.dc.BankFixture.SAVING;
import static kd.ebg.aqap.banks.bochk.dc.BankFixture.CURRENT;
import static kd.ebg.aqap.banks.bochk.dc.BankFixture.TODAY;
import static kd.ebg.aqap.banks.bochk.dc.BankFixture.only;
import static kd.ebg.aqap.banks.bochk.dc.BankFixture.today;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.bochk.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bochk.dc.BankFixture;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.common.framework.services.MappingAcctService;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.model.bank.BankAcnt;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.host.EbgHost;

class RouteBalanceTest {

    static BankFixture fixture;
    static EbgHost host;

    @BeforeAll
    static void start() throws Exception {
        fixture = new BankFixture();
        host = fixture.host("login-balance");
    }

    @AfterAll
    static void stop() {
        fixture.bank.stop();
    }

    @Test
    void ownAccountBalancesToday() {
        BalanceInfo saving = today(host, SAVING, "HKD");
        assertEquals(new BigDecimal("208500.00"), saving.getCurrentBalance());
        assertEquals(new BigDecimal("208500.00"), saving.getAvailableBalance());
        assertEquals("HKD", saving.getBankCurrency());
        assertEquals(TODAY, saving.getBalanceDateTime().toLocalDate());
        assertEquals(new BigDecimal("80000.00"), today(host, CURRENT, "HKD").getCurrentBalance());
        // The multi-currency account is queried per currency, and the USD query returns only the
        // USD sub-balance, 20000.00.
        BalanceInfo usd = today(host, MTC, "USD");
        assertEquals("USD", usd.getBankCurrency());
        assertEquals(new BigDecimal("20000.00"), usd.getCurrentBalance());
    }

    @Test
    void proxyBalanceTodayWithSwitchOnSavesTheGivenBic() {
        EbgHost proxyHost = fixture.host("login-balance-proxy");
        // Only this host's login turns the switch on, so the shared host keeps it off for the
        // other tests.
        proxyHost.setLoginValue("BHOOSQRY", "true");
        BankAcnt acnt = new BankAcnt(PROXY, "KD HK LTD", "HKD");
        acnt.setSwiftCode(PROXY_BIC);
        // The BIC given on the account is saved under the account number, which is why getBicCode
        // returns it afterwards.
        BalanceInfo info = only(proxyHost.balance(acnt, "HKD", TODAY, TODAY).getBalances());
        assertEquals(new BigDecimal("522000.00"), info.getCurrentBalance());
        assertEquals(PROXY, info.getExtraBankAcnt());
        assertEquals(PROXY_BIC, BankBusinessConfig.getBicCode(PROXY));
        // 未给 BIC 时取已保存的
        assertEquals(new BigDecimal("522000.00"), today(proxyHost, PROXY, "HKD").getAvailableBalance());
        // 一次查询两个代理账户，各得其余额
        fixture.bank.openAccount(PROXY_BIC, "808-654321-002", "CurrentAcct", "HKD", "70000.00");
        // A second account under the same BIC lets one request carry two proxy accounts.
        BankAcnt second = new BankAcnt("808-654321-002", "KD HK LTD", "HKD");
        second.setSwiftCode(PROXY_BIC);
        // The service is called directly here rather than through host.balance, so the host is
        // entered first.
        proxyHost.enter();
        BankBalanceRequest both = new BankBalanceRequest(new BankHeader(acnt, "BOCHK_DC", "cust-01"), new ArrayList<>(List.of(acnt, second)), "HKD", "HKD", TODAY, TODAY);
        List<BalanceInfo> balances = proxyHost.service(IBalance.class, s -> s.match(both)).balance(both).getBalances();
        // One balance comes back per account, in request order: the original proxy account's
        // 522000.00, then the new account's 70000.00.
        assertEquals(List.of("522000.00", "70000.00"), balances.stream().map(b -> b.getCurrentBalance().toPlainString()).collect(Collectors.toList()));
    }

    @Test
    void mappedAccountGoesToProxyQueryWithSwitchOff() {
        // The platform number is mapped to the proxy account for HKD. With the switch off the
        // query still takes the proxy path, the result keeps the platform number, and the BIC is
        // saved under that platform number.
        MappingAcctService.getInstance().addMapping("PLAT-HSBC-01", "HKD", PROXY);
        BankAcnt acnt = new BankAcnt("PLAT-HSBC-01", "KD HK LTD", "HKD");
        acnt.setSwiftCode(PROXY_BIC);
        BalanceInfo info = only(host.balance(acnt, "HKD", TODAY, TODAY).getBalances());
        assertEquals("PLAT-HSBC-01", info.getBankAcnt().getAccNo());
        assertEquals(new BigDecimal("522000.00"), info.getCurrentBalance());
        assertEquals("HKD", info.getBankCurrency());
        assertEquals(PROXY_BIC, BankBusinessConfig.getBicCode("PLAT-HSBC-01"));
    }

    @Test
    void pastBalancesOfProxyFromBankAndOwnAccountRefused() {
        MappingAcctService.getInstance().addMapping("PLAT-HSBC-02", "HKD", PROXY);
        BankAcnt acnt = new BankAcnt("PLAT-HSBC-02", "KD HK LTD", "HKD");
        acnt.setSwiftCode(PROXY_BIC);
        // The range from three days ago to one day ago gives three daily balances, the first dated
        // TODAY minus 3 and in HKD.
        List<BalanceInfo> days = host.balance(acnt, "HKD", TODAY.minusDays(3), TODAY.minusDays(1)).getBalances();
        assertEquals(List.of("500000.00", "530000.00", "522000.00"),
                days.stream().map(b -> b.getCurrentBalance().toPlainString()).collect(Collectors.toList()));
        assertEquals(TODAY.minusDays(3), days.get(0).getBalanceDateTime().toLocalDate());
        assertEquals("HKD", days.get(0).getBankCurrency());

        // A past-date query on an own account does not throw. It returns one BalanceInfo carrying
        // "不支持历史余额查询。" and no balance.
        BalanceInfo own = only(host.balance(new BankAcnt(SAVING, "KD HK LTD", "HKD"), "HKD", TODAY.minusDays(3), TODAY.minusDays(1)).getBalances());
        assertEquals("不支持历史余额查询。", own.getError());
        assertNull(own.getCurrentBalance());
    }

    @Test
    void pastBalanceOfUnknownProxyAccountIsAnErrorOfThatAccount() {
        // The mapping points at an account the gateway does not know. The bank's E10001 is
        // recorded on that account's BalanceInfo behind the "查询历史余额，银行返回错误：" prefix instead of
        // being thrown.
        MappingAcctService.getInstance().addMapping("PLAT-NONE", "HKD", "NO-SUCH-ACCT");
        BankAcnt acnt = new BankAcnt("PLAT-NONE", "KD HK LTD", "HKD");
        acnt.setSwiftCode(PROXY_BIC);
        BalanceInfo info = only(host.balance(acnt, "HKD", TODAY.minusDays(2), TODAY.minusDays(1)).getBalances());
        assertTrue(info.getError().startsWith("查询历史余额，银行返回错误："), info.getError());
        assertTrue(info.getError().contains("E10001"), info.getError());
    }

    @Test
    void ownBalanceErrors() {
        // On the current-balance path an unknown account and a currency the account lacks both
        // throw; the EUR message names the currency in brackets.
        EBServiceException unknown = assertThrows(EBServiceException.class, () -> today(host, "012-999-0-000000", "HKD"));
        assertTrue(unknown.getMessage().contains("E10001"), unknown.getMessage());
        EBServiceException noCurrency = assertThrows(EBServiceException.class, () -> today(host, MTC, "EUR"));
        assertTrue(noCurrency.getMessage().contains("[EUR]"), noCurrency.getMessage());

        BankAcnt acnt = new BankAcnt(SAVING, "KD HK LTD", "HKD");
        BankBalanceRequest request = new BankBalanceRequest(new BankHeader(acnt, "BOCHK_DC", "cust"), List.of(acnt), "HKD", "HKD", TODAY, TODAY);
        // The reply names a different account from the request, so parse throws with the reply's
        // account number in the message.
        String otherAccount = "<BOCHKE2B><Head><TxStatus>S</TxStatus></Head><Tx><AcctBalanceRLY><AcctNo>012-875-9-000009</AcctNo>"
                + "<LastUpdateTime>2026/01/02 10:00:00</LastUpdateTime><AcctInfo><SavingAcct><Cur>HKD</Cur><AcctBalance>1.00</AcctBalance>"
                + "<AvailBalance>1.00</AvailBalance></SavingAcct></AcctInfo></AcctBalanceRLY></Tx></BOCHKE2B>";
        EBServiceException mismatch = assertThrows(EBServiceException.class, () -> new BalanceImpl().parse(request, otherAccount));
        assertTrue(mismatch.getMessage().contains("012-875-9-000009"), mismatch.getMessage());
    }
}
