// Stand-in for the EBG host's part (Kingdee EBG gateway): loads a bank plug-in, keeps one login's settings, calls its services.
package standin.host;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.atomic.AbstractCheckImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.Rule;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.service.BankLoginConfigService;
import kd.ebg.egf.common.framework.service.properties.ObjectPropertyService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.model.bank.login.BankLoginConfigKey;

/**
 * 宿主（EBG 网关）一方：读取银行插件的元数据、登录配置和属性项，保存本登录的配置值，
 * 按 getBizImplClasses() 的顺序取第一个 match 的服务来查余额、查明细、付款和同步付款状态。
 */
public class EbgHost {

    private final BankMetaDataCollector meta;
    private final String customId;
    private final String loginId;
    private final String frontEndUrl;
    private final boolean unitTest;

    /**
     * @param frontEndUrl 本登录的前置机地址，银行URL只有路径时以它补全
     * @param unitTest    单元测试标志：付款访问票释放时不等待
     */
    public EbgHost(BankMetaDataCollector meta, String customId, String loginId, String frontEndUrl, boolean unitTest) {
        this.meta = meta;
        this.customId = customId;
        this.loginId = loginId;
        this.frontEndUrl = frontEndUrl;
        this.unitTest = unitTest;
        meta.baseConfigInit();
        meta.metaDataInit();
        enter();
        for (BankLoginConfig config : loginConfigs()) {
            BankLoginConfigService.getInstance().saveBankLoginConfig(BankLoginConfigKey.current(config.getBankConfigId()), config);
        }
    }

    public BankMetaDataCollector getMeta() {
        return meta;
    }

    public List<BankLoginConfig> loginConfigs() {
        List<BankLoginConfig> configs = new ArrayList<>(meta.getBankLoginBanksConfig());
        configs.addAll(meta.getBankLoginExtraConfig());
        return configs;
    }

    public void setLoginValue(String configId, String value) {
        enter();
        BankLoginConfigService.getInstance().getBankLoginConfig(BankLoginConfigKey.current(configId)).setBankConfigValue(value);
    }

    /**
     * 保存本登录的属性项值（如 BHINA）
     */
    public void setProperty(String key, String value) {
        SpringContextUtil.getBean(ObjectPropertyService.class).saveAcntProperties(key, value, loginId);
    }

    /**
     * 把本登录的请求上下文放到当前线程
     */
    public void enter() {
        EBContext context = EBContext.getContext();
        context.setCustomID(customId);
        context.setBankLoginID(loginId);
        context.setBankVersionID(meta.getBankVersionID());
        context.setCharset(meta.getCharSet());
        context.setFrontEndUrl(frontEndUrl);
        context.setUnitTest(unitTest);
        context.getRunningParams().clear();
    }

    /**
     * getBizImplClasses() 中第一个属于 type 且 match 的服务
     */
    public <T> T service(Class<T> type, Predicate<T> match) {
        for (Class<? extends IBankService> implClass : meta.getBizImplClasses()) {
            if (type.isAssignableFrom(implClass)) {
                T service = type.cast(newInstance(implClass));
                if (match.test(service)) {
                    return service;
                }
            }
        }
        return null;
    }

    public IBankBatchSeqIDCreator batchSeqIdCreator() {
        return newInstance(meta.getBatchSeqIDClasses().get(0));
    }

    /**
     * 一个账户的余额：结束日为今天走 IBalance，否则走 IHisBalance
     */
    public EBBankBalanceResponse balance(BankAcnt acnt, String currency, LocalDate startDate, LocalDate endDate) {
        enter();
        List<BankAcnt> acnts = new ArrayList<>(List.of(acnt));
        BankBalanceRequest request = new BankBalanceRequest(header(acnt), acnts, currency, currency, startDate, endDate);
        if (LocalDate.now().isEqual(endDate)) {
            return service(IBalance.class, s -> s.match(request)).balance(request);
        }
        return service(IHisBalance.class, s -> s.match(request)).hisBalance(request);
    }

    public EBBankDetailResponse details(BankAcnt acnt, String currency, LocalDate startDate, LocalDate endDate) {
        enter();
        BankDetailRequest request = new BankDetailRequest(header(acnt), currency, startDate, endDate);
        if (LocalDate.now().isEqual(endDate)) {
            return service(IDetail.class, s -> true).doBiz(request);
        }
        return service(IHisDetail.class, s -> true).doBiz(request);
    }

    /**
     * 付款：先校验，再按付款服务、付款账户和币种分组、按批量大小分批，每批取包号、每笔给 CustRef 后提交
     */
    public void pay(List<PaymentInfo> payments) {
        enter();
        Map<List<Object>, List<PaymentInfo>> byService = new LinkedHashMap<>();
        for (PaymentInfo payment : payments) {
            if (payment.getBookingTime() == null) {
                payment.setBookingTime(LocalDateTime.now());
            }
            payment.setBankVersionID(meta.getBankVersionID());
            String failed = check(payment);
            IPay pay = failed == null ? service(IPay.class, s -> s.match(payment)) : null;
            if (failed == null && pay == null) {
                failed = "no payment service matches " + payment.getUseCN();
            }
            if (failed != null) {
                EBGBusinessUtils.setPaymentState(payment, PaymentState.FAIL, failed, "", "");
                continue;
            }
            byService.computeIfAbsent(Arrays.asList(pay.getClass(), payment.getAccNo(), payment.getCurrency()), k -> new ArrayList<>()).add(payment);
        }
        IBankBatchSeqIDCreator ids = batchSeqIdCreator();
        byService.forEach((key, list) -> {
            IPay pay = (IPay) newInstance((Class<?>) key.get(0));
            int size = pay.getBatchSize() <= 0 ? list.size() : pay.getBatchSize();
            for (int from = 0; from < list.size(); from += size) {
                List<PaymentInfo> batch = new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
                String packageId = ids.createBathId(batch.get(0));
                for (int i = 0; i < batch.size(); i++) {
                    batch.get(i).setPackageId(packageId);
                    batch.get(i).setBankDetailSeqId(packageId + String.format("%02d", i + 1));
                }
                try {
                    ((AbstractPayImpl) pay).doBiz(new BankPayRequest(batch));
                } catch (RuntimeException e) {
                    // 未发出的失败，发出后的结果未知
                    PaymentState state = batch.get(0).getSubmitSuccessTime() == null ? PaymentState.FAIL : PaymentState.UNKNOWN;
                    EBGBusinessUtils.setPaymentState(batch, state, e.getMessage(), "", "");
                }
            }
        });
    }

    /**
     * 付款状态同步：按包号分组，走付款服务的 defaultQueryClass()
     */
    public void syncStatus(List<PaymentInfo> payments) {
        enter();
        Map<String, List<PaymentInfo>> byPackage = new LinkedHashMap<>();
        for (PaymentInfo payment : payments) {
            if (payment.getSubmitSuccessTime() != null) {
                byPackage.computeIfAbsent(payment.getPackageId(), k -> new ArrayList<>()).add(payment);
            }
        }
        for (List<PaymentInfo> batch : byPackage.values()) {
            IPay pay = service(IPay.class, s -> s.match(batch.get(0)));
            ((AbstractQueryPayImpl) newInstance(pay.defaultQueryClass())).doBiz(new BankPayRequest(batch));
        }
    }

    private String check(PaymentInfo payment) {
        for (Class<? extends IBankService> implClass : meta.getBizImplClasses()) {
            if (AbstractCheckImpl.class.isAssignableFrom(implClass)) {
                for (Rule rule : ((AbstractCheckImpl) newInstance(implClass)).rule(payment)) {
                    if (!rule.isPass()) {
                        return rule.getMessage();
                    }
                }
            }
        }
        return null;
    }

    private BankHeader header(BankAcnt acnt) {
        return new BankHeader(acnt, meta.getBankVersionID(), customId);
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
