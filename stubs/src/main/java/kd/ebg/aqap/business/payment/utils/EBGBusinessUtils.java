// Stand-in for the EBG host (Kingdee EBG): sets the state of payments.
package kd.ebg.aqap.business.payment.utils;

import java.util.Arrays;
import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {

    public static void setPaymentState(PaymentInfo paymentInfo, PaymentState state, String stateMsg,
                                       String bankStatus, String bankMsg) {
        paymentInfo.setPaymentState(state);
        paymentInfo.setStateMsg(stateMsg);
        paymentInfo.setBankStatus(bankStatus);
        paymentInfo.setBankMsg(bankMsg);
    }

    public static void setPaymentState(List<PaymentInfo> paymentInfos, PaymentState state, String stateMsg,
                                       String bankStatus, String bankMsg) {
        paymentInfos.forEach(p -> setPaymentState(p, state, stateMsg, bankStatus, bankMsg));
    }

    public static void setPaymentState(PaymentInfo[] paymentInfos, PaymentState state, String stateMsg,
                                       String bankStatus, String bankMsg) {
        setPaymentState(Arrays.asList(paymentInfos), state, stateMsg, bankStatus, bankMsg);
    }
}
