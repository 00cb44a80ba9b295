/*
 * Queries the status of faster payments with a transfer enquiry request: pack builds the request
 * body from the request's payment array, getConnectionFactory points the connection at the
 * configured bank URL with an XML content type, and parse reads the bank's reply against that same
 * payment array.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.fasterPayment;

import kd.ebg.aqap.banks.bochk.dc.services.QueryPay_Packer;
import kd.ebg.aqap.banks.bochk.dc.services.QueryPay_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class QueryFasterPayImpl extends AbstractQueryPayImpl implements IQueryPay {

	@Override
	public int getBatchSize() {
		return 50;
	}

	@Override
	public String pack(BankPayRequest bankPayRequest) {
		return QueryPay_Packer.createTransferEnquiryREQ(bankPayRequest.getPaymentInfoAsArray());
	}

	@Override
	public EBBankPayResponse parse(BankPayRequest bankPayRequest, String response) {
		// The parser gets the same payment array that pack used, and the returned response wraps
		// the request's payment infos rather than any parser result.
		QueryPay_Parser.parserTransferEnquiryREQ(bankPayRequest.getPaymentInfoAsArray(), response);
		return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
	}
	
	@Override
	public ConnectionFactory getConnectionFactory() {
		ConnectionFactory factory =  super.getConnectionFactory();
		String uri = RequestContextUtils.getBankParameterValue("bankUrl");
		factory.setUri(uri);
		// The charset in the header comes from the request context, so it follows the configured
		// encoding.
		factory.setHttpHeader("Content-Type", "application/xml;charset="+RequestContextUtils.getCharset());
		return factory;
	}

	@Override
	public String getDeveloper() {
		return null;
	}

	@Override
	public String getBizCode() {
		return null;
	}

	@Override
	public String getBizDesc() {
		return null;
	}

}
