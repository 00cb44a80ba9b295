/*
 * Sends bank remittance payments in batches of up to 50 and reads the bank's reply. match accepts
 * only payments whose sub-business type is salary or overseas pay and whose use field equals the
 * configured remittance constant. pack turns the batch into one XML TransferREQ message with a
 * Record per payment. parse passes the reply to a shared parser that updates the same payment
 * list. Connection setup sends to the bank URL with an XML content type in the request charset,
 * and follow-up status checks go through OverSeaQueryPayImpl.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.BOCRemitPlus;

import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BOCHK_DC_Constants;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Packer;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Parser;
import kd.ebg.aqap.banks.bochk.dc.utils.MultiLinesUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

//海外-中银快汇(BOCRemitPlus)
public class OverSeaPayImpl extends AbstractPayImpl implements IPay {

    private static final EBGLogger log = EBGLogger.getInstance().getLogger(OverSeaPayImpl.class);

    @Override
    public int getBatchSize() {
        return 50;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return OverSeaQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "cqc";
    }

    @Override
    public String getBizCode() {
        return "(TransferREQ - BOCRemitPlus)";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("6.2.11 【海外 中銀快匯】(TransferREQ - BOCRemitPlus)", "OverSeaPayImpl_0", "ebg-aqap-banks-bochk-dc",
                new Object[0]);
    }

    @Override
    public Set<String> getSupportCurrency() {
        return Sets.newHashSet("CNY", "HKD", "USD");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {

        // The names are compared ignoring case, so "overseapay" also matches; a null sub-business
        // type makes both tests false and rejects the payment.
        if (!(BizName.QueryPay.PAY_FOR_SALARY.name().equalsIgnoreCase(paymentInfo.getSubBizType())
                || BizName.OVERSEAPAY.name().equalsIgnoreCase(paymentInfo.getSubBizType()))) {
            return false;
        }
        String use = BOCHK_DC_Constants.getBOC_REMIT_PLUS();
        // Calling equals on the configured value means a null use field on the payment gives false
        // rather than an exception.
        if (!use.equals(paymentInfo.getUseCN())) {
            return false;
        }
        return true;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        //报文头数据
        Element root = BOCHK_DC_Packer.createRootWithHead(paymentInfos[0].getPackageId());
        Element tx = new Element("Tx");
        Element transferReq = JDomUtils.addChild(tx, "TransferREQ");
        Element requests = new Element("Requests");
        int num = paymentInfos.length;
        // The record count is the batch length, e.g. three payments give noOfRecord="3".
        requests.setAttribute("noOfRecord", Integer.toString(num));
        for (PaymentInfo paymentInfo : paymentInfos) {
            Element record = new Element("Record");
            Element remitPlus = new Element("BOCRemitPlus");
            // Record and BOCRemitPlus are attached before they are filled; the fields added below
            // still appear because the same element objects are serialized at the end.
            JDomUtils.addChild(record, remitPlus);
            JDomUtils.addChild(requests, record);
            //报文体数据
            JDomUtils.addChild(remitPlus, "DDebitAcctNo", paymentInfo.getAccNo());
            JDomUtils.addChild(remitPlus, "DDebitCur", paymentInfo.getCurrency());
            JDomUtils.addChild(remitPlus, "RemitCur", paymentInfo.getPayCurrency());
            // The amount is written only when isBelowZero returns false; otherwise the RemitAmt
            // tag is still sent, but empty, so the tag order stays fixed.
            if (!BOCHK_DC_Packer.isBelowZero(paymentInfo.getActualAmount())) {
                JDomUtils.addChild(remitPlus, "RemitAmt", paymentInfo.getActualAmount().toString());
            } else {
                JDomUtils.addChild(remitPlus, "RemitAmt", "");
            }
            // EquvAmt is always sent empty.
            JDomUtils.addChild(remitPlus, "EquvAmt", "");
            Element chargefrom = JDomUtils.addChild(remitPlus, "ChargeFrom");
            Element chargefromAcct = JDomUtils.addChild(chargefrom, "ChargeFromAcct");
            JDomUtils.addChild(chargefromAcct, "ChargeAcctNo", paymentInfo.getPayerFeeAccNo());
            JDomUtils.addChild(chargefromAcct, "ChargeCur", paymentInfo.getPayerFeeCurrency());
            // Only fee type "01" maps to "A"; any other value, including null, gives "B".
            if ("01".equals(paymentInfo.getPayerFeeType())) {
                JDomUtils.addChild(chargefromAcct, "ChargeBorneBy", "A");
            } else {
                JDomUtils.addChild(chargefromAcct, "ChargeBorneBy", "B");
            }
            JDomUtils.addChild(remitPlus, "BeneBankerCode", paymentInfo.getPayeeBankCode());
            JDomUtils.addChild(remitPlus, "RemitBeneAcctNo", paymentInfo.getIncomeAccNo());
            Element remitbenename = JDomUtils.addChild(remitPlus, "RemitBeneName");
            // The payee name goes through MultiLinesUtils.build with 4, and each returned string
            // becomes its own Line element; the explanation below uses 2.
            List<String> incomeAccNames = MultiLinesUtils.build(paymentInfo.getIncomeAccName(), 4);
            for (String line : incomeAccNames) {
                JDomUtils.addChild(remitbenename, "Line", line);
            }
            Element paymentdetail = JDomUtils.addChild(remitPlus, "PaymentDetail");
            List<String> explanations = MultiLinesUtils.build(paymentInfo.getExplanation(), 2);
            for (String line : explanations) {
                JDomUtils.addChild(paymentdetail, "Line", line);
            }
            JDomUtils.addChild(remitPlus, "CustRef", paymentInfo.getBankDetailSeqId());
            JDomUtils.addChild(remitPlus, "ExContract", paymentInfo.getExContract());
            // The value date is derived from the payment's booking time by the packer helper.
            JDomUtils.addChild(remitPlus, "ValueDate", BOCHK_DC_Packer.valueDate(paymentInfo.getBookingTime()));//预约汇款日期
            PaymentUtil.setBookPayFlag(paymentInfo);
        }
        // Requests goes under TransferREQ and Tx under the root only after the loop, so all
        // records are already in place.
        JDomUtils.addChild(transferReq, requests);
        JDomUtils.addChild(root, tx);
        // The message is serialized in the request-context charset, the same charset named in the
        // Content-Type header set in getConnectionFactory.
        String requestMessage = JDomUtils.root2String(root, RequestContextUtils.getCharset());
        log.info("【中银快汇】请求报文：" + requestMessage);
        return requestMessage;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // The parser is given the request's own payment list and the "BOCRemitPlus" tag, and that
        // same list is wrapped in the response.
        BOCHK_DC_Parser.overseaParsePay(paymentInfos, responseStr, "BOCRemitPlus");
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory connectionFactory = super.getConnectionFactory();
        // The endpoint comes from the bank parameter "bankUrl", replacing whatever URI the
        // inherited factory held.
        connectionFactory.setUri(RequestContextUtils.getBankParameterValue("bankUrl"));
        connectionFactory.setHttpHeader("Content-Type", "application/xml;charset=" + RequestContextUtils.getCharset());
        return connectionFactory;
    }
}
