/*
 * Checks the pre-send rule that refuses local bank transfers whose payee name is empty or contains
 * Chinese characters or punctuation. The first test runs it through a full pay call on a host, and
 * the second calls the rule directly. The direct cases show which combinations of use and
 * sub-business type the rule applies to.
 */
package kd.ebg.aqap.banks.bochk.dc.services;

import static kd.ebg.aqap.banks.bochk.dc.BankFixture.SAVING;
import static kd.ebg.aqap.banks.bochk.dc.BankFixture.payment;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import kd.ebg.aqap.banks.bochk.dc.BochkDcMetaDataImpl;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import org.junit.jupiter.api.Test;
import standin.host.EbgHost;

class BOCHKCheckTest {

    @Test
    void localBankTransferToChinesePayeeNameIsRefusedBeforeSending() {
        EbgHost host = new EbgHost(new BochkDcMetaDataImpl(), "cust-check", "login-check", null, true);
        PaymentInfo p = payment("本地银行转账", SAVING, "HKD", "HKD", "100.00", "004-555-666777", "香港供应商有限公司");
        // The rule rejects the record before any package is built, so the payment ends FAIL with
        // neither a package id nor a submit time.
        host.pay(List.of(p));
        assertEquals(PaymentState.FAIL, p.getPaymentState());
        assertEquals("收款方户名为空或包含中文、中文符号。", p.getStateMsg());
        assertNull(p.getPackageId());
        assertNull(p.getSubmitSuccessTime());
    }

    @Test
    void ruleAppliesToLocalBankTransfersOfOverseaOrSalaryPayments() {
        BOCHKCheck check = new BOCHKCheck();
        assertTrue(pass(check, "本地银行转账", "overseaPay", "HK SUPPLIER LTD"));
        // Full-width brackets alone are enough to fail a name. Empty and null names both fail for
        // salary payments. The same Chinese name passes when the use is "参与行转账" or the sub-type is
        // plain "pay", because the rule does not apply there.
        assertFalse(pass(check, "本地银行转账", "overseaPay", "HK SUPPLIER（HK）LTD"));
        assertFalse(pass(check, "本地银行转账", "PAY_FOR_SALARY", ""));
        assertFalse(pass(check, "本地银行转账", "PAY_FOR_SALARY", null));
        assertTrue(pass(check, "参与行转账", "overseaPay", "香港供应商有限公司"));
        assertTrue(pass(check, "本地银行转账", "pay", "香港供应商有限公司"));
    }

    private static boolean pass(BOCHKCheck check, String use, String subBizType, String payeeName) {
        PaymentInfo p = payment(use, SAVING, "HKD", "HKD", "1.00", "004-555-666777", payeeName);
        p.setSubBizType(subBizType);
        // A payment counts as passing only if every returned rule result passes; an empty result
        // list also counts as a pass.
        return check.rule(p).stream().allMatch(r -> r.isPass());
    }
}
