/*
 * Defers clearing of the template cache to the end of the current thread's request. clear
 * registers an instance of this class as a named thread-scope post-process, and both postProcess
 * and postErrorProcess empty the cache. If the lookup or the registration throws, the cache is
 * cleared at once instead.
 */
package nc.impl.fip.pub.tools;

import nc.bs.framework.common.NCLocator;
import nc.bs.framework.component.RemoteProcessComponent;
import nc.bs.framework.component.RemoteProcessComponetFactory;
import nc.bs.logging.Logger;
import nc.itf.fip.cache.memcache.TemplateCache;

/**
 * 
 * 类功能： 会计平台个性化模板业务层缓存清理类
 */
public class FipBSTemplateCleaner implements RemoteProcessComponent{

	@Override
	public void postErrorProcess(Throwable ex) {
		 // The cache is emptied after a failed request as well as after a successful one.
		 clearCache();
	}

	@Override
	public void postProcess() {
		clearCache();
	}

	@Override
	public void preProcess() {
		
	}

	/**
	 * 清理缓存.
	 */
	private static void clearCache(){
		TemplateCache.clear();
	}
	
	private static String getName(){
		return "FIP_BS_TEMPLATE_CLEAR_PROCESS";
	}

	/**
	 * 注册线程级后处理进程，在请求结束时清理缓存；注册失败时直接清理。
	 */
	public static void clear(){
		try{
			RemoteProcessComponetFactory irc = (RemoteProcessComponetFactory)NCLocator.getInstance().lookup("RemoteProcessComponetFactory");
			RemoteProcessComponent threadScopePostProcess = irc.getThreadScopePostProcess(getName());
			// Registration happens only when no process holds this name, so repeated calls in one
			// request add no duplicates.
			if(threadScopePostProcess == null){
				irc.addThreadScopePostProcess(getName(), new FipBSTemplateCleaner());
			}
		}catch(Throwable e){
			Logger.error("会计平台清理会话级缓存进程初始化失败，使用直接清理方式，可能会因为重复加载而降低效率，但不影响正常业务。", e);
			clearCache();
		}
	}
}
