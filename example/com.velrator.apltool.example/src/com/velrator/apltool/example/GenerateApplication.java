package com.velrator.apltool.example;

import com.velrator.apltool.common.util.qeconfigurator.code.AbstractQeCode;
import com.velrator.apltool.common.util.qeconfigurator.content.IFileForGenerator;
import com.velrator.apltool.update.QEUpdateManager;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Plays a tool plug-in that calls the two bundles: generates one file from a template and reports
 * itself to the update manager.
 * <p>
 * Arguments: template file, output folder, file name, file extension.
 */
public class GenerateApplication implements IApplication {

	/** The generated file: a template, an encoding and a place, as a tool plug-in describes one. */
	private static class ExampleCode extends AbstractQeCode {
		ExampleCode(String fileName, String fileExtend, IPath path) {
			super(fileName, fileExtend, path);
		}
	}

	@Override
	public Object start(IApplicationContext context) throws Exception {
		// APPLICATION_ARGS in order: template file, output folder, file name, file extension.
		// Fewer than four arguments throw ArrayIndexOutOfBoundsException below.
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		QEUpdateManager manager = QEUpdateManager.getInstance();
		// The tool reports itself under its own bundle's name and version before any file is
		// generated.
		manager.notifyQEToolActive(bundle.getSymbolicName(), bundle.getVersion().toString(), null);

		// The output file is folder/name.extension. For example, arguments "/out", "main" and "c"
		// give /out/main.c, which is the path printed below.
		ExampleCode code = new ExampleCode(args[2], args[3], IPath.fromOSString(args[1]));
		// File.toURI resolves a relative template path against the working directory.
		code.setTempleate(new File(args[0]).toURI().toURL());
		code.setEncode("UTF-8");
		code.generate();
		System.out.println(IFileForGenerator.getFullPath(code).toOSString());
		System.out.println(manager.getInformationURL("UrlQE"));
		return IApplication.EXIT_OK;
	}

	@Override
	public void stop() {
		// generation runs to its end within start
	}
}
