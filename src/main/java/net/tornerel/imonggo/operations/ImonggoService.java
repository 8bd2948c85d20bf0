/*
 * Collects sync settings through chained setters, each of which returns this. start or startSync
 * then packs every setting into Intent extras and starts SyncModulesService or
 * SyncModulesService2. A Context and a Server must be set before either call, so an instance built
 * with the no-argument constructor cannot start a sync. setLimitPage is the exception to the
 * per-instance settings: it writes a static field of SyncModulesService and so affects every sync.
 */
package net.tornerel.imonggo.operations;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Messenger;

import net.tornerel.imonggo.enums.Server;

public class ImonggoService {

	private Context context;
	private Server server;
	private boolean isSecured = false;
	private boolean initialSync = false;
	private boolean shouldSyncAll = true;
	private boolean isActiveOnly = false;
	private boolean shouldCount = false;
	private boolean shouldLimitPage = false;
	private boolean isInBackground = false;
	/**
	 * branches defaults to an empty array, while modulesToSync stays null unless set, and both are
	 * sent as extras as they are.
	 */
	private int[] branches = new int[]{};
	/**
	 * syncModule and successModule default to -1 and are passed to the service unchanged.
	 */
	private int syncModule = -1;
	private int successModule = -1;
	/**
	 * The Handlers are wrapped in Messengers at start time, so the service can send progress and
	 * success messages back to them.
	 */
	private Handler messenger_progress = null;
	private Handler messenger_success = null;
	private int[] modulesToSync;
	
	public ImonggoService(){
		
	}
	
	public ImonggoService(Context context){
		this.context = context;
	}
	
	/**
	 * Returns a new instance on each call, so settings are never shared between callers.
	 */
	public static ImonggoService getInstance(Context context){
		return new ImonggoService(context);
	}
	
	public ImonggoService setServer(Server server){
		this.server = server;
		return this;
	}
	
	public ImonggoService setSecured(boolean isSecured){
		this.isSecured = isSecured;
		return this;
	}
	
	public ImonggoService setInitialSync(boolean initialSync){
		this.initialSync = initialSync;
		return this;
	}
	
	public ImonggoService setShouldSyncAll(boolean shouldSyncAll){
		this.shouldSyncAll = shouldSyncAll;
		return this;
	}
	
	public ImonggoService setActiveOnly(boolean isActiveOnly){
		this.isActiveOnly = isActiveOnly;
		return this;
	}
	
	public ImonggoService setShouldCount(boolean shouldCount){
		this.shouldCount = shouldCount;
		return this;
	}
	
	public ImonggoService setBranches(int[] branches){
		this.branches = branches;
		return this;
	}
	
	public ImonggoService setSyncModule(int syncModule){
		this.syncModule = syncModule;
		return this;
	}
	
	public ImonggoService setSuccessModule(int successModule){
		this.successModule = successModule;
		return this;
	}
	
	public ImonggoService setMessenger_progress(Handler messenger_progress){
		this.messenger_progress = messenger_progress;
		return this;
	}
	
	public ImonggoService setMessenger_success(Handler messenger_success){
		this.messenger_success = messenger_success;
		return this;
	}
	
	public ImonggoService setModulesToSync(int[] modulesToSync){
		this.modulesToSync = modulesToSync;
		return this;
	}

	public ImonggoService setLimitPage(int limitPage) {
		// Writes a static field, so the limit applies to every instance.
		SyncModulesService.LIMIT_PAGE = limitPage;
		return this;
	}
	
	public ImonggoService setShouldLimitPage(boolean shouldLimitPage) {
		this.shouldLimitPage = shouldLimitPage;
		return this;
	}

	public ImonggoService setIsInBackground(boolean isInBackground) {
		this.isInBackground = isInBackground;
		return this;
	}
	
	@Deprecated
	public void start(){
		Messenger syncProgress = null, syncSuccess = null;
		
		// Each Messenger is built only when its Handler was set; otherwise a null extra is sent.
		if(messenger_progress != null)
			syncProgress = new Messenger(messenger_progress);
		if(messenger_success != null)
			syncSuccess = new Messenger(messenger_success);
		
		Intent syncModulesService = new Intent(context, SyncModulesService.class);
		// Server is sent by ordinal, so the receiving service must decode it with the same enum
		// order.
		syncModulesService.putExtra("server", server.ordinal());
		syncModulesService.putExtra("module_to_init_sync", initialSync);
		syncModulesService.putExtra("count", shouldCount);
		syncModulesService.putExtra("active_only", isActiveOnly);
		syncModulesService.putExtra("sync_all", shouldSyncAll);
		// sync_selected is always the inverse of sync_all.
		syncModulesService.putExtra("sync_selected", !shouldSyncAll);
		syncModulesService.putExtra("is_secured", isSecured);
		syncModulesService.putExtra("branch_ids", branches);
		syncModulesService.putExtra("success", successModule);
		syncModulesService.putExtra("module", syncModule);
		syncModulesService.putExtra("is_limit_page", shouldLimitPage);
		syncModulesService.putExtra("is_in_background", isInBackground);
		syncModulesService.putExtra("module_to_sync", modulesToSync);
		syncModulesService.putExtra("handler_success", syncSuccess);
		syncModulesService.putExtra("handler_progress", syncProgress);
		context.startService(syncModulesService);
	}
	
	/**
	 * Sends the same extras under the same keys as start, but to SyncModulesService2.
	 */
	public void startSync(){
		Messenger syncProgress = null, syncSuccess = null;
		
		if(messenger_progress != null)
			syncProgress = new Messenger(messenger_progress);
		if(messenger_success != null)
			syncSuccess = new Messenger(messenger_success);
		
		Intent syncModulesService = new Intent(context, SyncModulesService2.class);
		syncModulesService.putExtra("server", server.ordinal());
		syncModulesService.putExtra("module_to_init_sync", initialSync);
		syncModulesService.putExtra("count", shouldCount);
		syncModulesService.putExtra("active_only", isActiveOnly);
		syncModulesService.putExtra("sync_all", shouldSyncAll);
		syncModulesService.putExtra("sync_selected", !shouldSyncAll);
		syncModulesService.putExtra("is_secured", isSecured);
		syncModulesService.putExtra("branch_ids", branches);
		syncModulesService.putExtra("success", successModule);
		syncModulesService.putExtra("module", syncModule);
		syncModulesService.putExtra("is_limit_page", shouldLimitPage);
		syncModulesService.putExtra("is_in_background", isInBackground);
		syncModulesService.putExtra("module_to_sync", modulesToSync);
		syncModulesService.putExtra("handler_success", syncSuccess);
		syncModulesService.putExtra("handler_progress", syncProgress);
		context.startService(syncModulesService);
	}
}
