/*
 * Sends local-bank transfers to the bank as a TransferREQ XML message and turns the bank's reply
 * into payment states. pack holds a login-access lock from PayLoginAccessManager while it fetches
 * a token and builds one Record per payment, then releases the lock in a finally block. Each
 * record carries the payment's bank detail sequence id as CustRef. parse checks the reply head
 * code first, then uses that CustRef to match each reply record back to its payment. The NodeName
 * enum holds the tag names both sides use, and match decides which payments this class takes.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.LocalBankTrans;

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
import kd.ebg.aqap.banks.bochk.dc.utils.MultiLinesUtils;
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

/**
 * 【本地行转账】(TransferREQ - LocalBankTrans)
 */
public class LocalBankTransPayImpl extends AbstractPayImpl implements IPay {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(LocalBankTransPayImpl.class);

    /**
     * Returns 1. pack still loops over every payment it is given, but the message header uses only
     * the first payment's package id.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    /**
     * Returns LocalBankTransQueryPayImpl as the default query class paired with this payment
     * class.
     */
    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return LocalBankTransQueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        // 序列化请求方法
        PayLoginAccess la = PayLoginAccessManager.searchLock();
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();

        // The lock is taken before the try block, so if searchLock itself throws there is nothing
        // to release. Once inside the try, the finally block releases the lock whether the token
        // fetch and message build succeed or throw. An empty payment array fails with an index
        // exception when the header reads the first package id.
        try {
            // 获取令牌
            la.getToken();
            // 创建请求根元素
            Element BOCHKE2B = BOCHK_DC_Packer.createRootWithHead(paymentInfos[0].getPackageId());
            //创建Tx标签下
            Element Tx = new Element("Tx");
            //创建TransferREQ标签下
            Element TransferREQ = new Element("TransferREQ");
            //创建Requests标签下
            Element Requests = new Element("Requests");
            // 获取payment的size
            int num = paymentInfos.length;
            // 设置noOfRecord属性
            Requests.setAttribute("noOfRecord", Integer.toString(num));
            // 遍历payment 循环增加Record标签
            for (int j = 0; j < num; j++) {
                // Each payment becomes Record/LocalBankTrans. Its children appear in the XML in
                // the order of the addChild calls below.
                Element Record = new Element("Record");
                Element LocalBankTrans = new Element(NodeName.TRANSFERREQ12.value);
                JDomUtils.addChild(LocalBankTrans, NodeName.TRANSFERREQ12_DDEBITACCTNO.value, paymentInfos[j].getAccNo());
                JDomUtils.addChild(LocalBankTrans, NodeName.TRANSFERREQ12_DDEBITCUR.value, paymentInfos[j].getCurrency());
                // DebitAmt is written with two decimals only when isBelowZero reports false;
                // otherwise an empty DebitAmt is sent. setScale(2) has no rounding mode, so 12.5
                // becomes "12.50" but 12.345 throws ArithmeticException. That exception leaves
                // pack after the lock is released.
                if (!BOCHK_DC_Packer.isBelowZero(paymentInfos[j].getAmount())) {
                    JDomUtils.addChild(LocalBankTrans, NodeName.TRANSFERREQ12_DEBITAMT.value,
                            paymentInfos[j].getAmount().setScale(2).toString());
                } else {
                    JDomUtils.addChild(LocalBankTrans, NodeName.TRANSFERREQ12_DEBITAMT.value, "");
                }
                // The sub-business types overseaPay and foreignPay (exact, case-sensitive match)
                // send the payee bank code as BeneBankCode. Every other payment sends its CNAPS
                // code there.
                if ("overseaPay".equals(paymentInfos[j].getSubBizType()) || "foreignPay".equals(paymentInfos[j].getSubBizType())) {
                    JDomUtils.addChild(LocalBankTrans, NodeName.TRANSFERREQ12_BENEBANKCODE.value, paymentInfos[j].getPayeeBankCode());
                } else {
                    JDomUtils.addChild(LocalBankTrans, NodeName.TRANSFERREQ12_BENEBANKCODE.value, paymentInfos[j].getIncomeCnaps());
                }
                JDomUtils.addChild(LocalBankTrans, NodeName.TRANSFERREQ12_BENEBRANCHCODE.value,
                        paymentInfos[j].getIncomeAreaCode());
                JDomUtils.addChild(LocalBankTrans, NodeName.TRANSFERREQ12_BENEACCTNO.value, paymentInfos[j].getIncomeAccNo());
                // MultiLinesUtils.build splits the beneficiary name, with 4 as its second
                // argument. Each returned string becomes its own Line child of BeneNameAddr.
                Element BeneNameAddr = new Element(NodeName.TRANSFERREQ12_BENENAMEADDR.value);
                List<String> incomeAccNames = MultiLinesUtils.build(paymentInfos[j].getIncomeAccName(), 4);
                for (String line : incomeAccNames) {
                    JDomUtils.addChild(BeneNameAddr, NodeName.TRANSFERREQ12_LINE.value, line);
                }
                JDomUtils.addChild(LocalBankTrans, BeneNameAddr);
                JDomUtils.addChild(LocalBankTrans, NodeName.TRANSFERREQ12_PAYMENTCUR.value,
                        paymentInfos[j].getPayCurrency());
                // EquvAmt is filled only when the BOC_HK_IS_NEED_ACTUAL setting is on and
                // isBelowZero reports false for the actual amount. It follows the same two-decimal
                // rule as DebitAmt; otherwise the element is sent empty.
                if (BankBusinessConfig.getBOC_HK_IS_NEED_ACTUAL() &&
                        !BOCHK_DC_Packer.isBelowZero(paymentInfos[j].getActualAmount())) {
                    JDomUtils.addChild(LocalBankTrans, NodeName.TRANSFERREQ12_EQUVAMT.value,
                            paymentInfos[j].getActualAmount().setScale(2).toString());
                } else {
                    JDomUtils.addChild(LocalBankTrans, NodeName.TRANSFERREQ12_EQUVAMT.value, "");
                }
                // Charges come from the paying account itself: ChargeAcctNo and ChargeCur repeat
                // the debit account number and currency.
                Element ChargeFrom = JDomUtils.addChild(LocalBankTrans, NodeName.TRANSFERREQ12_CHARGEFROM.value);
                Element ChargeFromAcct = JDomUtils.addChild(ChargeFrom, NodeName.TRANSFERREQ12_CHARGEFROMACCT.value);
                JDomUtils.addChild(ChargeFromAcct, NodeName.TRANSFERREQ12_CHARGEACCTNO.value, paymentInfos[j].getAccNo());
                JDomUtils.addChild(ChargeFromAcct, NodeName.TRANSFERREQ12_CHARGECUR.value, paymentInfos[j].getCurrency());
                // 未设置手续费承担方或为01时取A，否则取B
                if (!StringUtils.isEmpty(paymentInfos[j].getPayerFeeType()) && !"01".equals(paymentInfos[j].getPayerFeeType())) {
                    JDomUtils.addChild(ChargeFromAcct, NodeName.TRANSFERREQ12_CHARGEBORNEBY.value, "B");
                } else {
                    JDomUtils.addChild(ChargeFromAcct, NodeName.TRANSFERREQ12_CHARGEBORNEBY.value, "A");
                }
                // The explanation is split the same way as the beneficiary name, and each piece is
                // written as a Line child of PaymentDetail.
                Element PaymentDetail = new Element(NodeName.TRANSFERREQ12_PAYMENTDETAIL.value);
                List<String> explanations = MultiLinesUtils.build(paymentInfos[j].getExplanation(), 4);
                for (String line : explanations) {
                    JDomUtils.addChild(PaymentDetail, NodeName.TRANSFERREQ12_LINE.value, line);
                }
                JDomUtils.addChild(LocalBankTrans, PaymentDetail);
                // CustRef carries the bank detail sequence id. parse relies on the reply echoing
                // this id to find which payment each reply record belongs to.
                JDomUtils.addChild(LocalBankTrans, NodeName.TRANSFERREQ12_CUSTREF.value, paymentInfos[j].getBankDetailSeqId());
                JDomUtils.addChild(LocalBankTrans, NodeName.TRANSFERREQ12_EXCONTRACT.value, paymentInfos[j].getExContract());
                // BOCHK_DC_Packer.valueDate derives ValueDate from the booking time.
                JDomUtils.addChild(LocalBankTrans, NodeName.TRANSFERREQ12_VALUEDATE.value,
                        BOCHK_DC_Packer.valueDate(paymentInfos[j].getBookingTime()));

                // setBookPayFlag is applied to each payment once its record is built, before the
                // message is serialized.
                PaymentUtil.setBookPayFlag(paymentInfos[j]);
                JDomUtils.addChild(Record, LocalBankTrans);
                JDomUtils.addChild(Requests, Record);
            }
            // The tree is assembled inside-out: Requests into TransferREQ, TransferREQ into Tx,
            // and Tx under the root from createRootWithHead. The whole tree is then serialized in
            // the request charset.
            JDomUtils.addChild(TransferREQ, Requests);
            JDomUtils.addChild(Tx, TransferREQ);
            JDomUtils.addChild(BOCHKE2B, Tx);
            String requestMessage = JDomUtils.root2String(BOCHKE2B, RequestContextUtils.getCharset());
            log.info("【本地銀行轉賬】请求报文："+requestMessage);
            return requestMessage;
        } finally {
            // An EBServiceException while releasing is only logged. It therefore neither replaces
            // the returned message nor masks an exception already leaving the try block.
            try {
                la.unavailableRelease();
            } catch (EBServiceException e) {
                log.info("【本地銀行轉賬】出错：%s", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Every path returns a response over all payments. States are set on the payment objects taken
     * from the request array.
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        try {
            Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
            BankResponse bankRsp = BOCHK_DC_Parser.parseHead(root);
            // Head code F or R marks every payment failed through trySetErrMsg. S continues to the
            // per-record results. Any other code leaves every payment UNKNOWN with the head error
            // code and description.
            if ("F".equals(bankRsp.getResponseCode()) || "R".equals(bankRsp.getResponseCode())) {
                trySetErrMsg(root, paymentInfos);
                return new EBBankPayResponse(Arrays.asList(paymentInfos));
            }
            if (!"S".equals(bankRsp.getResponseCode())) {
                // Expects Head, ErrorCode and ErrorDesc to be present. A missing element throws
                // NullPointerException, which the catch below turns into the parse-exception
                // UNKNOWN state.
                String ErrorCode = root.getChild(NodeName.HEAD.value).getChild(NodeName.HEAD_ERRORCODE.value).getTextTrim();
                String ErrorDesc = root.getChild(NodeName.HEAD.value).getChild(NodeName.HEAD_ERRORDESC.value).getTextTrim();
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易未确认", "LocalBankTransPayImpl_0", "ebg-aqap-banks-bochk-dc",
                                new Object[0]), ErrorCode, ErrorDesc);
                return new EBBankPayResponse(Arrays.asList(paymentInfos));
            }
            // Every payment starts as UNKNOWN with a prompt to sync its status later. A payment
            // whose CustRef matches no reply record keeps that state.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "LocalBankTransPayImpl_0", "ebg-aqap-banks-bochk-dc",
                            new Object[0]), "",
                    ResManager.loadKDString("银行未返回该笔交易状态，请稍后进行付款状态同步操作。", "LocalBankTransPayImpl_1", "ebg-aqap-banks-bochk-dc",
                            new Object[0]));
            Element transferRLY = root.getChild(NodeName.TX.value).getChild(NodeName.TRANSFERRLY.value);
            Element Requests = transferRLY.getChild(NodeName.TRANSFERRLY_REQUESTS.value);
            // Records without a LocalBankTrans child are skipped.
            List<Element> requestList = Requests.getChildren();
            for (int i = 0; i < requestList.size(); i++) {
                Element record = requestList.get(i);
                Element localBankTrans = record.getChild(NodeName.TRANSFERRLY12.value);
                if (null != localBankTrans) {
                    // CustRef must be present. A missing element yields null, and the resulting
                    // exception sends every payment to the catch below as UNKNOWN, even payments
                    // already updated from earlier records.
                    String CustRef = localBankTrans.getChildTextTrim(NodeName.TRANSFERRLY12_CUSTREF.value);
                    for (int j = 0; j < paymentInfos.length; j++) {
                        if (CustRef.equals(paymentInfos[j].getBankDetailSeqId())) {
                            // Reply amounts replace the request amounts only when they are
                            // non-empty. A value that is not a valid decimal throws
                            // NumberFormatException and ends in the catch below.
                            String amountStr = JDomUtils.getChildText(localBankTrans, NodeName.TRANSFERRLY12_DEBITAMT.value);
                            if (!StringUtils.isEmpty(amountStr)) {
                                paymentInfos[j].setAmount(new BigDecimal(amountStr));
                            }
                            String actualAmountStr = JDomUtils.getChildText(localBankTrans, NodeName.TRANSFERRLY12_EQUVAMT.value);
                            if (!StringUtils.isEmpty(actualAmountStr)) {
                                paymentInfos[j].setActualAmount(new BigDecimal(actualAmountStr));
                            }
                            // RecordStatus S marks the payment submitted. F marks it failed with
                            // the record's error code and description. Any other value, including
                            // an empty one, leaves it UNKNOWN with those same fields.
                            String RecordStatus = localBankTrans.getChildTextTrim(NodeName.TRANSFERRLY12_RECORDSTATUS.value);
                            if ("S".equals(RecordStatus)) { // 提交
                                EBGBusinessUtils.setPaymentState(paymentInfos[j], PaymentState.SUBMITED, ResManager.loadKDString("银行已接收", "LocalBankTransPayImpl_2", "ebg-aqap-banks-bochk-dc", new Object[0]), "", "");
                            } else if ("F".equals(RecordStatus)) { // 失败
                                String RecordErrorCode = localBankTrans.getChildTextTrim(NodeName.TRANSFERRLY12_RECORDERRORCODE.value);
                                String RecordErrorDesc = localBankTrans.getChildTextTrim(NodeName.TRANSFERRLY12_RECORDERRORDESC.value);
                                EBGBusinessUtils.setPaymentState(paymentInfos[j], PaymentState.FAIL, ResManager.loadKDString("交易失败", "LocalBankTransPayImpl_3", "ebg-aqap-banks-bochk-dc", new Object[0]), RecordErrorCode, RecordErrorDesc);
                            } else { // 未知
                                String RecordErrorCode = localBankTrans.getChildTextTrim(NodeName.TRANSFERRLY12_RECORDERRORCODE.value);
                                String RecordErrorDesc = localBankTrans.getChildTextTrim(NodeName.TRANSFERRLY12_RECORDERRORDESC.value);
                                EBGBusinessUtils.setPaymentState(paymentInfos[j], PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "LocalBankTransPayImpl_4", "ebg-aqap-banks-bochk-dc", new Object[0]), RecordErrorCode, RecordErrorDesc);
                            }
                            // Stops at the first payment with a matching sequence id. If two
                            // payments share an id, the later one is not updated from this record.
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception here sets every payment to UNKNOWN with the exception message. This
            // covers unparsable XML, missing Tx or TransferRLY elements and failures inside
            // trySetErrMsg, and it overwrites states already set.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "LocalBankTransPayImpl_4", "ebg-aqap-banks-bochk-dc", new Object[0]), ResManager.loadKDString("解析付款报文过程中出现异常。", "LocalBankTransPayImpl_5", "ebg-aqap-banks-bochk-dc", new Object[0]), e.getMessage());
            return new EBBankPayResponse(Arrays.asList(paymentInfos));
        }
        return new EBBankPayResponse(Arrays.asList(paymentInfos));
    }

    /**
     * Handles F and R replies. All payments are first set FAIL with the head error. Reply records
     * are then paired with payments by position, not by CustRef, up to the smaller count: with
     * three records and two payments, only the first two records are read.
     */
    public static void trySetErrMsg(Element root, PaymentInfo[] paymentInfos) {
        String ErrorCode = root.getChild(NodeName.HEAD.value).getChild(NodeName.HEAD_ERRORCODE.value).getTextTrim();
        String ErrorDesc = root.getChild(NodeName.HEAD.value).getChild(NodeName.HEAD_ERRORDESC.value).getTextTrim();
        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, ResManager.loadKDString("交易失败", "LocalBankTransPayImpl_3", "ebg-aqap-banks-bochk-dc", new Object[0]), ErrorCode, ErrorDesc);
        // Tx, TransferRLY and Requests must all exist. If any is absent, the exception reaches the
        // catch in parse, which replaces the FAIL states with UNKNOWN.
        Element Requests = root.getChild(NodeName.TX.value).getChild(NodeName.TRANSFERRLY.value).getChild(NodeName.TRANSFERRLY_REQUESTS.value);
        List<Element> requestList = Requests.getChildren();
        int min = requestList.size() <= paymentInfos.length ? requestList.size() : paymentInfos.length;
        for (int i = 0; i < min; i++) {
            Element record = requestList.get(i);
            Element LocalBankTrans = record.getChild(NodeName.TRANSFERRLY12.value);
            if (null != LocalBankTrans) {
                String RecordStatus = LocalBankTrans.getChildTextTrim(NodeName.TRANSFERRLY12_RECORDSTATUS.value);
                String RecordErrorDesc = LocalBankTrans.getChildTextTrim(NodeName.TRANSFERRLY12_RECORDERRORDESC.value);
                RecordErrorDesc = StringUtils.isEmpty(RecordErrorDesc) ? ErrorDesc : RecordErrorDesc;
                // The paired payment gets the raw RecordStatus as its bank status and a message
                // such as "F-desc". The record description falls back to the head ErrorDesc when
                // it is empty.
                paymentInfos[i].setBankStatus(RecordStatus);
                paymentInfos[i].setBankMsg(RecordStatus + "-" + RecordErrorDesc);
            }
        }
    }

    /**
     * Targets the bankUrl bank parameter and labels the body as XML in the request charset. For
     * example, a UTF-8 charset gives application/xml;charset=UTF-8.
     */
    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = super.getConnectionFactory();
        factory.setUri(RequestContextUtils.getBankParameterValue("bankUrl"));
        factory.setHttpHeader("Content-Type", "application/xml;charset=" + RequestContextUtils.getCharset());
        return factory;
    }

    /**
     * Holds tag names for both request and reply. TRANSFERREQ12 and TRANSFERRLY12 both resolve to
     * LocalBankTrans, and DebitAmt, EquvAmt and CustRef appear on both sides.
     */
    enum NodeName {
        HEAD("Head"),
        HEAD_ERRORCODE("ErrorCode"),
        HEAD_ERRORDESC("ErrorDesc"),
        TX("Tx"),
        TRANSFERRLY("TransferRLY"),
        TRANSFERRLY12("LocalBankTrans"),
        TRANSFERRLY12_RECORDSTATUS("RecordStatus"),
        TRANSFERRLY12_RECORDERRORCODE("RecordErrorCode"),
        TRANSFERRLY12_RECORDERRORDESC("RecordErrorDesc"),
        TRANSFERRLY12_CUSTREF("CustRef"),
        TRANSFERRLY12_DEBITAMT("DebitAmt"),
        TRANSFERRLY12_EQUVAMT("EquvAmt"),
        TRANSFERRLY_DEBITACCTNO("DebitAcctNo"),
        TRANSFERRLY_REQUESTS("Requests"),

        TRANSFERREQ12("LocalBankTrans"),
        TRANSFERREQ12_BENEACCTNO("BeneAcctNo"),
        TRANSFERREQ12_BENEBANKCODE("BeneBankCode"),
        TRANSFERREQ12_DEBITAMT("DebitAmt"),
        TRANSFERREQ12_PAYMENTCUR("PaymentCur"),
        TRANSFERREQ12_LINE("Line"),
        TRANSFERREQ12_EXCONTRACT("ExContract"),
        TRANSFERREQ12_DDEBITACCTNO("DDebitAcctNo"),
        TRANSFERREQ12_BENENAMEADDR("BeneNameAddr"),
        TRANSFERREQ12_BENEBRANCHCODE("BeneBranchCode"),
        TRANSFERREQ12_EQUVAMT("EquvAmt"),
        TRANSFERREQ12_CHARGEFROM("ChargeFrom"),
        TRANSFERREQ12_CHARGEFROMACCT("ChargeFromAcct"),
        TRANSFERREQ12_CHARGEACCTNO("ChargeAcctNo"),
        TRANSFERREQ12_CHARGECUR("ChargeCur"),
        TRANSFERREQ12_CHARGEBORNEBY("ChargeBorneBy"),
        TRANSFERREQ12_VALUEDATE("ValueDate"),
        TRANSFERREQ12_PAYMENTDETAIL("PaymentDetail"),
        TRANSFERREQ12_CUSTREF("CustRef"),
        TRANSFERREQ12_DDEBITCUR("DDebitCur");
        public final String value;

        NodeName(String s) {
            this.value = s;
        }
    }

    @Override
    public String getDeveloper() {
        return "cqc";
    }

    @Override
    public String getBizCode() {
        return "TransferREQ - LocalBankTrans";
    }

    @Override
    public String getBizDesc() {
        return ResManager
                .loadKDString(
                        "本地行转账", "LocalBankTransPayImpl_6", "ebg-aqap-banks-bochk-dc",
                        new Object[0]);
    }

    /**
     * Salary and overseas payments are matched against the enum names ignoring case. They belong
     * here only when their useCN equals the LOCAL_BANK_TRANS constant. Every other payment is
     * taken when is2SameBank returns false.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        if (BizName.QueryPay.PAY_FOR_SALARY.name().equalsIgnoreCase(paymentInfo.getSubBizType()) ||
                BizName.OVERSEAPAY.name().equalsIgnoreCase(paymentInfo.getSubBizType())) {
            return BOCHK_DC_Constants.getLOCAL_BANK_TRANS().equals(paymentInfo.getUseCN());
        } else {
            return !paymentInfo.is2SameBank();
        }
    }
}
