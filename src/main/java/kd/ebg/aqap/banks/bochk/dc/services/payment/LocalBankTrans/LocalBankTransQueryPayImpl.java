/*
 * Sends a bank transfer-status enquiry (TransferEnquiryREQ) and reads its answer. pack builds the
 * request XML from the request's payment infos through QueryPay_Packer. getConnectionFactory aims
 * the call at the configured bank URL with an XML content type. parse hands the reply and the same
 * payment infos to QueryPay_Parser, then wraps the request's payment list in the response.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.LocalBankTrans;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.services.QueryPay_Packer;
import kd.ebg.aqap.banks.bochk.dc.services.QueryPay_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 6.2.12 【本地銀行轉賬】【查詢轉賬】(TransferEnquiryREQ)
 */
public class LocalBankTransQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // Reports a batch size of one for this enquiry.
        return 1;
    }

    @Override
    public String pack(BankPayRequest bankRequest) {
        PaymentInfo[] paymentInfos = bankRequest.getPaymentInfoAsArray();
        return QueryPay_Packer.createTransferEnquiryREQ(paymentInfos);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankRequest, String responseStr) {
        PaymentInfo[] paymentInfos = bankRequest.getPaymentInfoAsArray();
        // The parser's return value is not used, so the outcome reaches the caller only through
        // the payment infos it was given.
        QueryPay_Parser.parserTransferEnquiryREQ(paymentInfos, responseStr);
        // Wraps the request's own payment list rather than building new objects.
        return new EBBankPayResponse(bankRequest.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return "CQC";
    }

    @Override
    public String getBizCode() {
        return "TransferEnquiryREQ";
    }

    @Override
    public String getBizDesc() {
        return ResManager
                .loadKDString(
                        "6.2.12 【本地銀行轉賬】【查詢轉賬】(TransferEnquiryREQ)",
                        "LocalBankTransQueryPayImpl_0", "ebg-aqap-banks-bochk-dc",
                        new Object[0]);
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = super.getConnectionFactory();
        // The endpoint comes from the "bankUrl" bank parameter in the current request context.
        factory.setUri(RequestContextUtils.getBankParameterValue("bankUrl"));
        // The declared charset follows the request context's charset.
        factory.setHttpHeader("Content-Type", "application/xml;charset=" + RequestContextUtils.getCharset());
        return factory;
    }
}
