package com.velrator.apltool.common.util.qeconfigurator.component;

import com.velrator.apltool.common.util.qeconfigurator.content.Global;
import com.velrator.apltool.common.util.qeconfigurator.content.IFileForGenerator;
import com.velrator.apltool.common.util.qeconfigurator.content.IGenerationSetting;

import java.util.Collection;

import org.eclipse.core.runtime.IAdaptable;

/**
 *
 * Interface for generating files from configuration.
 *
 */
public interface IConfigurationFileSource extends IAdaptable {
    /**
     * Initialize the file source from generation setting.
     * @param setting Generation setting.
     */
    void initialize(IGenerationSetting setting);

    /**
     * Get related configuration.
     * @return Configuration.
     */
    IConfiguration getConfiguration();

    /**
     * Get files need to generation.
     * @return files.
     */
    Collection<IFileForGenerator> getFiles();

    /**
     * Get globals to help configuration add include or method call.
     * @return globals information.
     */
    Collection<Global> getGlobals();

    /**
     * Generate files from configuration.
     */
    void generateCode();

    /**
     * Remove unnecessary files during generation.
     */
    void removeUnusedFiles();
}
