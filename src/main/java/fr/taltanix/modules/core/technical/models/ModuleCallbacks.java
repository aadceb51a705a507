package fr.taltanix.modules.core.technical.models;

import com.google.common.base.Optional;

import java.util.LinkedList;
import java.util.List;

/**
 * This class collects the module callbacks and computes the one to process
 */
public class ModuleCallbacks {
    private List<ModuleCallbackModel> callbacks;

    /**
     * Constructor
     */
    public ModuleCallbacks(){
        callbacks = new LinkedList<>();
    }

    /**
     * Add {@link ModuleCallbackModel} to the stack list
     *
     * @param model Module callback model
     */
    public void addCallback(ModuleCallbackModel model){
        callbacks.add(model);
    }

    /**
     * Return the callback to apply by priority
     * Priority : error, then retryable
     *
     * @return One {@link ModuleCallbackModel} regarding of its type
     */
    public Optional<ModuleCallbackModel> computeCallbackByPriority(){
        ModuleCallbackModel toret = null;
        ModuleCallbackModel ret = null;

        // Later callbacks overwrite earlier ones, so the last error and the last retryable
        // callback win. With entries [retryable A, error B, retryable C], the result is B.
        for(ModuleCallbackModel module: callbacks){
            if(module.isError()){
                toret = module;
            }

            if(module.isRetryable()){
                ret = module;
            }
        }

        // Any error beats any retryable; with no error and no retryable callback, including an
        // empty list, the result is absent.
        return toret != null ? Optional.of(toret) : Optional.fromNullable(ret);
    }

    /**
     * Return the number of blocking modules
     *
     * @return Number of blocking modules
     */
    public Integer countRunnedBlockingModules(){
        // Counts every collected callback whose module type is blocking, whatever its outcome.
        Integer block = 0;
        for(ModuleCallbackModel module: callbacks){
            if(module.getModule().getType().isBlocking()){
                block++;
            }
        }

        return block;
    }
}
