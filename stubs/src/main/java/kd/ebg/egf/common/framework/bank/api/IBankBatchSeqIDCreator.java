// Stand-in for the EBG host (Kingdee EBG): makes the package (batch) id of a payment batch.
package kd.ebg.egf.common.framework.bank.api;

import kd.ebg.aqap.common.model.PaymentInfo;

public interface IBankBatchSeqIDCreator extends IBankService {

    String createBathId(PaymentInfo paymentInfo);

    String getBankBatchSeqID();
}
