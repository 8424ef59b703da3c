/*
 * Covers the configurator content types a tool plug-in builds on: a QEConfiguration made from a
 * component context, model serialization into a memento, the generation defaults of a project,
 * global IDs and tag dictionary names, a generated file's full path, and lookup of files in the
 * plugin bundle. TestContext gives a fixed model and records which configuration asks it for a
 * code source.
 */
package com.velrator.apltool.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.apltool.common.util.QeCommonUtilPlugin;
import com.velrator.apltool.common.util.qeconfigurator.component.AbstractComponentContext;
import com.velrator.apltool.common.util.qeconfigurator.component.DataModel;
import com.velrator.apltool.common.util.qeconfigurator.component.IConfiguration;
import com.velrator.apltool.common.util.qeconfigurator.component.IConfigurationFileSource;
import com.velrator.apltool.common.util.qeconfigurator.component.MementoForQEConfiguration;
import com.velrator.apltool.common.util.qeconfigurator.component.QEConfiguration;
import com.velrator.apltool.common.util.qeconfigurator.content.GenerationSetting;
import com.velrator.apltool.common.util.qeconfigurator.content.Global;
import com.velrator.apltool.common.util.qeconfigurator.content.IFileForGenerator;

import java.lang.reflect.Proxy;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.junit.jupiter.api.Test;

public class ConfiguratorContentTest {

	/** A configurator component as a calling tool plug-in supplies one. */
	static class TestContext extends AbstractComponentContext {
		/**
		 * Set by createCodeSource, so the test can see which configuration the QEConfiguration
		 * constructor passed in.
		 */
		IConfiguration sourceConfiguration;

		@Override
		public DataModel createModel() {
			// The model has the ID "test.model", and its serialize writes one fixed key, "Clock",
			// with the value "48MHz".
			return new DataModel(this) {
				@Override
				protected String getModelId() {
					return "test.model";
				}

				@Override
				protected void serialize(MementoForQEConfiguration memento) {
					memento.putString("Clock", "48MHz");
				}
			};
		}

		@Override
		public IConfigurationFileSource createCodeSource(IConfiguration configuration) {
			sourceConfiguration = configuration;
			// A dynamic proxy answers every IConfigurationFileSource call with null. That is
			// enough here, because the test checks only the type that getAdapter returns.
			return (IConfigurationFileSource) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { IConfigurationFileSource.class }, (proxy, method, args) -> null);
		}
	}

	@Test
	public void configurationAdaptsToItsFileSourceAndSerializesItsModel() {
		TestContext context = new TestContext();
		QEConfiguration configuration = new QEConfiguration(context, context.createModel());
		// assertSame shows that the constructor calls createCodeSource with the new configuration
		// itself, before the constructor returns.
		assertSame(configuration, context.sourceConfiguration);
		assertTrue(configuration.getAdapter(IConfigurationFileSource.class) instanceof IConfigurationFileSource);

		MementoForQEConfiguration memento = configuration.getModel().serialize();
		assertEquals("48MHz", memento.getString("Clock"));
		// A key that was never put reads back as the empty string, not null.
		assertEquals("", memento.getString("Missing"));
	}

	@Test
	public void generationPathsIdsAndResources() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("generation");
		// The project is created only when absent, so the test can run again in a workspace that
		// already has it.
		if (!project.exists()) {
			project.create(null);
		}
		GenerationSetting setting = new GenerationSetting(project);
		// By default the generate path is the project location, the trash path is its "trash"
		// child, and the encoding is UTF-8.
		assertEquals(project.getLocation(), setting.getGeneratePath());
		assertEquals(project.getLocation().append("trash"), setting.getTrashPath());
		assertEquals("UTF-8", setting.getEncode());

		// The ID joins namespace and name with a dot: NAMESPACE_INIT and "R_Init" give
		// "Init.R_Init".
		assertEquals("Init.R_Init", new Global(Global.NAMESPACE_INIT, "R_Init", "").getId());
		// Each dotted prefix is listed from the shortest: "A.B.C" gives "A", "A.B" and "A.B.C".
		assertEquals(List.of("A", "A.B", "A.B.C"), Global.getTagDicNames("A.B.C"));
		TestQeCode code = new TestQeCode("main", "c", IPath.fromOSString("/gen"));
		// The full path is the folder plus name.extension: "/gen" with "main" and "c" gives
		// "/gen/main.c".
		assertEquals(IPath.fromOSString("/gen/main.c"), IFileForGenerator.getFullPath(code));

		assertTrue(QeCommonUtilPlugin.getResourceFile("plugin.xml").isFile());
		// A resource missing from the bundle gives null, not a File that does not exist.
		assertNull(QeCommonUtilPlugin.getResourceFile("no/such/file"));
	}
}
