package com.velrator.apltool.common.util.qeconfigurator.content;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 *
 * Holding the settings for file generation processes.
 *
 */
public interface IGenerationSetting {
    /**
     * Get active project.
     * @return Project
     */
    IProject getProject();


    /**
     * Get the path for generation.
     * @return Path for generation files.
     */
    IPath getGeneratePath();


    /**
     * Get trash path.
     * @return trash path.
     */
    IPath getTrashPath();


    /**
     * The encode use for generation.
     * @return encode
     */
    String getEncode();

}
