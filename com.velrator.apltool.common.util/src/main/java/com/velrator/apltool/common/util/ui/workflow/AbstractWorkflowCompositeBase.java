package com.velrator.apltool.common.util.ui.workflow;

import com.velrator.apltool.common.util.QeCommonUtilPlugin;
import com.velrator.apltool.common.util.internal.ui.workflow.IWorkflowListener;
import com.velrator.apltool.common.util.internal.ui.workflow.WebBrowserContainer;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Abstract base composite class for workflow
 */
public abstract class AbstractWorkflowCompositeBase extends Composite {

    /**
     * Folder name for generated folder in state location.
     */
    public static final String FOLDER_NAME_WORKFLOW = "workflow";

    /**
     * Created in the constructor and used by every script, value and property call.
     */
    private WebBrowserContainer webBrowserContainer;

    /**
     * Constructor
     * @param parent The parent layout of this composite.
     * @param style The composite style.
     */
    protected AbstractWorkflowCompositeBase(Composite parent, int style) {
        super(parent, style);

        // FillLayout makes the browser fill the whole composite.
        setLayout(new FillLayout(SWT.HORIZONTAL));

        webBrowserContainer = new WebBrowserContainer(this, SWT.NONE);
        // Runs during construction, so the abstract getters and notifyWorkflowFilesCopied are
        // called before the subclass constructor body has run; subclass fields are not yet set at
        // that point.
        setupComponent();
    }

    private void setupComponent() {
        try {
            File dest = copyHtmlFilesToStateLocation();
            // Called before the page URL is set, so hooks can change the copied files before they
            // load.
            notifyWorkflowFilesCopied();

            File html = new File(dest, getHtmlFileName());
            URL url = html.toURI().toURL();

            QeCommonUtilPlugin.getLog().info("setUrl url=" + url.toString());
            setUrl(url);

            // The listener is added after setUrl, but it is already in place by the time the load
            // event is delivered.
            webBrowserContainer.addWorkflowListener(new IWorkflowListener() {

                @Override
                public void commandIssued(String command) {
                    notifyCommandIssued(command);
                }

                @Override
                public void loadCompleted() {
                    // Setup runs before the subclass notification, so theme classes are set before
                    // subclasses query the page.
                    setupForLoadCompleted();
                    notifyLoadCompleted();
                }
            });

        } catch (IOException e) {
            // Failure is only logged; the composite stays with an empty browser and no listener.
            QeCommonUtilPlugin.logException("Failed to create composite.", e);
        }

    }

    /**
     * Gets value property value of specified element.
     * @param id Element id
     * @return The value property of specified element (id).
     */
    protected String getValue(String id) {
        return webBrowserContainer.getValue(id);
    }

    /**
     * Sets value property value of specified element.
     * @param id Element id
     * @param value value to set.
     */
    protected void setValue(String id, String value) {
        webBrowserContainer.setValue(id, value);
    }
    /**
     * Sets options to option element.(select)
     * @param id Element id
     * @param options Collection of options.
     */
    protected void setOption(String id, List<OptionTagEntry> options) {
        webBrowserContainer.setOption(id, options);
    }

    /**
     * Sets attribute value of specified attribute.
     * @param id Element id
     * @param attr Attribute name
     * @param value Value to set.
     */
    protected void setAttribute(String id, String attr, String value) {
        webBrowserContainer.setAttribute(id, attr, value);
    }

    /**
     * Gets attribute value of specified attribute
     * @param id Element id
     * @param attr Attribute name
     * @return Value of specified attribute (attr) for element (id).
     */
    protected String getAttribute(String id, String attr) {
        return webBrowserContainer.getAttribute(id, attr);
    }

    /**
     * Sets property value of specified property
     * @param id Element id
     * @param prop Property name
     * @param value Value to set.
     */
    protected void setProperty(String id, String prop, String value) {
        webBrowserContainer.setProperty(id, prop, value);
    }

    /**
     * Sets property value of specified property
     * @param id Element id
     * @param prop Property name
     * @param value Value to set.
     */
    protected void setPropertyBoolean(String id, String prop, Boolean value) {
        webBrowserContainer.setPropertyBoolean(id, prop, value);
    }

    /**
     * Sets property value of specified property
     * @param id Element id
     * @param prop Property name
     * @param value Value to set.
     */
    protected void setPropertyDouble(String id, String prop, Double value) {
        webBrowserContainer.setPropertyDouble(id, prop, value);
    }

    /**
     * Gets Property value of specified property.
     * @param id Element id
     * @param prop Property name
     * @return Value of specifed property (prop) for element (id)
     */
    protected String getProperty(String id, String prop) {
        return webBrowserContainer.getProperty(String.class, id, prop);
    }

    /**
     * Gets Property value of specified property.
     * @param id Element id
     * @param prop Property name
     * @return Value of specifed property (prop) for element (id)
     */
    protected Boolean getPropertyBoolean(String id, String prop) {
        return webBrowserContainer.getProperty(Boolean.class, id, prop);
    }

    /**
     * Gets Property value of specified property.
     * @param id Element id
     * @param prop Property name
     * @return Value of specifed property (prop) for element (id)
     */
    protected Double getPropertyDouble(String id, String prop) {
        return webBrowserContainer.getProperty(Double.class, id, prop);
    }

    /**
     * Gets Property value of specified property.
     * @param cls Class type of property to acquire.
     * @param id Element id
     * @param prop Property name
     * @return Value of specifed property (prop) for element (id)
     */
    protected <T> T getProperty(Class<T> cls, String id, String prop) {
        return webBrowserContainer.getProperty(cls, id, prop);
    }

    /**
     * Sets url to this composite
     * @param url url to set.
     */
    protected void setUrl(URL url) {
        webBrowserContainer.setUrl(url);
    }

    /**
     * Excutes scripts.
     * @param script scripts to excute.
     * @return Whether excution is succeeded or not.
     */
    protected boolean scriptExecute(String script) {
        return webBrowserContainer.scriptExecute(script);
    }

    /**
     * Evaluate scripts
     * @param script script to evaluate.
     * @return Result of javascripts code evaluation.
     */
    protected Object scriptEvaluate(String script) {
        return webBrowserContainer.scriptEvaluate(script);
    }

    /**
     * Gets folder path to which html files for workflow screen are copied.
     * @return Folder in the state location that holds the copied html files.
     */
    protected File getCopiedHtmlFolder() {
        // This is the same folder that copyHtmlFilesToStateLocation fills.
        IPath stateLocation = getStateLocation();
        IPath destPath = stateLocation.append(FOLDER_NAME_WORKFLOW);
        return destPath.toFile();
    }

    private File copyHtmlFilesToStateLocation() throws IOException {
        IPath stateLocation = getStateLocation();

        File src = getHtmlFolder();
        IPath destPath = stateLocation.append(FOLDER_NAME_WORKFLOW);
        File dest = destPath.toFile();

        // The old copy is deleted first so files removed from the source do not linger; every
        // construction replaces the whole folder.
        if (dest.isDirectory()) {
            FileUtils.deleteDirectory(dest);
        }
        dest.mkdirs();

        // Copies the contents of src into dest rather than nesting the src folder inside it.
        FileUtils.copyDirectory(src, dest);

        return dest;
    }

    /**
     * Subclass check method. Custom check for some condition can be programmed here.
     * If an error, or illegal condition is found, an appropriate exception should be thrown.
     */
    protected void checkSubclass() {
        // NOP
    }

    /**
     * Gets current plugin's state location.
     * @return IPath that provides plugin's state location.
     */
    protected abstract IPath getStateLocation();

    /**
     * Gets html folder.
     * @return Folder that contains html files.
     */
    protected abstract File getHtmlFolder();

    /**
     * Gets html file name.
     * @return Name string of html file.
     */
    protected abstract String getHtmlFileName();

    /**
     * This method is called when command is issued.
     * There are some predefined commands, internal use only(open-url-).
     * @param command Command string
     */
    protected abstract void notifyCommandIssued(String command);


    /**
     * This method is called when load completed, before notifyLoadCompleted.
     * You should call super method when you override this method.
     */
    protected void setupForLoadCompleted() {
        // do nothing.
    }

    /**
     * This method is called when load completed.
     */
    protected abstract void notifyLoadCompleted();

    /**
     * This method is called when workflow ui files are copied into state location of this plugin.
     */
    protected void notifyWorkflowFilesCopied() {
        // do nothing.
    }
}
