package com.velrator.apltool.common.util.qeconfigurator.component;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;

/**
 *
 * Interface for configuration content.
 *
 */

public interface IConfiguration extends IAdaptable {

    /**
     * Initialize the configuration content.
     * @param project Project need to take care of.
     */
    void initialize(IProject project);

    /**
     * Get the project need to take care of.
     * @return project.
     */
    IProject getProject();
}
