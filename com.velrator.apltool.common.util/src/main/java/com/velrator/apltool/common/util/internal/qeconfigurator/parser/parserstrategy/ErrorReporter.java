/*
 * Counts parse errors and warnings and writes them to the plugin's log. A single shared instance
 * means every caller adds to the same two counters. The counts keep growing across calls until
 * reset() sets both back to zero.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy;

import com.velrator.apltool.common.util.QeCommonUtilPlugin;

import java.util.Locale;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 *  ErrorReporterクラス
 *  パースのエラーを管理するクラス。
 */
public class ErrorReporter {
    /**
     * Created when the class loads. With the constructor private, this is the only instance.
     */
    private static ErrorReporter reporter = new ErrorReporter();
    
    /** エラーの発生回数 */
    private int errorCnt;
    /** 警告の発生回数 */
    private int warningCnt;
    
    /**
     * ErrorReporterコンストラクタ
     * プライベートコンストラクタ
     */
    private ErrorReporter() {
        errorCnt = 0;
        warningCnt = 0;
    }
    
    /**
     * ErrorReporterのインスタンスを取得する
     * @return ErrorReporterのインスタンス
     */
    public static ErrorReporter getInstance(){
        return reporter;
    }
    
    /**
     * エラーを通知する
     * @param format 通知するフォーマットのエラーメッセージ
     * @param objects フォーマットに含めるObjects
     */
    public void printError(String format, Object... objects) {
        // The counter is raised before logging, so the first error after a reset is logged as
        // Error(1), the second as Error(2).
        errorCnt++;
        // Each error produces two separate log entries: a numbered header, then the formatted
        // message. The message goes through String.format, so a literal percent sign must be
        // written as %%, and too few arguments make format throw.
        QeCommonUtilPlugin.getLog().log(new Status(IStatus.ERROR, 
                QeCommonUtilPlugin.PLUGIN_ID,
                String.format(Locale.ENGLISH, "Error(%d): ", errorCnt)));
        QeCommonUtilPlugin.getLog().log(new Status(IStatus.ERROR, 
                QeCommonUtilPlugin.PLUGIN_ID,
                String.format(Locale.ENGLISH, format+"\n", objects)));
    }

    /**
     * 発生したエラーの回数を取得する
     * @return エラーの発生回数
     */
    public int getErrorCount(){
        return errorCnt;
    }
    
    /**
     * 警告を通知する
     * @param format 通知するフォーマットのエラーメッセージ
     * @param objects フォーマットに含めるObjects
     */
    public void printWarning(String format, Object... objects) {
        warningCnt++;
        // A warning is a single entry with the number and message joined. Unlike printError, both
        // format calls here use the default locale.
        QeCommonUtilPlugin.getLog().log(new Status(IStatus.WARNING, 
                QeCommonUtilPlugin.PLUGIN_ID,
                String.format("Warning(%d): ", warningCnt) + String.format(format+"\n", objects)));
    }

    /**
     * 発生した警告の回数を取得する
     * @return 警告の発生回数
     */
    public int getWarningCount(){
        return warningCnt;
    }
    
    /**
     * 情報をリセットする
     */
    public void reset(){
        // Example: after three errors and one warning, reset makes both getters return 0, and the
        // next warning is numbered Warning(1).
        errorCnt=0;
        warningCnt=0;
    }
}
