/*
 * Turns a batch of payments into one XML transfer request for the bank and maps the bank's XML
 * reply back onto the same PaymentInfo objects. pack holds a login access from
 * PayLoginAccessManager while it builds one InternalTrans record per payment, and releases it
 * afterwards. parse first reads the head response code: F or R fails the whole batch, S leaves it
 * unknown and then updates payments whose CustRef matches a returned record, and any other code
 * leaves it unknown. match decides which payments use this transfer type, and getConnectionFactory
 * points the connection at the configured bank URL with the request charset.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.InternalTrans;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BOCHK_DC_Constants;
import kd.ebg.aqap.banks.bochk.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Packer;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Parser;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ticket.PayLoginAccess;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ticket.PayLoginAccessManager;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/*
 * 【參與行轉賬】
 */
public class InternalTransPayImpl extends AbstractPayImpl implements IPay {

    private static final EBGLogger log = EBGLogger.getInstance().getLogger(InternalTransPayImpl.class);

    @Override
    public int getBatchSize() {
        return 50;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // The S branch of parse leaves most payments UNKNOWN or SUBMITED and asks the user to sync
        // status later, so the follow-up status for this payment type comes from the query class
        // returned here.
        return InternalTransQueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        // The access is obtained before the try so the finally block always has an object to
        // release. A failure inside searchLock itself propagates with nothing to release.
        PayLoginAccess la = PayLoginAccessManager.searchLock();
        String requestMessage;
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        try {
            // The returned token is discarded; the call is made only while the access is held,
            // before any message is built.
            la.getToken();
            /**
             * 报文头数据
             */
            Element BOCHKE2B = BOCHK_DC_Packer.createRootWithHead(paymentInfos[0].getPackageId());
            Element Tx = new Element("Tx");
            Element TransferREQ = new Element("TransferREQ");
            Element Requests = new Element("Requests");
            int num = paymentInfos.length;
            // noOfRecord always equals the number of payments, for example "3" for three payments,
            // because each one gets exactly one Record.
            Requests.setAttribute("noOfRecord", Integer.toString(num));
            for (int i = 0; i < num; i++) {
                Element Record = new Element("Record");
                Element InternalTrans = new Element("InternalTrans");
                // 付款账号
                JDomUtils.addChild(InternalTrans, "DDebitAcctNo", paymentInfos[i].getAccNo());
                // 账户货币
                JDomUtils.addChild(InternalTrans, "DDebitCur", paymentInfos[i].getCurrency());
                // 付款金额  非正常范围内情况处理
                if (!BOCHK_DC_Packer.isBelowZero(paymentInfos[i].getAmount())) {
                    // setScale(2) with no rounding mode turns 10.5 into "10.50" but throws
                    // ArithmeticException for 10.005, which leaves pack without a message. When
                    // isBelowZero reports true, an empty DebitAmt element is sent instead of
                    // omitting it.
                    JDomUtils.addChild(InternalTrans, "DebitAmt", paymentInfos[i].getAmount().setScale(2).toString());
                } else {
                    JDomUtils.addChild(InternalTrans, "DebitAmt", "");
                }
                // 收款人账户
                JDomUtils.addChild(InternalTrans, "BeneAcctNo", paymentInfos[i].getIncomeAccNo());
                // 收款人名称
                JDomUtils.addChild(InternalTrans, "BeneAcctName", paymentInfos[i].getIncomeAccName());
                // 收款人账户货币
                JDomUtils.addChild(InternalTrans, "PaymentCur", paymentInfos[i].getPayCurrency());
                // 等值金额
                if (BankBusinessConfig.getBOC_HK_IS_NEED_ACTUAL() && !BOCHK_DC_Packer.isBelowZero(paymentInfos[i].getActualAmount())) {
                    // EquvAmt is filled only when the configuration flag is on and the actual
                    // amount passes the same isBelowZero check. In every other case the element is
                    // still present, but empty.
                    JDomUtils.addChild(InternalTrans, "EquvAmt", paymentInfos[i].getActualAmount().setScale(2).toString());
                } else {
                    JDomUtils.addChild(InternalTrans, "EquvAmt", "");
                }
                // 唯一标识
                JDomUtils.addChild(InternalTrans, "CustRef", paymentInfos[i].getBankDetailSeqId());
                // 【合同号码】
                JDomUtils.addChild(InternalTrans, "ExContract", paymentInfos[i].getExContract());
                // 预约付款日期
                JDomUtils.addChild(InternalTrans, "ValueDate", BOCHK_DC_Packer.valueDate(paymentInfos[i].getBookingTime()));
                PaymentUtil.setBookPayFlag(paymentInfos[i]);
                JDomUtils.addChild(Record, InternalTrans);
                JDomUtils.addChild(Requests, Record);
            }
            JDomUtils.addChild(TransferREQ, Requests);
            JDomUtils.addChild(Tx, TransferREQ);
            JDomUtils.addChild(BOCHKE2B, Tx);
            // The same request charset is used here, in parse and in the Content-Type header, so
            // encoding and declared charset agree.
            requestMessage = JDomUtils.root2String(BOCHKE2B, RequestContextUtils.getCharset());
            log.info("【參與行轉賬】请求报文：" + requestMessage);
        } finally {
            try {
                // The access is released whether or not building succeeded. A release error is
                // only logged, so it cannot replace a successful result or the build's own
                // exception.
                la.unavailableRelease();
            } catch (EBServiceException e) {
                log.info(e.getLocalizedMessage());
            }
        }
        return requestMessage;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // Every path mutates these same PaymentInfo objects in place and returns them wrapped in a
        // new response.
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        try {
            Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
            BankResponse bankRsp = BOCHK_DC_Parser.parseHead(root);
            // F and R are treated alike: the whole batch becomes FAIL, and trySetErrMsg attaches
            // record-level detail by position.
            if ("F".equals(bankRsp.getResponseCode()) || "R".equals(bankRsp.getResponseCode())) {
                trySetErrMsg(root, paymentInfos);
                return new EBBankPayResponse(Arrays.asList(paymentInfos));
            } else if (!"S".equals(bankRsp.getResponseCode())) {
                // If Head or ErrorCode is missing, a NullPointerException is thrown here and the
                // catch block marks the batch UNKNOWN with the parse-error message.
                String ErrorCode = root.getChild("Head").getChild("ErrorCode").getTextTrim();
                String ErrorDesc = root.getChild("Head").getChild("ErrorDesc").getTextTrim();
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易未确认", "InternalTransPayImpl_0", "ebg-aqap-banks-bochk-dc",
                                new Object[0]), ErrorCode, ErrorDesc);
                return new EBBankPayResponse(Arrays.asList(paymentInfos));
            } else {
                // S请求已送出 不代表该笔业务已经处理完成
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易未确认", "InternalTransPayImpl_0", "ebg-aqap-banks-bochk-dc",
                                new Object[0]), "",
                        ResManager.loadKDString("银行未返回该笔交易状态，请稍后进行付款状态同步操作。",
                                "InternalTransPayImpl_1", "ebg-aqap-banks-bochk-dc",
                                new Object[0]));
                // Every payment has just been set to UNKNOWN, so a payment whose CustRef never
                // appears in the reply stays UNKNOWN. Only matched payments are overwritten below.
                Element Requests = root.getChild("Tx").getChild("TransferRLY").getChild("Requests");
                List<Element> requestList = Requests.getChildren();
                for (int i = 0; i < requestList.size(); i++) {
                    Element record = requestList.get(i);
                    Element InternalTrans = record.getChild("InternalTrans");
                    if (null == InternalTrans) {
                        continue;
                    }
                    // A record without CustRef yields null, and the equals call below then throws.
                    // The catch resets the whole batch to UNKNOWN, discarding states already set
                    // for earlier records.
                    String CustRef = InternalTrans.getChildTextTrim("CustRef");
                    // 银企唯一标识  进行数据关联
                    for (int j = 0; j < paymentInfos.length; j++) {
                        if (CustRef.equals(paymentInfos[j].getBankDetailSeqId())) {
                            // 数据关联
                            String amountStr = JDomUtils.getChildText(InternalTrans, "DebitAmt");
                            // Amounts echoed by the bank replace the sent values only when
                            // non-empty. Non-numeric text throws NumberFormatException and lands
                            // in the catch.
                            if (!StringUtils.isEmpty(amountStr)) {
                                paymentInfos[j].setAmount(new BigDecimal(amountStr));
                            }
                            String actualAmountStr = JDomUtils.getChildText(InternalTrans, "EquvAmt");
                            if (!StringUtils.isEmpty(actualAmountStr)) {
                                paymentInfos[j].setActualAmount(new BigDecimal(actualAmountStr));
                            }
                            // 银行处理状态
                            String RecordStatus = InternalTrans.getChildTextTrim("RecordStatus");
                            // Record S becomes SUBMITED, meaning received, not settled. F becomes
                            // FAIL with the record's error code and description. Any other value,
                            // including a missing RecordStatus, becomes UNKNOWN.
                            if ("S".equals(RecordStatus)) {
                                EBGBusinessUtils.setPaymentState(paymentInfos[j], PaymentState.SUBMITED,
                                        ResManager.loadKDString("银行已接收",
                                                "InternalTransPayImpl_2", "ebg-aqap-banks-bochk-dc",
                                                new Object[0]), "",
                                        "");
                            } else if ("F".equals(RecordStatus)) {
                                String RecordErrorCode = InternalTrans.getChildTextTrim("RecordErrorCode");
                                String RecordErrorDesc = InternalTrans.getChildTextTrim("RecordErrorDesc");
                                EBGBusinessUtils.setPaymentState(paymentInfos[j], PaymentState.FAIL,
                                        ResManager.loadKDString("交易失败",
                                                "InternalTransPayImpl_3", "ebg-aqap-banks-bochk-dc",
                                                new Object[0]), RecordErrorCode,
                                        RecordErrorDesc);
                            } else {
                                String RecordErrorCode = InternalTrans.getChildTextTrim("RecordErrorCode");
                                String RecordErrorDesc = InternalTrans.getChildTextTrim("RecordErrorDesc");
                                EBGBusinessUtils.setPaymentState(paymentInfos[j], PaymentState.UNKNOWN,
                                        ResManager.loadKDString("交易结果未知",
                                                "InternalTransPayImpl_4",
                                                "ebg-aqap-banks-bochk-dc", new Object[0]),
                                        RecordErrorCode, RecordErrorDesc);
                            }
                            // Matching stops at the first payment with this CustRef, so if two
                            // payments share a sequence id only the first is updated.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            //针对非系统返回或者异常解析提示
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "InternalTransPayImpl_4", "ebg-aqap-banks-bochk-dc",
                            new Object[0]),
                    ResManager.loadKDString("解析付款报文过程中出现异常。", "InternalTransPayImpl_5",
                            "ebg-aqap-banks-bochk-dc", new Object[0]),
                    e.getMessage());
        }
        // This is reached after the S branch or after an exception; the F, R and other-code
        // branches return earlier with the same wrapping.
        return new EBBankPayResponse(Arrays.asList(paymentInfos));
    }

    /**
     * Marks every payment FAIL with the head error, then pairs records with payments by position,
     * not by CustRef. Record i only annotates payment i's bank status and message.
     */
    public static void trySetErrMsg(Element root, PaymentInfo[] paymentInfos) {
        String ErrorCode = root.getChild("Head").getChild("ErrorCode").getTextTrim();
        String ErrorDesc = root.getChild("Head").getChild("ErrorDesc").getTextTrim();
        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                ResManager.loadKDString("交易失败",
                        "InternalTransPayImpl_3", "ebg-aqap-banks-bochk-dc",
                        new Object[0]), ErrorCode, ErrorDesc);
        // 银行返回的错误信息放到对应的银行状态以及银行错误信息
        Element Requests = root.getChild("Tx").getChild("TransferRLY").getChild("Requests");
        List<Element> requestList = Requests.getChildren();
        // Only the shorter of the two lists is walked. For example, 3 records and 2 payments
        // update payments 0 and 1, so no index goes past either list.
        int min = (requestList.size() <= paymentInfos.length) ? requestList.size() : paymentInfos.length;
        for (int i = 0; i < min; i++) {
            Element record = requestList.get(i);
            Element InternalTrans = record.getChild("InternalTrans");
            if (null == InternalTrans) {
                continue;
            }
            String RecordStatus = InternalTrans.getChildTextTrim("RecordStatus");
            String RecordErrorDesc = InternalTrans.getChildTextTrim("RecordErrorDesc");
            // An empty record-level description falls back to the head ErrorDesc. A bank message
            // then reads like "F-" followed by whichever description was used.
            RecordErrorDesc = StringUtils.isEmpty(RecordErrorDesc) ? ErrorDesc : RecordErrorDesc;
            paymentInfos[i].setBankStatus(RecordStatus);
            paymentInfos[i].setBankMsg(RecordStatus + "-" + RecordErrorDesc);
        }
    }

    @Override
    public String getDeveloper() {
        return "cqc";
    }

    @Override
    public String getBizCode() {
        return "TransferREQ - InternalTrans";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("6.2.8 【參與行轉賬】(TransferREQ - InternalTrans)",
                "InternalTransPayImpl_6", "ebg-aqap-banks-bochk-dc",
                new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {

        // Salary and overseas payments match only when their use equals the configured
        // internal-transfer value. They never fall through to the same-bank test, so such a
        // payment to the same bank with another use is rejected.
        if (BizName.QueryPay.PAY_FOR_SALARY.name().equalsIgnoreCase(paymentInfo.getSubBizType())
                || BizName.OVERSEAPAY.name().equalsIgnoreCase(paymentInfo.getSubBizType())) {
            String use = BOCHK_DC_Constants.getINTERNAL_TRANS();
            if (use.equals(paymentInfo.getUseCN())) {
                return true;
            }
        } else if (paymentInfo.is2SameBank()) {
            // All other sub-business types match whenever the payee is at the same bank, whatever
            // their use.
            return true;
        }
        return false;
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory connectionFactory = super.getConnectionFactory();
        // The URL is read from the bank parameter "bankUrl" for each call, and the Content-Type
        // charset matches the charset pack encodes with.
        connectionFactory.setUri(RequestContextUtils.getBankParameterValue("bankUrl"));
        connectionFactory.setHttpHeader("Content-Type", "application/xml;charset=" + RequestContextUtils.getCharset());
        return connectionFactory;
    }

}
