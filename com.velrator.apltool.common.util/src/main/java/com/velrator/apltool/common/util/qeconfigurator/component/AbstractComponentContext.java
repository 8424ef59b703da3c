package com.velrator.apltool.common.util.qeconfigurator.component;

import org.eclipse.core.resources.IProject;

/**
 *
 * Provide base abilities for component context.
 *
 */
public abstract class AbstractComponentContext implements IComponentContext {

    /**
     * Stays null until initialize is called, so getProject returns null before that.
     */
    private IProject project;

    /**
     * Initialize the context.
     * @param project project need to take care of.
     */
    public void initialize(IProject project) {
        this.project = project;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IProject getProject() {
        return this.project;
    }

    /**
     * Create data model instance of related to content.
     * @return Data model for current context.
     */
    public abstract DataModel createModel();

    /**
     * Create configuration file source for generation processes.
     * @param configuration Configuration.
     * @return The file source support file generation.
     */
    public abstract IConfigurationFileSource createCodeSource(IConfiguration configuration);

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> T getAdapter(Class<T> adapter) {
        // No adapters are offered by the base context; subclasses override this to expose any.
        return null;
    }

}
