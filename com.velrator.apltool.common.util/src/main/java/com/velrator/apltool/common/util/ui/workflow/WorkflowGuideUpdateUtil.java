/*
 * Keeps a local copy of a guide-information XML fetched from a URL, and from it picks, for a given
 * product version, the newest matching workflow zip and video set. getGuideInfo parses the cached
 * XML on first use and starts a background Job that downloads the XML again, so an instance works
 * from whatever cache existed when it first needed data. overwriteToWorkflow downloads the chosen
 * zip and extracts it into a folder named after the guide version under the download area. It
 * marks that folder complete with a marker file and then copies it over the workflow folder under
 * the state location. getVideoUrlMap returns video URLs per sub-item key for the current locale
 * language. The nested GuideInfo, WorkflowUpdateInfo, VideoInfo and VideoItemInfo classes parse
 * the guide, update, video and item elements and drop entries that lack required values.
 */
package com.velrator.apltool.common.util.ui.workflow;

import com.velrator.apltool.common.util.QeCommonUtilPlugin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.osgi.framework.Version;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * ガイド情報(zip、動画URL)を管理するクラス
 */
public class WorkflowGuideUpdateUtil {

    private static final int BUFFER_SIZE = 4096; // 解凍時のバッファザイズ
    private static final int BUFFER_SIZE_DOWNLOAD_ZIP = 1024; // zip ダウンロード時のバッファサイズ
    private static final int TIMEOUT_MILLISECOND_READ = 30000; // readタイムアウト値[ms]
    private static final int TIMEOUT_MILLISECOND_CONNECT = 3000; // connectタイムアウト値[ms]

    private URL guideInfoXmlUrl; // ワークシートガイド情報ファイルURL
    private File downloadAreaDirectory; // ダウンロードしたファイルの配置先ディレクトリ

    /**
     * Loaded lazily by getGuideInfo and never reloaded by this instance; the background refresh
     * only rewrites the cache file on disk.
     */
    private GuideInfo guideInfo; // ガイド情報

    /**
     * コンストラクタ
     * @param guideInfoXmlUrl ワークシートガイド情報ファイルURL
     * @param downloadAreaDirectory ファイルをダウンロードするディレクトリ
     */
    public WorkflowGuideUpdateUtil(URL guideInfoXmlUrl, File downloadAreaDirectory) {
        // Only stores the arguments; no file or network access happens until a method first needs
        // the guide information.
        this.guideInfoXmlUrl = guideInfoXmlUrl;
        this.downloadAreaDirectory = downloadAreaDirectory;
    }

    /**
     * Eclipseのワークフローフォルダをガイドのzipで上書きする.
     * @param stateLocation Eclipseワークフォルダ配置先ルートフォルダ
     */
    public void overwriteToWorkflow(File stateLocation, Version qeVersion) {
        // 展開先ルートフォルダ (Eclipseの状態管理フォルダ直下の、workflowフォルダ)
        File workflowFolder = new File(stateLocation, AbstractWorkflowCompositeBase.FOLDER_NAME_WORKFLOW);

        // ガイドzipをダウンロードし、解凍する
        this.downloadAndExtractGuide(qeVersion);

        // zipを解凍したキャッシュのフォルダからコピー
        WorkflowUpdateInfo updateInfo = this.getGuideInfo().getWorkflowUpdateInfo(qeVersion);
        // Both this check and downloadAndExtractGuide ask the same GuideInfo with the same
        // version, so they pick the same entry. Copying happens only when the completion marker
        // exists, so a failed or partial extraction leaves the workflow folder untouched, and a
        // version with no matching entry copies nothing.
        if (updateInfo != null && updateInfo.isCacheAvailable(this.getDownloadAreaDirectory())) {
            try {
                // copyDirectory merges into workflowFolder, replacing same-named files and keeping
                // the others; the marker file is copied along with the extracted content.
                FileUtils.copyDirectory(updateInfo.getDownloadFolder(this.getDownloadAreaDirectory()), workflowFolder);
            } catch (IOException e) {
                QeCommonUtilPlugin.logException("Failed to overwrite workflow folder.", e);
            }
        }
    }

    /**
     * 動画URLマップを取得する.
     * @return 動画URLマップ。キーは動画のviewModelKey
     */
    public Map<String, URL> getVideoUrlMap(Version qeVersion) {
        // A new mutable map is returned on every call; it stays empty when no video entry supports
        // qeVersion.
        Map<String, URL> map = new HashMap<>();
        VideoInfo info = getGuideInfo().getVideoInfo(qeVersion);
        if (info != null) {
            for (VideoItemInfo item : info.getVideoItemList()) {
                // キーはviewModelKeyとする
                String key = item.getSubItemKey();
                URL url = item.getVideoUrl();
                // Besides empty keys, whitespace-only keys are skipped here; the URL is null when
                // the item has neither the current language nor a default entry.
                if (key == null || key.isBlank() || url == null) {
                    continue;
                }
                // When two items share a key, the later one in document order wins.
                map.put(key, url);
            }
            return map;
        }
        else {
            return map;
        }
    }

    /**
     * ワークシートガイド情報ファイルのURLを返す.
     *
     * @return ワークシートガイド情報ファイルのURL
     */
    public URL getGuideInformationXmlUrl() {
        return this.guideInfoXmlUrl;
    }

    /**
     * ダウンロードしたzipファイルやガイド情報キャッシュファイルの配置先ディレクトリを返す.
     *
     * @return ワークシートガイド情報ファイルの配置先ディレクトリ
     */
    public File getDownloadAreaDirectory() {
        return this.downloadAreaDirectory;
    }

    /**
     * ワークシートガイド情報ファイルのキャッシュFileオブジェクトを取得.
     *
     * @return ワークシートガイド情報ファイルのキャッシュFileオブジェクト
     */
    private File getGuideInfoXmlCache() {
        // For a URL path /guide/info.xml, split gives "", "guide", "info.xml", so the cache is
        // <downloadArea>/info.xml; a path of "/" splits to an empty array and yields null.
        String path = this.getGuideInformationXmlUrl().getPath();
        String[] sa = path.split("/");

        if (sa.length != 0) {
            return new File(this.getDownloadAreaDirectory(), sa[sa.length - 1]);
        }
        else {
            return null;
        }
    }

    /**
     * ワークシートガイド情報を取得する.
     * @return ワークシートガイド情報(GuideInfo)
     */
    private  GuideInfo getGuideInfo() {
        // The first call parses the cache and schedules a refresh Job; later calls reuse the same
        // object, which is never null because loadGuideInfo always returns one, though it may be
        // empty.
        if (this.guideInfo == null) {
            // ローカルキャッシュからローディングする
            this.guideInfo = this.loadGuideInfo();

            // Jobを起動して、次回に備えてキャッシュを更新しておく.
            this.startUpdateGuideInfoCacheJob();
        }
        return this.guideInfo;
    }

    /**
     * ワークシートガイド情報を取得する.
     * @return ワークシートガイド情報(GuideInfo)
     */
    private GuideInfo loadGuideInfo() {
        GuideInfo guide = new GuideInfo();
        File f = getGuideInfoXmlCache();
        // When the cache file is absent, as on a first run, or unreadable, an empty GuideInfo is
        // returned, so callers find no update or video entries until a later load reads a
        // refreshed file.
        if (f != null && f.canRead()) {
            guide.load(f);
        }
        return guide;
    }

    /**
     * ワークシートガイド情報を更新するJobをパラレルで実行する
     */
    private void startUpdateGuideInfoCacheJob() {
        // schedule returns at once and the Job runs in the background; it reports OK_STATUS only
        // when a non-empty body was written and CANCEL_STATUS on any failure, which has already
        // been logged.
        Job updateGuideInfoCacheJob = new Job("Update QE workflow guide info") {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // Reads the outer instance's URL field, so the Job always refreshes the same file
                // that loadGuideInfo reads.
                boolean updated = updateGuideUpdateInfoXmlCache(guideInfoXmlUrl);
                return updated ? Status.OK_STATUS : Status.CANCEL_STATUS;
            }
        };
        // 並列実行
        updateGuideInfoCacheJob.schedule();
    }

    /**
     * ワークシートガイド情報を更新する.
     * @param url ワークシートガイド情報ファイルURL
     * @return 成功時true 失敗時false
     */
    private synchronized boolean updateGuideUpdateInfoXmlCache(URL url) {
        // synchronized on this instance, so two refresh Jobs started from the same object write
        // the cache file one at a time.
        boolean success = false;
        try {
            URLConnection conn = url.openConnection();
            // タイムアウト指定
            conn.setReadTimeout(TIMEOUT_MILLISECOND_READ);
            // Timeouts are set before connecting: 3 s to connect and 30 s per read, so an
            // unreachable server ends the Job with an IOException instead of blocking it.
            conn.setConnectTimeout(TIMEOUT_MILLISECOND_CONNECT);
            // Connecting first means a failed connection leaves the existing cache untouched.
            conn.connect();

            File cache = getGuideInfoXmlCache();
            // parent is null when no cache path can be derived; then nothing is written and false
            // is returned.
            File parent = cache != null ? cache.getParentFile() : null;
            if (parent != null) {
                if (!parent.exists()) {
                    // The mkdirs result is not checked; if the folder cannot be made, the write
                    // below throws and the IOException is logged.
                    parent.mkdirs();
                }

                // 上書きを行う
                try (BufferedInputStream bis = new BufferedInputStream(conn.getInputStream())) {
                    // The whole response is read into memory before the cache file is opened, so
                    // an empty body or a failed read leaves the cache as it was.
                    byte[] data = bis.readAllBytes();
                    if (data.length != 0) {
                        // Files.write truncates and replaces the previous cache content in one
                        // call.
                        Files.write(this.getGuideInfoXmlCache().toPath(), data);
                        success = true;
                    }
                }
            }
        }
        catch (IOException ex) {
            // Any IOException from connecting, reading or writing is logged together with the URL
            // and leaves success false.
            String msg = "Failed to download xml file from server.(" + url.toString() + ")";
            QeCommonUtilPlugin.logException(msg, ex);
        }
        return success;
    }

    /**
     * zipダウンロード・解凍を行う. 既にキャッシュがある場合は何も行わない.
     */
    private void downloadAndExtractGuide(Version qeVersion) {
        GuideInfo gi = this.getGuideInfo();
        WorkflowUpdateInfo updateInfo = null;
        if (gi != null) {
            updateInfo = gi.getWorkflowUpdateInfo(qeVersion);
        }
        // Returns when no entry supports qeVersion, which includes the case of an empty or missing
        // cache; nothing is downloaded.
        if (updateInfo == null) {
            // 取得に失敗
            return;
        }

        File downloadArea = this.getDownloadAreaDirectory();

        // The marker file in the version folder means an earlier run finished extracting this
        // guide version, so the network is not used again.
        if (updateInfo.isCacheAvailable(downloadArea)) {
            return;
        }

        // zip保存・解凍先のフォルダ
        File downloadDir = updateInfo.getDownloadFolder(downloadArea);
        // A folder without the marker is left over from an interrupted or failed attempt and is
        // removed so extraction starts empty; if deletion fails it is only logged and the existing
        // folder is reused.
        if (downloadDir.exists()) {
            try {
                FileUtils.deleteDirectory(downloadDir);
            } catch (IOException e) {
                QeCommonUtilPlugin.logException("Cannot delete directory : " + downloadDir.getPath(), e);
            }
        }
        // Gives up, without logging, only when the folder still does not exist and cannot be
        // created.
        if (!downloadDir.exists() && !downloadDir.mkdirs()) {
            return;
        }

        // The zip is saved inside the version folder under the last segment of its URL path, e.g.
        // path /g/wf.zip with guide version 1.2 gives <downloadArea>/1.2.0/wf.zip.
        File downloadedZip = updateInfo.getDownloadZipFile(downloadArea);

        // ダウンロード
        try (BufferedInputStream in = new BufferedInputStream(openStreamWithTimeouts(updateInfo.getDownloadZipURL()));
            FileOutputStream fileOutputStream = new FileOutputStream(downloadedZip);) {
            byte[] dataBuffer = new byte[BUFFER_SIZE_DOWNLOAD_ZIP];
            int bytesRead = 0;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((bytesRead = in.read(dataBuffer, 0, BUFFER_SIZE_DOWNLOAD_ZIP)) != -1) {
                fileOutputStream.write(dataBuffer, 0, bytesRead);
            }
        } catch (IOException e) {
            // A download failure is only logged and extraction is still attempted; if no zip file
            // was created, ZipFile throws, unzipSpecificFolder returns -1 and no marker is
            // written.
            QeCommonUtilPlugin.logException(e);
        }

        // 解凍
        if (unzipSpecificFolder(downloadedZip, downloadDir) != -1) {
            updateInfo.outputCacheAvailableFile(downloadArea);
        }

        // zipは削除
        try {
            // The zip is removed whatever the outcome, leaving only extracted files and the
            // marker; a failure, such as the file never having been created, is logged.
            Files.delete(downloadedZip.toPath());
        } catch (IOException e) {
            QeCommonUtilPlugin.logException("Cannot delete file : " + downloadedZip.getPath(), e);
        }
    }

    /**
     * Opens the URL with the same connect and read timeouts as the guide information download.
     */
    private static InputStream openStreamWithTimeouts(URL url) throws IOException {
        // No explicit connect is needed because getInputStream connects using the timeouts set
        // here; the caller owns and closes the returned stream.
        URLConnection conn = url.openConnection();
        conn.setReadTimeout(TIMEOUT_MILLISECOND_READ);
        conn.setConnectTimeout(TIMEOUT_MILLISECOND_CONNECT);
        return conn.getInputStream();
    }

    /**
     * zipを解凍する.
     * @param zip 解凍対象zipファイル
     * @param destDirectory 解凍後のファイル配置先ルートフォルダ
     * @return ファイルを解凍したら1、解凍するファイルがなければ0、失敗時は-1を返す
     */
    private int unzipSpecificFolder(File zip, File destDirectory) {
        // Stays 0 unless at least one file entry is extracted; any exception from opening the zip
        // or from extractFile turns it into -1, even after some files were already written.
        int foundAndExtracted = 0;
        try (ZipFile zipFile = new ZipFile(zip, ZipFile.OPEN_READ)) {
            // Creates the destination even when the archive has no directory entries.
            destDirectory.mkdirs();

            Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();
            while (zipFileEntries.hasMoreElements()) {
                ZipEntry entry = zipFileEntries.nextElement();
                // Directory entries are skipped; their folders are created from the file paths in
                // extractFile.
                if (!entry.isDirectory()) {
                    // ディレクトリ以外のEntryを解凍
                    this.extractFile(zipFile, entry, destDirectory);
                    foundAndExtracted = 1;
                }
            }
        } catch (Exception e) {
            QeCommonUtilPlugin.logException("Failed to unzip : " + zip.toPath(), e);
            foundAndExtracted = -1;
        }
        return foundAndExtracted;
    }

    /**
     * 解凍対象Entryを展開する. 既にファイルが存在する場合は展開しない.
     * @param zipFile 解凍対象zipファイル
     * @param entry 解凍対象Entry
     * @param destDirectory Enytyの配置先
     * @return 解凍して配置したファイルの絶対パス
     * @throws IOException 解凍処理で例外発生
     */
    private String extractFile(ZipFile zipFile, ZipEntry entry, File destDirectory) throws IOException {
        String extractFile = entry.getName();
        File destFile = new File(destDirectory, extractFile);
        // Canonical paths resolve ".." and symbolic links, so an entry such as ../x.txt lands
        // outside destDirectory and is rejected; the IOException aborts the whole extraction with
        // -1.
        if (!destFile.getCanonicalFile().toPath().startsWith(destDirectory.getCanonicalFile().toPath())) {
            throw new IOException("Entry is outside of the target directory : " + extractFile);
        }
        // An existing file is kept as it is and its path returned without reading the entry.
        if (destFile.exists()) {
            return destFile.getAbsolutePath();
        }

        File parentDestFile = destFile.getParentFile();
        // Creates intermediate folders for nested entries such as a/b/c.txt.
        parentDestFile.mkdirs();
        // Entryの入力ストリームはZipFileのクローズ時に閉じられる
        BufferedInputStream bufIS = new BufferedInputStream(zipFile.getInputStream(entry));
        byte[] data = new byte[BUFFER_SIZE];
        try (FileOutputStream fOS = new FileOutputStream(destFile);
            BufferedOutputStream bufOS = new BufferedOutputStream(fOS, BUFFER_SIZE)) {
            int currentByte;
            // Copies in BUFFER_SIZE chunks; closing the try block flushes the buffered stream
            // before the timestamp is set, so the last write does not change the modification time
            // afterwards.
            while ((currentByte = bufIS.read(data, 0, BUFFER_SIZE)) != -1) {
                bufOS.write(data, 0, currentByte);
            }
        }

        // Gives the file the time stored in the entry; a failure only logs a message and does not
        // fail extraction.
        if (!destFile.setLastModified(entry.getTime())) {
            QeCommonUtilPlugin.logMessage("Failed setLastModified : " + destFile.getPath());
        }
        return destFile.getAbsolutePath();
    }

    /**
     * 文字列からVersionを作成する
     * @param v 文字列のversion c 1.2.3.qualifier形式
     * @return Versionオブジェクト 変換に失敗したときはnull
     */
    private static Version parseVersion(String v) {
        try {
            // Accepts major.minor.micro.qualifier with missing parts taken as 0, so "1.2" becomes
            // 1.2.0, while text such as "1.a" throws and is turned into null here.
            return Version.parseVersion(v);
        } catch (IllegalArgumentException e) {
            QeCommonUtilPlugin.logException("Illegal version : " + v, e);
            return null;
        }
    }

    /**
     * 文字列からURLを作成する
     * @param url 文字列のURL
     * @return URLオブジェクト 変換に失敗したときはnull
     */
    private static URL parseUrl(String url) {
        try {
            // URI.create throws IllegalArgumentException for malformed syntax.
            return URI.create(url).toURL();
        } catch (MalformedURLException | IllegalArgumentException e) {
            QeCommonUtilPlugin.logException("Illegal url : " + url, e);
            return null;
        }
    }

    /**
     * あるバージョンがmin以上かつmax未満かであるか判定する
     * @param qeVersion 比較対象のバージョン
     * @param min 最小バージョン（null許可. nullの場合は判定しない）
     * @param max 最大バージョン（null許可. nullの場合は判定しない）
     * @return 対象のバージョンがmin以上max未満の場合true(対象のバージョンがnullまたは空の場合はfalse)
     */
    private boolean isSupportMinInclusiveMaxExclusive(Version qeVersion, Version min, Version max) {
        // An absent or empty (0.0.0) product version matches nothing.
        if (qeVersion == null || qeVersion.equals(Version.emptyVersion)) {
            return false;
        }
        // Example with min 1.0.0 and max 2.0.0: 1.5.0 passes both checks, 2.0.0 fails maxCheck
        // because the upper bound is excluded, and 0.9.0 fails minCheck; a null or 0.0.0 bound
        // sets no limit on that side.
        boolean minCheck = min == null || min.equals(Version.emptyVersion) || qeVersion.compareTo(min) >= 0;
        boolean maxCheck = max == null || max.equals(Version.emptyVersion) || qeVersion.compareTo(max) < 0;
        return minCheck && maxCheck;
    }

    /**
     * ワークシートガイド情報を管理するクラス update(ZIP)情報、動画情報のリストを管理する.
     */
    private class GuideInfo {
        /**
         * Holds only entries that passed isValid; several entries may cover the same product
         * version.
         */
        private List<WorkflowUpdateInfo> workflowUpdateInfoList = new ArrayList<WorkflowUpdateInfo>();
        /**
         * getWorkflowUpdateInfo and getVideoInfo keep the entries that support the product version
         * and return the one with the highest own version, e.g. 1.1.0 and 1.3.0 both supporting
         * 4.0.0 give 1.3.0; null when none match.
         */
        private List<VideoInfo> videoInfoList = new ArrayList<VideoInfo>();

        /**
         * コンストラクタ
         */
        public GuideInfo() {
        }

        /**
         * ワークシートガイド情報のxmlをロードする.
         *
         * @param xml ワークシートガイド情報ファイルのFileオブジェクト
         */
        public void load(File xml) {
            // 外部dtd・スキーマの参照をしない
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            builderFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            builderFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");

            try {
                DocumentBuilder builder = builderFactory.newDocumentBuilder();
                // A parse or read failure is logged and leaves both lists empty, so the guide
                // behaves as if no cache existed.
                Document doc = builder.parse(xml);
                Element guideNode = doc.getDocumentElement();
                this.loadGuideNode(guideNode);
            } catch (ParserConfigurationException | SAXException | IOException e) {
                QeCommonUtilPlugin.logException("Failed read xml file : " + xml.getPath(), e);
            }
        }

        /*
         * guideNodeを読み込む
         */
        private void loadGuideNode(Element guideNode) {
            // A root element other than guide is ignored, leaving both lists empty.
            if (!"guide".equals(guideNode.getNodeName())) {
                return;
            }

            NodeList children = guideNode.getChildNodes();
            // Only direct children are scanned; text nodes, comments and unknown elements fall
            // through to the empty branch.
            for (int i = 0; i < children.getLength(); ++i) {
                Node child = children.item(i);
                if ("update".equals(child.getNodeName())) {
                    WorkflowUpdateInfo info = new WorkflowUpdateInfo();
                    info.load(child);
                    if (info.isValid()) {
                        this.workflowUpdateInfoList.add(info);
                    }
                }
                else if ("video".equals(child.getNodeName())) {
                    VideoInfo info = new VideoInfo();
                    info.load(child);
                    if (info.isValid()) {
                        this.videoInfoList.add(info);
                    }
                }
                else {
                    // DoNothing
                }
            }
        }

        /**
         * 対象 QE のバージョンで使用可能なワークシートガイド情報ファイル(zip)の情報を返す
         * @param qeVersion 対象QEのバージョン
         * @return WorkflowUpdateInfo
         */
        public WorkflowUpdateInfo getWorkflowUpdateInfo(Version qeVersion) {
            // versionが大きい順にソートする
            return this.workflowUpdateInfoList.stream()
                .filter(w -> w.isSupport(qeVersion))
                .sorted(Comparator.comparing(WorkflowUpdateInfo::getVersion).reversed())
                .findFirst()
                .orElse(null);
        }

        /**
         * 対象QEのバージョンで使用可能な動画情報リストを取得する
         * @param qeVersion 対象QEのバージョン
         * @return qeVersionに対応したVideoInfo
         */
        public VideoInfo getVideoInfo(Version qeVersion) {
            // versionが大きい順にソートする
            return this.videoInfoList.stream()
                .filter(w -> w.isSupport(qeVersion))
                .sorted(Comparator.comparing(VideoInfo::getVersion).reversed())
                .findFirst()
                .orElse(null);
        }
    }

    /**
     * ワークシートガイド情報を表すクラス
     */
    private class WorkflowUpdateInfo {
        /**
         * The version names the cache folder, so two entries with the same version share one
         * folder and one marker.
         */
        private Version version;
        /**
         * Lower bound of the supported product versions, inclusive; the next field is the
         * exclusive upper bound.
         */
        private Version qeVersionMinInclusive;
        private Version qeVersionMaxExclusive;
        private URL downloadZipURL;

        /**
         * コンストラクタ
         */
        public WorkflowUpdateInfo() {
        }

        /**
         * UpdateInfoをロードする.
         *
         * @param updateNode 解析対象の「update」ノード
         */
        public void load(Node updateNode) {
            NodeList children = updateNode.getChildNodes();
            for (int i = 0; i < children.getLength(); ++i) {
                Node child = children.item(i);
                if ("version".equals(child.getNodeName())) {
                    // A repeated element replaces the earlier value; text that fails to parse
                    // becomes null, which makes isValid reject the entry.
                    version = WorkflowGuideUpdateUtil.parseVersion(child.getTextContent());
                }
                else if ("supportQeVersion".equals(child.getNodeName())) {
                    // An absent attribute leaves the bound null, which also fails isValid.
                    Node attr = child.getAttributes().getNamedItem("minInclusive");
                    if (attr != null) {
                        this.qeVersionMinInclusive = WorkflowGuideUpdateUtil.parseVersion(attr.getNodeValue());
                    }
                    attr = child.getAttributes().getNamedItem("maxExclusive");
                    if (attr != null) {
                        this.qeVersionMaxExclusive = WorkflowGuideUpdateUtil.parseVersion(attr.getNodeValue());
                    }
                }
                else if ("downloadLink".equals(child.getNodeName())) {
                    // A URL that cannot be parsed becomes null and the entry is dropped by
                    // isValid.
                    this.downloadZipURL = WorkflowGuideUpdateUtil.parseUrl(child.getTextContent());
                }
                else {
                    // DoNothing
                }
            }
        }

        /**
         * ワークシートガイド情報が有効かどうかを調べる
         * @return 有効の場合true.
         */
        public boolean isValid() {
            // All four values are required, so isSupport never receives a null bound for a loaded
            // entry, though a bound parsed as 0.0.0 still means no limit.
            return  this.getVersion() != null &&
                    this.getQeVersionMinInclusive() != null &&
                    this.getQeVersionMaxExclusive() != null &&
                    this.getDownloadZipURL() != null;
        }

        /**
         * 指定したバージョンのQEでサポートしているか判定する
         * @param qeVersion QEのバージョン
         * @return サポートしている場合true.
         */
        public boolean isSupport(Version qeVersion) {
            return isSupportMinInclusiveMaxExclusive(qeVersion, this.getQeVersionMinInclusive(), this.getQeVersionMaxExclusive());
        }

        /**
         * zipファイルをダウンロードするディレクトリを返す
         *
         * @param downloadAreaRoot ダウンロード先の基準ディレクトリ
         * @return zipファイルをダウンロードするディレクトリ
         */
        public File getDownloadFolder(File downloadAreaRoot) {
            // Version.toString gives major.minor.micro, plus the qualifier when set, e.g. 1.2.0,
            // which becomes the folder name.
            String folderName = this.getVersion().toString();
            return new File(downloadAreaRoot, folderName);
        }

        /**
         * ダウンロードするzipファイルのFileオブジェクトを返す
         * @param downloadAreaRoot 保存先ディレクトリ
         * @return ダウンロードするzipファイルのFileオブジェクト
         */
        public File getDownloadZipFile(File downloadAreaRoot) {
            // Same last-segment rule as the guide XML cache: path /g/wf.zip gives wf.zip, and a
            // path of "/" gives null.
            String path = this.getDownloadZipURL().getPath();
            String[] sa = path.split("/");

            if (sa.length != 0) {
                return new File(getDownloadFolder(downloadAreaRoot), sa[sa.length - 1]);
            }
            else {
                return null;
            }
        }

        /**
         * zipのコピーが完了しているかどうかを表すファイルのFileオブジェクトを返す
         * @param downloadAreaRoot 保存先ディレクトリ
         * @return zipのコピーが完了しているかどうかを表すファイルのFileオブジェクト
         */
        public File getCopyCompleteFile(File downloadAreaRoot) {
            File folder = this.getDownloadFolder(downloadAreaRoot);
            // The marker lives next to the extracted content, so deleting the version folder also
            // removes it.
            return new File(folder, "extract_complete.txt");
        }

        /**
         * 解凍済みのキャッシュが利用可能かどうかを返す.
         * @param downloadAreaRoot キャッシュ配置先の基準フォルダ
         * @return 解凍完了を表すファイルが存在する場合true
         */
        public boolean isCacheAvailable(File downloadAreaRoot) {
            File file = this.getCopyCompleteFile(downloadAreaRoot);
            // Only the file's presence counts; its content is never read.
            return file.exists();
        }

        /**
         * ダウンロード完了の状態ファイルを追加.
         *
         * @param downloadAreaRoot キャッシュ配置先の基準フォルダ
         */
        public void outputCacheAvailableFile(File downloadAreaRoot) {
            File file = this.getCopyCompleteFile(downloadAreaRoot);
            // createNewFile returning false means the file appeared between the check and the
            // call; that is only logged.
            if (!file.exists()) {
                try {
                    if (!file.createNewFile()) {
                        QeCommonUtilPlugin.logMessage("Already exist file : " + file.getPath());
                    }
                } catch (IOException e) {
                    QeCommonUtilPlugin.logException("Failed create file : " + file.getPath(), e);
                }
            }
        }

        /**
         * ワークシートガイドのバージョンを返す
         * @return ワークシートガイドのバージョン
         */
        public Version getVersion() {
            return this.version;
        }

        /**
         * ワークシートガイドが対応するQEのバージョンの最小バージョンを返す
         * @return ワークシートガイドが対応するQEのバージョンの最小バージョン
         */
        public Version getQeVersionMinInclusive() {
            return this.qeVersionMinInclusive;
        }

        /**
         * ワークシートガイドが対応するQEのバージョンの最大バージョンを返す
         * @return ワークシートガイドが対応するQEのバージョンの最大バージョン
         */
        public Version getQeVersionMaxExclusive() {
            return this.qeVersionMaxExclusive;
        }

        /**
         * ワークシートガイドzipのダウンロード先URLを返す.
         * @return ワークシートガイドzipのダウンロード先URL
         */
        public URL getDownloadZipURL() {
            return this.downloadZipURL;
        }
    }

    /**
     * 動画情報を表すクラス
     */
    private class VideoInfo {
        private Version version;
        private Version qeVersionMinInclusive;
        private Version qeVersionMaxExclusive;
        /**
         * Holds only items that passed VideoItemInfo.isValid while loading.
         */
        private List<VideoItemInfo> videoItemList = new ArrayList<VideoItemInfo>();

        /**
         * コンストラクタ
         */
        public VideoInfo() {
        }

        /**
         * バージョンからこのvideoNodeをサポートしているかを判断する
         * @param qeVersion QEバージョン
         * @return このvideoNodeをサポートしている場合true.
         */
        public boolean isSupport(Version qeVersion) {
            return isSupportMinInclusiveMaxExclusive(qeVersion, this.getQeVersionMinInclusive(), this.getQeVersionMaxExclusive());
        }

        /**
         * 動画情報が有効かどうかを調べる
         * @return 有効の場合true.
         */
        public boolean isValid() {
            // A video entry without any usable item is dropped, like one missing its version or
            // bounds.
            return  this.getVersion() != null &&
                    this.getQeVersionMinInclusive() != null &&
                    this.getQeVersionMaxExclusive() != null &&
                    !this.getVideoItemList().isEmpty();
        }

        /**
         * videoNodeから動画情報をロードする
         * @param videoNode 解析対象のvideoNode
         */
        public void load(Node videoNode) {
            NodeList children = videoNode.getChildNodes();
            for (int i = 0; i < children.getLength(); ++i) {
                Node child = children.item(i);
                if ("version".equals(child.getNodeName())) {
                    // A repeated version element replaces the earlier value; unparseable text
                    // becomes null and fails isValid.
                    this.version = WorkflowGuideUpdateUtil.parseVersion(child.getTextContent());
                }
                else if ("item".equals(child.getNodeName())) {
                    VideoItemInfo item = new VideoItemInfo();
                    item.load(child);
                    // Validity depends on the locale at load time: an item with only an fr URL is
                    // dropped when the default language is ja and no default URL exists.
                    if (item.isValid()) {
                        this.videoItemList.add(item);
                    }
                }
                else if ("supportQeVersion".equals(child.getNodeName())) {
                    Node attr = child.getAttributes().getNamedItem("minInclusive");
                    if (attr != null) {
                        this.qeVersionMinInclusive = WorkflowGuideUpdateUtil.parseVersion(attr.getNodeValue());
                    }
                    attr = child.getAttributes().getNamedItem("maxExclusive");
                    if (attr != null) {
                        this.qeVersionMaxExclusive = WorkflowGuideUpdateUtil.parseVersion(attr.getNodeValue());
                    }
                }
                else {
                    // DoNothing
                }
            }
        }

        /**
         * 対象となるバージョンを取得する
         * @return このクラスが対応するバージョン
         */
        public Version getVersion() {
            return this.version;
        }

        /**
         * 対象となる最小バージョンを取得する
         * @return 最小バージョン
         */
        public Version getQeVersionMinInclusive() {
            return this.qeVersionMinInclusive;
        }

        /**
         * 対象となる最大バージョンを取得する（最大バージョンを含まない）
         * @return 最大バージョン（このバージョンを含まない）
         */
        public Version getQeVersionMaxExclusive() {
            return this.qeVersionMaxExclusive;
        }

        /**
         * 動画情報リストを取得する
         * @return 読み込んだ動画情報リスト
         */
        public List<VideoItemInfo> getVideoItemList() {
            // Read-only view; the list itself is changed only by load.
            return Collections.unmodifiableList(this.videoItemList);
        }
    }

    /**
     * 動画の1要素を表すクラス
     */
    private class VideoItemInfo {
        private String subItemKey;
        /**
         * Keys are the language attribute values from the XML, matched against Locale.getLanguage
         * such as ja or en, plus the fallback key default.
         */
        private Map<String, URL> languageVideoUrlMap = new HashMap<String, URL>();

        /**
         * コンストラクタ
         */
        public VideoItemInfo() {
        }

        /**
         * 現在の言語設定から動画のURLを取得する.
         * 言語に対応した動画がない場合はデフォルトのURLを返す.
         *
         * @return 動画のURL
         */
        public URL getVideoUrl() {
            // The lookup runs on every call, so the URL follows the JVM default locale at call
            // time; e.g. language en with only ja and default URLs returns the default one.
            String lang = Locale.getDefault().getLanguage();
            URL url = this.languageVideoUrlMap.get(lang);
            if (url == null) {
                url = this.languageVideoUrlMap.get("default");
            }
            return url;
        }

        /**
         * 動画を紐づけるviewModelのKeyを取得する
         * @return 紐づけるviewModelのKey
         */
        public String getSubItemKey() {
            return this.subItemKey;
        }

        /**
         * 動画の要素が有効かどうかを調べる
         * @return 有効の場合true.
         */
        public boolean isValid() {
            // An item needs a non-empty key and a URL for the current language or default.
            return this.getSubItemKey() != null &&
                    !this.getSubItemKey().isEmpty() &&
                    this.getVideoUrl() != null;
        }

        /**
         * videoItemNodeからロードする
         * @param videoItemNode 解析対象のvideoItemNode
         */
        public void load(Node videoItemNode) {
            // Without a subItemKey attribute the key stays null and isValid rejects the item.
            Node attr = videoItemNode.getAttributes().getNamedItem("subItemKey");
            if (attr != null) {
                this.subItemKey = attr.getNodeValue();
            }

            NodeList children = videoItemNode.getChildNodes();
            for (int i = 0; i < children.getLength(); ++i) {
                Node child = children.item(i);
                if ("url".equals(child.getNodeName())) {
                    attr = child.getAttributes().getNamedItem("url");
                    URL videoUrl = null;
                    String lang = null;
                    if (attr != null) {
                        String url = attr.getNodeValue();
                        videoUrl = WorkflowGuideUpdateUtil.parseUrl(url);
                    }
                    attr = child.getAttributes().getNamedItem("language");
                    if (attr != null) {
                        lang = attr.getNodeValue();
                    }
                    // A url element is used only when it has both a parseable url and a language
                    // attribute; a repeated language replaces the earlier URL.
                    if (videoUrl != null && lang != null) {
                        this.languageVideoUrlMap.put(lang, videoUrl);
                    }
                }
            }
        }
    }
}
