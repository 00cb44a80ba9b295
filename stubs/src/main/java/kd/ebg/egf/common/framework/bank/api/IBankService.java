// Stand-in for the EBG host (Kingdee EBG): a service a bank plug-in registers.
package kd.ebg.egf.common.framework.bank.api;

public interface IBankService {

    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
