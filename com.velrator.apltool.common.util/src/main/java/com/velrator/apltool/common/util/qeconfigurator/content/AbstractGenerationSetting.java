/*
 * Stores the project, output path, trash path and encoding that file generation reads through
 * IGenerationSetting. Subclasses fill them in initialize via the setters, and each getter returns
 * null until its setter has run.
 */
package com.velrator.apltool.common.util.qeconfigurator.content;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public abstract class AbstractGenerationSetting implements IGenerationSetting {
    private IProject project;
    private IPath generatePath;
    private IPath trashPath;
    private String encodeType;

    /**
     * Initialize the generation setting.
     * @param project target project.
     */
    public abstract void initialize(IProject project);

    /**
     * {@inheritDoc}
     */
    @Override
    public IProject getProject() {
        return project;
    }

    protected void setProject(IProject project) {
        this.project = project;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IPath getGeneratePath() {
        return generatePath;
    }


    /**
     * Public, unlike the other setters, so code holding the setting can redirect output after
     * initialize has set the default.
     */
    public void setGeneratePath(IPath generatePath) {
        this.generatePath = generatePath;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IPath getTrashPath() {
        return trashPath;
    }

    protected void setTrashPath(IPath trashPath) {
        this.trashPath = trashPath;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getEncode() {
        return encodeType;
    }

    protected void setEncode(String encode) {
        this.encodeType = encode;
    }


}
