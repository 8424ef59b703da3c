package com.velrator.apltool.common.util.qeconfigurator.content;

import org.eclipse.core.runtime.IPath;

/**
 *
 * Interface for file generation.
 *
 */
public interface IFileForGenerator {
    /**
     * Get the file name.
     * @return File name.
     */
    String getFileName();


    /**
     * Get the file extend name.
     * @return File extend name.
     */
    String getFileExtend();


    /**
     * Get the path to generation files.
     * @return Path to generate files.
     */
    IPath getGeneratePath();

    /**
     * Get absolute path of the file.
     * @param fileForGenerator File information.
     * @return Absolute path.
     */
    static IPath getFullPath(IFileForGenerator fileForGenerator) {
        // Joins name and extension with a dot, so an empty extension still leaves a trailing dot,
        // for example "main." .
        return fileForGenerator.getGeneratePath().append(fileForGenerator.getFileName() + "." + fileForGenerator.getFileExtend());
    }
}
