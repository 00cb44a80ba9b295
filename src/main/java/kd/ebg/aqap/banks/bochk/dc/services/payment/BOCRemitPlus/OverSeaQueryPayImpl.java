/*
 * Checks the status of earlier remittances in batches of up to 50. pack hands the batch array to
 * QueryPay_Packer to build a TransferEnquiryREQ message. parse lets QueryPay_Parser read the reply
 * against that array, then wraps the request's payment list in the response. The connection uses
 * the same "bankUrl" endpoint and XML content type as the payment class.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.BOCRemitPlus;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.services.QueryPay_Packer;
import kd.ebg.aqap.banks.bochk.dc.services.QueryPay_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

//海外-中银快汇【查询轉賬】(TransferEnquiryREQ)
public class OverSeaQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        return 50;
    }

    @Override
    public String getDeveloper() {
        return "qiang";
    }

    @Override
    public String getBizCode() {
        return "(TransferEnquiryREQ)";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("6.2.12 【海外 中銀快匯】【查詢轉賬】(TransferEnquiryREQ)", "OverSeaQueryPayImpl_0",
                "ebg-aqap-banks-bochk-dc", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {

        return QueryPay_Packer.createTransferEnquiryREQ(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {

        // The parser's return value is not used; any result reaches the caller only through
        // changes it makes to the payment info objects.
        QueryPay_Parser.parserTransferEnquiryREQ(request.getPaymentInfoAsArray(), responseStr);

        // The response is built from the list view of the request's payments rather than the array
        // that was passed to the parser.
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory connectionFactory = super.getConnectionFactory();
        // Sharing the endpoint and header setup with OverSeaPayImpl sends queries and payments to
        // the same bank URL in the same charset.
        connectionFactory.setUri(RequestContextUtils.getBankParameterValue("bankUrl"));
        connectionFactory.setHttpHeader("Content-Type", "application/xml;charset=" + RequestContextUtils.getCharset());
        return connectionFactory;
    }

}
