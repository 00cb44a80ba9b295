/*
 * Guards one access ticket with a busy flag under the object's monitor. getToken waits while the
 * flag is set and then sets it. Both release methods sleep for interval milliseconds, then clear
 * the flag and wake waiters, and the two behave identically. Each getToken must be paired with one
 * release call.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.ticket;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PayLoginAccess {

	private static Logger logger = LoggerFactory.getLogger(PayLoginAccess.class);
	//释放访问票前的等待时间30秒
	private long interval = 30000;
	private String key;
	/**
	 * Read and written only inside synchronized methods.
	 */
	private boolean inUse;

	public PayLoginAccess(String key) {
		this.key = key;
		logger.info(key +":" + this.interval + "(ms).");
	}

	public String getKey() {
		return key;
	}
	
	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	/**
	 * 获取访问票[有票则获取否则等待释放再获取的内部循环]
	 */
	public synchronized void getToken() {
		String threadName = this.getCurrThreadName();
		logger.info(threadName+" 试图获取访问票");
		// The loop rechecks the flag after every wakeup, because notifyAll wakes all waiters but
		// only one of them gets the ticket.
		while (inUse) {
			logger.info(threadName+" 访问票不可用,等待");
			try {
				// wait gives up the monitor; an interruption is wrapped into a service exception,
				// and the thread leaves without the ticket.
				this.wait();
			} catch (Exception t) {
				throw EBExceiptionUtil.serviceException(ResManager.loadKDString(" 获取访问票wait异常。","PayLoginAccess_0","ebg-aqap-banks-bochk-dc", new Object[0]), t);
			}
		}
		logger.info(threadName+" 获取访问票");
		inUse = true;
		this.notifyAll();
	}
	
	/**
	 * 释放一个可用访问票
	 */
	public synchronized void availableRelease() {
		String threadName = this.getCurrThreadName();
		logger.info(threadName+" 正在释放访问票...");
		// The sleep holds the monitor, so getToken callers block on entry for the whole interval
		// rather than inside wait.
		this.sleepQuietly(interval);
		inUse =  false;
		logger.info(threadName+" 访问票已释放");
		this.notifyAll();
	}

	/**
	 * 释放一个不可用访问票
	 */
	public synchronized void unavailableRelease() {
		String threadName = this.getCurrThreadName();
		logger.info(threadName+" 正在释放访问票...");
		this.sleepQuietly(interval);
		inUse =  false;
		logger.info(threadName+" 访问票已释放");
		this.notifyAll();
	}
	
	private void sleepQuietly(long time){
		// In a unit-test context there is no sleep; any exception during the sleep ends it early,
		// and the release goes on.
		try {
			if(EBContext.getContext().isUnitTest()){
				return;
			}
			Thread.sleep(time);
		} catch (Exception e) {
			//ignore one exception to quit sleep
		}
	}

	private String getCurrThreadName(){
		String threadName = "";
		try {
			threadName = Thread.currentThread().getName();
		} catch (Exception e) {
			throw EBExceiptionUtil.serviceException(e);
		}
		return threadName;
	}
}
