/*
 * Builds the XML request for a batch of overseas telegraphic transfers and reads the bank's reply.
 * pack takes a login access ticket, uses the first payment for the batch-level debit account,
 * currency and package id, and writes one TeleTransfer record per payment. The ticket is released
 * in a finally block whether packing succeeds or fails. match routes a payment here by its use
 * code, and status checks go to TeleTransferQryPayImpl. Both the request body and the HTTP header
 * use the request context's charset.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.TeleTransfer;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BOCHK_DC_Constants;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Packer;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Parser;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ticket.PayLoginAccess;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ticket.PayLoginAccessManager;
import kd.ebg.aqap.banks.bochk.dc.utils.MultiLinesUtils;
import kd.ebg.aqap.banks.bochk.dc.utils.TransactionRemarksUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class TeleTransferPayImpl extends AbstractPayImpl implements IPay {

    /**
     * 批量大小
     */
    public int getBatchSize() {
        // A batch holds at most 50 payments, so the Requests element never lists more than 50
        // Record entries.
        return 50;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return TeleTransferQryPayImpl.class;
    }

    /**
     * 组装报文
     */
    public String pack(BankPayRequest bankPayRequest) {
    	// The ticket is taken before the try block, and the finally block must release it on every
    	// path out of pack.
    	PayLoginAccess payLoginAccess = PayLoginAccessManager.searchLock() ;
        // The list must hold at least one payment, because get(0) supplies the shared batch
        // fields.
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        //取第一笔付款信息作为批次公共信息
        PaymentInfo firstPayment = paymentInfos.get(0);
        // The token is fetched before any XML is built, so a login failure stops packing early and
        // still releases the ticket.
        try {
            	//获取token
                payLoginAccess.getToken();
	    		//定义XMl格式
	            Element root = BOCHK_DC_Packer.createRootWithHead(firstPayment.getPackageId());
	    		//保存批次号
	            PaymentInfoSysFiled.set(paymentInfos, "BOCHK_PACKAGEID", firstPayment.getPackageId());
	            Element tx = new Element("Tx");
	            Element transferREQ = JDomUtils.addChild(tx, "TransferREQ");
	            //借方账号
	            JDomUtils.addChild(transferREQ, "DebitAcctNo", firstPayment.getAccNo());
	            //借方币种
	            JDomUtils.addChild(transferREQ, "DebitCur", firstPayment.getCurrency());
	            // Children are added in code order, so moving any addChild call changes the
	            // element order in the message the bank receives.
	            Element requests = new Element("Requests");
                int num = paymentInfos.size();
	            // noOfRecord is the full list size, which matches the number of Record elements
	            // the loop adds.
	            requests.setAttribute("noOfRecord", Integer.toString(num));
	            for(PaymentInfo paymentInfo : paymentInfos) {
	                Element record = new Element("Record");
	                //创建TeleTransfer成功附加在record下面
	                Element teletransfer = new Element("TeleTransfer");
	                // The record is attached before it is filled. Later children still appear
	                // because the same element objects are changed in place.
	                JDomUtils.addChild(record, teletransfer);
	                JDomUtils.addChild(requests, record);
	                //EBC付款币种
	                JDomUtils.addChild(teletransfer, "RemitCur", paymentInfo.getPayCurrency());
	                //EBC付款金额
	                JDomUtils.addChild(teletransfer, "RemitAmt", paymentInfo.getActualAmount().setScale(2).toString());
	                // ChargeFrom gets one of two forms: fee type 02 gives an empty ChargeFromBene,
	                // and any other code gives ChargeFromAcct.
	                Element chargeFrom = JDomUtils.addChild(teletransfer, "ChargeFrom");
	                //handling charges 付款人费用  02 当地费用 手续费是由收款人承担的
	                if("02".equals(paymentInfo.getPayerFeeType())){
	                    //附加在chargeFrom下面
	                    JDomUtils.addChild(chargeFrom, "ChargeFromBene");
	                }else {
	                    // Code 01 maps to ChargeBorneBy A and code 03 maps to B. Any other non-02
	                    // code leaves ChargeBorneBy out.
	                    Element chargeFromAcct = JDomUtils.addChild(chargeFrom, "ChargeFromAcct");
	                    //费用支付账号
	                    JDomUtils.addChild(chargeFromAcct, "ChargeAcctNo", paymentInfo.getPayerFeeAccNo());
	                    //费用支付币种
	                    JDomUtils.addChild(chargeFromAcct, "ChargeCur", paymentInfo.getPayerFeeCurrency());
	                    //01 对应A   03 对应B
	                    if("01".equals(paymentInfo.getPayerFeeType())){
	                        JDomUtils.addChild(chargeFromAcct, "ChargeBorneBy", "A");
	                    }else if("03".equals(paymentInfo.getPayerFeeType())){
	                        JDomUtils.addChild(chargeFromAcct, "ChargeBorneBy", "B");
	                    }
	                }
	                // Becomes true only when the payee has no SWIFT code but has a CNAPS code. It
	                // decides both the bank-name lines and whether CnapsNum is sent.
	                boolean isNeedCnapNo = false; 
	                if(StringUtils.isEmpty(paymentInfo.getIncomeSwiftCode())){
	                    //收款行SWIFT-BIC Code
	                    JDomUtils.addChild(teletransfer, "BeneBankerSwiftCode", "");
	                    if(!StringUtils.isEmpty(paymentInfo.getIncomeCnaps())){
	                    	isNeedCnapNo = true;
	                    }
	                }else{
	                    JDomUtils.addChild(teletransfer, "BeneBankerSwiftCode", paymentInfo.getIncomeSwiftCode());
	                }
	                
	                CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfo(paymentInfo.getIncomeCountry());
	               
	                if(null == code){
	                    code = ISOCountryUtils.getInstance().getCountryInfo(paymentInfo.getIncomeCountry());
	                }
	                // An unknown country gives an empty code. The two-letter code CT is sent as
	                // TW.
	                String ctry = null == code ? "" : code.geteChart2();
	                if("CT".equals(ctry)){
	                	ctry = "TW";
	                }
	                //收款方开户行国家(地区)代码
	                JDomUtils.addChild(teletransfer, "BeneBankerCountry",ctry );
	                Element benebankername = JDomUtils.addChild(teletransfer,"BeneBankerName");
	                //当有ＣＮＡＰＳ　号码　或者 有swift code 不传方收款方行及行地址 
	                if(!StringUtils.isEmpty(paymentInfo.getIncomeSwiftCode()) || isNeedCnapNo ) {
	                	 // With a SWIFT code, or with CNAPS in use, the name block is three empty
	                	 // lines. Otherwise the bank name and address are joined and split into at
	                	 // most three lines.
	                	 JDomUtils.addChild(benebankername, "Line","" );
			             JDomUtils.addChild(benebankername, "Line","" );
			             JDomUtils.addChild(benebankername, "Line","" );
	                }else {
	                	 //收款方行名及行地址，最多3行
		                List<String> incomeBankAddress = MultiLinesUtils.build(paymentInfo.getIncomeBankName() + paymentInfo.getIncomeBankAddress(), 3);
		                for(String line : incomeBankAddress) {
		                    JDomUtils.addChild(benebankername, "Line",line );
		               } 
	                }     
	                //人民币汇款需传用途代码
	                if("CNY".equals(paymentInfo.getPayCurrency())) {
	                	//获取电子汇款用途代码翻译
	                	String transactionRemarks = TransactionRemarksUtils.getInstance().getTransactionRemark(paymentInfo.getTransactionRemarks(),paymentInfo.getBankVersionID());
	                	// If the purpose code cannot be translated, the raw remark is sent
	                	// instead.
	                	if(StringUtils.isEmpty(transactionRemarks)) {
	                		transactionRemarks = paymentInfo.getTransactionRemarks();
	                	}
	                	String cnaps = paymentInfo.getIncomeCnaps();
	                	// CnapsNum is written only inside this CNY branch, so a CNAPS code on a
	                	// payment in another currency is never sent.
	                	if(isNeedCnapNo) {
	                		//收款方行CNAPS
	                		JDomUtils.addChild(teletransfer, "CnapsNum", cnaps);
	                	}
	                	//RMB Remittance transaction type  RMB电子汇款用途代码
	                	JDomUtils.addChild(teletransfer, "RMBRemitTxType", transactionRemarks);
	                } 
	                //收款方帐号
	                JDomUtils.addChild(teletransfer, "RemitBeneAcctNo", paymentInfo.getIncomeAccNo());
	                // The payee name is split into at most four Line elements.
	                Element remitbenename = JDomUtils.addChild(teletransfer,"RemitBeneName");
	                //收款方名称，最多4行
	                List<String> incomeAccNames = MultiLinesUtils.build(paymentInfo.getIncomeAccName(), 4);
	                for(String line : incomeAccNames) {
	                    JDomUtils.addChild(remitbenename, "Line",line );
	                }
	                //收款方在代理行账户
	                JDomUtils.addChild(teletransfer, "BeneBankerAcct", paymentInfo.getProxyAccNo());
	                CountryISOCode proxyCode = ISOCountryUtils.getInstance().getCountryInfo(paymentInfo.getProxyBankCountry());
	               
	                if(null == proxyCode){
	                	proxyCode = ISOCountryUtils.getInstance().getCountryInfo(paymentInfo.getProxyBankCountry());
	                }
	                // As with the payee bank, a missing proxy country gives an empty code and CT
	                // is sent as TW.
	                String proCtry = "";
	                if( proxyCode !=null ) {
	                	proCtry = proxyCode.geteChart2();
	                	if("CT".equals(proCtry)){
	                		proCtry = "TW";
		                }
	                }
	                //代理行银行所在国家(地区)代码
	                JDomUtils.addChild(teletransfer, "CorreBeneBankerCountry",proCtry);
	                //代理行SWIFT-BIC Code
	                JDomUtils.addChild(teletransfer, "CorreBeneBankerSwiftCode", paymentInfo.getProxyBankSwiftCode());
	                Element correbenebanker = JDomUtils.addChild(teletransfer,"CorreBeneBanker" );
	                // With no proxy account name, three empty lines are sent and the proxy bank
	                // address is ignored.
	                if(StringUtils.isEmpty(paymentInfo.getProxyAccName())) {
	                	 JDomUtils.addChild(correbenebanker, "Line","" );
			             JDomUtils.addChild(correbenebanker, "Line","" );
			             JDomUtils.addChild(correbenebanker, "Line","" );
	                }else {
	                	//代理行名及行地址，最多3行
		                List<String> proxyInfos = MultiLinesUtils.build(paymentInfo.getProxyAccName()+paymentInfo.getProxyBankAddress(), 3);
		                for(String line : proxyInfos) {
		                    JDomUtils.addChild(correbenebanker, "Line", line);
		                }
	                }
	                Element paymentdetail =  JDomUtils.addChild(teletransfer,"PaymentDetail" );
	                
	                //付款详情，最多4行
	                List<String> explanations = MultiLinesUtils.build(paymentInfo.getExplanation(), 4);
	                for(String line : explanations) {
	                    JDomUtils.addChild(paymentdetail, "Line",line );
	                }
	                // MessageToBank is always written, either with the text that follows the
	                // BOCHKM2B= marker or as empty. For example, "a;BOCHKM2B=urgent" gives
	                // "urgent", and a value without the marker gives an empty message.
	                String reserved4 = paymentInfo.getReversed4();
	                if(!StringUtils.isEmpty(reserved4)) {
	                	//预留给银行的消息
	                	int index = reserved4.indexOf("BOCHKM2B=");
	                	if(-1 != index ) {
	                		String messageToBank = reserved4.substring(index + "BOCHKM2B=".length(), reserved4.length());
	                		JDomUtils.addChild(teletransfer, "MessageToBank", messageToBank);
	                	}else {
	                		 JDomUtils.addChild(teletransfer, "MessageToBank", "");
	                	}
	                }else {
	                	JDomUtils.addChild(teletransfer, "MessageToBank", "");
	                }
	                //客户参考
	                JDomUtils.addChild(teletransfer, "CustRef", paymentInfo.getBankDetailSeqId());
	                //合同号
	                JDomUtils.addChild(teletransfer, "ExContract", paymentInfo.getExContract());
	                //值期日
	                JDomUtils.addChild(teletransfer, "ValueDate", BOCHK_DC_Packer.valueDate(paymentInfo.getBookingTime()));
	                //设置付款标识
                   	PaymentUtil.setBookPayFlag(paymentInfo);
	            } 
	            //requests放在TransferREQ下面
	            JDomUtils.addChild(transferREQ, requests);
	            //transferREQ 放在tx下面
	            //tx放在root下面
	            JDomUtils.addChild(root, tx);
            
            // Serialises with the same charset that getConnectionFactory puts in the Content-Type
            // header.
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
        	 try {
        		 // If releasing the ticket fails, the failure is thrown as a service exception
        		 // carrying the original cause.
        		 payLoginAccess.unavailableRelease();
             } catch (Exception e) {
                 throw EBExceiptionUtil.serviceException(ResManager.loadKDString("释放访问票", "TeleTransferPayImpl_0",
                         "ebg-aqap-banks-bochk-dc", new Object[0]), e);
             }
        }

    }
    
    /**
     * 解析响应报文
     */
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String respData) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The same payment list passed to the parser is wrapped in the response. The TeleTransfer
        // tag tells the shared oversea parser which reply section to read.
        BOCHK_DC_Parser.overseaParsePay(paymentInfos, respData, "TeleTransfer");
        return new EBBankPayResponse(paymentInfos);
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        // This code names the OvrsTransREQ request of the TeleTransfer type.
        return "OvrsTransREQ-TeleTransfer";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("6.2.20海外銀行電匯(OvrsTransREQ-TeleTransfer)","TeleTransferPayImpl_1", "ebg-aqap-banks-bochk-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // A null or empty use code never matches. Otherwise it is trimmed and compared to the
        // tele-transfer constant without regard to case.
        if (StringUtils.isNotEmpty(paymentInfo.getUseCN())) {
            if (BOCHK_DC_Constants.getTELE_TRANSFER().equalsIgnoreCase(paymentInfo.getUseCN().trim())) {
                return true;
            }
        }
        return false;
    }
    


    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = super.getConnectionFactory();
        // The endpoint comes from the bank parameter bankUrl on each call, so a change to that
        // parameter applies to the next request.
        factory.setUri(RequestContextUtils.getBankParameterValue("bankUrl"));

        factory.setHttpHeader("Content-Type", "application/xml" + ";charset=" +
                RequestContextUtils.getCharset());
        return factory;
    }
}
