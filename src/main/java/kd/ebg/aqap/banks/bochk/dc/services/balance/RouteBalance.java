/*
 * Routes a balance request by splitting its accounts into a proxy group and an own-bank group,
 * then handing each group to a different implementation. If the configuration flag is off, an
 * account joins the proxy group only when the account mapping service knows its number. Each group
 * is queried for the current balance when the end date is today. Otherwise proxy accounts go to
 * the historical query, and own-bank accounts get error results. The results of both groups are
 * merged into one response.
 */
package kd.ebg.aqap.banks.bochk.dc.services.balance;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BankBusinessConfig;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.services.MappingAcctService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;

/**
 * 提供余额查询接口路由，在"余额查询"和"历史余额查询"之间选择一项。
 * 本行账户：当天走余额查询；跨天不支持历史余额查询
 * 跨代理行账户：当天走余额查询；跨天走历史余额查询
 */
public class RouteBalance extends AbstractBalanceImpl implements IBalance, IHisBalance {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(RouteBalance.class);

    @Override
    public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
        logger.info("====余额查询路由====");
        List<BalanceInfo> total = new ArrayList<>(1);
        MappingAcctService service = MappingAcctService.getInstance();
        List<BankAcnt> proxyAcnts = new ArrayList<>(1);
        List<BankAcnt> bankAcnts = new ArrayList<>(1);
        for (BankAcnt acnt : request.getBankAcntList()) {
            // When this flag is true, every account is treated as a proxy account, whether or not
            // a mapping exists.
            if (BankBusinessConfig.getBOC_HK_OTHER_OR_SELF_QRY()) {
                proxyAcnts.add(acnt);
            } else {
                if (service.isExist(acnt.getAccNo())) {
                    proxyAcnts.add(acnt);
                } else {
                    bankAcnts.add(acnt);
                }
            }
        }
        logger.info("代理查询账户:" + proxyAcnts.size());
        logger.info("本行账户:" + bankAcnts.size());
        if (!proxyAcnts.isEmpty()) {
            // The same request object is reused with its account list replaced, so each
            // implementation sees only its own group. After the call, the caller's request holds
            // the last group that was set.
            request.setBankAcntList(proxyAcnts);
            EBBankBalanceResponse response;
            // Only the end date is compared with today; for example, an end date of yesterday
            // sends proxy accounts to the historical query.
            if (LocalDate.now().isEqual(request.getEndDate())) {
                response = new RegionBalanceImpl().balance(request);
            } else {
                response = new RegionHisBalanceImpl().hisBalance(request);
            }
            total.addAll(response.getBalances());
        }
        if (!bankAcnts.isEmpty()) {
            request.setBankAcntList(bankAcnts);
            if (LocalDate.now().isEqual(request.getEndDate())) {
                EBBankBalanceResponse response = new BalanceImpl().balance(request);
                total.addAll(response.getBalances());
            } else {
                // No bank call is made here: each own-bank account gets a result carrying the
                // request currency and a localized error. Every input account therefore still
                // appears in the response.
                for (BankAcnt acnt : bankAcnts) {
                    BalanceInfo balanceInfo = new BalanceInfo();
                    balanceInfo.setBankAcnt(acnt);
                    balanceInfo.setBankCurrency(request.getBankCurrency());
                    balanceInfo.setError(ResManager.loadKDString("不支持历史余额查询。", "RouteBalance_1", "ebg-aqap-banks-bochk-dc", new Object[0]));
                    total.add(balanceInfo);
                }
            }
        }
        // If the request has no accounts, both groups stay empty and the response holds an empty
        // list.
        return new EBBankBalanceResponse(total);
    }

    @Override
    public String pack(BankBalanceRequest request) {
        return null;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseText) {
        return null;
    }

    @Override
    public LocalDate limitDate() {
        // The earliest allowed date is today minus 364 days, so a query starting 365 days back
        // falls outside the limit.
        return LocalDate.now().minusDays(364);// 最多查询一年前的余额
    }

    @Override
    public String getDeveloper() {
        return "dev-a";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("路由到余额查询的接口。", "RouteBalance_2", "ebg-aqap-banks-bochk-dc", new Object[0]);
    }

    @Override
    public boolean async() {
        return false;
    }
}
