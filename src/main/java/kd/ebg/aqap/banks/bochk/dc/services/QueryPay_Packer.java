/*
 * Builds the status-enquiry XML for a submitted batch, either a domestic transfer enquiry or an
 * overseas transfer enquiry. Each builds the common root and Head, then adds a Tx holding the
 * enquiry body. That body names the queried batch's package id and its submit date, both taken
 * from the first payment. The message is serialized with the request charset, and a copy with
 * password fields masked is logged.
 */
package kd.ebg.aqap.banks.bochk.dc.services;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QueryPay_Packer {

    private static final EBGLogger log = EBGLogger.getInstance().getLogger(QueryPay_Packer.class);

    public static String createTransferEnquiryREQ(PaymentInfo[] paymentInfos) {
        // The Head's package id comes from the id creator, while the batch being queried is named
        // by EnqPackageId below.
        Element BOCHKE2B = BOCHK_DC_Packer.createRootWithHead(BOCHK_DC_BankBatchSeqIdCreator.getPackageId());
        Element Tx = new Element("Tx");
        Element TransferEnquiryREQ = new Element("TransferEnquiryREQ");

        // Only paymentInfos[0] is read, so the array must hold at least one element.
        JDomUtils.addChild(TransferEnquiryREQ, "EnqPackageId", paymentInfos[0].getPackageId()); //查詢根據PackageID和EnqPackageID
        String testServerDate = RequestContextUtils.getBankParameterValue("testServerDate");
        if(!StringUtils.isEmpty(testServerDate))
        {
            LocalDate parseDate = LocalDate.parse(testServerDate, DateTimeFormatter.BASIC_ISO_DATE);
            testServerDate = parseDate.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        }

        // A set test date replaces the submit time. Otherwise getSubmitSuccessTime must be
        // non-null for format to succeed.
        JDomUtils.addChild(TransferEnquiryREQ, "TxDate",StringUtils.isEmpty(testServerDate)?paymentInfos[0].getSubmitSuccessTime().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")):testServerDate); //提交時間

        JDomUtils.addChild(Tx, TransferEnquiryREQ);
        JDomUtils.addChild(BOCHKE2B, Tx);
        String requestMessage = JDomUtils.root2String(BOCHKE2B, RequestContextUtils.getCharset());
        log.info("【查詢轉賬】請求報文：" + maskSecrets(requestMessage));
        return requestMessage;
    }

    public static String createOvrsTransEnqREQ(PaymentInfo[] paymentInfos) {
        Element BOCHKE2B = BOCHK_DC_Packer.createRootWithHead(BOCHK_DC_BankBatchSeqIdCreator.getPackageId());
        Element Tx = new Element("Tx");
        Element OvrsTransEnqREQ = new Element("OvrsTransEnqREQ");

        JDomUtils.addChild(OvrsTransEnqREQ, "EnqPackageId", paymentInfos[0].getPackageId()); //查詢根據PackageID和EnqPackageID
        // Unlike the domestic enquiry, no test-date override applies here, so the submit time is
        // always used.
        JDomUtils.addChild(OvrsTransEnqREQ, "TxDate", paymentInfos[0].getSubmitSuccessTime().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))); //提交時間

        JDomUtils.addChild(Tx, OvrsTransEnqREQ);
        JDomUtils.addChild(BOCHKE2B, Tx);
        String requestMessage = JDomUtils.root2String(BOCHKE2B, RequestContextUtils.getCharset());
        log.info("【查詢海外轉賬】請求報文：" + maskSecrets(requestMessage));
        return requestMessage;
    }

    // 日志中隐藏密码及证书密码
    private static String maskSecrets(String message) {
        if (message == null) {
            return null;
        }
        // The back-reference \1 makes the closing tag match the opening one, and [^<]* stops at
        // the next tag. So <Password>abc</Password> becomes <Password>******</Password>, while
        // other Head fields are logged unchanged.
        return message.replaceAll("<(Password|ECertPwd)>[^<]*</\\1>", "<$1>******</$1>");
    }
}
