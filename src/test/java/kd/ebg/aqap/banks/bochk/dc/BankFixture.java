package kd.ebg.aqap.banks.bochk.dc;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.model.bank.BankAcnt;
import standin.bank.BochkGateway;
import standin.host.EbgHost;

/**
 * 测试夹具：银行替身（一个客户、本行储蓄/支票/多币种账户和一个代理账户）与一个银行登录的宿主
 */
public class BankFixture {

    public static final String SAVING = "012-875-1-000001";
    public static final String CURRENT = "012-875-2-000002";
    public static final String MTC = "012-875-3-000003";
    public static final String PROXY = "808-123456-001";
    public static final String PROXY_BIC = "HSBCHKHH";
    public static final LocalDate TODAY = LocalDate.now();

    public final BochkGateway bank = new BochkGateway("8001234567", "EBGUSER", "pass-1234", "ebgcert", "cert-1234");
    public final String frontEnd;

    public BankFixture() throws IOException {
        frontEnd = bank.start();
        LocalDateTime now = LocalDateTime.now();
        bank.openAccount(BochkGateway.BOCHK_BIC, SAVING, "SavingAcct", "HKD", "200000.00");
        bank.openAccount(BochkGateway.BOCHK_BIC, CURRENT, "CurrentAcct", "HKD", "80000.00");
        bank.openAccount(BochkGateway.BOCHK_BIC, MTC, "MTCSavingAcct", "HKD", "50000.00", "USD", "20000.00", "CNY", "100000.00");
        bank.openAccount(PROXY_BIC, PROXY, "CurrentAcct", "HKD", "500000.00");
        bank.post(SAVING, now.minusDays(3), "HKD", "CR", "12000.00", "SALES RECEIPT", "ACME TRADING LTD", "004-123-456789");
        bank.post(SAVING, now.minusDays(1), "HKD", "DR", "3500.00", "OFFICE RENT", "KWUN TONG PROPERTIES", "012-222-333444");
        bank.post(PROXY, now.minusDays(2), "HKD", "CR", "30000.00", "CUSTOMER PAYMENT", "BETA LTD", "003-777-888999");
        bank.post(PROXY, now.minusDays(1), "HKD", "DR", "8000.00", "SUPPLIER PAYMENT", "GAMMA LTD", "024-111-222333");
    }

    /**
     * 一个银行登录的宿主，登录信息与银行替身的客户一致，单元测试标志打开
     */
    public EbgHost host(String loginId) {
        EbgHost host = new EbgHost(new BochkDcMetaDataImpl(), "cust-test", loginId, frontEnd, true);
        host.setLoginValue(BochkDcMetaDataImpl.CBSAcctNo, "8001234567");
        host.setLoginValue(BochkDcMetaDataImpl.UserId, "EBGUSER");
        host.setLoginValue(BochkDcMetaDataImpl.CifPw, "pass-1234");
        host.setLoginValue(BochkDcMetaDataImpl.ECertName, "ebgcert");
        host.setLoginValue(BochkDcMetaDataImpl.ECertPw, "cert-1234");
        return host;
    }

    public static BalanceInfo today(EbgHost host, String accNo, String currency) {
        return only(host.balance(new BankAcnt(accNo, "KD HK LTD", currency), currency, TODAY, TODAY).getBalances());
    }

    public static <T> T only(List<T> list) {
        if (list.size() != 1) {
            throw new AssertionError("expected one, got " + list.size());
        }
        return list.get(0);
    }

    public static PaymentInfo payment(String use, String accNo, String currency, String payCurrency, String amount,
                                      String incomeAccNo, String incomeAccName) {
        PaymentInfo p = new PaymentInfo();
        p.setSubBizType("overseaPay");
        p.setUseCN(use);
        p.setAccNo(accNo);
        p.setCurrency(currency);
        p.setPayCurrency(payCurrency);
        p.setAmount(new BigDecimal(amount));
        p.setActualAmount(new BigDecimal(amount));
        p.setIncomeAccNo(incomeAccNo);
        p.setIncomeAccName(incomeAccName);
        p.setPayerFeeType("01");
        p.setPayerFeeAccNo(accNo);
        p.setPayerFeeCurrency(currency);
        p.setExplanation("INVOICE 118");
        return p;
    }
}
