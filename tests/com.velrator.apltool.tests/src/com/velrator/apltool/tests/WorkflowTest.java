package com.velrator.apltool.tests;

import static com.velrator.apltool.tests.TestSupport.browserUrls;
import static com.velrator.apltool.tests.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.apltool.common.util.ui.workflow.AbstractQeWorkflowComposite;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.FrameworkUtil;

public class WorkflowTest {

	@TempDir
	static Path htmlFolder;

	/** The page of data/workflow with jQuery from Debian's libjs-jquery beside it. */
	@BeforeAll
	static void prepareHtmlFolder() throws Exception {
		try (InputStream page = FrameworkUtil.getBundle(WorkflowTest.class).getEntry("data/workflow/index.html")
				.openStream()) {
			Files.copy(page, htmlFolder.resolve("index.html"));
		}
		// Read from a fixed system path, so this setup fails if that file is absent.
		Files.copy(Path.of("/usr/share/javascript/jquery/jquery.min.js"), htmlFolder.resolve("jquery.min.js"));
	}

	/** A workflow screen as a calling tool plug-in writes one, with its protected steps opened up. */
	static class TestWorkflow extends AbstractQeWorkflowComposite {
		/**
		 * Filled through notifyCommandIssued and polled by waitFor in the test.
		 */
		final List<String> commands = new CopyOnWriteArrayList<>();
		/**
		 * Set by notifyLoadCompleted; the test waits on it before touching the page.
		 */
		boolean loaded;

		TestWorkflow(Composite parent) {
			super(parent, SWT.NONE);
		}

		@Override
		protected IPath getStateLocation() {
			// The test bundle's state area; the test expects the base class to have copied the
			// page to workflow/index.html under it.
			return Platform.getStateLocation(FrameworkUtil.getBundle(WorkflowTest.class));
		}

		@Override
		protected File getHtmlFolder() {
			return htmlFolder.toFile();
		}

		@Override
		protected String getHtmlFileName() {
			return "index.html";
		}

		@Override
		protected void notifyCommandIssued(String command) {
			commands.add(command);
			// The command is recorded first, and the base class's own handling still runs.
			super.notifyCommandIssued(command);
		}

		@Override
		protected void notifyLoadCompleted() {
			loaded = true;
		}

		/**
		 * These overrides only delegate to super; they exist to make the base class's protected
		 * steps public for the test.
		 */
		@Override
		public String getValue(String id) {
			return super.getValue(id);
		}

		@Override
		public void setValue(String id, String value) {
			super.setValue(id, value);
		}

		@Override
		public void setProjectsToDropDown(String selectElementId) {
			super.setProjectsToDropDown(selectElementId);
		}

		@Override
		public void setNavigationItems(List<String> navigation, List<String> subListItems) {
			super.setNavigationItems(navigation, subListItems);
		}

		@Override
		public void setNavigationStatus(String suffix, NavigationBarStatus status) {
			super.setNavigationStatus(suffix, status);
		}

		@Override
		public void setNavigationVisible(String suffix, boolean visible) {
			super.setNavigationVisible(suffix, visible);
		}

		@Override
		public void setSubListItemStatus(String suffix, ListSubStatus status) {
			super.setSubListItemStatus(suffix, status);
		}

		@Override
		public void updateNavigationAndSubListItem() {
			super.updateNavigationAndSubListItem();
		}

		@Override
		public boolean hasClassForElement(String id, String cls) {
			return super.hasClassForElement(id, cls);
		}

		@Override
		public Object scriptEvaluate(String script) {
			return super.scriptEvaluate(script);
		}
	}

	@Test
	public void workflowScreenShowsItsPageAndPassesCommands() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("workflow");
		// Created only if absent, then opened, so setProjectsToDropDown has this project to list.
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		Shell shell = new Shell();
		shell.setLayout(new FillLayout());
		shell.setSize(800, 600);
		try {
			TestWorkflow workflow = new TestWorkflow(shell);
			shell.open();
			// Checked right after shell.open and before the load wait, so the copy must already
			// exist at that point.
			assertTrue(new File(workflow.getStateLocation().toFile(), "workflow/index.html").isFile());
			waitFor("page load", () -> workflow.loaded);
			assertEquals("light", workflow.scriptEvaluate("return document.body.className"));

			workflow.setValue("name", "motor");
			assertEquals("motor", workflow.getValue("name"));
			// After the item list is replaced, the selection "b" is expected to survive, because
			// the new list still holds it.
			workflow.setDropDownItem("choice", List.of("a", "b"));
			workflow.setValue("choice", "b");
			workflow.setDropDownItem("choice", List.of("b", "c"));
			assertEquals("b", workflow.getValue("choice"));
			// quotes and backslashes reach the page as they are
			workflow.setValue("name", "O'Brien \\ x");
			assertEquals("O'Brien \\ x", workflow.getValue("name"));
			// An option value with an apostrophe must round-trip as well.
			workflow.setDropDownItem("choice", List.of("it's"));
			assertEquals("it's", workflow.getValue("choice"));
			workflow.setProjectsToDropDown("project");
			// The regex takes "workflow" as a whole comma-separated entry: "workflow",
			// "a,workflow" and "workflow,b" match, but "myworkflow" does not.
			assertTrue(workflow.scriptEvaluate("return Array.from(document.getElementById('project').options)"
					+ ".map(o => o.value).join(',')").toString().matches("(.*,)?workflow(,.*)?"));

			// Element ids are built from the suffixes: nav_ and list_ for navigation items,
			// list-header_ for sub-list items.
			workflow.setNavigationItems(List.of("step1", "step2"), List.of("item1"));
			workflow.setNavigationStatus("step1", AbstractQeWorkflowComposite.NavigationBarStatus.COMPLETE);
			workflow.setNavigationVisible("step2", false);
			workflow.setSubListItemStatus("item1", AbstractQeWorkflowComposite.ListSubStatus.ERROR);
			// The class checks below come after this call; COMPLETE is expected to show as "comp"
			// and to remove "default", while step2 keeps "default".
			workflow.updateNavigationAndSubListItem();
			assertTrue(workflow.hasClassForElement("nav_step1", "comp"));
			assertTrue(workflow.hasClassForElement("list_step1", "comp"));
			assertFalse(workflow.hasClassForElement("nav_step1", "default"));
			assertTrue(workflow.hasClassForElement("nav_step2", "default"));
			// Hiding step2 is expected to add "element-hidden" to its list entry.
			assertTrue(workflow.hasClassForElement("list_step2", "element-hidden"));
			assertTrue(workflow.hasClassForElement("list-header_item1", "error"));

			// Clicked from a script; the command reaches the Java side later, hence the wait.
			workflow.scriptEvaluate("document.getElementById('build').click()");
			waitFor("build command", () -> workflow.commands.contains("build"));
			workflow.scriptEvaluate("document.getElementById('guide').click()");
			waitFor("guide in the external browser",
					() -> browserUrls().contains("https://tool-support.example/qe/guide/"));
		} finally {
			// Disposed in finally, so the shell and its browser are released even when an
			// assertion fails.
			shell.dispose();
		}
	}
}
