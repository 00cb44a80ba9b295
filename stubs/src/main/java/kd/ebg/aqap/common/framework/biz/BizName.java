// Stand-in for the EBG host (Kingdee EBG): names of the payment sub-business types.
package kd.ebg.aqap.common.framework.biz;

public enum BizName {
    OVERSEAPAY;

    public enum QueryPay {
        PAY_FOR_SALARY
    }
}
