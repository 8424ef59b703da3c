package com.velrator.apltool.common.util.qeconfigurator.code;

import com.velrator.apltool.common.util.qeconfigurator.content.Global;
import com.velrator.apltool.common.util.qeconfigurator.content.IFileForGenerator;

import java.util.Collection;

/**
 * A file description that can be generated and may declare global variable definitions.
 */
public interface ISWCFile extends IFileForGenerator {

	/**
	 * Return if this should be generate or not.
	 * 
	 * @return true if need generate. false if no need.
	 */
	public boolean getGenerate();

	/**
	 * if this instance is used for global variable, this function return their
	 * definition list.
	 * 
	 * @return not null. Maybe empty list.
	 */
	public Collection<Global> getGlobal();
	
	/**
	 * generate code.
	 */
	public void generate();

}
