package com.velrator.apltool.common.util.qeconfigurator.component;

/**
 *
 * Base class for content data model.
 *
 */
public abstract class DataModel {
    private AbstractComponentContext context;

    protected DataModel(IComponentContext context) {
        // The cast fails with a ClassCastException for contexts that do not extend
        // AbstractComponentContext.
        this.context = (AbstractComponentContext) context;
    }

    /**
     * With this constructor the context stays null, so getComponentContext returns null.
     */
    protected DataModel() {}

    protected AbstractComponentContext getComponentContext() {
        return context;
    }

    /**
     * Get the identity of model.
     * @return Identity.
     */
    protected abstract String getModelId();


    /**
     * Serialize the data model to memento.
     * @return Memento of the data model.
     */
    public final MementoForQEConfiguration serialize() {
        // The memento is tagged "Model" with the model id, then subclasses fill its attributes
        // through the protected hook.
        MementoForQEConfiguration memento = new MementoForQEConfiguration("Model", getModelId());
        serialize(memento);
        return memento;
    }


    /**
     * Hook for subclasses to write their state; the base writes nothing.
     */
    protected void serialize(MementoForQEConfiguration memento) {
        // Do nothing
    }


    public void deserialize(MementoForQEConfiguration memento) {
        // Do nothing
    }
}
