// Stand-in for the EBG host (Kingdee EBG): makes the detail id (CustRef) of a payment.
package kd.ebg.egf.common.framework.bank.api;

public interface IBankDetailSeqIDCreator extends IBankService {
}
