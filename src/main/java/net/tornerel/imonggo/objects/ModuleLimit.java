/*
 * ModuleLimit tracks paging for one module: which page to fetch next and whether fetching is done.
 * Equality and hashing use only the module, so collections treat two limits for the same module as
 * one entry.
 */
package net.tornerel.imonggo.objects;

import net.tornerel.imonggo.enums.Modules;

public class ModuleLimit {
    private Modules modules;
    /**
     * Starts at page 0 with isDone true unless a caller changes them.
     */
    private int next_page = 0;
    private boolean isDone = true;

    public ModuleLimit(){

    }

    public ModuleLimit(Modules modules, int next_page){
        this.modules = modules;
        this.next_page = next_page;
    }

    public Modules getModules() {
        return modules;
    }

    public void setModules(Modules modules) {
        this.modules = modules;
    }

    public int getNext_page() {
        return next_page;
    }

    public void setNext_page(int next_page) {
        this.next_page = next_page;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean isDone) {
        this.isDone = isDone;
    }

    // Equal to a limit of the same Modules value, or when compared directly against that value
    @Override
    public boolean equals(Object other){
        return other instanceof ModuleLimit ? modules == ((ModuleLimit) other).modules : modules == other;
    }

    @Override
    public int hashCode(){
        // Hashes only the module, matching equals for ModuleLimit pairs; a null module hashes to
        // 0.
        return modules == null ? 0 : modules.hashCode();
    }

}
