/*
 * Keeps track of which tool plugins are active, registers their p2 update sites, and opens their
 * information pages, all using values from a settings.ini property set. A single lazily created
 * instance restores the plugin-to-version map from instance preferences when it is built. It
 * updates and stores that map whenever a plugin reports its version, and sends the serialized map
 * to the data reporter. Settings are held in memory and filled on first use from a URL given by a
 * system property, then from a downloaded copy in the plugin state area, then from the copy
 * bundled in the plugin. After that first fill, one background job per instance refreshes the
 * downloaded copy. Update-site registration and browser launching run in Eclipse jobs, and
 * exceptions from network, file, p2 and browser calls are caught where they happen and logged.
 */
package com.velrator.apltool.update;

import com.velrator.apltool.common.Activator;
import com.velrator.logging.VelratorLoggingPlugin;
import com.velrator.logging.reporter.IVelratorDataReporter;
import com.velrator.logging.reporter.IVelratorDataReporter.AgreementType;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.equinox.p2.operations.ProvisioningSession;
import org.eclipse.equinox.p2.operations.RepositoryTracker;
import org.eclipse.equinox.p2.repository.metadata.IMetadataRepositoryManager;
import org.eclipse.equinox.p2.ui.ProvisioningUI;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class QEUpdateManager {
	/**
	 * Name of the JVM system property that holds another settings URL; when it is absent, the
	 * memory cache is filled from the disk cache or the bundled file instead.
	 */
	private static final String OPTION_SETTINGS_FILE_URL = "com.velrator.apltool.common.settingFileUrl";

	private static final String FILE_NAME_SETTINGS_FILE = "settings.ini";

	/**
	 * Source that the background job downloads into the disk cache; nothing reads it into memory
	 * directly.
	 */
	private static final String URL_SETTINGS = "https://tool-support.example/e2studio/qe/common/settings.ini";

	/**
	 * Both the system-property fetch and the background download use these: 3000 ms to connect and
	 * 30000 ms for each wait on data; the read timeout is not a limit on the whole transfer.
	 */
	private static final int TIMEOUT_MILLISECOND_CONNECT = 3 * 1000;
	private static final int TIMEOUT_MILLISECOND_READ = 30 * 1000;

	/**
	 * Fallback settings key, used when a plugin ID has no entry in getPluginIdToUrlMap.
	 */
	private static final String KEY_URL_QE = "UrlQE";
	private static final String KEY_URL_QE_USB = "UrlUSB";
	private static final String KEY_URL_QE_BLE = "UrlBLE";
	private static final String KEY_URL_QE_TCPIP = "UrlTCPIP";
	private static final String KEY_URL_QE_VDC5 = "UrlVDC5";
	private static final String KEY_URL_QE_POWER = "UrlPOWER";
	private static final String KEY_URL_QE_GLCDC = "UrlGLCDC";
	private static final String KEY_URL_QE_UART = "UrlUART";
	private static final String KEY_URL_QE_TOUCH = "UrlTOUCH";
	private static final String KEY_URL_QE_BLERX = "UrlBLERX";
	private static final String KEY_URL_QE_CAPTOUCH = "UrlTOUCH";
	private static final String KEY_URL_QE_BLERA = "UrlBLERA";
	private static final String KEY_URL_QE_MOTOR = "UrlMOTOR";
	private static final String KEY_URL_QE_CLOUD = "UrlCloud";

	private static final String PLUGIN_ID_QE_USB = "com.velrator.apltool.usb";
	private static final String PLUGIN_ID_QE_BLE = "com.velrator.apltool.ble";
	private static final String PLUGIN_ID_QE_TCPIP = "com.velrator.apltool.tcpip";
	private static final String PLUGIN_ID_QE_VDC5 = "com.velrator.apltool.display";
	private static final String PLUGIN_ID_QE_POWER = "com.velrator.cdt.debug.consumptioncurrent";
	private static final String PLUGIN_ID_QE_GLCDC = "com.velrator.apltool.glcdc";
	private static final String PLUGIN_ID_QE_UART = "com.velrator.apltool.uart";
	private static final String PLUGIN_ID_QE_TOUCH = "com.velrator.apltool.touch";
	private static final String PLUGIN_ID_QE_BLERX = "com.velrator.apltool.blerx";
	private static final String PLUGIN_ID_QE_CAPTOUCH = "com.velrator.apltool.captouch";
	private static final String PLUGIN_ID_QE_BLERA = "com.velrator.apltool.blera";
	private static final String PLUGIN_ID_QE_MOTOR = "com.velrator.qe.motor";
	private static final String PLUGIN_ID_QE_CLOUD = "com.velrator.qe.cloud";

	private static final String EXTENSION_FOR_FIND_HTML_PROGRAM = "html";
	private static final String EXTENSION_FOR_FIND_HTM_PROGRAM = "htm";
	private static final String MESSAGE_FAILED_TO_LAUNCH_BROWSER = Messages.QEUpdateManager_0;
	private static final String MESSAGE_DIALOG_TITLE_QE = "QE"; //$NON-NLS-1$

	public static final String IMG_CLOSE = "icons/close.gif"; //$NON-NLS-1$
	public static final String IMG_CLOSE_HOT = "icons/close_hot.gif"; //$NON-NLS-1$

	/**
	 * getPluginIdToUrlMap maps this key to itself, so passing it as a plugin ID looks up the same
	 * key in the settings.
	 */
	private static final String KEY_URL_UPDATE_SITE = "UrlUpdateSite";

	/**
	 * The first key holds the serialized used-plugin map; the second holds the time of its last
	 * write, which restoreSettings uses to drop a map written on an earlier day.
	 */
	private static final String KEY_PREFERENCE_USING_QE_MAP = "UsingQeMap";
	private static final String KEY_PREFERENCE_USING_QE_MAP_LAST_UPDATED = "UsingQeMapLastUpdated";
	/**
	 * The serialized form is "id:version" pairs joined by commas, e.g. ids a and b with versions
	 * 1.0 and 2.1 give "a:1.0,b:2.1"; on restore, only pairs that split into exactly two parts are
	 * kept.
	 */
	private static final String SEPARATOR_USING_QE_MAP_KEY_AND_VALUE = ":";
	private static final String SEPARATOR_USING_QE_MAP_ENTRY = ",";
	private static final int LENGTH_SEPARATED_KEY_AND_VALUE_ARRAY = 2;

	/**
	 * Path segments passed to the data reporter: Ide or Proj as the major key, then Qe, then
	 * Common or a caller-given sub key.
	 */
	private static final String KEY_DATA_COLLECTION_IDE = "Ide";
	private static final String KEY_DATA_COLLECTION_PROJ = "Proj";
	private static final String KEY_DATA_COLLECTION_QE = "Qe";
	private static final String KEY_DATA_COLLECTION_COMMON = "Common";

	public static final String QE_CHANGE_DEVICE = "QE_CHANGE_DEVICE";
	public static final String QE_CHANGE_TARGET = "QE_CHANGE_TARGET";
	public static final String QE_CREATE_HEADFILE = "QE_CREATE_HEADFILE";

	/**
	 * Created once by getInstance and never cleared.
	 */
	private static QEUpdateManager instance = null;

	private Map<String, String> pluginIdToUrlMap;
	/**
	 * Once filled, this cache is never replaced, so a later download changes only the disk copy,
	 * which is read only by an instance whose memory cache is still empty.
	 */
	private Properties iniFileProperty;

	/**
	 * Plugin IDs whose update check has already been scheduled; an ID is added before its job
	 * runs, so a failing job is not retried for that ID.
	 */
	private Set<String> updateCheckedId;

	/**
	 * Maps plugin ID to the last reported version; restored from preferences at creation and
	 * written back on each report.
	 */
	private Map<String, String> usedQeMap;

	/**
	 * Ensures the background download is scheduled at most once per instance, even when filling
	 * the memory cache fails and is retried.
	 */
	private boolean settingsIniFileCacheUpdateStarted;

	private QEUpdateManager() {
	}

	/**
	 * get instance of this
	 *
	 * @return instance of this
	 */
	public synchronized static QEUpdateManager getInstance() {
		// Because the method is synchronized, concurrent first calls share one instance, and
		// restoreSettings runs before any caller receives it.
		if (instance == null) {
			instance = new QEUpdateManager();
			instance.restoreSettings();
		}
		return instance;
	}

	/**
	 * notify the tools(plugins) information to this class
	 *
	 * @param pluginId -
	 *                 Plugin ID. Plugin ID is immutable and must set
	 *                 constant-value. RECOMMENDED : set "com.velrator.apltool .xxxx"
	 * @param version  -
	 *                 Plugin version.
	 * @param properties - non-used now.
	 */
	public void notifyQEToolActive(String pluginId, String version, Map<String, String> properties) {

		// Null or empty arguments are ignored before anything is recorded.
		if (pluginId == null || pluginId.isEmpty()) {
			return;
		}
		if (version == null || version.isEmpty()) {
			return;
		}

		// This runs on every call, before the duplicate check, so a new version of an already seen
		// plugin still updates the map and the preferences.
		setQeUsingPluginData(pluginId, version);

		// The set lives only in memory, so each new instance schedules one check per plugin again.
		if (this.updateCheckedId == null) {
			this.updateCheckedId = new HashSet<String>();
		}
		if (this.updateCheckedId.contains(pluginId)) {
			return;
		}
		this.updateCheckedId.add(pluginId);

		try {
			// The settings lookup and the p2 repository change run in a job, so the caller's
			// thread is not held.
			Job j = new UpdateCheckJob(pluginId);
			j.schedule();
		} catch (Exception e) {
			logException("Failed to add update repository.", e); //$NON-NLS-1$
		}
	}

	/**
	 * Job that registers one plugin's update site with p2, provided the settings give both a URL
	 * and a nickname for it.
	 */
	private class UpdateCheckJob extends Job {
		private String pluginId;

		public UpdateCheckJob(String pluginId) {
			super(Messages.QEUpdateManager_2);
			this.pluginId = pluginId;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			if (this.pluginId == null) {
				return Status.CANCEL_STATUS;
			}
			addUpdateSiteRepository(pluginId);
			return Status.OK_STATUS;
		}

		private void addUpdateSiteRepository(String pluginId) {
			try {
				String url = getUpdateSiteRepositoryUrl(pluginId);
				String reposNickname = getUpdateSiteRepositoryNickname(pluginId);
				if (url == null || reposNickname == null) {
					return;
				}

				// URI.create throws IllegalArgumentException on a malformed value, and the catch
				// below logs it.
				URI uri = URI.create(url);
				ProvisioningSession session = ProvisioningUI.getDefaultUI().getSession();
				RepositoryTracker repositoryTracker = ProvisioningUI.getDefaultUI().getRepositoryTracker();
				IMetadataRepositoryManager repositoryManager = (IMetadataRepositoryManager) session
						.getProvisioningAgent().getService(IMetadataRepositoryManager.SERVICE_NAME);
				// Adding only URIs the metadata manager does not yet know keeps repeated checks
				// from registering the site again; if the manager service is missing, registration
				// is skipped.
				if (repositoryManager != null && !repositoryManager.contains(uri)) {
					repositoryTracker.addRepository(uri, reposNickname, session);
				}
			} catch (Exception e) {
				Activator.logException("Failed to add update site", e); //$NON-NLS-1$
			}
		}

		/**
		 * A null suffix turns the lookup key into UpdateSite_Urlnull, which the map cannot hold
		 * because all its keys start with UpdateSite_Url_, so the result is null.
		 */
		private String getUpdateSiteRepositoryUrl(String pluginId) {
			String suffix = getUpdateSiteRepositoryPluginIdSuffix(pluginId);
			Map<String, String> map = getCoupledInformationMap("UpdateSite_Url"); //$NON-NLS-1$
			return map.get("UpdateSite_Url" + suffix); //$NON-NLS-1$
		}

		private String getUpdateSiteRepositoryNickname(String pluginId) {
			String suffix = getUpdateSiteRepositoryPluginIdSuffix(pluginId);
			Map<String, String> map = getCoupledInformationMap("UpdateSite_Nickname"); //$NON-NLS-1$
			return map.get("UpdateSite_Nickname" + suffix); //$NON-NLS-1$
		}

		/**
		 * Example: the entry UpdateSite_PluginId_USB=com.velrator.apltool.usb gives the suffix
		 * _USB, so the URL comes from UpdateSite_Url_USB and the nickname from
		 * UpdateSite_Nickname_USB; if several entries name the same ID, the first in iteration
		 * order wins.
		 */
		private String getUpdateSiteRepositoryPluginIdSuffix(String pluginId) {
			Map<String, String> map = getCoupledInformationMap("UpdateSite_PluginId"); //$NON-NLS-1$
			Optional<Entry<String, String>> matchingEntry = map.entrySet().stream()
					.filter(x -> x.getValue().equals(pluginId)).findFirst();
			Entry<String, String> entry = matchingEntry.orElse(null);
			if (entry != null) {
				// The suffix keeps its leading underscore, so it can be appended directly to the
				// other two prefixes.
				return entry.getKey().substring("UpdateSite_PluginId".length());
			}
			return null;
		}
	}

	/**
	 * Every access goes through here, so the map is created by whichever method touches it first,
	 * including restoreSettings during getInstance.
	 */
	private Map<String, String> getUsedQeMap() {
		if (this.usedQeMap == null) {
			this.usedQeMap = new HashMap<String, String>();
		}

		return this.usedQeMap;
	}

	/**
	 * notify the tools(plugins) action to this class
	 *
	 * @param pluginId -
	 *                 Plugin ID.
	 * @param timing   -
	 *                 Describe the timing or the reason.
	 * @param lastTime - non-used now.
	 * @param properties - non-used now.
	 */
	public void notifyQEToolAction(String pluginId, String timing, boolean lastTime, Map<String, String> properties) {
		// nothing to do.
	}

	/**
	 * Reports the map of used QE tools to the data reporter under the given sub key.
	 *
	 * @param proj	- Eclipse Project as: fixed scope - specific project or Ide part
	 * @param subKey		- sub key of the reported setting
	 * @param value	- non-used now.
	 **/
	@SuppressWarnings("deprecation")
	public void setUserSettingData(IProject proj, String subKey, String value) {

		// If the logging plugin or its reporter is missing, nothing is reported.
		IVelratorDataReporter logger = null;
		if (VelratorLoggingPlugin.getDefault() != null) {
			logger = VelratorLoggingPlugin.getDefault().getVelratorDataReporter();
		}
		if (logger != null) {
			// Same "id:version" list as the one stored in preferences; the map is a HashMap, so
			// the order of entries is not fixed.
			String valueText = this.getUsedQeMap().entrySet().stream()
					.map(entry -> entry.getKey() + SEPARATOR_USING_QE_MAP_KEY_AND_VALUE + entry.getValue())
					.collect(Collectors.joining(SEPARATOR_USING_QE_MAP_ENTRY));
			// A non-null project selects the Proj branch and is passed on as the scope; null
			// reports at IDE level.
			String majorKey = proj != null ? KEY_DATA_COLLECTION_PROJ : KEY_DATA_COLLECTION_IDE;
			logger.setUserSettings(Activator.PLUGIN_ID, AgreementType.ImproveTool, proj, majorKey,
					KEY_DATA_COLLECTION_QE, subKey, valueText);
		}
	}

	/**
	 * Open the information URL of the specific tool(plugin).
	 *
	 * @param pluginId        -
	 *                          Plugin ID.
	 * @param version   -
	 *                          Plugin version.
	 * @param parameter -
	 *                          Set the campaign parameter if you have it.
	 *                          If you input this parameter, it will combine to
	 *                          "?campaign=" and your parameter.
	 *                          If this is null or empty, "QE" followed by the
	 *                          version (if not null) is used.
	 */
	public void openUpdateInformation(String pluginId, String version, String parameter) {
		if (pluginId == null || pluginId.isEmpty()) {
			return;
		}

		// Example: with a null parameter and version 2.0 the campaign is QE2.0; with a null
		// version it is just QE.
		String cp = parameter;
		if (cp == null || cp.isEmpty()) {
			cp = MESSAGE_DIALOG_TITLE_QE;
			if (version != null) {
				cp += version;
			}
		}

		try {
			// Example: com.velrator.apltool.uart maps to the key UrlUART, and the opened URL is
			// that value plus ?campaign="QE2.0", with the quotes kept as typed and nothing
			// URL-encoded.
			String url = getUpdateInformationURL(pluginId, null);
			String param = "?campaign=\"" + cp + "\"";
			// When no URL is found, nothing opens and nothing is logged.
			if (url != null) {
				openBrowserWithJob(url + param);
			}
		} catch (Exception e) {
			logException("Failed to open Browser.", e); //$NON-NLS-1$
		}
	}

	/**
	 * Open a browser in a background job.
	 *
	 * @param url -
	 *            url to open
	 */
	public void openBrowserWithJob(String url) {
		try {
			// Scheduling returns at once; the job, not the caller, handles any launch failure.
			Job j = new OpenBrowserJob(url);
			j.schedule();
		} catch (Exception e) {
			logException("Failed to open Browser.", e); //$NON-NLS-1$
		}
	}

	/**
	 * Repeats the argument checks of notifyQEToolActive so the method holds on its own.
	 */
	@SuppressWarnings("deprecation")
	private void setQeUsingPluginData(String pluginId, String version) {
		if (pluginId == null || version == null) {
			return;
		}
		if (pluginId.isEmpty() || version.isEmpty()) {
			return;
		}

		// Only a new plugin or a changed version is reported, with AgreementType.Information under
		// Ide/Qe/Common and the whole map as the value.
		if (!this.getUsedQeMap().containsKey(pluginId) || !version.equals(this.getUsedQeMap().get(pluginId))) {
			this.getUsedQeMap().put(pluginId, version);
			IVelratorDataReporter logger = null;
			if (VelratorLoggingPlugin.getDefault() != null) {
				logger = VelratorLoggingPlugin.getDefault().getVelratorDataReporter();
			}
			if (logger != null) {
				String valueText = this.getUsedQeMap().entrySet().stream()
						.map(entry -> entry.getKey() + SEPARATOR_USING_QE_MAP_KEY_AND_VALUE + entry.getValue())
						.collect(Collectors.joining(SEPARATOR_USING_QE_MAP_ENTRY));
				logger.setUserSettings(Activator.PLUGIN_ID, AgreementType.Information, null,
						KEY_DATA_COLLECTION_IDE, KEY_DATA_COLLECTION_QE, KEY_DATA_COLLECTION_COMMON, valueText);
			}
		}
		// Storing happens even when nothing changed, which rewrites the last-updated time that
		// restoreSettings compares against.
		try {
			this.storeSettings();
		} catch (Exception e) {
			Activator.logException("Failed write to preference store", e);
		}
	}

	private void restoreSettings() {
		// The map is cleared first, so a stale or unreadable stored value leaves it empty rather
		// than mixed.
		ScopedPreferenceStore store = new ScopedPreferenceStore(InstanceScope.INSTANCE, Activator.PLUGIN_ID);
		this.getUsedQeMap().clear();
		boolean clearUsedQeMap = false;
		// The stored map is kept only if its timestamp has the same year and day of year as now; a
		// write from yesterday, or from the same day in another year, clears it. The parse expects
		// the ISO text that storeSettings writes.
		if (store.contains(KEY_PREFERENCE_USING_QE_MAP_LAST_UPDATED)) {
			String stored = store.getString(KEY_PREFERENCE_USING_QE_MAP_LAST_UPDATED);
			LocalDateTime dt = LocalDateTime.parse(stored);
			LocalDateTime now = LocalDateTime.now();

			if (dt.getYear() != now.getYear() || dt.getDayOfYear() != now.getDayOfYear()) {
				clearUsedQeMap = true;
			}
		}
		if (!clearUsedQeMap && store.contains(KEY_PREFERENCE_USING_QE_MAP)) {
			String stored = store.getString(KEY_PREFERENCE_USING_QE_MAP);
			// Example: "a:1.0,b:2.1" restores a→1.0 and b→2.1; an empty string yields one empty
			// entry that splits into one part and is skipped, and a value containing a colon
			// splits into three parts and is skipped too.
			String[] entries = stored.split(SEPARATOR_USING_QE_MAP_ENTRY);

			for (String entryString : entries) {
				String[] keyValue = entryString.split(SEPARATOR_USING_QE_MAP_KEY_AND_VALUE);
				if (keyValue.length == LENGTH_SEPARATED_KEY_AND_VALUE_ARRAY) {
					this.getUsedQeMap().put(keyValue[0], keyValue[1]);
				}
			}
		}
	}

	/**
	 * save writes the instance preferences to disk and can throw IOException, which
	 * setQeUsingPluginData catches and logs.
	 */
	private void storeSettings() throws IOException {
		ScopedPreferenceStore store = new ScopedPreferenceStore(InstanceScope.INSTANCE, Activator.PLUGIN_ID);
		String s = this.getUsedQeMap().entrySet().stream()
				.map(entry -> entry.getKey() + SEPARATOR_USING_QE_MAP_KEY_AND_VALUE + entry.getValue())
				.collect(Collectors.joining(SEPARATOR_USING_QE_MAP_ENTRY));
		store.setValue(KEY_PREFERENCE_USING_QE_MAP, s);
		// Local time without a zone, matching the day comparison in restoreSettings.
		LocalDateTime dt = LocalDateTime.now();
		store.setValue(KEY_PREFERENCE_USING_QE_MAP_LAST_UPDATED, dt.toString());
		store.save();
	}

	/**
	 * Job that opens a URL with the program registered for .html, falling back to .htm.
	 */
	private class OpenBrowserJob extends Job {

		private String url;

		public OpenBrowserJob(String url) {
			super(Messages.QEUpdateManager_3);
			this.url = url;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			boolean success = false;
			try {
				// findProgram looks up the operating system's association for the extension;
				// execute returns false when the launch fails.
				Program p = Program.findProgram(EXTENSION_FOR_FIND_HTML_PROGRAM);
				if (p == null) {
					p = Program.findProgram(EXTENSION_FOR_FIND_HTM_PROGRAM);
				}
				if (p != null) {
					success = p.execute(this.url);
				}
			} catch (Exception e) {
				logException("Failed to open Broswer.", e); //$NON-NLS-1$
			}
			// An exception, no associated program, or a false result from execute all lead to the
			// error dialog below.
			if (success) {
				return Status.OK_STATUS;
			}

			// the dialog must be opened on the UI thread
			Display.getDefault().asyncExec(() -> {
				// With no active workbench window, the dialog gets a null parent shell.
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				MessageDialog.openError(
						window != null ? window.getShell() : null,
						QEUpdateManager.MESSAGE_DIALOG_TITLE_QE,
						QEUpdateManager.MESSAGE_FAILED_TO_LAUNCH_BROWSER);
			});

			// The error status is also returned to the job framework.
			return new Status(IStatus.ERROR, Activator.PLUGIN_ID, QEUpdateManager.MESSAGE_FAILED_TO_LAUNCH_BROWSER);
		}
	}

	/**
	 * The only call here passes a null mode, so the mapped key is used unchanged; a non-null mode
	 * is prepended, e.g. mode X with UrlUSB gives XUrlUSB.
	 */
	private String getUpdateInformationURL(String pluginId, String mode) {
		Properties props = this.getIniFileProperty();
		if (props == null) {
			return null;
		}

		try {
			// props is a clone, so lookups never touch the shared cache.
			String key = getPluginIdToUrlMap().get(pluginId);
			if (key == null) {
				key = KEY_URL_QE;
			}
			if (mode != null) {
				key = mode + key;
			}
			return props.getProperty(key);
		} catch (Exception e) {
			logException("Failed to get update information URL.", e); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Locates the copy bundled under lib/; FileLocator.toFileURL extracts it to a real file when
	 * needed. The multi-argument URI constructor quotes characters such as spaces that the URL
	 * path may hold raw, which new File(URI) needs. On null, the reader in
	 * getIniFilePropertyFromDefault throws and its catch yields null.
	 */
	private static File getIniFile() {
		try {
			Bundle bundle = Activator.getBundle();
			URL entry = bundle.getEntry("lib/"+FILE_NAME_SETTINGS_FILE); //$NON-NLS-1$
			URL fileUrl = FileLocator.toFileURL(entry);

			URI uri = new URI(fileUrl.getProtocol(), fileUrl.getPath(), null);
			return new File(uri);
		} catch (IOException | URISyntaxException e) {
			logException("Failed to get settings.ini file.", e); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Built once; the values are settings keys, not URLs.
	 */
	private Map<String, String> getPluginIdToUrlMap() {
		if (this.pluginIdToUrlMap == null) {
			this.pluginIdToUrlMap = new HashMap<>();
			this.pluginIdToUrlMap.put(PLUGIN_ID_QE_USB, KEY_URL_QE_USB);
			this.pluginIdToUrlMap.put(PLUGIN_ID_QE_BLE, KEY_URL_QE_BLE);
			this.pluginIdToUrlMap.put(PLUGIN_ID_QE_TCPIP, KEY_URL_QE_TCPIP);
			this.pluginIdToUrlMap.put(PLUGIN_ID_QE_VDC5, KEY_URL_QE_VDC5);
			this.pluginIdToUrlMap.put(PLUGIN_ID_QE_POWER, KEY_URL_QE_POWER);
			this.pluginIdToUrlMap.put(PLUGIN_ID_QE_GLCDC, KEY_URL_QE_GLCDC);
			this.pluginIdToUrlMap.put(PLUGIN_ID_QE_UART, KEY_URL_QE_UART);
			this.pluginIdToUrlMap.put(PLUGIN_ID_QE_TOUCH, KEY_URL_QE_TOUCH);
			this.pluginIdToUrlMap.put(PLUGIN_ID_QE_BLERX, KEY_URL_QE_BLERX);
			this.pluginIdToUrlMap.put(PLUGIN_ID_QE_CAPTOUCH, KEY_URL_QE_CAPTOUCH);
			this.pluginIdToUrlMap.put(PLUGIN_ID_QE_BLERA, KEY_URL_QE_BLERA);
			this.pluginIdToUrlMap.put(PLUGIN_ID_QE_MOTOR, KEY_URL_QE_MOTOR);
			this.pluginIdToUrlMap.put(PLUGIN_ID_QE_CLOUD, KEY_URL_QE_CLOUD);

			this.pluginIdToUrlMap.put(KEY_URL_UPDATE_SITE, KEY_URL_UPDATE_SITE);
		}
		return this.pluginIdToUrlMap;
	}

	/**
	 * This method returns the image of the specified file name.
	 *
	 * @param filename - as: String
	 * @return -
	 *           {@link Image} Return null if the image could not be read.
	 */
	public Image getImage(String filename) {
		// The path is relative to the bundle root, as with IMG_CLOSE; each call creates a new SWT
		// Image, which the caller owns and must dispose.
		try {
			Bundle bundle = Activator.getBundle();
			IPath path = Path.fromPortableString(filename);
			URL entry = FileLocator.find(bundle, path, null);
			if (entry == null) {
				return null;
			}
			URL fileUrl = FileLocator.resolve(entry);
			ImageDescriptor imgDesc = ImageDescriptor.createFromURL(fileUrl);
			return imgDesc.createImage();
		} catch (IOException e) {
			logException("Failed to get image. file=" + filename, e); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * When the plugin has no log, the message is dropped.
	 */
	private static void logException(String message, Exception e) {
		ILog log = Activator.getLog();
		if (log != null) {
			log.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, message, e));
		}
	}

	/**
	 * Get the specific value of the key from the settings file.
	 *
	 * @param key - as: String
	 * @return String value
	 */
	public String getInformationURL(String key) {
		// Returns the raw settings value for the key, with no plugin-ID mapping or fallback key.
		if (key == null || key.isEmpty()) {
			return null;
		}

		try {
			Properties props = this.getIniFileProperty();
			if (props == null) {
				return null;
			}
			return props.getProperty(key);
		} catch (Exception e) {
			logException("Failed to get URL inforamtion.", e); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Get the coupled value of the key from the settings file.
	 *
	 * @param key -
	 *            key will formatted like "{key}_{suffix}" in the ini file.
	 * @return Map<String key, String value> map<{key}_{suffix}, {value}>
	 */
	public Map<String, String> getCoupledInformationMap(String key) {
		// Example: the key UpdateSite_Url matches UpdateSite_Url_USB but not UpdateSite_UrlX; a
		// new map is returned on every call, empty when the key is null or no settings could be
		// loaded, and entries whose key or value is not a String are skipped.
		Properties props = this.getIniFileProperty();
		Map<String, String> map = new LinkedHashMap<>();
		if (props == null || key == null) {
			return map;
		}

		for (Entry<Object, Object> e : props.entrySet()) {
			if (!(e.getKey() instanceof String entryKey)) {
				continue;
			}
			if (!(e.getValue() instanceof String entryValue)) {
				continue;
			}
			if (entryKey.startsWith(key + "_")) {
				map.put(entryKey, entryValue);
			}
		}
		return map;
	}

	/**
	 * Get the information from the ini file.
	 * Memory Cache
	 * On the first call, the data is read from the URL given by the system property.
	 * If that fails, the disk cache is read, and if that is empty too, the built-in data is read.
	 * A background job is then started once to download settings.ini from the server into the disk cache.
	 *
	 * @return this is clone object of cached Property. If nothing could be read, return null.
	 */
	private synchronized Properties getIniFileProperty() {
		// An empty result counts as a failure, so a reachable URL that returns nothing still falls
		// back; synchronization makes concurrent first callers fill the cache only once.
		if (this.iniFileProperty == null) {
			this.iniFileProperty = getIniFilePropertyFromSpecifiedUrl();
			if (this.iniFileProperty == null || this.iniFileProperty.isEmpty()) {
				this.iniFileProperty = this.getIniFilePropertyFromCache();
			}
			if (this.iniFileProperty == null || this.iniFileProperty.isEmpty()) {
				this.iniFileProperty = this.getIniFilePropertyFromDefault();
			}

			// The download is scheduled after the first fill whichever source succeeded, including
			// when all of them failed.
			if (!this.settingsIniFileCacheUpdateStarted) {
				this.settingsIniFileCacheUpdateStarted = true;
				this.startUpdateSettingsIniCacheJob();
			}
		}
		// The clone lets callers use the settings without holding the lock and keeps them from
		// changing the shared cache; when all three sources fail this is null, and the next call
		// tries them all again.
		return this.iniFileProperty != null ? (Properties) this.iniFileProperty.clone() : null;
	}

	private Properties getIniFilePropertyFromDefault() {
		Properties props = null;
		try (FileReader fr = new FileReader(getIniFile()); BufferedReader br = new BufferedReader(fr);) {
			props = new Properties();
			props.load(br);
		} catch (Exception e) {
			logException("Failed to get " + FILE_NAME_SETTINGS_FILE + " from local.", e); //$NON-NLS-1$ //$NON-NLS-2$
			props = null;
		}
		return props;
	}

	/**
	 * A missing cache file returns null without logging, so the bundled file is tried next.
	 */
	private Properties getIniFilePropertyFromCache() {
		Properties props = null;
		if (this.getCachedSettingsIniFile().exists()) {
			try (FileReader fr = new FileReader(this.getCachedSettingsIniFile()); BufferedReader br = new BufferedReader(fr);) {
				props = new Properties();
				props.load(br);
			} catch (Exception e) {
				logException("Failed to get " + FILE_NAME_SETTINGS_FILE + " from local cache.", e); //$NON-NLS-1$ //$NON-NLS-2$
				props = null;
			}
		}
		return props;
	}

	/**
	 * The response body is decoded as UTF-8, whereas the two FileReader-based loaders use the
	 * platform default charset.
	 */
	private Properties getIniFilePropertyFromSpecifiedUrl() {
		String url = System.getProperty(OPTION_SETTINGS_FILE_URL);

		Properties props = null;
		if (url != null) {
			try {
				URL u = new URL(url);
				URLConnection conn = u.openConnection();
				conn.setReadTimeout(TIMEOUT_MILLISECOND_READ);
				conn.setConnectTimeout(TIMEOUT_MILLISECOND_CONNECT);
				conn.connect();

				try (InputStreamReader isr = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8);
						BufferedReader reader = new BufferedReader(isr);) {
					props = new Properties();
					props.load(reader);
				}

			} catch (Exception e) {
				logException("Failed to get " + FILE_NAME_SETTINGS_FILE + " from server.", e); //$NON-NLS-1$ //$NON-NLS-2$
				props = null;
			}
		}
		return props;
	}

	/**
	 * The state location is the plugin's writable per-workspace area, so the download survives
	 * restarts.
	 */
	private File getCachedSettingsIniFile() {
		IPath stateLocation = getStateLocation();
		return stateLocation.append(FILE_NAME_SETTINGS_FILE).toFile();
	}

	/**
	 * The job returns OK or CANCEL; download errors are already logged inside
	 * updateSettingsIniCache.
	 */
	private void startUpdateSettingsIniCacheJob() {
		Job updateSettingsIniCacheJob = new Job("Update QE common settings") {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				boolean updated = QEUpdateManager.this.updateSettingsIniCache(QEUpdateManager.URL_SETTINGS);

				return updated ? Status.OK_STATUS : Status.CANCEL_STATUS;
			}
		};
		updateSettingsIniCacheJob.schedule();
	}

	/**
	 * Because this method is synchronized on the manager, getIniFileProperty waits while a
	 * download is in progress.
	 */
	private synchronized boolean updateSettingsIniCache(String url) {
		boolean success = false;
		try {
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.setReadTimeout(TIMEOUT_MILLISECOND_READ);
			conn.setConnectTimeout(TIMEOUT_MILLISECOND_CONNECT);
			conn.connect();

			// The cache file is written only after the whole response was read.
			try (InputStream in = conn.getInputStream(); BufferedInputStream bis = new BufferedInputStream(in)) {
				byte[] data = bis.readAllBytes();
				// An empty response returns false and leaves any earlier cache file in place.
				if (data.length == 0) {
					return false;
				}
				// Files.write with no options creates the file or replaces its whole content.
				Files.write(this.getCachedSettingsIniFile().toPath(), data);
				success = true;
			}

		} catch (IOException e) {
			String msg = "Failed to download " + FILE_NAME_SETTINGS_FILE + " from server.(" + url + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			logException(msg, e);
		}
		return success;
	}

	/**
	 * The bundle is found from the Activator class, so the location belongs to this plugin.
	 */
	private static IPath getStateLocation() {
		return Platform.getStateLocation(FrameworkUtil.getBundle(Activator.class));
	}

}
