/*
 * Drives an HTML workflow page hosted by the base composite from Java code. Subclasses register
 * navigation and sub-list suffixes, record each suffix's status and visibility in lazily created
 * maps, then call updateNavigationAndSubListItem to push that state to the page. The push works by
 * building jQuery-style script strings that add or remove CSS classes on elements whose ids are a
 * prefix plus the suffix. Other helpers change classes, inner HTML, disabled/checked properties
 * and select options through the base class's script and property methods. On page load the body
 * gets a light or dark class matching the workbench theme, and "open-url-" commands open an
 * external browser.
 */
package com.velrator.apltool.common.util.ui.workflow;

import com.velrator.apltool.common.util.QeCommonUtilPlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public abstract class AbstractQeWorkflowComposite extends
       AbstractWorkflowCompositeBase {
    /**
     * Used with setPropertyBoolean, where clearing a flag passes null rather than false.
     */
    private static final String PROPERTY_DISABLED = "disabled";
    private static final String PROPERTY_CHECKED = "checked";
    /**
     * Visibility on the page is expressed only by the presence of this class.
     */
    private static final String CLASS_ELEMENT_HIDDEN = "element-hidden";
    private static final String CLASS_NAV_ITEM = "nav-item";

    /**
     * Element ids are a prefix plus a suffix; for suffix "step1" the ids are "nav_step1",
     * "list_step1" and "list-header_step1".
     */
    private static final String PREFIX_ELEMENT_ID_NAV = "nav_";
    private static final String PREFIX_ELEMENT_ID_LIST = "list_";
    private static final String PREFIX_ELEMENT_ID_LIST_HEADER = "list-header_";

    private static final String CSS_PROPERTY_WIDTH = "width";
    /**
     * Each id is used as a class name on the body element.
     */
    public enum Theme {
        LIGHT("light"),
        DARK("dark");

        private String id;
        private Theme(String i) {
            id = i;
        }
        public String getId() {
            return id;
        }
    }
    /**
     * Each status is a CSS class name; the browser setters remove every constant's class before
     * adding one, so only one of these classes remains.
     */
    public enum NavigationBarStatus {
        DEFAULT("default"),
        COMPLETE("comp");

        private String className;
        private NavigationBarStatus(String c) {
            className = c;
        }
        public String getClassName() {
            return className;
        }
    }

    /**
     * Same scheme as NavigationBarStatus, but for list header elements and with an extra error
     * state.
     */
    public enum ListSubStatus {
        DEFAULT("default"),
        COMPLETE("comp"),
        ERROR("error");

        private String className;
        private ListSubStatus(String c) {
            className = c;
        }
        public String getClassName() {
            return className;
        }
    }


    /**
     * A suffix missing from the maps below is treated at update time as DEFAULT status and
     * visible.
     */
    private List<String> navigationItemList;
    private Map<String, NavigationBarStatus> navigationStatusMap;
    private Map<String, Boolean> navigationVisibleMap;
    private List<String> subListItemList;
    private Map<String, ListSubStatus> subListItemStatusMap;

    protected AbstractQeWorkflowComposite(Composite parent, int style) {
        super(parent, style);
    }

    /**
     * Replaces both lists with copies, so later changes to the caller's lists have no effect;
     * statuses already recorded in the maps are kept.
     */
    protected void setNavigationItems(List<String> navigationSuffixList,
                                      List<String> subListItemSuffixList) {
        navigationItemList  = new ArrayList<String>(navigationSuffixList);
        subListItemList = new ArrayList<String>(subListItemSuffixList);
    }

    /**
     * Created on first use, so statuses can be recorded before or after setNavigationItems.
     */
    private Map<String, NavigationBarStatus> getNavigationStatusMap() {
        if (navigationStatusMap == null) {
            navigationStatusMap = new HashMap<String, NavigationBarStatus>();
        }
        return navigationStatusMap;
    }

    private Map<String, Boolean> getNavigationVisibleMap() {
        if (navigationVisibleMap == null) {
            navigationVisibleMap = new HashMap<String, Boolean>();
        }
        return navigationVisibleMap;
    }

    private Map<String, ListSubStatus> getSubListItemStatusMap() {
        if (subListItemStatusMap == null) {
            subListItemStatusMap = new HashMap<String, ListSubStatus>();
        }
        return subListItemStatusMap;
    }

    /**
     * Only records the status; nothing reaches the page until updateNavigationAndSubListItem runs.
     */
    protected void setNavigationStatus(String suffix, NavigationBarStatus status) {
        getNavigationStatusMap().put(suffix, status);
    }

    protected void setNavigationVisible(String suffix, boolean visible) {
        getNavigationVisibleMap().put(suffix, visible);
    }

    protected void setSubListItemStatus(String suffix, ListSubStatus status) {
        getSubListItemStatusMap().put(suffix, status);
    }

    /**
     * Each list is skipped while still null, so nothing is sent before setNavigationItems has been
     * called.
     */
    protected void updateNavigationAndSubListItem() {

        if (navigationItemList != null) {
            for(String key : navigationItemList) {
                NavigationBarStatus status = getNavigationStatusMap().getOrDefault(key, NavigationBarStatus.DEFAULT);
                setNavigationStatusToBrowser(key, status);

                boolean visible = getNavigationVisibleMap().getOrDefault(key, true);
                setNavigationVisibleToBrowser(key, visible);
            }

            // Counts visible items with the same default of true used in the loop above.
            long n = navigationItemList.stream()
                          .filter(k -> getNavigationVisibleMap().getOrDefault(k, true))
                          .count();

            // With four items and one hidden, n is 3 and the width becomes "calc((100% - 68px) /
            // 3)", sharing the space left after 68px among visible items.
            String width = "calc((100% - 68px) / " + Long.toString(n) + ")";
            setCssForClass(CLASS_NAV_ITEM, CSS_PROPERTY_WIDTH, width);
        }

        if (subListItemList != null) {
            for(String key : subListItemList) {
                ListSubStatus status = getSubListItemStatusMap().getOrDefault(key, ListSubStatus.DEFAULT);
                setListSubItemStatusToBrowser(key, status);
            }
        }
    }

    /**
     * The selector and class names are put into the script unescaped, so they must not contain a
     * single quote.
     */
    protected void addClassForClass(String classNameForClassSelector, String cls) {
        String f = "$('.%s').addClass('%s')";
        String s = String.format(f, classNameForClassSelector, cls);
        scriptExecute(s);
    }

    protected void removeClassForClass(String classNameForClassSelector, String cls) {
        String f = "$('.%s').removeClass('%s')";
        String s = String.format(f, classNameForClassSelector, cls);
        scriptExecute(s);
    }

    protected void addClassForElement(String id, String cls) {
        String f = "$('#%s').addClass('%s')";
        String s = String.format(f, id, cls);
        scriptExecute(s);
    }

    protected void removeClassForElement(String id, String cls) {
        String f = "$('#%s').removeClass('%s')";
        String s = String.format(f, id, cls);
        scriptExecute(s);
    }

    protected void addClassForBody(String cls) {
        scriptExecute("$('body').addClass('" + cls + "')");
    }

    protected void removeClassForBody(String cls) {
        scriptExecute("$('body').removeClass('" + cls + "')");
    }



    /**
     * The script uses return so scriptEvaluate yields a value, which is cast to Boolean.
     */
    protected boolean hasClassForElement(String id, String cls) {
        String f = "return $('#%s').hasClass('%s')";
        String s = String.format(f, id, cls);
        return (Boolean)scriptEvaluate(s);
    }

    /**
     * Only the HTML is escaped, because it is the argument likely to contain quotes or line
     * breaks.
     */
    protected void setInnerHtmlForElement(String id, String html) {
        String f = "$('#%s').html('%s');";
        String s = String.format(f, id, escapeForScript(html));
        scriptExecute(s);
    }

    /**
     * Escapes text so that it can be placed inside a single-quoted JavaScript string literal.
     */
    private static String escapeForScript(String text) {
        // For null, String.format then writes the text null into the script.
        if (text == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again; a'b becomes a\'b.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
    }

    protected String getInnerHtmlForElement(String id) {
         // The id is inserted unescaped and the evaluated result is cast to String.
         return (String)scriptEvaluate("return $('#" + id + "').html();");
    }

    protected void setCssForClass(String cls, String property, String value) {
        String f = "$('.%s').css('%s', '%s');";
        String s = String.format(f, cls, property, value);
        scriptExecute(s);
    }

    /**
     * Clears every status class from both the nav element and its list parent before adding the
     * new one, keeping the two in step.
     */
    private void setNavigationStatusToBrowser(String suffixId, NavigationBarStatus status) {

        final String navId = PREFIX_ELEMENT_ID_NAV + suffixId;
        final String listParentId = PREFIX_ELEMENT_ID_LIST + suffixId;

        Arrays.stream(NavigationBarStatus.values())
        .forEach(e -> removeClassForElement(navId, e.getClassName()));

        Arrays.stream(NavigationBarStatus.values())
        .forEach(e -> removeClassForElement(listParentId, e.getClassName()));

        addClassForElement(navId, status.getClassName());
        addClassForElement(listParentId, status.getClassName());
    }

    private void setNavigationVisibleToBrowser(String suffixId, boolean visible) {

        final String navId = PREFIX_ELEMENT_ID_NAV + suffixId;
        final String listParentId = PREFIX_ELEMENT_ID_LIST + suffixId;

        // Removing first and re-adding only when hidden makes the result the same whatever classes
        // the elements had before.
        removeClassForElement(navId, CLASS_ELEMENT_HIDDEN);
        removeClassForElement(listParentId, CLASS_ELEMENT_HIDDEN);

        if (!visible) {
            addClassForElement(navId, CLASS_ELEMENT_HIDDEN);
            addClassForElement(listParentId, CLASS_ELEMENT_HIDDEN);
        }
    }

    /**
     * Applies to the list header element, not to the list parent used by the navigation setters.
     */
    private void setListSubItemStatusToBrowser(String suffixListHeaderId, ListSubStatus status) {

        String id = PREFIX_ELEMENT_ID_LIST_HEADER + suffixListHeaderId;

        Arrays.stream(ListSubStatus.values())
        .forEach(e -> removeClassForElement(id, e.getClassName()));

        addClassForElement(id, status.getClassName());

    }
    protected boolean isVisibleForElement(String id) {
        return !hasClassForElement(id, CLASS_ELEMENT_HIDDEN);
    }

    protected void setVisibleForElement(String id, boolean visible) {
        if (visible) {
            removeClassForElement(id, CLASS_ELEMENT_HIDDEN);
        } else {
            addClassForElement(id, CLASS_ELEMENT_HIDDEN);
        }
    }

    public boolean isEnabledForElement(String id) {
        // A null or false disabled property counts as enabled.
        Boolean b = getPropertyBoolean(id, PROPERTY_DISABLED);
        if ((b != null) && b) {
            return false;
        }
        return true;
    }

    public void setEnabledForElement(String id, boolean enabled) {
        if (enabled) {
            // Enabling clears the property by passing null instead of setting false.
            setPropertyBoolean(id, PROPERTY_DISABLED, null);
        } else {
            setPropertyBoolean(id, PROPERTY_DISABLED, true);
        }
    }

    public Boolean getCheckedForElement(String id) {
        return getPropertyBoolean(id, PROPERTY_CHECKED);
    }

    public void setCheckedForElement(String id, boolean checked) {
        if (checked) {
            setPropertyBoolean(id, PROPERTY_CHECKED, true);
        } else {
            // Unchecking clears the property by passing null instead of setting false.
            setPropertyBoolean(id, PROPERTY_CHECKED, null);
        }
    }

    public void setDropDownItem(String id, List<String> items) {

        // Each item serves as both the option value and its visible text.
        List<OptionTagEntry> list = items.stream().map(i -> new OptionTagEntry(i, i)).toList();
        // The current selection is read before the options are replaced and restored only if it is
        // still one of the new items.
        String s = getValue(id);
        setOption(id, list);

        if (items.contains(s)) {
            setValue(id, s);
        }
    }

    /**
     * Runs before notifyLoadCompleted, so a subclass override that skips super loses the theme
     * class.
     */
    @Override
    protected void setupForLoadCompleted() {
        updateTheme();
    }

    @Override
    protected void notifyLoadCompleted() {
    }

    @Override
    protected void notifyCommandIssued(String command) {
        String prefix = "open-url-";
        // Commands without this prefix are ignored; everything after the prefix is taken as the
        // URL.
        if (command.startsWith(prefix)) {
            String url = command.substring(prefix.length());
            try {

                IWebBrowser browser = PlatformUI.getWorkbench()
                        .getBrowserSupport().getExternalBrowser();
                  browser.openURL(new URL(url));

            } catch (PartInitException e) {
                String msg = "Could not open Web Browser.";
                QeCommonUtilPlugin.logException(msg, e);
                MessageDialog.openError(getShell(), QeCommonUtilPlugin.MESSAGE_DIALOG_TITLE_QE, msg);
            } catch (MalformedURLException e) {
                String msg = "Could not open Url[" + url + "]";
                QeCommonUtilPlugin.logException(msg, e);
                MessageDialog.openError(getShell(), QeCommonUtilPlugin.MESSAGE_DIALOG_TITLE_QE, msg);
            }
        }
    }

    private void updateTheme() {
        // Both theme classes are removed first so switching themes never leaves two on the body.
        Arrays.stream(Theme.values()).forEach(e -> removeClassForBody(e.getId()));
        // The theme is dark only if the current theme's color registry defines this background
        // key; otherwise light is used.
        if (PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().hasValueFor("org.eclipse.ui.workbench.DARK_BACKGROUND")) {
            addClassForBody(Theme.DARK.getId());
        } else {
            addClassForBody(Theme.LIGHT.getId());
        }
    }

    protected void setProjectsToDropDown(String selectElementId) {
        IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        List<OptionTagEntry> list = new ArrayList<>();
        // The empty first entry gives the drop-down a blank choice.
        list.add(new OptionTagEntry("", ""));
        for (IProject prj : projects) {
            // Null or closed projects are left out.
            if (prj != null && prj.isOpen()) {
                list.add(new OptionTagEntry(prj.getName(), prj.getName()));
            }
        }

        String s = getValue(selectElementId);
        setOption(selectElementId, list);
        // Unlike setDropDownItem, the previous value is written back without checking that it is
        // still an option.
        setValue(selectElementId, s);
    }
}
