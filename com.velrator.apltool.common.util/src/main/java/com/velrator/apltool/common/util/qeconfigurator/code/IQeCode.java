package com.velrator.apltool.common.util.qeconfigurator.code;

import java.net.URL;

import org.eclipse.core.resources.IProject;

/**
 * This Interface represent the code template.<br>
 *
 */
public interface IQeCode extends ISWCFile {

	/**
	 * set encode of template file.
	 * @param encode
	 */
	public void setEncode(String encode);
	
	/**
	 * set template file.
	 * @param template template file.
	 */
	public void setTempleate(URL template);
	
	/**
	 * return the project what this code refer.
	 * @return project
	 */
	public IProject getProject();
	
}
