/*
 * Reads a transfer-enquiry reply and writes each payment's amounts and status back into the
 * PaymentInfo array the caller passed in. The reply Head is checked first through
 * BOCHK_DC_Parser.parseHead. When the head code is not "S", the same status goes on every payment
 * and the body is not read. When it is "S", every payment is first marked unconfirmed, and then
 * each returned record is matched to a payment by CustRef and overrides that payment's state. Any
 * exception along the way is logged and rethrown as a service exception.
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

/**
 * 解析<查询转账>报文过程
 */
public class QueryPay_Parser {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(QueryPay_Parser.class);

    // root
    // 	Head
    // 	Tx
    // 		TransferEnquiryRLY
    //              EnqPackageId
    //              TxDate
    //              DebitAcctNo
    //              Requests
    //                  (record)
    //                      BankTrans
    //                          CustRef
    //                          DebitAmt / EquvAmt / RemitAmt
    //                          TxStatus
    //                          RejectReason
    public static void parserTransferEnquiryREQ(PaymentInfo[] paymentInfos, String rspStr) {
        try {
            Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
            BankResponse bankRsp = BOCHK_DC_Parser.parseHead(root);
            // Marking every payment UNKNOWN first means a payment that has no matching record in
            // the reply keeps the unconfirmed state. Payments that do match a record are
            // overwritten in the loop below.
            if ("S".equals(bankRsp.getResponseCode())) {
                // 成功
                EBGBusinessUtils.setPaymentState(paymentInfos,
                        PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易未确认", "QueryPay_Parser_1", "ebg-aqap-banks-bochk-dc", new Object[0]),
                        "",
                        ResManager.loadKDString("银行未返回该笔交易状态，请稍后进行付款状态同步操作。", "QueryPay_Parser_2", "ebg-aqap-banks-bochk-dc", new Object[0]));
            } else {
                // The Head is expected to hold ErrorCode and ErrorDesc children; if one is
                // missing, getChild returns null and the resulting NullPointerException ends in
                // the catch below.
                String ErrorCode = root.getChild("Head")
                        .getChild("ErrorCode")
                        .getTextTrim();
                String ErrorDesc = root.getChild("Head")
                        .getChild("ErrorDesc")
                        .getTextTrim();
                // Only head code "F" together with error code "SP0400" counts as a definite
                // failure for the whole batch. For example, "F" with any other error code takes
                // the UNKNOWN branch.
                if ("F".equals(bankRsp.getResponseCode())
                        && "SP0400".equals(ErrorCode)) {
                    // 交易失败
                    EBGBusinessUtils.setPaymentState(paymentInfos,
                            PaymentState.FAIL,
                            ResManager.loadKDString("交易失败", "QueryPay_Parser_0", "ebg-aqap-banks-bochk-dc", new Object[0]),
                            ErrorCode,
                            ErrorDesc);
                } else {// 其他错误码，交易未确认
                    EBGBusinessUtils.setPaymentState(paymentInfos,
                            PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易未确认", "QueryPay_Parser_1", "ebg-aqap-banks-bochk-dc", new Object[0]),
                            ErrorCode,
                            ErrorDesc);
                }
                // This return skips the record parsing, because a non-"S" head is settled entirely
                // by the states set just above.
                return;
            }

            // Tx
            Element TransferEnquiryRLY = root
                    .getChild("Tx")
                    .getChild("TransferEnquiryRLY");
            // Requests
            Element Requests = TransferEnquiryRLY.getChild("Requests");
            List<Element> records = Requests.getChildren();

            // BankTrans
            for (int i = 0; i < records.size(); i++) {
                Element record = records.get(i);
                // Only the first child of each record is read as BankTrans; any later children are
                // ignored, and an empty record throws, which ends in the catch below.
                Element bankTrans = record.getChildren().get(0);
                // CustRef：企业转账支付请求时的每笔交易请求流水号
                String CustRef = bankTrans.getChildTextTrim("CustRef");

                // CustRef is compared with each payment's bank detail sequence id, ignoring case.
                // The loop stops at the first match, so only one payment per record is updated,
                // and a record that matches no payment changes nothing. A missing CustRef throws
                // here.
                for (int j = 0; j < paymentInfos.length; j++) {
                    if (!CustRef.equalsIgnoreCase(paymentInfos[j].getBankDetailSeqId())) {
                        continue;
                    } else {
                        // 实扣金额的提取，中银快汇、电汇按（换算）金额扣款币种
                        // EquvAmt
                        String actualAmountStr = JDomUtils.getChildText(bankTrans, "EquvAmt");// 换算金额
                        String amountStr = "";
                        String use = paymentInfos[j].getUseCn();
                        // The amounts depend on the payment's use text. For the two remittance
                        // uses, amount takes EquvAmt and actual amount takes RemitAmt. For any
                        // other use, amount takes DebitAmt and actual amount keeps the EquvAmt
                        // read above.
                        if (ResManager.loadKDString("电汇", "BOCHK_DC_Constants_1", "ebg-aqap-banks-bochk-dc", new Object[0]).equals(use)
                                || ResManager.loadKDString("中银快汇", "BOCHK_DC_Constants_0", "ebg-aqap-banks-bochk-dc", new Object[0]).equals(use)) {
                            amountStr = JDomUtils.getChildText(bankTrans, "EquvAmt");
                            actualAmountStr = JDomUtils.getChildText(bankTrans, "RemitAmt");
                        } else {
                            // 划款金额（账户币种）
                            amountStr = JDomUtils.getChildText(bankTrans, "DebitAmt");
                        }
                        // An empty or absent amount leaves the existing value in place. Text that
                        // is not numeric makes BigDecimal throw, which ends in the catch below.
                        if (!StringUtils.isEmpty(amountStr))
                            paymentInfos[j].setAmount(new BigDecimal(amountStr));
                        if (!StringUtils.isEmpty(actualAmountStr))
                            paymentInfos[j].setActualAmount(new BigDecimal(actualAmountStr));

                        String TxStatus = bankTrans.getChildTextTrim("TxStatus");
                        Element RejectReason = bankTrans.getChild("RejectReason");
                        // This default reason is reported for rejected and unrecognised statuses
                        // when no RejectReason element exists. When RejectReason does exist, its
                        // text is used untrimmed.
                        String error = ResManager.loadKDString("银行返回的状态描述未知。", "QueryPay_Parser_5", "ebg-aqap-banks-bochk-dc", new Object[0]);
                        if (null != RejectReason) {
                            error = RejectReason.getText();
                        }
                        // Status codes map as follows: SUCCESS becomes SUCCESS, REJECTED becomes
                        // FAIL with the reason, PROCESSING or SUBMITED becomes SUBMITED, and
                        // anything else, including a missing TxStatus, becomes UNKNOWN with the
                        // reason. Each comparison calls equals on the constant, so a null TxStatus
                        // just falls through to the last branch.
                        if (TxStatusType.SUCCESS.getTypeID().equals(TxStatus)) {
                            EBGBusinessUtils.setPaymentState(paymentInfos[j],
                                    PaymentState.SUCCESS,
                                    ResManager.loadKDString("交易成功", "QueryPay_Parser_6", "ebg-aqap-banks-bochk-dc", new Object[0]),
                                    TxStatus,
                                    "");
                        } else if (TxStatusType.REJECTED.getTypeID().equals(TxStatus)) {
                            EBGBusinessUtils.setPaymentState(paymentInfos[j],
                                    PaymentState.FAIL,
                                    ResManager.loadKDString("交易失败", "QueryPay_Parser_0", "ebg-aqap-banks-bochk-dc", new Object[0]),
                                    TxStatus,
                                    error);
                        } else if (TxStatusType.PROCESSING.getTypeID().equals(TxStatus) || TxStatusType.SUBMITED.getTypeID().equals(TxStatus)) {
                            EBGBusinessUtils.setPaymentState(paymentInfos[j],
                                    PaymentState.SUBMITED,
                                    ResManager.loadKDString("银行处理中", "QueryPay_Parser_7", "ebg-aqap-banks-bochk-dc", new Object[0]),
                                    TxStatus,
                                    "");
                        } else {
                            EBGBusinessUtils.setPaymentState(paymentInfos[j],
                                    PaymentState.UNKNOWN,
                                    ResManager.loadKDString("交易结果未知", "QueryPay_Parser_8", "ebg-aqap-banks-bochk-dc", new Object[0]),
                                    TxStatus,
                                    error);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            log.error("解析<查询转账>报文过程中出现异常", e);
            // Parse, navigation and number errors all surface to callers as this single service
            // exception, with the cause attached.
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解析<查询转账>报文过程中出现异常。", "QueryPay_Parser_9", "ebg-aqap-banks-bochk-dc", new Object[0]), e);
        }
    }

}
