package com.velrator.apltool.tests;

import com.velrator.apltool.common.util.qeconfigurator.code.AbstractQeCode;

import org.eclipse.core.runtime.IPath;

/**
 * A generated file as a calling tool plug-in describes one.
 */
public class TestQeCode extends AbstractQeCode {

	/**
	 * Adds nothing; the three values go to AbstractQeCode unchanged.
	 */
	public TestQeCode(String fileName, String fileExtend, IPath path) {
		super(fileName, fileExtend, path);
	}
}
