/*
 * Loads transaction_remarks.properties as UTF-8 once, into a single shared instance. It maps a
 * payment purpose to its code through the key made of the bank version ID, a dot and the trimmed
 * purpose.
 */
package kd.ebg.aqap.banks.bochk.dc.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 人民币汇款用途代码（RMBRemitTxType）翻译，数据见 transaction_remarks.properties
 */
public class TransactionRemarksUtils {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(TransactionRemarksUtils.class);

    private static final TransactionRemarksUtils instance = new TransactionRemarksUtils();

    private final Properties remarkCodes = new Properties();

    private TransactionRemarksUtils() {
        try (InputStream in = TransactionRemarksUtils.class.getResourceAsStream("transaction_remarks.properties")) {
            remarkCodes.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            // An IOException is only logged, so the table stays empty and every lookup returns an
            // empty string.
            logger.error("读取人民币汇款用途代码失败", e);
        }
    }

    public static TransactionRemarksUtils getInstance() {
        return instance;
    }

    /**
     * 该银行版本下付款用途对应的用途代码，无对应时返回空串
     */
    public String getTransactionRemark(String remarks, String bankVersionID) {
        if (StringUtils.isEmpty(remarks)) {
            return "";
        }
        // For example, version V1 with remarks " Salary " looks up V1.Salary, and a missing key
        // gives "".
        return remarkCodes.getProperty(bankVersionID + "." + remarks.trim(), "");
    }
}
