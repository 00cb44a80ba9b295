// Stand-in for the EBG host (Kingdee EBG): named extra fields kept on a payment.
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentInfoSysFiled {

    public static String get(PaymentInfo paymentInfo, String name) {
        return paymentInfo.getSysFields().get(name);
    }

    public static void set(PaymentInfo paymentInfo, String name, String value) {
        paymentInfo.getSysFields().put(name, value);
    }

    public static void set(List<PaymentInfo> paymentInfos, String name, String value) {
        paymentInfos.forEach(p -> set(p, name, value));
    }
}
