package com.velrator.apltool.tests;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IProject;
import org.osgi.framework.FrameworkUtil;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.ITemplateResource;

/**
 * Serves the templates under data/templates of this bundle to projects, each behind a comment
 * banner that is a stream of its own.
 */
public class BundleTemplateResource implements ITemplateResource {

	@Override
	public boolean isSupport(IProject project) {
		// Only requests for a project are served. A null project, which means the IDE as a whole,
		// gets no templates from here.
		return project != null;
	}

	@Override
	public InputStream getResourceStream(String name) {
		// A missing entry and an entry that fails to open both give null, so a caller cannot tell
		// them apart.
		URL entry = FrameworkUtil.getBundle(getClass()).getEntry("data/templates/" + name);
		if (entry == null) {
			return null;
		}
		try {
			InputStream banner = new ByteArrayInputStream(
					"<!-- served by the test bundle -->".getBytes(StandardCharsets.UTF_8));
			// The banner and the template are separate streams, so available() covers only the
			// current one. A reader that stops at the first short read gets only the banner.
			return new SequenceInputStream(banner, entry.openStream());
		} catch (IOException e) {
			return null;
		}
	}
}
