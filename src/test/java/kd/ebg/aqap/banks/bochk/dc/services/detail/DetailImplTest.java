/*
 * Queries transaction details from the shared local gateway for own and proxy accounts over the
 * last seven days and checks how DetailImpl fills DetailInfo. It then feeds hand-built replies
 * straight to parse for the error and numbering cases. The fixture is built once in BeforeAll and
 * stopped in AfterAll, so tests share its accounts and the mappings added through
 * MappingAcctService. The parse helper prepares the host context for the savings account, and the
 * reply helper wraps records in the activity reply layout.
 */
package kd.ebg.aqap.banks.bochk.dc.services.detail;

import static kd.ebg.aqap.banks.bochk.dc.BankFixture.CURRENT;
import static kd.ebg.aqap.banks.bochk.dc.BankFixture.PROXY;
import static kd.ebg.aqap.banks.bochk.dc.BankFixture.PROXY_BIC;
import static kd.ebg.aqap.banks.bochk.dc.BankFixture.SAVING;
import static kd.ebg.aqap.banks.bochk.dc.BankFixture.TODAY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import kd.ebg.aqap.banks.bochk.dc.BankFixture;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.framework.services.MappingAcctService;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.model.bank.BankAcnt;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.host.EbgHost;

class DetailImplTest {

    static BankFixture fixture;
    static EbgHost host;

    @BeforeAll
    static void start() throws Exception {
        fixture = new BankFixture();
        host = fixture.host("login-detail");
    }

    @AfterAll
    static void stop() {
        fixture.bank.stop();
    }

    /**
     * Every query through this helper covers TODAY minus 7 through TODAY in HKD.
     */
    private static List<DetailInfo> details(BankAcnt acnt) {
        return host.details(acnt, "HKD", TODAY.minusDays(7), TODAY).getDetails();
    }

    @Test
    void detailsOfOwnAndProxyAccountsInRangeAndCurrency() {
        List<DetailInfo> own = details(new BankAcnt(SAVING, "KD HK LTD", "HKD"));
        assertEquals(2, own.size());
        // The first row is the credit from three days ago, with a debit amount of 0.00 rather than
        // null; the second is a 3500.00 debit.
        DetailInfo receipt = own.get(0);
        assertEquals(SAVING, receipt.getAccNo());
        assertEquals(TODAY.minusDays(3), receipt.getTransDate());
        assertEquals(new BigDecimal("12000.00"), receipt.getCreditAmount());
        assertEquals(new BigDecimal("0.00"), receipt.getDebitAmount());
        assertEquals("CR", receipt.getTransType());
        assertEquals("ACME TRADING LTD", receipt.getOppAccName());
        assertEquals("004-123-456789", receipt.getOppAccNo());
        assertEquals("SALES RECEIPT", receipt.getExplanation());
        // The raw record is kept as JSON in jsonMap, including TransRef, which the metadata rules
        // use as the serial number.
        assertTrue(receipt.getJsonMap().contains("\"TransRef\""), receipt.getJsonMap());
        assertEquals(new BigDecimal("3500.00"), own.get(1).getDebitAmount());
        assertNotEquals(own.get(0).getReceiptNo(), own.get(1).getReceiptNo());
        // 同一明细再查得到同一回单号
        assertEquals(receipt.getReceiptNo(), details(new BankAcnt(SAVING, "KD HK LTD", "HKD")).get(0).getReceiptNo());
        // A USD query on the HKD savings account returns no rows rather than an error.
        assertEquals(0, host.details(new BankAcnt(SAVING, "KD HK LTD", "USD"), "USD", TODAY.minusDays(7), TODAY).getDetails().size());

        // Querying the platform number mapped to the proxy account returns the proxy's two rows.
        // They are reported under the platform number, with the proxy number in extraAccNo.
        MappingAcctService.getInstance().addMapping("PLAT-HSBC-11", "HKD", PROXY);
        List<DetailInfo> proxy = details(new BankAcnt("PLAT-HSBC-11", "KD HK LTD", "HKD"));
        assertEquals(2, proxy.size());
        assertEquals("PLAT-HSBC-11", proxy.get(0).getAccNo());
        assertEquals(PROXY, proxy.get(0).getExtraAccNo());
    }

    @Test
    void proxySwitchOnSendsTheBicCode() {
        EbgHost proxyHost = fixture.host("login-detail-proxy");
        proxyHost.setLoginValue("BHOOSQRY", "true");
        BankAcnt right = new BankAcnt(PROXY, "KD HK LTD", "HKD");
        right.setSwiftCode(PROXY_BIC);
        // With the switch on, the account's swift code is sent with the query. Pairing the savings
        // account with a BIC it does not belong to gets E10001 from the bank, which is thrown as
        // an exception.
        assertEquals(2, proxyHost.details(right, "HKD", TODAY.minusDays(7), TODAY).getDetails().size());
        BankAcnt wrongBic = new BankAcnt(SAVING, "KD HK LTD", "HKD");
        wrongBic.setSwiftCode("CITIHKHX");
        EBServiceException e = assertThrows(EBServiceException.class,
                () -> proxyHost.details(wrongBic, "HKD", TODAY.minusDays(7), TODAY));
        assertTrue(e.getMessage().contains("E10001"), e.getMessage());
    }

    @Test
    void noActivityGivesAnEmptyList() {
        // An account with no activity in the range gives an empty list, not null or an error.
        assertEquals(List.of(), details(new BankAcnt(CURRENT, "KD HK LTD", "HKD")));
    }

    @Test
    void replyOfAnotherAccountOrCurrencyIsAnError() {
        // The reply's account and currency are checked against the query. A mismatch is thrown as
        // an EBServiceException whose cause names the reply's value, e.g. "012-000-0-000000" or
        // "USD".
        EBServiceException account = assertThrows(EBServiceException.class, () -> parse(reply("012-000-0-000000", "HKD", "")));
        assertTrue(account.getCause().getMessage().contains("012-000-0-000000"), account.getCause().getMessage());
        EBServiceException currency = assertThrows(EBServiceException.class, () -> parse(reply(SAVING, "USD", "")));
        assertTrue(currency.getCause().getMessage().contains("USD"), currency.getCause().getMessage());
    }

    @Test
    void sameRecordsGetNumberedReceipts() {
        String record = "<Record><Amt>10.00</Amt><Cur>HKD</Cur><TransDate>2026/01/02 10:00:00</TransDate><TransFlag>CR</TransFlag>"
                + "<TransRef>TR1</TransRef></Record>";
        // Three identical records share one base receipt number; the second and third get "-0001"
        // and "-0002" appended so each receipt number stays distinct.
        List<DetailInfo> details = parse(reply(SAVING, "HKD", record + record + record));
        String first = details.get(0).getReceiptNo();
        assertEquals(first + "-0001", details.get(1).getReceiptNo());
        assertEquals(first + "-0002", details.get(2).getReceiptNo());
    }

    // 储蓄账户 HKD 明细请求的应答，按 pack 记下的查询账号解析
    private static List<DetailInfo> parse(String reply) {
        // parse is called outside any host query here, so the host is entered and the running
        // parameter for the savings account is set first.
        host.enter();
        BankAcnt acnt = new BankAcnt(SAVING, "KD HK LTD", "HKD");
        RequestContextUtils.setRunningParam(SAVING, SAVING + "_" + SAVING);
        return new DetailImpl().parse(new BankDetailRequest(new BankHeader(acnt, "BOCHK_DC", "cust"), "HKD", TODAY, TODAY), reply).getDetails();
    }

    private static String reply(String accNo, String cur, String records) {
        // Records go inside TransRecord/Result; an empty records string gives a reply that has an
        // account and currency but no rows.
        return "<BOCHKE2B><Head><TxStatus>S</TxStatus></Head><Tx><AcctActivityRLY><AcctNo>" + accNo + "</AcctNo><TransCur>" + cur
                + "</TransCur><TransRecord><Result>" + records + "</Result></TransRecord></AcctActivityRLY></Tx></BOCHKE2B>";
    }
}
