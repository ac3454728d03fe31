/*
 * Base class for background case tasks run through SwingWorker, plus static helpers that move UI
 * work onto the event dispatch thread. The main frame and status box are static and shared by
 * every worker, so setUI must run before any worker finishes or reports status. Table helpers act
 * directly when already on the EDT and otherwise hand a Runnable to SwingUtilities. The dialog
 * helpers always use invokeAndWait and read the answer from a field of their local Runnable once
 * it returns, so they must be called from a worker thread, not the EDT.
 */
package tipo.s050.common.util;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.apache.commons.grid.DataModel;
import org.apache.commons.grid.Grid;
import org.apache.commons.util.SwingWorker;

import tipo.s050.common.vo.ApplyCase;
import tipo.s050.ui.MainFrame;
import tipo.s050.ui.PinCodePanel;
import tipo.s050.ui.PinCodePanel4mail;
import tipo.s050.ui.SetFolderPanel_Software_Select;
import tipo.s050.ui.StatusBox;

/** <pre>
 * Client與Server案件相關作業共同繼承物件
 * </pre> */
public abstract class CaseWorker extends SwingWorker {

    /** 主要物件 */
    public static MainFrame mainFrame = null;

    /** 狀態條 */
    public static StatusBox statusBox = null;

    /**
     * Runs after the background work: the frame is re-enabled and the status box closed before the
     * result is inspected. A worker reports failure by returning an Exception as its result, and
     * its message is shown; any other result is ignored here.
     */
    public void finished() {
        // 恢復主界面
        mainFrame.setEnabled(true);
        // 關閉狀態條
        statusBox.dispose();
        Object resultObj = get();
        // 處理錯誤
        if (resultObj != null) {
            if (resultObj instanceof Exception) {
                UIUtility.showError(mainFrame.getRootPane(), ((Exception) resultObj).getMessage());
            }
        }
    }

    /** 初始化前景物件
     * @param inMainFrame 主物件
     * @param inStatusBox 狀態條 */
    public static void setUI(MainFrame inMainFrame, StatusBox inStatusBox) {
        // These are static fields, so one call configures every worker; both must be set before
        // updateStatus or finished runs.
        mainFrame = inMainFrame;
        statusBox = inStatusBox;
    }

    /** 更新狀態條
     * @param msg 更新訊息 */
    public static void updateStatus(final String msg) {
        // Blocks until the status box shows msg. invokeAndWait throws an Error when called on the
        // EDT itself, so this is meant for worker threads; an interrupt is only printed.
        Runnable doSetProgressBarValue = new Runnable() {
            public void run() {
                statusBox.updateStatus(msg);
            }
        };
        try {
            SwingUtilities.invokeAndWait(doSetProgressBarValue);
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /** 更新案件暫存檔資料
     * @param dataModel 案件資料model
     * @param index 位置
     * @param applyCase 案件物件 */
    public static void updateModel(final DataModel dataModel, final int index, final ApplyCase applyCase) {
        // 如果是在threadEDT內 直接更新
        if (SwingUtilities.isEventDispatchThread()) {
            // An index of -1 appends the case as a new row; any other index replaces the row at
            // that position.
            if (index != -1) {
                dataModel.putRow(index, applyCase);
            } else {
                dataModel.putRow(applyCase);
            }
            return;
        }
        // 如果不在則用invoke在拉回去做
        Runnable updateModelonScreen = new Runnable() {
            public void run() {
                if (index != -1) {
                    dataModel.putRow(index, applyCase);
                } else {
                    dataModel.putRow(applyCase);
                }
            }
        };
        // invokeLater does not wait, so the row may not be in the model yet when this returns,
        // unlike removeModel and deselectModel, which block.
        SwingUtilities.invokeLater(updateModelonScreen);
    }

    /** 刪除案件暫存檔資料
     * @param dataModel 案件資料model
     * @param index 位置 */
    public static void removeModel(final DataModel dataModel, final int index) {

        // 如果是在threadEDT內 直接更新
        if (SwingUtilities.isEventDispatchThread()) {
            dataModel.removeRow(index);
            return;
        }

        // 如果不在則用invoke在拉回去做
        Runnable updateModelonScreen = new Runnable() {
            public void run() {
                dataModel.removeRow(index);
            }
        };

        try {
            // Off the EDT the removal blocks, so callers see the row gone, and later row indices
            // shifted, once this returns.
            SwingUtilities.invokeAndWait(updateModelonScreen);
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

    }

    /** 取消選取案件列
     * @param grid 案件表格
     * @param index 位置 */
    public static void deselectModel(final Grid grid, final int index) {
        // 如果是在threadEDT內 直接更新
        if (SwingUtilities.isEventDispatchThread()) {
            // Clears the selection of just the one row at index; other selected rows stay
            // selected.
            grid.removeRowSelectionInterval(index, index);
            return;
        }
        // 如果不在則用invoke在拉回去做
        Runnable updateModelonScreen = new Runnable() {
            public void run() {
                grid.removeRowSelectionInterval(index, index);
            }
        };
        try {
            SwingUtilities.invokeAndWait(updateModelonScreen);
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /** 詢問使用者是否要複寫案件(由Thread內執行)
     * @param targetFrame 顯示位置
     * @param applyCase 重複的案件
     * @param foldName 資料夾名稱
     * @return YES_NO_OPTION結果 */
    public static int askForDuplicate(MainFrame targetFrame, ApplyCase applyCase, String foldName) {
        // 徵詢使用者是否要複寫
        return askDialog(targetFrame, Message.getMsg("S050.OperationWarning.Common.CaseDuplicate", new String[] { applyCase.getString(), foldName }));
    }

    /** 詢問使用者是否要繼續(由Thread內執行)
     * @param targetFrame 顯示位置
     * @param message 詢問訊息
     * @return YES_NO_OPTION結果 */
    public static int askDialog(final MainFrame targetFrame, final String message) {
        // The local class carries the answer back from the EDT. If the wait is interrupted or the
        // dialog throws, result keeps its default 0.
        class DoShowDialog implements Runnable {
            int result;

            public void run() {
                result = UIUtility.showConfirmDialog(targetFrame.getRootPane(), message);
            }
        }
        DoShowDialog doShowDialog = new DoShowDialog();
        try {
            SwingUtilities.invokeAndWait(doShowDialog);
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        return doShowDialog.result;
    }

    /** 詢問使用者密碼(由Thread內執行)
     * @param targetFrame 顯示位置
     * @return pin */
    public static String getPinCodeDialog(final MainFrame targetFrame) {
        // pinCode stays null when the user does not click OK, so a cancelled dialog returns null.
        class DoShowDialog implements Runnable {
            String pinCode;

            public void run() {
                PinCodePanel pinCodePanel = new PinCodePanel();
                UIUtility.showDialog(targetFrame.getRootPane(), pinCodePanel, "請輸入密碼");
                if (!pinCodePanel.isClickOK()) {
                    return;
                }
                pinCode = pinCodePanel.getPinCode();
            }
        }
        DoShowDialog doShowDialog = new DoShowDialog();
        try {
            SwingUtilities.invokeAndWait(doShowDialog);
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        return doShowDialog.pinCode;
    }

    /**
     * isCard picks the card panel; otherwise the software-certificate selector is shown. Both fill
     * the map with the same five keys: pincode, input_id, input_name, input_card_type and
     * input_file_path.
     */
    public static HashMap getPinCodeDialog4mail(final MainFrame targetFrame, final boolean isCard) {
        class DoShowDialog implements Runnable {
            HashMap input_info = new HashMap();
            String pinCode = "";
            String input_id = "";
            String input_name = "";
            String input_card_type = "";
            String input_file_path = "";

            public void run() {
                System.out.println("CaseWorker->getPinCodeDialog4mail->isCard->" + isCard);
                if (isCard) {
                    PinCodePanel4mail pinCodePanel4mail = new PinCodePanel4mail(isCard);
                    UIUtility.showDialog(targetFrame.getRootPane(), pinCodePanel4mail, "請輸入下載信件所需資訊");
                    if (!pinCodePanel4mail.isClickOK()) {
                        return;
                    }
                    pinCode = pinCodePanel4mail.getPinCode();
                    input_id = pinCodePanel4mail.getInputId();
                    input_name = pinCodePanel4mail.getInputName();
                    input_card_type = pinCodePanel4mail.get_card_type();
                    input_file_path = pinCodePanel4mail.get_card_file_path();
                    input_info.put("pincode", pinCode);
                    input_info.put("input_id", input_id);
                    input_info.put("input_name", input_name);
                    input_info.put("input_card_type", input_card_type);
                    input_info.put("input_file_path", input_file_path);
                } else {
                    SetFolderPanel_Software_Select softwareSelect = new SetFolderPanel_Software_Select(targetFrame.getRootPane());
                    UIUtility.showDialog(targetFrame.getRootPane(), softwareSelect, "請選擇憑證");
                    if (softwareSelect.isClickOK()) {
                        pinCode = softwareSelect.getPinCode();
                        input_id = softwareSelect.getCertId();
                        input_name = softwareSelect.getName();
                        input_card_type = softwareSelect.getCardType();
                        input_file_path = softwareSelect.getFilePath();
                        input_info.put("pincode", pinCode);
                        input_info.put("input_id", input_id);
                        input_info.put("input_name", input_name);
                        input_info.put("input_card_type", input_card_type);
                        input_info.put("input_file_path", input_file_path);
                    }
                }
            }
        }
        DoShowDialog doShowDialog = new DoShowDialog();
        try {
            SwingUtilities.invokeAndWait(doShowDialog);
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        // A cancelled dialog returns the empty map, never null, so a missing "pincode" key is what
        // marks a cancel.
        return doShowDialog.input_info;
    }
}
