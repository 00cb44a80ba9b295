// Example: plays the EBG host's part (standin.host) for the BOCHK_DC plug-in against the bank stand-in (standin.bank).
package standin;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.aqap.banks.bochk.dc.BochkDcMetaDataImpl;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.common.framework.services.MappingAcctService;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import standin.bank.BochkGateway;
import standin.host.EbgHost;

public class Example {

    public static final String SAVING = "012-875-1-000001";
    public static final String CURRENT = "012-875-2-000002";
    public static final String MTC = "012-875-3-000003";
    public static final String PROXY = "808-123456-001";
    public static final String PROXY_BIC = "HSBCHKHH";

    public static void main(String[] args) throws Exception {
        BochkGateway bank = new BochkGateway("8001234567", "EBGUSER", "pass-1234", "ebgcert", "cert-1234");
        String frontEnd = bank.start();
        try {
            openAccounts(bank);
            EbgHost host = host(frontEnd, "login-01", false);

            System.out.println("== 1 registered bank: " + host.getMeta().getBankName() + " / " + host.getMeta().getBankVersionID()
                    + " / " + host.getMeta().getBankVersionName() + ", bank stand-in at " + frontEnd);
            for (BankLoginConfig config : host.loginConfigs()) {
                System.out.println("   setting " + config.getBankConfigId() + " (" + config.getName().loadKDString() + ") default=" + config.getDefaultValue());
            }
            host.getMeta().getPropertyConfig().getAllPropertyConfigItems()
                    .forEach(item -> System.out.println("   property " + item.getKey() + " default=" + item.getDefaultValues()));
            host.getMeta().getBizImplClasses().forEach(c -> System.out.println("   service " + c.getSimpleName()));
            System.out.println("   detail unique rule " + host.getMeta().getDetailUniqueRule().keySet());

            LocalDate today = LocalDate.now();
            System.out.println("== 2 balance today of own accounts");
            show(host.balance(new BankAcnt(SAVING, "KD HK LTD", "HKD"), "HKD", today, today).getBalances());
            show(host.balance(new BankAcnt(CURRENT, "KD HK LTD", "HKD"), "HKD", today, today).getBalances());
            show(host.balance(new BankAcnt(MTC, "KD HK LTD", "USD"), "USD", today, today).getBalances());

            System.out.println("== 3 balance today of a proxy account (platform account PLAT-HSBC-01 mapped to " + PROXY + ", BIC given)");
            MappingAcctService.getInstance().addMapping("PLAT-HSBC-01", "HKD", PROXY);
            BankAcnt platformProxy = new BankAcnt("PLAT-HSBC-01", "KD HK LTD", "HKD");
            platformProxy.setSwiftCode(PROXY_BIC);
            show(host.balance(platformProxy, "HKD", today, today).getBalances());

            System.out.println("== 4 balance of past dates: proxy account (saved BIC), own account");
            BankAcnt proxyNoBic = new BankAcnt("PLAT-HSBC-01", "KD HK LTD", "HKD");
            show(host.balance(proxyNoBic, "HKD", today.minusDays(3), today.minusDays(1)).getBalances());
            show(host.balance(new BankAcnt(SAVING, "KD HK LTD", "HKD"), "HKD", today.minusDays(3), today.minusDays(1)).getBalances());

            System.out.println("== 5 details of the last 7 days: own account, proxy account; an account without any");
            for (BankAcnt acnt : List.of(new BankAcnt(SAVING, "KD HK LTD", "HKD"), proxyNoBic, new BankAcnt(CURRENT, "KD HK LTD", "HKD"))) {
                List<DetailInfo> details = host.details(acnt, "HKD", today.minusDays(7), today).getDetails();
                System.out.println("   " + acnt.getAccNo() + ": " + details.size() + " details");
                for (DetailInfo d : details) {
                    System.out.println("     " + d.getTransTime() + " " + d.getTransType() + " debit " + d.getDebitAmount() + " credit " + d.getCreditAmount()
                            + " " + d.getExplanation() + " / " + d.getOppAccName() + " receipt " + d.getReceiptNo());
                }
            }

            System.out.println("== 6-11 payments (each kind with a ticket waits 30 s, as PayLoginAccess is written), then status sync");
            PaymentInfo remitPlus = payment("中银快汇", SAVING, "HKD", "USD", "1000.00", "US-1234567890", "JOHN SMITH TRADING INC");
            remitPlus.setPayeeBankCode("BOFAUS3N");
            PaymentInfo internal = payment("参与行转账", SAVING, "HKD", "HKD", "2500.00", CURRENT, "KD HK LTD");
            PaymentInfo local = payment("本地银行转账", SAVING, "HKD", "HKD", "1800.00", "004-555-666777", "HK SUPPLIER LTD");
            local.setPayeeBankCode("004");
            PaymentInfo fps = payment("转数快", SAVING, "HKD", "HKD", "300.00", "024888999000", "CHAN TAI MAN");
            fps.setPayeeBankCode("024");
            PaymentInfo tele = payment("电汇", MTC, "HKD", "CNY", "5000.00", "6217000011112222", "SHANGHAI PARTNER CO LTD");
            tele.setIncomeSwiftCode("BKCHCNBJ");
            tele.setIncomeCountry("CN");
            tele.setTransactionRemarks("货物贸易");
            PaymentInfo chinese = payment("本地银行转账", SAVING, "HKD", "HKD", "100.00", "004-555-666777", "香港供应商有限公司");
            List<PaymentInfo> payments = List.of(remitPlus, internal, local, fps, tele, chinese);
            host.pay(payments);
            payments.forEach(p -> show("sent  ", p));
            host.syncStatus(payments);
            payments.forEach(p -> show("synced", p));
            show(host.balance(new BankAcnt(SAVING, "KD HK LTD", "HKD"), "HKD", today, today).getBalances());

            System.out.println("== 12 package ids");
            IBankBatchSeqIDCreator ids = host.batchSeqIdCreator();
            for (int i = 0; i < 3; i++) {
                System.out.println("   " + ids.getBankBatchSeqID());
            }
        } finally {
            bank.stop();
        }
    }

    /**
     * 银行替身中的账户：本行储蓄、支票、多币种账户和一个代理（他行）账户，各有几天的交易
     */
    public static void openAccounts(BochkGateway bank) {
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
     * 宿主中的一个银行登录，登录信息与银行替身的客户一致
     */
    public static EbgHost host(String frontEnd, String loginId, boolean unitTest) {
        EbgHost host = new EbgHost(new BochkDcMetaDataImpl(), "cust-01", loginId, frontEnd, unitTest);
        host.setLoginValue(BochkDcMetaDataImpl.CBSAcctNo, "8001234567");
        host.setLoginValue(BochkDcMetaDataImpl.UserId, "EBGUSER");
        host.setLoginValue(BochkDcMetaDataImpl.CifPw, "pass-1234");
        host.setLoginValue(BochkDcMetaDataImpl.ECertName, "ebgcert");
        host.setLoginValue(BochkDcMetaDataImpl.ECertPw, "cert-1234");
        return host;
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
        p.setExplanation("INVOICE 2026-118");
        return p;
    }

    private static void show(String when, PaymentInfo p) {
        System.out.println("   " + when + " " + p.getUseCN() + " " + p.getBankDetailSeqId() + " -> " + p.getPaymentState() + " " + p.getStateMsg()
                + " | bank " + p.getBankStatus() + " " + p.getBankMsg() + " | amount " + p.getAmount() + " actual " + p.getActualAmount());
    }

    private static void show(List<BalanceInfo> balances) {
        for (BalanceInfo b : balances) {
            System.out.println("   " + b.getBankAcnt().getAccNo() + " " + (b.getError() != null ? b.getError()
                    : b.getBankCurrency() + " balance " + b.getCurrentBalance() + " available " + b.getAvailableBalance() + " at " + b.getBalanceDateTime()));
        }
    }
}
