/*
 * Returns one shared PayLoginAccess per custom ID, bank version ID and bank login ID read from the
 * current EBContext. computeIfAbsent on the concurrent map creates it only once, so simultaneous
 * callers with the same key get the same instance.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.ticket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.egf.common.context.EBContext;

/**
 * 付款访问票管理：每个银行登录一张访问票，同一登录的付款依次取票
 */
public class PayLoginAccessManager {

    private static final Map<String, PayLoginAccess> accesses = new ConcurrentHashMap<>();

    public static PayLoginAccess searchLock() {
        EBContext context = EBContext.getContext();
        String key = context.getCustomID() + "_" + context.getBankVersionID() + "_" + context.getBankLoginID();
        return accesses.computeIfAbsent(key, PayLoginAccess::new);
    }
}
