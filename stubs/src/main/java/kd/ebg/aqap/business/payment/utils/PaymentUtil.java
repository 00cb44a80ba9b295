// Stand-in for the EBG host (Kingdee EBG): payment helpers.
package kd.ebg.aqap.business.payment.utils;

import java.time.LocalDate;

import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentUtil {

    /**
     * 预约日期晚于今天的付款标记为预约付款
     */
    public static void setBookPayFlag(PaymentInfo paymentInfo) {
        paymentInfo.setBookPay(paymentInfo.getBookingTime() != null
                && paymentInfo.getBookingTime().toLocalDate().isAfter(LocalDate.now()));
    }
}
