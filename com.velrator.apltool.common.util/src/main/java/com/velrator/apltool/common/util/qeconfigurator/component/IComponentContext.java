package com.velrator.apltool.common.util.qeconfigurator.component;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;

/**
 *
 * Interface to provide basic methods for content runtime context.
 *
 */
public interface IComponentContext extends IAdaptable {
    /**
     * Get the project need to take care of.
     * @return project.
     */
    IProject getProject();
}
