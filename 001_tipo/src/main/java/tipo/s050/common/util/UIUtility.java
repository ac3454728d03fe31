package tipo.s050.common.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** <pre>
 * 畫面共用工具
 * 訊息視窗、對話框、表格選取、日期格式與記錄用的個人資料遮罩
 * </pre> */
public class UIUtility {

    /** 遮罩字元 */
    private static final char COVER_CHAR = '*';

    /** 身分證字號遮罩字數 */
    private static final int ID_COVER_LENGTH = 6;

    /** 錯誤訊息
     * @param parent 父元件
     * @param msg 訊息 */
    public static void showError(Component parent, String msg) {
        JOptionPane.showMessageDialog(parent, msg, "錯誤", JOptionPane.ERROR_MESSAGE);
    }

    /** 警告訊息
     * @param parent 父元件
     * @param msg 訊息 */
    public static void showWrong(Component parent, String msg) {
        JOptionPane.showMessageDialog(parent, msg, "警告", JOptionPane.WARNING_MESSAGE);
    }

    /** 一般訊息
     * @param parent 父元件
     * @param msg 訊息 */
    public static void showMsg(Component parent, String msg) {
        JOptionPane.showMessageDialog(parent, msg, "訊息", JOptionPane.INFORMATION_MESSAGE);
    }

    /** 確認視窗
     * @param parent 父元件
     * @param msg 訊息
     * @return 0(JOptionPane.YES_OPTION) 為是 */
    public static int showConfirmDialog(Component parent, String msg) {
        return JOptionPane.showConfirmDialog(parent, msg, "確認", JOptionPane.YES_NO_OPTION);
    }

    /** 以模式對話框顯示面板，大小依面板而定，關閉後才返回
     * @param parent 父元件
     * @param panel 面板
     * @param title 標題 */
    public static void showDialog(Component parent, JPanel panel, String title) {
        Window owner = parent == null ? null
                : (parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent));
        openDialog(parent, panel, title, owner);
    }

    /** 以模式對話框顯示面板，對話框屬於指定視窗
     * @param parent 父元件(置中依據)
     * @param panel 面板
     * @param title 標題
     * @param owner 所屬視窗 */
    public static void showDialog(Component parent, JPanel panel, String title, Frame owner) {
        openDialog(parent, panel, title, owner);
    }

    private static void openDialog(Component parent, JPanel panel, String title, Window owner) {
        JDialog dialog = new JDialog(owner, title, JDialog.DEFAULT_MODALITY_TYPE);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.getContentPane().add(panel);
        // 面板設定的大小與偏好大小取大者為其偏好大小，對話框依此排列一次
        Dimension size = panel.getSize();
        Dimension pref = panel.getPreferredSize();
        panel.setPreferredSize(new Dimension(Math.max(size.width, pref.width), Math.max(size.height, pref.height)));
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }

    /** 關閉面板所在的對話框
     * @param panel 面板 */
    public static void closeDialog(Component panel) {
        Window window = SwingUtilities.getWindowAncestor(panel);
        if (window != null) {
            window.dispose();
        }
    }

    /** 選取表格所有列
     * @param grid 表格 */
    public static void selectAllRow(JTable grid) {
        if (grid.getRowCount() > 0) {
            grid.addRowSelectionInterval(0, grid.getRowCount() - 1);
        }
    }

    /** 取消表格所有選取列
     * @param grid 表格 */
    public static void cancelSelRow(JTable grid) {
        if (grid.getRowCount() > 0) {
            grid.removeRowSelectionInterval(0, grid.getRowCount() - 1);
        }
    }

    /** 日期轉為 yyyyMMddHHmmss
     * @param date 日期
     * @return 字串 */
    public static String getFormatedDate(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
    }

    /** 取字串前 len 個字
     * @param str 字串
     * @param len 長度
     * @return 字串 */
    public static String getLimitString(String str, int len) {
        if (str == null || str.length() <= len) {
            return str;
        }
        return str.substring(0, len);
    }

    /** 刪除目錄(含其下所有檔案與目錄)
     * @param path 目錄
     * @return 是否刪除 */
    public static boolean delFolder(String path) {
        return delFolder(new File(path));
    }

    private static boolean delFolder(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                delFolder(files[i]);
            } else {
                files[i].delete();
            }
        }
        return dir.delete();
    }

    /** 記錄用：遮罩身分證字號(後6碼)
     * @param id 身分證字號
     * @return 遮罩後字串 */
    public String getCoveredID(String id) {
        return getCoveredValue(id, ID_COVER_LENGTH);
    }

    /** <pre>
     * 記錄用：遮罩個人資料的末 len 個字，字數不足時全部遮罩
     * 呼叫端依資料種類給字數：1 姓或名、2 全名或地址片段、3 縣市鄉鎮、4 電話或證號、6 身分證字號或電話、8 完整地址
     * </pre>
     * @param value 資料
     * @param len 遮罩字數
     * @return 遮罩後字串 */
    public String getCoveredValue(String value, int len) {
        if (value == null || len <= 0) {
            return value;
        }
        int keep = Math.max(0, value.length() - len);
        StringBuffer sb = new StringBuffer(value.substring(0, keep));
        for (int i = keep; i < value.length(); i++) {
            sb.append(COVER_CHAR);
        }
        return sb.toString();
    }
}
