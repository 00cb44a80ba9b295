/*
 * Builds and reads bank faster-payment batch requests. getConnectionFactory points the connection
 * at the "bankUrl" bank parameter and sends XML in the request charset. pack turns the batch's
 * PaymentInfo list into one XML TransferREQ document, and parse passes the bank reply to the
 * shared overseas parser. While packing, pack holds a PayLoginAccess ticket from
 * PayLoginAccessManager: it takes the ticket with getToken before any XML is built and frees it
 * with unavailableRelease on both the success and the failure path. match picks this class for
 * payments whose use field equals the faster-payment constant.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.fasterPayment;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BOCHK_DC_Constants;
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
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class FastPayImpl extends AbstractPayImpl implements IPay {

	@Override
	public ConnectionFactory getConnectionFactory() {
		ConnectionFactory factory =  super.getConnectionFactory();
		String uri = RequestContextUtils.getBankParameterValue("bankUrl");
		factory.setUri(uri);
		factory.setHttpHeader("Content-Type", "application/xml;charset="+RequestContextUtils.getCharset());
		return factory;
	}

	@Override
	public int getBatchSize() {
		// Each request carries at most 50 payments.
		return 50;
	}
	
	@Override
	public Class<? extends IQueryPay> defaultQueryClass() {
		// Status queries for payments sent here go through QueryFasterPayImpl.
		return QueryFasterPayImpl.class;
	}
	
	@Override
	public String pack(BankPayRequest bankPayRequest) {
		PayLoginAccess loginAccess = PayLoginAccessManager.searchLock();
		List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
		String xml;
		try {
			// getToken blocks until no other thread holds the ticket. It sits inside the try so
			// that any later failure still reaches unavailableRelease, which first waits the
			// ticket interval (30 seconds by default).
			loginAccess.getToken();
			// Every payment must be in CNY or HKD; a single USD payment rejects the whole batch
			// before any XML is built.
			for (int i = 0; i < paymentInfos.size(); i++) {
				String cur = paymentInfos.get(i).getPayCurrency();
				if (!("CNY".equals(cur) || "HKD".equals(cur))) {
					throw EBExceiptionUtil.serviceException(ResManager.loadKDString("--<轉數快 >付款只支持【港币或人民币】币种--请检查收款币种","FastPayImpl_0","ebg-aqap-banks-bochk-dc", new Object[0]));
				}
			}
			
			// The header, debit account and debit currency come from the first payment only. An
			// empty list throws here, and the catch below then frees the ticket and rethrows.
			Element root = BOCHK_DC_Packer.createRootWithHead(paymentInfos.get(0).getPackageId());
			Element tx = new Element("Tx");
			Element txBody = JDomUtils.addChild(tx, "TransferREQ");

			JDomUtils.addChild(txBody,"DebitAcctNo",paymentInfos.get(0).getAccNo());
			// DebitCur takes the account currency from getCurrency, while PaymentCur below carries
			// the payment currency checked above.
			JDomUtils.addChild(txBody,"DebitCur",paymentInfos.get(0).getCurrency());


			Element requests = new Element("Requests");
			// noOfRecord equals the number of Record elements the loop below adds, one per
			// payment.
			requests.setAttribute("noOfRecord", Integer.toString(paymentInfos.size()));
			
			for (PaymentInfo paymentInfo : paymentInfos) {
				Element recordElement = new Element("Record");
				
				Element ftElement = new Element("FasterPayment");

				JDomUtils.addChild(recordElement, ftElement);
				JDomUtils.addChild(requests, recordElement);
				// When BOCHK_DC_Packer.isBelowZero reports true for the amount, DebitAmt is sent
				// empty instead of the number.
				if(!BOCHK_DC_Packer.isBelowZero(paymentInfo.getActualAmount())){
					JDomUtils.addChild(ftElement, "DebitAmt",
								paymentInfo.getActualAmount().toString());
				}else{
					JDomUtils.addChild(ftElement, "DebitAmt","");
				}
				String bankCode=paymentInfo.getPayeeBankCode();//收款行代码(3位)
				JDomUtils.addChild(ftElement, "BeneBankCode",bankCode);
				String incomeAcntNO=paymentInfo.getIncomeAccNo();//收款方账号
				if(!StringUtils.isEmpty(incomeAcntNO)){
					// Example: bank code 003 and account 003123456 give BeneAcctNo 123456. An
					// empty account leaves out BeneAcctNo altogether.
					if((!StringUtils.isEmpty(bankCode)) && bankCode.equals(incomeAcntNO.substring(0, 3))){
						//如果账号的前三位刚好是收款行代码的话，就去掉账号的前三位。第四位开始才是真正的账号
						incomeAcntNO=incomeAcntNO.substring(3);
					}
					JDomUtils.addChild(ftElement, "BeneAcctNo", incomeAcntNO);
				}
				JDomUtils.addChild(ftElement,"BeneCountryCode",PaymentInfoSysFiled.get(paymentInfo,"beneCountryCode"));
				JDomUtils.addChild(ftElement,"BeneTel",paymentInfo.getMobiles());//收款方联系电话
				JDomUtils.addChild(ftElement,"BeneEmail",paymentInfo.getEmails());//收款方联系email
				JDomUtils.addChild(ftElement,"BeneFPSId",PaymentInfoSysFiled.get(paymentInfo,"beneFPSId"));
				JDomUtils.addChild(ftElement, "BeneName",paymentInfo.getIncomeAccName());
				JDomUtils.addChild(ftElement, "PaymentCur",paymentInfo.getPayCurrency());

                // EquvAmt is always sent as an empty element.
                JDomUtils.addChild(ftElement,"EquvAmt","");
				JDomUtils.addChild(ftElement, "ChargeAcctNo", paymentInfo.getPayerFeeAccNo());
				JDomUtils.addChild(ftElement, "ChargeCur", paymentInfo.getPayerFeeCurrency());
				Element paymentDetail = JDomUtils.addChild(ftElement, "PaymentDetail");
				// MultiLinesUtils.buildFPS splits the explanation, with argument 5, and each
				// returned string becomes one Line under PaymentDetail.
				List<String> remittanceInfoList = MultiLinesUtils.buildFPS(paymentInfo.getExplanation(), 5);
				for (String info : remittanceInfoList) {
					JDomUtils.addChild(paymentDetail, "Line", info);
				}
				JDomUtils.addChild(ftElement, "CustRef",paymentInfo.getBankDetailSeqId());
				JDomUtils.addChild(ftElement, "ValueDate",BOCHK_DC_Packer.valueDate(paymentInfo.getBookingTime()));
				PaymentUtil.setBookPayFlag(paymentInfo);


                // Boolean.parseBoolean accepts only "true" in any case, so a null or any other
                // value leaves out NotifyPayee and the email elements.
                String isNotify = PaymentInfoSysFiled.get(paymentInfo,"isNotify");
                if (Boolean.parseBoolean(isNotify)) {
                    JDomUtils.addChild(ftElement, "NotifyPayee","Y");
                    // The break at i == 5 stops after the sixth address, so eight ';'-separated
                    // addresses yield NotifyEmail1 to NotifyEmail6.
                    String[] emails = PaymentInfoSysFiled.get(paymentInfo,"beneEmail").split(";");
                    for(int i=0;i<emails.length;i++){
                        String nodeName = "NotifyEmail"+(i+1);
						JDomUtils.addChild(ftElement, nodeName,emails[i]);
                        if(i==5){
                            break;
                        }
                    }
                }
			}
			JDomUtils.addChild(txBody, requests);	
			
			
			JDomUtils.addChild(root,tx);
			xml = JDomUtils.root2String(root, RequestContextUtils.getCharset());
		} catch (Throwable e) {
			// The ticket is freed before the original error is rethrown. If freeing fails, that
			// failure is thrown instead and the original error is lost.
			try {
				loginAccess.unavailableRelease();
			} catch (Exception e1) {
				throw EBExceiptionUtil.serviceException(ResManager.loadKDString("释放访问票","FastPayImpl_1","ebg-aqap-banks-bochk-dc", new Object[0]), e1);
			}
			throw e;
		}
		// On success the ticket is also freed, so pack returns only after the release interval has
		// passed.
		try {
			loginAccess.unavailableRelease();
		} catch (Exception e1) {
			throw EBExceiptionUtil.serviceException(ResManager.loadKDString("释放访问票","FastPayImpl_1","ebg-aqap-banks-bochk-dc", new Object[0]), e1);
		}
		return xml;
	}
	
	@Override
	public EBBankPayResponse parse(BankPayRequest bankPayRequest, String response) {
		List<PaymentInfo> paymentInfos =  bankPayRequest.getPaymentInfos();
		// The PaymentInfo list handed to overseaParsePay with the FasterPayment tag is the same
		// list wrapped in the returned response.
		BOCHK_DC_Parser.overseaParsePay(paymentInfos,response,"FasterPayment");
		return new EBBankPayResponse(paymentInfos);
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


	@Override
	public boolean match(PaymentInfo paymentInfo) {
		String useCN = paymentInfo.getUseCN();
		// The use field is trimmed and compared to the constant without regard to case, so " fps "
		// and "FPS" are treated alike.
		if ((StringUtils.isNotEmpty(useCN)) && (BOCHK_DC_Constants.getFASTER_PAYMENT().equalsIgnoreCase(paymentInfo.getUseCN().trim()))){
			return true;
		}
		return false;
	}
}
