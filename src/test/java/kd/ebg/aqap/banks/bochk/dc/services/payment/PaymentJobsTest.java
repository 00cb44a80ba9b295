/*
 * Sends payments of each kind through a host to the shared local gateway, then syncs their status.
 * Each case checks state, state message, amount, actual amount, and the effect on balances and
 * details. The fixture is shared, so balances move between tests; balance checks read the balance
 * before paying and compare the difference rather than a fixed figure. Other cases cover a faster
 * payment outside HKD or CNY, records the bank refuses, a booked payment, a refused login, and a
 * sync for a package the bank never received.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment;

import static kd.ebg.aqap.banks.bochk.dc.BankFixture.CURRENT;
import static kd.ebg.aqap.banks.bochk.dc.BankFixture.MTC;
import static kd.ebg.aqap.banks.bochk.dc.BankFixture.SAVING;
import static kd.ebg.aqap.banks.bochk.dc.BankFixture.TODAY;
import static kd.ebg.aqap.banks.bochk.dc.BankFixture.payment;
import static kd.ebg.aqap.banks.bochk.dc.BankFixture.today;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.aqap.banks.bochk.dc.BankFixture;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.model.bank.BankAcnt;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.bank.BochkGateway;
import standin.host.EbgHost;

class PaymentJobsTest {

    static BankFixture fixture;
    static EbgHost host;

    @BeforeAll
    static void start() throws Exception {
        fixture = new BankFixture();
        host = fixture.host("login-pay");
    }

    @AfterAll
    static void stop() {
        fixture.bank.stop();
    }

    private static void assertState(PaymentInfo p, PaymentState state, String msg, String amount, String actualAmount) {
        // The failure text carries the state and bank messages, so a wrong state shows why.
        assertEquals(state, p.getPaymentState(), p.getStateMsg() + " " + p.getBankMsg());
        assertEquals(msg, p.getStateMsg());
        assertEquals(new BigDecimal(amount), p.getAmount());
        // Amount and actual amount are checked separately because they can differ for
        // cross-currency payments once status is synced.
        assertEquals(new BigDecimal(actualAmount), p.getActualAmount());
    }

    private static BigDecimal savingBalance() {
        return today(host, SAVING, "HKD").getCurrentBalance();
    }

    @Test
    void bocRemitPlusPaysAndSyncs() {
        BigDecimal before = savingBalance();
        PaymentInfo p = payment("中银快汇", SAVING, "HKD", "USD", "1000.00", "US-1234567890", "JOHN SMITH TRADING INC");
        p.setPayeeBankCode("BOFAUS3N");
        host.pay(List.of(p));
        // Paying USD from the HKD account sets the amount to the 7800.00 HKD debited, and the
        // detail sequence id begins with the package id.
        assertState(p, PaymentState.SUBMITED, "银行处理中", "7800.00", "7800.00");
        assertTrue(p.getBankDetailSeqId().startsWith(p.getPackageId()));
        host.syncStatus(List.of(p));
        // After sync the actual amount becomes 1000.00 in the pay currency while the amount stays
        // 7800.00, and the savings balance has dropped by exactly 7800.00.
        assertState(p, PaymentState.SUBMITED, "银行处理中", "7800.00", "1000.00");
        assertEquals(BochkGateway.SENT, p.getBankStatus());
        assertEquals(before.subtract(new BigDecimal("7800.00")), savingBalance());
    }

    @Test
    void internalTransPaysAndSyncs() {
        BigDecimal before = today(host, CURRENT, "HKD").getCurrentBalance();
        PaymentInfo p = payment("参与行转账", SAVING, "HKD", "HKD", "2500.00", CURRENT, "KD HK LTD");
        host.pay(List.of(p));
        // A "参与行转账" payment is "银行已接收" at submit and becomes SUCCESS after sync. The payee
        // account's balance then rises by 2500.00, and its last detail today is that credit.
        assertState(p, PaymentState.SUBMITED, "银行已接收", "2500.00", "2500.00");
        host.syncStatus(List.of(p));
        assertState(p, PaymentState.SUCCESS, "交易成功", "2500.00", "2500.00");
        assertEquals(before.add(new BigDecimal("2500.00")), today(host, CURRENT, "HKD").getCurrentBalance());
        List<DetailInfo> details = host.details(new BankAcnt(CURRENT, "KD HK LTD", "HKD"), "HKD", TODAY, TODAY).getDetails();
        assertEquals(new BigDecimal("2500.00"), details.get(details.size() - 1).getCreditAmount());
    }

    @Test
    void localBankTransPaysAndSyncs() {
        PaymentInfo p = payment("本地银行转账", SAVING, "HKD", "HKD", "1800.00", "004-555-666777", "HK SUPPLIER LTD");
        p.setPayeeBankCode("004");
        host.pay(List.of(p));
        // After sync the local transfer moves to "银行处理中" with bank status SENT and stays SUBMITED,
        // not SUCCESS.
        assertState(p, PaymentState.SUBMITED, "银行已接收", "1800.00", "1800.00");
        host.syncStatus(List.of(p));
        assertState(p, PaymentState.SUBMITED, "银行处理中", "1800.00", "1800.00");
        assertEquals(BochkGateway.SENT, p.getBankStatus());
    }

    @Test
    void fasterPaymentPaysAndSyncsInHkdOrCnyOnly() {
        BigDecimal savingBefore = savingBalance();
        BigDecimal cnyBefore = today(host, MTC, "CNY").getCurrentBalance();
        PaymentInfo p = payment("转数快", SAVING, "HKD", "HKD", "300.00", "024888999000", "CHAN TAI MAN");
        p.setPayeeBankCode("024");
        // 同一次付款中另一付款账户和币种的转数快，各自成批、各自扣款
        PaymentInfo cny = payment("转数快", MTC, "CNY", "CNY", "88.80", "024888999000", "CHAN TAI MAN");
        cny.setPayeeBankCode("024");
        // The two faster payments come from different accounts and currencies in one call, and
        // each account is debited by its own amount.
        host.pay(List.of(p, cny));
        assertState(p, PaymentState.SUBMITED, "银行处理中", "300.00", "300.00");
        assertState(cny, PaymentState.SUBMITED, "银行处理中", "88.80", "88.80");
        assertEquals(savingBefore.subtract(new BigDecimal("300.00")), savingBalance());
        assertEquals(cnyBefore.subtract(new BigDecimal("88.80")), today(host, MTC, "CNY").getCurrentBalance());
        host.syncStatus(List.of(p));
        assertState(p, PaymentState.SUBMITED, "银行处理中", "300.00", "300.00");

        PaymentInfo usd = payment("转数快", SAVING, "HKD", "USD", "300.00", "024888999000", "CHAN TAI MAN");
        // A USD faster payment fails before sending, with a message naming the HKD-or-CNY limit
        // and no submit time.
        host.pay(List.of(usd));
        assertEquals(PaymentState.FAIL, usd.getPaymentState());
        assertTrue(usd.getStateMsg().contains("只支持【港币或人民币】"), usd.getStateMsg());
        assertNull(usd.getSubmitSuccessTime());
    }

    @Test
    void teleTransferPaysAndSyncs() {
        PaymentInfo p = payment("电汇", MTC, "HKD", "CNY", "5000.00", "6217000011112222", "SHANGHAI PARTNER CO LTD");
        p.setIncomeSwiftCode("BKCHCNBJ");
        p.setIncomeCountry("CN");
        p.setTransactionRemarks("货物贸易");
        // 同批另一笔的收款国家查不到，不妨碍本笔打包发出
        PaymentInfo unknownCountry = payment("电汇", MTC, "HKD", "CNY", "10.00", "6217000033334444", "BEIJING PARTNER CO LTD");
        unknownCountry.setIncomeSwiftCode("BKCHCNBJ");
        unknownCountry.setIncomeCountry("NOWHERE");
        unknownCountry.setTransactionRemarks("货物贸易");
        host.pay(List.of(p, unknownCountry));
        // The HKD account paying 5000.00 CNY shows an amount of 5400.00 HKD at submit and an
        // actual amount of 5000.00 after sync.
        assertState(p, PaymentState.SUBMITED, "银行处理中", "5400.00", "5400.00");
        host.syncStatus(List.of(p));
        assertState(p, PaymentState.SUBMITED, "银行处理中", "5400.00", "5000.00");
        // The package id is also kept in sysFields under BOCHK_PACKAGEID.
        assertEquals(p.getPackageId(), p.getSysFields().get("BOCHK_PACKAGEID"));
    }

    @Test
    void refusedRecordFailsAndSyncsRejected() {
        PaymentInfo internal = payment("参与行转账", SAVING, "HKD", "HKD", "99999999.00", CURRENT, "KD HK LTD");
        PaymentInfo local = payment("本地银行转账", SAVING, "HKD", "HKD", "1800.00", "", "HK SUPPLIER LTD");
        PaymentInfo remit = payment("中银快汇", SAVING, "HKD", "USD", "9999999.00", "US-1234567890", "JOHN SMITH TRADING INC");
        // Three records are refused in different ways: insufficient funds, an empty payee account,
        // and a remittance far over the balance. The internal and local records fail at once with
        // the bank's code and text. The remittance's per-record failure is left UNKNOWN until sync
        // turns it into FAIL, with code and text joined by a space.
        host.pay(List.of(internal, local, remit));
        assertEquals(PaymentState.FAIL, internal.getPaymentState());
        assertEquals("E20004", internal.getBankStatus());
        assertEquals("INSUFFICIENT FUNDS", internal.getBankMsg());
        assertEquals(PaymentState.FAIL, local.getPaymentState());
        assertEquals("BENEFICIARY ACCOUNT IS MISSING", local.getBankMsg());
        // 中银快汇逐笔失败按结果未知处理
        assertEquals(PaymentState.UNKNOWN, remit.getPaymentState());
        assertEquals("交易结果未知", remit.getStateMsg());
        host.syncStatus(List.of(internal, remit));
        assertEquals(PaymentState.FAIL, remit.getPaymentState());
        assertEquals("E20004 INSUFFICIENT FUNDS", remit.getBankMsg());
    }

    @Test
    void bookedPaymentStaysPendingAtTheBank() {
        PaymentInfo p = payment("本地银行转账", SAVING, "HKD", "HKD", "10.00", "004-555-666777", "HK SUPPLIER LTD");
        // A booking time one day ahead makes this a booked payment; sync finds it PENDING at the
        // bank and leaves it SUBMITED.
        p.setBookingTime(LocalDateTime.now().plusDays(1));
        host.pay(List.of(p));
        assertTrue(p.isBookPay());
        host.syncStatus(List.of(p));
        assertEquals(PaymentState.SUBMITED, p.getPaymentState());
        assertEquals(BochkGateway.PENDING, p.getBankStatus());
    }

    @Test
    void refusedLoginFailsEveryRecord() {
        EbgHost wrong = fixture.host("login-pay-wrong");
        // A wrong password makes the bank refuse the login, and every record fails. The internal
        // and local records get "F-INVALID LOGIN INFORMATION", while the faster payment's message
        // takes a different form.
        wrong.setLoginValue("Password", "wrong");
        PaymentInfo internal = payment("参与行转账", SAVING, "HKD", "HKD", "1.00", CURRENT, "KD HK LTD");
        PaymentInfo local = payment("本地银行转账", SAVING, "HKD", "HKD", "1.00", "004-555-666777", "HK SUPPLIER LTD");
        PaymentInfo fps = payment("转数快", SAVING, "HKD", "HKD", "1.00", "024888999000", "CHAN TAI MAN");
        wrong.pay(List.of(internal, local, fps));
        for (PaymentInfo p : List.of(internal, local)) {
            assertEquals(PaymentState.FAIL, p.getPaymentState());
            assertEquals("F-INVALID LOGIN INFORMATION", p.getBankMsg());
        }
        assertEquals(PaymentState.FAIL, fps.getPaymentState());
        assertEquals("INVALID LOGIN INFORMATION-F：INVALID LOGIN INFORMATION", fps.getBankMsg());
    }

    @Test
    void syncOfAPackageTheBankNeverGotFails() {
        PaymentInfo p = payment("本地银行转账", SAVING, "HKD", "HKD", "10.00", "004-555-666777", "HK SUPPLIER LTD");
        // The package and detail ids are set by hand and were never sent, so sync marks the
        // payment FAIL with bank status SP0400.
        p.setPackageId("20260101000000999");
        p.setBankDetailSeqId("2026010100000099901");
        p.setSubmitSuccessTime(LocalDateTime.now());
        host.syncStatus(List.of(p));
        assertEquals(PaymentState.FAIL, p.getPaymentState());
        assertEquals("SP0400", p.getBankStatus());
    }
}
