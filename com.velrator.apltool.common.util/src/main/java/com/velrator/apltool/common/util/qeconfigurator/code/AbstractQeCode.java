/*
 * Generates one source file from a template. generate reads the template URL as UTF-8 and loads
 * any existing output file into the template's old code buffer. It then overwrites that file with
 * the template's code in the configured encoding. The template URL, encoding and project must be
 * set through their setters before generate runs, because reading, writing and the Template
 * constructor use them. A failure to read the template or the old file is logged and stops
 * generation before the output file is opened for writing.
 */
package com.velrator.apltool.common.util.qeconfigurator.code;

import com.velrator.apltool.common.util.QeCommonUtilPlugin;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;
import com.velrator.apltool.common.util.qeconfigurator.content.Global;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * This class containing basic functions to generate
 * program from source code template.
 *
 */
public abstract class AbstractQeCode implements IQeCode {
	private URL template;
	private String encode;
	private IProject project;
	private List<Global> globalList;
	private String fileName;
	private IPath generatePath;
	private String fileExtend;
	
	/**
	 * generate joins fileName and fileExtend into the output file name, for example "main" and "c"
	 * give main.c under path.
	 */
	protected AbstractQeCode(String fileName, String fileExtend, IPath path) {
		this.fileName = fileName;
		this.generatePath = path;
		this.fileExtend = fileExtend;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEncode(String encode) {
		this.encode = encode;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTempleate(URL url) {
		this.template = url;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getGenerate() {
		// 常にtrue
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<Global> getGlobal() {
		return getGlobalList();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFileName() {
		return fileName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFileExtend() {
		return fileExtend;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IPath getGeneratePath() {
		return generatePath;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void generate() {
		Template template = readTemplate();
		// A template that cannot be read leaves the existing file as it is.
		if (template == null) {
			return;
		}
		template.setMainTemplate(true);

		IPath fullPath = getGeneratePath();
		// The directories are created before the file name is appended, so only the folder path is
		// made; for example path src/gen with name main and extension c yields src/gen/main.c.
		fullPath.toFile().mkdirs();
		fullPath = fullPath.append(getFileName());
		fullPath = fullPath.addFileExtension(getFileExtend());

		File oldFile = fullPath.toFile();
		try {
			// The old contents must be read into the template before the writer below opens the
			// file, since FileOutputStream truncates it on open.
			if (oldFile.exists()) {
				getOldCode(template, oldFile);
			} else {
				oldFile.createNewFile();
			}
		} catch (IOException e) {
			QeCommonUtilPlugin.logException("Failed to generate code.", e);
			return;
		}

		// encode names the charset used both for reading the old file and for writing the new one.
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(oldFile), encode)) {
		    String code = generateCode(template);
			writer.write(code);
			writer.flush();
			
		} catch (IOException e) {
			QeCommonUtilPlugin.logException("Failed to write to generate code file.", e);
		}
	}
	
	private void getOldCode(Template template, File oldFile) throws IOException {
		// read old file
		if (oldFile.exists() == false) {
			return;
		}
		
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream(oldFile), encode)) {
			// read to the end of the stream
			int c;
			// read returns -1 at the end of the stream; until then each char is appended to the
			// template's old code.
			while ((c = reader.read()) != -1) {
				template.getOldCode().append((char)c);
			}
			
		} catch (IOException e) {
			QeCommonUtilPlugin.logException("Failed to read old file.", e);
			// the file must not be overwritten without its user code
			throw e;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	private String generateCode(Template template) {
		return template.getCode().toString();
	}
	
	/**
	 * Read template from stored location.<br>
	 * read url is setted by setTempleate() method.
	 * @return template object, or null when the template cannot be read.
	 */
	private Template readTemplate() {
		StringBuilder sb = new StringBuilder();
		// Templates are always read as UTF-8, whatever encode is set to.
		try (InputStreamReader reader = new InputStreamReader(template.openStream(), "UTF-8")) {
			int c;
			while ((c = reader.read()) != -1) {
				sb.append((char)c);
			}
		} catch (IOException e) {
			QeCommonUtilPlugin.logException("Failed to read template file.", e);
			return null;
		}
		// The project passed here is whatever setProject stored, which is null if it was never
		// set.
		return new Template(sb.toString().toCharArray(), project);
	}
	
	private List<Global> getGlobalList() {
		if (globalList == null) {
			globalList= new ArrayList<>();
		}
		// A new list is returned on each call, so a caller that changes it does not alter the
		// stored field.
		return new ArrayList<>(globalList);
	}

}
