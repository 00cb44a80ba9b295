/*
 * Reads the bank's XML reply to a batch transfer and writes the outcome into the submitted
 * payments. The reply is parsed with the request charset, and the Head status is read first. That
 * status decides the path: every payment fails, every payment stays unknown, or each payment is
 * updated from its entry under Tx/TransferRLY/Requests. Entries are matched to payments by
 * position, so the reply must list them in the same order as the payment list.
 */
package kd.ebg.aqap.banks.bochk.dc.services;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class BOCHK_DC_Parser {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BOCHK_DC_Parser.class);

    /**
     * Returns a response whose code is the raw Head/TxStatus. Its message comes from the matching
     * TxStatusType, or is a formatted "abnormal response code" text when no type matches.
     */
    public static BankResponse parseHead(Element root) {
        BankResponse rsp = new BankResponse();
        Element head = root.getChild("Head");
        String TxStatus = head.getChildTextTrim("TxStatus");
        rsp.setResponseCode(TxStatus);
        TxStatusType txStatusType = TxStatusType.getTxStatusTypeById(TxStatus);
        String TxStatusMsg = "";
        if (txStatusType != null) {
            TxStatusMsg = txStatusType.getTypeMsg();
        } else {
            TxStatusMsg = String.format(ResManager.loadKDString("返回非正常响应码%s。", "BOCHK_DC_Parser_7", "ebg-aqap-banks-bochk-dc"), TxStatus);
        }
        rsp.setResponseMessage(TxStatusMsg);
        return rsp;
    }

    public static void overseaParsePay(List<PaymentInfo> paymentInfos, String rspStr, String transCode) {
        try {
            Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
            BankResponse bankRsp = parseHead(root);
            // Status F or R rejects the batch: every payment is marked failed, and any per-record
            // details are attached.
            if ("F".equals(bankRsp.getResponseCode()) || "R".equals(bankRsp.getResponseCode())) {
                trySetErrMsg(root, paymentInfos, transCode);
            } else if (!"S".equals(bankRsp.getResponseCode())) {
                String ErrorCode = root.getChild("Head").getChild("ErrorCode").getTextTrim();
                String ErrorDesc = root.getChild("Head").getChild("ErrorDesc").getTextTrim();
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "BOCHK_DC_Parser_1", "ebg-aqap-banks-bochk-dc"), ErrorCode, ErrorDesc);
            } else {
                // Every payment is first set to unknown, so a payment with no matching record
                // keeps the "status not returned, sync later" message.
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "BOCHK_DC_Parser_1", "ebg-aqap-banks-bochk-dc"), "", ResManager.loadKDString("银行未返回该笔交易状态，请稍后进行付款状态同步操作。", "BOCHK_DC_Parser_2", "ebg-aqap-banks-bochk-dc"));
                List<Element> requestList = root.getChild("Tx").getChild("TransferRLY").getChild("Requests").getChildren();

                for(int i = 0; i < requestList.size(); ++i) {
                    Element record = requestList.get(i);
                    // The i-th record updates the i-th payment; a record with no child named
                    // transCode is skipped, so that payment stays unknown.
                    Element transfer = record.getChild(transCode);
                    if (null != transfer) {
                        PaymentInfo info = paymentInfos.get(i);
                        // EquvAmt replaces the amount and DebitAmt the actual debited amount, each
                        // only when present and non-empty; a non-numeric value throws and is
                        // handled by the catch below.
                        String amountStr = JDomUtils.getChildText(transfer, "EquvAmt");
                        if (!StringUtils.isEmpty(amountStr)) {
                            info.setAmount(new BigDecimal(amountStr));
                        }

                        String actualAmountStr = JDomUtils.getChildText(transfer, "DebitAmt");
                        if (!StringUtils.isEmpty(actualAmountStr)) {
                            info.setActualAmount(new BigDecimal(actualAmountStr));
                        }

                        String RecordStatus = transfer.getChildTextTrim("RecordStatus");
                        // Status S only means the bank accepted the record, so the payment becomes
                        // submitted (bank processing), not successful.
                        if ("S".equals(RecordStatus)) {
                            EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "BOCHK_DC_Parser_3", "ebg-aqap-banks-bochk-dc"), RecordStatus, ResManager.loadKDString("银行处理中", "BOCHK_DC_Parser_3", "ebg-aqap-banks-bochk-dc"));
                        } else {
                            String RecordErrorCode = transfer.getChildTextTrim("RecordErrorCode");
                            String RecordErrorDesc = transfer.getChildTextTrim("RecordErrorDesc");
                            EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "BOCHK_DC_Parser_4", "ebg-aqap-banks-bochk-dc"), RecordErrorCode, RecordErrorDesc);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any parse or navigation failure, such as a missing Head, Tx or ErrorCode element, is
            // logged and reported as one generic parse error for the whole batch.
            logger.error("解析返回报文发生异常", e);
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解析返回报文发生异常。", "BOCHK_DC_Parser_5", "ebg-aqap-banks-bochk-dc"));
        }
    }

    /**
     * Marks every payment failed with the Head error, then copies each record's details into the
     * payment at the same position. Only the first min(records, payments) pairs are visited, so
     * the two lists may differ in size without an index error.
     */
    public static void trySetErrMsg(Element root, List<PaymentInfo> paymentInfos, String transCode) {
        String ErrorCode = root.getChild("Head").getChild("ErrorCode").getTextTrim();
        String ErrorDesc = root.getChild("Head").getChild("ErrorDesc").getTextTrim();
        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, ResManager.loadKDString("交易失败", "BOCHK_DC_Parser_6", "ebg-aqap-banks-bochk-dc"), ErrorCode, ErrorDesc);
        Element Tx = root.getChild("Tx");
        if (Tx != null) {
            Element Requests = Tx.getChild("TransferRLY").getChild("Requests");
            List<Element> requestList = Requests.getChildren();
            int min = Math.min(requestList.size(), paymentInfos.size());

            for(int i = 0; i < min; ++i) {
                Element record = requestList.get(i);
                Element transfer = record.getChild(transCode);
                if (null != transfer) {
                    String RecordStatus = transfer.getChildTextTrim("RecordStatus");
                    String RecordErrorDesc = transfer.getChildTextTrim("RecordErrorDesc");
                    paymentInfos.get(i).setBankStatus(RecordStatus);
                    // The payment stays failed; it only gains record details. For example, Head
                    // description "D", record status "F" and record description "R" give "D-F：R".
                    paymentInfos.get(i).setBankMsg(ErrorDesc + "-" + RecordStatus + "：" + RecordErrorDesc);
                }
            }
        }

    }
}
