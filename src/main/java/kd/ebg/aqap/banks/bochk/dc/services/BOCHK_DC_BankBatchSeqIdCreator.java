/*
 * Generates bank batch IDs from a date prefix, the HHmmss time and a three-digit counter. The
 * prefix is today's yyyyMMdd, or the login's configured value when one is set. Both interface
 * entry points call one synchronized static method, so every instance in the JVM shares the
 * counter and the last timestamp. The counter restarts when the second changes, and after 999 IDs
 * in one second the call waits 1.5 s.
 */
package kd.ebg.aqap.banks.bochk.dc.services;

import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.service.BankLoginConfigService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.model.bank.login.BankLoginConfigKey;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;

public class BOCHK_DC_BankBatchSeqIdCreator implements IBankBatchSeqIDCreator {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BOCHK_DC_BankBatchSeqIdCreator.class);

    /**
     * Next number within the current second; it runs from 0 to 998 and is guarded by the class
     * lock of getPackageId.
     */
    private static int currentCount = 0;

    private static int MAX_VALUE = 999; //单台服务器较高并发时，最大可支持个数

    /**
     * Prefix and time of the last ID issued; only its HHmmss tail is compared, so a change of
     * prefix alone does not reset the counter.
     */
    private static String lastDateTime = "";

    @Override
    public String createBathId(PaymentInfo paymentInfo) {
        return getPackageId();
    }

    public synchronized static String getPackageId() {
        String dateTime = getCurrentDateTime();
        // For example, a last value ending "101530" and a new one ending "101531" differ, so
        // numbering restarts at 000.
        if (!lastDateTime.endsWith(dateTime.substring(dateTime.length() - 6))) {
            currentCount = 0;
        }
        // A counter of 999 would need a fourth digit, so the call waits until the clock is at
        // least one second later and then restarts at 000.
        if (currentCount == MAX_VALUE) {
            sleep(1500);
            dateTime = getCurrentDateTime();
            currentCount = 0;
        }
        String seqNo3 = String.format("%03d", currentCount);//6位时间后拼接3位序列，支持单台服务器每秒生成999个唯一id，超过则休眠1.5s
        // For example, time 10:15:30 with counter 7 gives prefix + "101530" + "007".
        String packageId = dateTime + seqNo3;
        // Both values are saved after the ID is built, so the next call compares against this
        // second and continues from the next number.
        lastDateTime = dateTime;
        currentCount++;
        return packageId;
    }

    private static String getCurrentDateTime() {
        Date now = new Date();
        String date = DateTimeUtils.format(now, "yyyyMMdd");
        String time = DateTimeUtils.format(now, "HHmmss");
        try {
            // The setting is looked up by the current context's bank login, bank version and
            // customer IDs.
            EBContext context = EBContext.getContext();
            BankLoginConfigKey bankLoginConfigKey = new BankLoginConfigKey();
            bankLoginConfigKey.setBankLoginId(context.getBankLoginID());
            bankLoginConfigKey.setBankVersionId(context.getBankVersionID());
            bankLoginConfigKey.setCustomID(context.getCustomID());
            bankLoginConfigKey.setBankConfigId("packageIDPrefix");//扩号内为开发指定变量ID
            BankLoginConfig bankLoginConfig = BankLoginConfigService.getInstance().getBankLoginConfig(bankLoginConfigKey);
            if (bankLoginConfig != null && !StringUtils.isEmpty(bankLoginConfig.getBankConfigValue())) {
                date = bankLoginConfig.getBankConfigValue();
            }
        } catch (EBServiceException | IllegalArgumentException ex) {
            // A failed lookup is only logged and the date prefix is kept, so ID generation still
            // succeeds.
            logger.error("", ex);
        }
        return date + time;
    }

    private static void sleep(long time) {
        // A negative duration returns at once instead of reaching Thread.sleep, which rejects it.
        if(time < 0){
            return;
        }
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            logger.error("", e);
            // An interruption aborts the ID request as a service exception.
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    @Override
    public String getDeveloper() {
        return "ebgdev";
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("生成批次号BatchSeqID", "BOCHK_DC_BankBatchSeqIdCreator_0", "ebg-aqap-banks-bochk-dc");
    }

    @Override
    public String getBankBatchSeqID()  {
        return getPackageId();
    }

    /**
     * Asks for 2001 IDs in a row, enough to reach the per-second limit and its wait at least
     * twice.
     */
    public static void main(String[] arg) {
        for (int i = 0; i <= 2000; i++) {
            System.out.println(getPackageId());
        }
    }

}
