// Stand-in for the EBG host (Kingdee EBG): the status sync service of a payment service.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IQueryPay extends IBankService {

    int getBatchSize();
}
