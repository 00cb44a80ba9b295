/*
 * Builds the balance-enquiry request for a single account and turns the bank's reply into a
 * balance response. pack wraps an AcctBalanceREQ carrying the account number in a Head/Tx envelope
 * and serialises it in the request charset. parse checks the Head result code, checks that the
 * returned account number equals the requested one, and reads LastUpdateTime. It then picks one of
 * three extractors by the element name of the first AcctInfo child, and each extractor returns a
 * response holding exactly one BalanceInfo. getConnectionFactory and match supply the endpoint,
 * the headers and the condition under which this implementation is used.
 */
package kd.ebg.aqap.banks.bochk.dc.services.balance;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_BankBatchSeqIdCreator;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Packer;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
* 本行账户余额
*/
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(BalanceImpl.class);

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        BankAcnt bankAcnt = bankBalanceRequest.getAcnt();

        // Root = Head + Tx
        Element root = BOCHK_DC_Packer.createRootWithHead(BOCHK_DC_BankBatchSeqIdCreator.getPackageId());

        // Tx-root
        Element Tx = JDomUtils.createRoot("Tx");

        // Tx - AcctBalanceREQ
        Element AcctBalanceREQ = JDomUtils.addChild(Tx, "AcctBalanceREQ");

        // AcctBalanceREQ - AcctNo
        JDomUtils.addChild(AcctBalanceREQ, "AcctNo", bankAcnt.getAccNo());


        // Tx is built as a separate element and only then attached under the root, so it comes
        // after the Head that createRootWithHead already placed there.
        JDomUtils.addChild(root, Tx);

        String encoding = RequestContextUtils.getCharset();
        // The charset used here also appears in the Content-Type header set by
        // getConnectionFactory, so the body and the header name the same encoding.
        String requestMessage = JDomUtils.root2String(root, encoding);
        log.info("查询余额报文如下：" + requestMessage);
        return requestMessage;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        EBBankBalanceResponse bankBalanceResponse = null;

        log.info("==查询余额响应报文的解析——开始==");

        // AcctBalanceRLY

        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());

        BankResponse bankRsp = BOCHK_DC_Parser.parseHead(root);
        // Any result code other than "S" throws, and no balance is returned. The format's %S
        // conversions upper-case the message, ErrorCode and ErrorDesc values.
        if (!"S".equals(bankRsp.getResponseCode())) {
            String ErrorCode = root.getChild("Head")
                    .getChild("ErrorCode")
                    .getTextTrim();
            String ErrorDesc = root.getChild("Head")
                    .getChild("ErrorDesc")
                    .getTextTrim();

            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("返回结果为(%1$s,%2$S);错误码：%3$S,错误说明：%4$S", "BalanceImpl_11", "ebg-aqap-banks-bochk-dc", new Object[0]),
                            bankRsp.getResponseCode(),
                            bankRsp.getResponseMessage(),
                            ErrorCode,
                            ErrorDesc));
        }

        Element AcctBalanceRLY = root.getChild("Tx")
                .getChild("AcctBalanceRLY");
        String AcctNo = AcctBalanceRLY.getChild("AcctNo").getTextTrim();
        // The requested account number is compared exactly against the trimmed number from the
        // reply; any difference throws, so a reply for another account is never used.
        if (!request.getAcnt().getAccNo().equals(AcctNo)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("请求账号(%1$s)与返回账号(%2$s)不一致；", "BalanceImpl_12", "ebg-aqap-banks-bochk-dc", new Object[0])
                            , request.getAcnt().getAccNo(), AcctNo)
            );
        }
        String LastUpdateTime = AcctBalanceRLY.getChildTextTrim("LastUpdateTime");
        // The time must match yyyy/MM/dd HH:mm:ss exactly. A missing LastUpdateTime, or one in
        // another format, throws straight out of parse, because no try block surrounds this call.
        LocalDateTime balanceTime = parseBalanceTime(LastUpdateTime);

        List<Element> elementList = AcctBalanceRLY
                .getChild("AcctInfo")
                .getChildren();//可能是 储蓄户口\支票户口\外汇宝
        // Only the first AcctInfo child decides the account kind, and the name test ignores case.
        // An AcctInfo with no children throws here.
        Element element = elementList.get(0);
        if ("SavingAcct".equalsIgnoreCase(element.getName())) {
            // Each extractor receives the Tx element and walks back down to its own account node,
            // rather than receiving the node already found here.
            bankBalanceResponse = getSavingBalance(request, root.getChild("Tx"), balanceTime);
        } else if ("CurrentAcct".equalsIgnoreCase(element.getName())) {
            bankBalanceResponse = getCurrentBalance(request, root.getChild("Tx"), balanceTime);
        } else if ("MTCSavingAcct".equalsIgnoreCase(element.getName())) {
            bankBalanceResponse = getMTCSavingBalance(request, root.getChild("Tx"), balanceTime);
        } else {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("返回了错误的余额查询响应报文（响应报文中没有储蓄户口/支票户口/外汇宝 的节点信息）。", "BalanceImpl_6", "ebg-aqap-banks-bochk-dc", new Object[0]));
        }

        log.info("==查询余额响应报文的解析——结束==");
        return bankBalanceResponse;
    }

    private EBBankBalanceResponse getSavingBalance(BankBalanceRequest rqst, Element Tx, LocalDateTime balanceTime) {
        log.info("解析查询余额报文--储蓄户口");
        EBBankBalanceResponse bankBalanceResponse = new EBBankBalanceResponse();
        BalanceInfo balanceInfo = new BalanceInfo();
        Element SavingAcct = Tx.getChild("AcctBalanceRLY")
                .getChild("AcctInfo")
                .getChild("SavingAcct");

        String Cur = SavingAcct.getChildTextTrim("Cur");
        String AcctBalance = SavingAcct.getChildTextTrim("AcctBalance");
        String AvailBalance = SavingAcct.getChildTextTrim("AvailBalance");

        setBankAcnt(balanceInfo,rqst.getAcnt());
        setBankCurrency(balanceInfo, Cur);
        // For savings accounts, AcctBalance becomes the current balance and AvailBalance the
        // available balance. All balances use the single timestamp parsed in parse.
        setCurrentBalance(balanceInfo, AcctBalance);
        setAvailableBalance(balanceInfo, AvailBalance);
        setBalanceDateTime(balanceInfo,balanceTime);

        bankBalanceResponse.setBalances(Lists.newArrayList(balanceInfo));
        return bankBalanceResponse;
    }

    private EBBankBalanceResponse getCurrentBalance(BankBalanceRequest rqst, Element Tx, LocalDateTime balanceTime) {
        log.info("解析查询余额报文--支票户口");
        EBBankBalanceResponse bankBalanceResponse = new EBBankBalanceResponse();
        BalanceInfo balanceInfo = new BalanceInfo();
        Element CurrentAcct = Tx.getChild("AcctBalanceRLY")
                .getChild("AcctInfo")
                .getChild("CurrentAcct");

        String Cur = CurrentAcct.getChildTextTrim("Cur");
        String LedgerBalance = CurrentAcct.getChildTextTrim("LedgerBalance");
        String AvailBalance = CurrentAcct.getChildTextTrim("AvailBalance");

        setBankAcnt(balanceInfo,rqst.getAcnt());
        setBankCurrency(balanceInfo, Cur);
        // Cheque accounts report LedgerBalance, which is stored as the current balance in the same
        // field that savings accounts fill from AcctBalance.
        setCurrentBalance(balanceInfo, LedgerBalance);
        setAvailableBalance(balanceInfo, AvailBalance);
        setBalanceDateTime(balanceInfo,balanceTime);

        bankBalanceResponse.setBalances(Lists.newArrayList(balanceInfo));
        return bankBalanceResponse;
    }

    private EBBankBalanceResponse getMTCSavingBalance(BankBalanceRequest rqst, Element Tx, LocalDateTime balanceTime) {
        log.info("解析查询余额报文--外汇宝");
        EBBankBalanceResponse bankBalanceResponse = new EBBankBalanceResponse();
        Element MTCSavingAcct = Tx.getChild("AcctBalanceRLY")
                .getChild("AcctInfo")
                .getChild("MTCSavingAcct");

        // A multi-currency savings account returns one Record per currency under Result, and only
        // the Record whose Cur equals the requested bank currency is kept.
        List<Element> records = MTCSavingAcct.getChild("Result").getChildren("Record");
        BalanceInfo balanceInfo = null;
        int length = records.size();
        for (int i = 0; i < length; i++) {
            Element Record = records.get(i);
            String Cur = Record.getChildTextTrim("Cur");
            // Currency codes are compared exactly. If two Records share the requested currency,
            // the later one replaces the earlier one. A Record with no Cur throws here.
            if (Cur.equals(rqst.getBankCurrency())) {
                String AcctBalance = Record.getChildTextTrim("AcctBalance");
                String AvailBalance = Record.getChildTextTrim("AvailBalance");
                balanceInfo = new BalanceInfo();
                setBankAcnt(balanceInfo,rqst.getAcnt());
                setBankCurrency(balanceInfo, Cur);
                setCurrentBalance(balanceInfo, AcctBalance);
                setAvailableBalance(balanceInfo, AvailBalance);
                setBalanceDateTime(balanceInfo,balanceTime);
            }
        }
        // When no Record carries the requested currency, the call fails with the account number
        // and currency in the message, rather than returning an empty list.
        if (balanceInfo == null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询余额失败，银行未返回请求账号[%1$s]所查询币种[%2$s]的余额信息。", "BalanceImpl_13", "ebg-aqap-banks-bochk-dc", new Object[0])
                    , rqst.getAcnt().getAccNo(), rqst.getBankCurrency()));
        }
        bankBalanceResponse.setBalances(Lists.newArrayList(balanceInfo));
        return bankBalanceResponse;
    }

    /**
     * 解析余额更新时间，格式 yyyy/MM/dd HH:mm:ss
     */
    private LocalDateTime parseBalanceTime(String LastUpdateTime) {
        // A new formatter is built on every call from the fixed pattern.
        return LocalDateTime.parse(LastUpdateTime,
                DateTimeFormatter
                        .ofPattern("yyyy/MM/dd HH:mm:ss"));
    }

    @Override
    public String getDeveloper() {
        return "kdev";
    }

    @Override
    public String getBizCode() {
        // The business code is the same string as the request element name that pack builds.
        return "AcctBalanceREQ";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("本行账户余额", "BalanceImpl_10", "ebg-aqap-banks-bochk-dc", new Object[0]);
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        // The URL comes from the bank parameter named bankUrl on each call, and the XML content
        // type carries the same charset that pack uses for serialising.
        ConnectionFactory factory = super.getConnectionFactory();
        factory.setUri(RequestContextUtils.getBankParameterValue("bankUrl"));
        factory.setHttpHeader("Content-Type", "application/xml;charset=" + RequestContextUtils.getCharset());
        return factory;
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // This implementation applies only when the BOC_HK_OTHER_OR_SELF_QRY setting is false;
        // when it is true, the request does not match here.
        return !BankBusinessConfig.getBOC_HK_OTHER_OR_SELF_QRY();
    }

}
