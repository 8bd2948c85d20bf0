package net.tornerel.imonggo.operations;

/**
 * The service ImonggoService.startSync starts. It is the sync of SyncModulesService, which the
 * deprecated ImonggoService.start starts under the older name.
 */
public class SyncModulesService2 extends SyncModulesService {
}
