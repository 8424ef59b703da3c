package com.velrator.apltool.common.util.qeconfigurator.component;

import java.util.UUID;

import org.eclipse.core.resources.IProject;

/**
 *
 * Content configuration.
 *
 */
public class QEConfiguration implements IConfiguration {
    /**
     * A fresh random id per instance, so two configurations never share one even for the same
     * model.
     */
    private String id = UUID.randomUUID().toString();
    private DataModel dataModel;
    private IProject project;
    /**
     * Filled in the constructor from the context and handed out only through getAdapter.
     */
    private IConfigurationFileSource fileSource;

    public QEConfiguration(AbstractComponentContext context, DataModel dataModel) {
        this.dataModel = dataModel;

        // Passes this before the constructor returns, so the context sees a configuration whose
        // project is still null until initialize is called.
        setCodeSource(context.createCodeSource(this));
    }


    /**
     * Get identity for configuration.
     * @return Identity.
     */
    public String getId() {
        return this.id;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public IProject getProject() {
        return project;
    }


    /**
     * Get model for this configuration.
     * @return Data model instance.
     */
    public DataModel getModel() {
        return dataModel;
    }


    /**
     * Set file source content.
     * @param codeSource File source content.
     */
    public void setCodeSource(IConfigurationFileSource codeSource) {
        fileSource = codeSource;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(IProject project) {
        this.project = project;
    }


    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getAdapter(Class<T> adapter) {
        // Only the file source is adaptable; every other type yields null.
        if (adapter == IConfigurationFileSource.class) {
            return (T) fileSource;
        }
        return null;
    }
}
