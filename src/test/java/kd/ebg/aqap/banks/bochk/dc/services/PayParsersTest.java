/*
 * Feeds hand-written bank replies straight into the payment parsers and the transfer enquiry
 * parser to reach reply branches that the gateway in the other tests does not produce. The paid
 * helper gives each payment the detail sequence id REF1, which matches the CustRef in the enquiry
 * reply.
 */
package kd.ebg.aqap.banks.bochk.dc.services;

import static kd.ebg.aqap.banks.bochk.dc.BankFixture.SAVING;
import static kd.ebg.aqap.banks.bochk.dc.BankFixture.payment;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import kd.ebg.aqap.banks.bochk.dc.services.payment.InternalTrans.InternalTransPayImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.LocalBankTrans.LocalBankTransPayImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.fasterPayment.FastPayImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import org.junit.jupiter.api.Test;

/**
 * 付款与付款状态同步报文中银行替身不会给出的分支
 */
class PayParsersTest {

    private static PaymentInfo paid(String use) {
        PaymentInfo p = payment(use, SAVING, "HKD", "HKD", "10.00", "004-555-666777", "HK SUPPLIER LTD");
        p.setBankDetailSeqId("REF1");
        return p;
    }

    @Test
    void otherHeadStatusLeavesPaymentsUnknown() {
        // Head status C is treated as neither success nor failure. All three parsers mark the
        // payment UNKNOWN with "交易未确认" and copy ErrorCode and ErrorDesc into the bank status and
        // message.
        String reply = "<BOCHKE2B><Head><TxStatus>C</TxStatus><ErrorCode>W001</ErrorCode><ErrorDesc>CHECK TODAY</ErrorDesc></Head></BOCHKE2B>";
        PaymentInfo internal = paid("参与行转账");
        new InternalTransPayImpl().parse(new BankPayRequest(List.of(internal)), reply);
        PaymentInfo local = paid("本地银行转账");
        new LocalBankTransPayImpl().parse(new BankPayRequest(List.of(local)), reply);
        PaymentInfo fps = paid("转数快");
        new FastPayImpl().parse(new BankPayRequest(List.of(fps)), reply);
        for (PaymentInfo p : List.of(internal, local, fps)) {
            assertEquals(PaymentState.UNKNOWN, p.getPaymentState(), p.getUseCN());
            assertEquals("交易未确认", p.getStateMsg());
            assertEquals("W001", p.getBankStatus());
            assertEquals("CHECK TODAY", p.getBankMsg());
        }
    }

    @Test
    void enquiryOtherErrorOrUnknownStatusTextIsUnknown() {
        PaymentInfo p = paid("本地银行转账");
        // A head status F with this error code leaves the payment UNKNOWN rather than FAIL, and
        // the code is still stored as the bank status.
        QueryPay_Parser.parserTransferEnquiryREQ(new PaymentInfo[]{p},
                "<BOCHKE2B><Head><TxStatus>F</TxStatus><ErrorCode>E99999</ErrorCode><ErrorDesc>SYSTEM BUSY</ErrorDesc></Head></BOCHKE2B>");
        assertEquals(PaymentState.UNKNOWN, p.getPaymentState());
        assertEquals("E99999", p.getBankStatus());

        // The same payment is reused, so this call overwrites the earlier state. A record status
        // text such as "On hold" gives UNKNOWN with "交易结果未知", and RejectReason becomes the bank
        // message.
        QueryPay_Parser.parserTransferEnquiryREQ(new PaymentInfo[]{p}, "<BOCHKE2B><Head><TxStatus>S</TxStatus></Head><Tx><TransferEnquiryRLY>"
                + "<Requests><Record><BankTrans><CustRef>REF1</CustRef><DebitAmt>10.00</DebitAmt><TxStatus>On hold</TxStatus>"
                + "<RejectReason>UNDER REVIEW</RejectReason></BankTrans></Record></Requests></TransferEnquiryRLY></Tx></BOCHKE2B>");
        assertEquals(PaymentState.UNKNOWN, p.getPaymentState());
        assertEquals("交易结果未知", p.getStateMsg());
        assertEquals("UNDER REVIEW", p.getBankMsg());
    }
}
