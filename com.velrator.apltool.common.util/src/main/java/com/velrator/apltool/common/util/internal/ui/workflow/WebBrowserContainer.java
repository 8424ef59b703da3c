package com.velrator.apltool.common.util.internal.ui.workflow;

import com.velrator.apltool.common.util.ui.workflow.OptionTagEntry;

import java.net.URL;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * This class represents container which can contain {@link Browser} and manage
 * Html elements.
 *
 */
public class WebBrowserContainer extends Composite {
	/**
	 * Prefix of command string in Html content
	 */
	public static final String PREFIX_WORKFLOW_COMMAND = "qe-wfcmd-";
	private static final String REPLACE_TARGET_ID = "{ID}";
	private static final String TEXT_GET_ELEMENT_BY_ID = "document.getElementById('" + REPLACE_TARGET_ID + "')";
	private static final String TEXT_RETURN_AND_SPACE = "return ";
	private static final String TEXT_DOT = ".";
	private static final String TEXT_SEMICOLON = ";";
	private static final String TEXT_EQUAL_WITH_SPACES = " = ";
	private Browser browser;
	private Set<IWorkflowListener> workflowListenerSet;

	/**
	 * Generate this class instance
	 *
	 * @param parent
	 * @param style
	 */
	public WebBrowserContainer(Composite parent, int style) {
		super(parent, style);

		setLayout(new FillLayout(SWT.HORIZONTAL));
		// The style selects which browser implementation SWT creates.
		browser = new Browser(this, SWT.EDGE);
		browser.addLocationListener(new LocationListener() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void changing(LocationEvent e) {
				// The command is whatever follows the last occurrence of the prefix, e.g.
				// "page.html#qe-wfcmd-build" gives "build"; a location without the prefix
				// navigates normally.
				int index = e.location.lastIndexOf(PREFIX_WORKFLOW_COMMAND);
				if (index != -1) {
					// commandName handling
					String cmd = e.location.substring(index + PREFIX_WORKFLOW_COMMAND.length());
					// Listeners run on a later UI event loop turn, so they are never called while
					// the browser is still inside its location-changing callback.
					getDisplay().asyncExec(() -> {
						notifyCommandIssued(cmd);
					});

					// cancel the navigation to the command location
					e.doit = false;
				}
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void changed(LocationEvent event) {
				// no operation
			}
		});

		browser.addProgressListener(new ProgressListener() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void completed(ProgressEvent event) {
				// Fires on every completed load, including reloads, so listeners may see
				// loadCompleted more than once per container.
				notifyLoadCompleted();
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void changed(ProgressEvent event) {
				// no operation
			}
		});
	}

	/**
	 * Set new URL to browser widget.
	 *
	 * @param url
	 *            The URL
	 * @see Browser#setUrl(String)
	 */
	public void setUrl(URL url) {
		browser.setUrl(url.toString());
	}

	/**
	 * Get value of element ("INPUT" for example)
	 *
	 * @param id
	 *            ID of HTML element
	 * @return value
	 */
	public String getValue(String id) {
		// The cast assumes the script yields a string; a value of any other type makes evaluate
		// return a non-String object and the cast throws ClassCastException.
		return (String) browser
				.evaluate(TEXT_RETURN_AND_SPACE + TEXT_GET_ELEMENT_BY_ID.replace(REPLACE_TARGET_ID, id) + ".value;");
	}

	/**
	 * Set value of element ("INPUT" for example)
	 *
	 * @param id
	 *            ID of HTML element
	 * @param value
	 *            Value
	 */
	public void setValue(String id, String value) {
		browser.execute(TEXT_GET_ELEMENT_BY_ID.replace(REPLACE_TARGET_ID, id) + ".value = " + toScriptString(value) + ";");
	}

	/**
	 * Quotes a text as a script string literal, escaping backslashes, quotes and line breaks.
	 */
	private static String toScriptString(String value) {
		return "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r") + "'";
	}

	/**
	 * Set option List of "select" element
	 *
	 * @param id
	 *            ID of HTML element
	 * @param items
	 *            All items of Select element
	 */
	public void setOption(String id, List<OptionTagEntry> items) {
		StringBuilder sb = new StringBuilder();
		// The id is pasted into a quoted script literal as it is.
		sb.append("var sl = document.getElementById('" + id + "');");

		// delete all existing options
		sb.append("while(sl.lastChild){sl.removeChild(sl.lastChild);}");

		// add new options
		for (OptionTagEntry e : items) {
			sb.append("var opt = document.createElement('option');");
			sb.append("opt.text = " + toScriptString(e.getText()) + ";");
			sb.append("opt.value = " + toScriptString(e.getValue()) + ";");
			sb.append("sl.appendChild(opt);");
		}

		browser.execute(sb.toString());
	}

	/**
	 * Set attribute to element
	 *
	 * @param id
	 *            ID of HTML element
	 * @param name
	 *            name of attribute
	 * @param value
	 *            value of attribute. If this value is null, this attribute will
	 *            be removed.
	 */
	public void setAttribute(String id, String name, String value) {
		if (value == null) {
			browser.execute(
					TEXT_GET_ELEMENT_BY_ID.replace(REPLACE_TARGET_ID, id) + ".removeAttribute('" + name + "');");
		} else {
			browser.execute(TEXT_GET_ELEMENT_BY_ID.replace(REPLACE_TARGET_ID, id) + ".setAttribute('" + name + "',"
					+ toScriptString(value) + ");");
		}
	}

	/**
	 * Get attribute value from element<br>
	 * if element does not have attribute("Class" for example), this function
	 * will return null (Because .getAttribute("Class") return null).
	 *
	 * @param id
	 *            ID of HTML element
	 * @param name
	 *            atrribute name
	 * @return attribute value
	 */
	public String getAttribute(String id, String name) {
		// Returns null when the attribute is absent, because getAttribute yields null and evaluate
		// maps it to null.
		return (String) browser.evaluate(TEXT_RETURN_AND_SPACE + TEXT_GET_ELEMENT_BY_ID.replace(REPLACE_TARGET_ID, id)
				+ ".getAttribute('" + name + "');");
	}

	/**
	 * Set property to element.<br>
	 * If the value is null, this function is execute ".XXX = null;";
	 *
	 * @param id
	 *            ID of HTML element
	 * @param name
	 *            Property name
	 * @param value
	 *            Property value
	 */
	public void setProperty(String id, String name, String value) {
		if (value == null) {
			browser.execute(
					TEXT_GET_ELEMENT_BY_ID.replace(REPLACE_TARGET_ID, id) + TEXT_DOT + name + " = null;");
		} else {
			// Unlike setValue, the value is inserted unquoted, so a string must already be a valid
			// script expression, e.g. "'abc'" or "42".
			browser.execute(
					TEXT_GET_ELEMENT_BY_ID.replace(REPLACE_TARGET_ID, id) + TEXT_DOT + name + TEXT_EQUAL_WITH_SPACES + value + TEXT_SEMICOLON);
		}
	}

	/**
	 * Set boolean property to elemend.<br>
	 * If the value is null, this function is execute ".XXX = null;";
	 *
	 * @param id
	 *            ID of HTML element
	 * @param name
	 *            Property name
	 * @param value
	 *            Property value
	 */
	public void setPropertyBoolean(String id, String name, Boolean value) {
		String param = "null";
		if (value != null) {
			// Any non-null value other than TRUE becomes "false".
			param = (Boolean.TRUE.equals(value)) ? "true" : "false";
		}

		browser.execute(
				TEXT_GET_ELEMENT_BY_ID.replace(REPLACE_TARGET_ID, id) + TEXT_DOT + name + TEXT_EQUAL_WITH_SPACES + param + TEXT_SEMICOLON);

	}

	/**
	 * Set double property to elemend.<br>
	 * If the value is null, this function is execute ".XXX = null;";
	 *
	 * @param id
	 *            ID of HTML element
	 * @param name
	 *            Property name
	 * @param value
	 *            Property value
	 */
	public void setPropertyDouble(String id, String name, Double value) {
		String param = "null";
		if (value != null) {
			// Double.toString can produce "NaN" or "Infinity", which the script reads as the
			// matching numeric values.
			param = value.toString();
		}

		browser.execute(
				TEXT_GET_ELEMENT_BY_ID.replace(REPLACE_TARGET_ID, id) + TEXT_DOT + name + TEXT_EQUAL_WITH_SPACES + param + TEXT_SEMICOLON);
	}

	/**
	 * Get property value from element<br>
	 * if element does not have property("Class" for example), this function
	 * will return null (Because ."Class" return null).
	 *
	 * @param <T>
	 *            Property type
	 * @param klass
	 *            class of T
	 * @param id
	 *            ID of HTML element
	 * @param name
	 *            atrribute name
	 * @return property value
	 */
	public <T> T getProperty(Class<T> klass, String id, String name) {
		Object result = browser
				.evaluate(TEXT_RETURN_AND_SPACE + TEXT_GET_ELEMENT_BY_ID.replace(REPLACE_TARGET_ID, id) + TEXT_DOT + name + TEXT_SEMICOLON);

		// Throws ClassCastException when the result type differs from klass; numbers from evaluate
		// arrive as Double, so ask for Double rather than Integer.
		return klass.cast(result);
	}

	/**
	 * Execute script on browser.
	 *
	 * @param script
	 * @see {@link Browser#execute(String)}
	 */
	public boolean scriptExecute(String script) {
		return browser.execute(script);
	}

	/**
	 * Evaluate on browser
	 *
	 * @param script
	 * @return result
	 * @see {@link Browser#evaluate(String)}
	 */
	public Object scriptEvaluate(String script) {
		return browser.evaluate(script);
	}

	/**
	 *
	 * Add workflow listener
	 *
	 * @param listener
	 *            listener
	 */
	public void addWorkflowListener(IWorkflowListener listener) {
		if (workflowListenerSet == null) {
			// The set is created on first add; insertion order fixes the notification order and
			// duplicates are added once.
			workflowListenerSet = new LinkedHashSet<>();
		}
		workflowListenerSet.add(listener);
	}

	/**
	 * Remove workflow listener
	 *
	 * @param listener
	 *            listener
	 */
	public void removeWorkflowListener(IWorkflowListener listener) {
		if (workflowListenerSet == null) {
			return;
		}
		workflowListenerSet.remove(listener);
	}

	/**
	 * Notify command issued
	 *
	 * @param command
	 *            command
	 */
	protected void notifyCommandIssued(String command) {
		if (workflowListenerSet == null) {
			return;
		}
		// Iterates the live set, so a listener adding or removing listeners during notification
		// can cause ConcurrentModificationException.
		workflowListenerSet.forEach(l -> l.commandIssued(command));
	}

	/**
	 * Notify load completed
	 */
	protected void notifyLoadCompleted() {
		if (workflowListenerSet == null) {
			return;
		}
		workflowListenerSet.forEach(IWorkflowListener::loadCompleted);
	}

	/**
	 * Empty override lifts the SWT restriction on subclassing widget classes, which Composite
	 * otherwise enforces.
	 */
	protected void checkSubclass() {

	}
}
