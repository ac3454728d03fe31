/*
 * Shows the body of a MailCase as HTML in a panel with print, save and close buttons. processHtml
 * cleans the mail body with a series of regex replacements and puts it into the VewInfo4Mail.htm
 * template. It writes the page to Temp4mail.html and keeps it in content, and jbInit then loads
 * that file into the editor pane. Print strips simple tags from content and sends it through the
 * email3.jasper report to a print dialog. Save writes content to a user-chosen file, named after
 * mail_no by default. The no-argument constructor sets no fields, so content stays null and no
 * layout is built.
 */
package tipo.s050.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

import tipo.s050.common.util.CaseWorker;
import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.FileBox;
import tipo.s050.common.util.Message;
import tipo.s050.common.util.UIUtility;
import tipo.s050.common.vo.MailCase;

public class ViewDetailPanel4Mail extends JPanel {
	private static final long serialVersionUID = 1L;

	BorderLayout borderLayout1 = new BorderLayout();

	JScrollPane jScrollPane1 = new JScrollPane();

	JEditorPane jEditorPane1 = null;

	JButton jbClose = new JButton("關閉視窗");

	JButton jbSave = new JButton("信件儲存");

	JButton jbPrint = new JButton("列印");

	JLabel space = new JLabel("  ", SwingConstants.LEFT);

	String content = null;

	String mail_no = "";

	private MainFrame targetFrame = null;

	/**
	 * targetFrame is stored first because the error path below and saveHtmlFile both use it.
	 * mail_no is used later only as the default save name.
	 */
	public ViewDetailPanel4Mail(MailCase mailCase, MainFrame inTargetFrame) {
		targetFrame = inTargetFrame;

		content = this.processHtml(mailCase);
		mail_no = mailCase.email_no;

		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
			UIUtility.showError(targetFrame.getRootPane(), "信件顯示錯誤");
		}
	}

	public ViewDetailPanel4Mail() {
	}

	/**
	 * Any exception, including a null email_content, makes this return "". That value stops jbInit
	 * from loading Temp4mail.html.
	 */
	public String processHtml(MailCase mailCase) {
		try {
			String htmlFolder = ConstantLoader
					.getProperty("tipo.s050.constant.system.HtmlFolder")
					+ File.separator;

			System.out.println("ViewDetailPanel4Mail->processHtml->htmlFolder->" + htmlFolder);

			String baseStr = FileBox.getFileStr(htmlFolder + "VewInfo4Mail.htm");

			String mail_content = mailCase.email_content;

			System.out.println("mail_content1->" + mail_content);

			mail_content = mail_content.replaceAll("\"", "\\\"");
			// Drops every "$" from the body.
			mail_content = mail_content.replaceAll("\\$", "");
			// "." does not match line breaks, so this removes whatever precedes "<html>" on the
			// same line; a leading "xx<html>" becomes "<html>".
			mail_content = mail_content.replaceAll(".*?<html>", "<html>");
			// Only the lowercase spelling is rewritten, so a charset written as "UTF-8" in
			// capitals is left untouched.
			mail_content = mail_content.replaceAll("utf-8", "big5");
			// These two steps turn an input field into plain text showing its value, so '<input
			// type="text" value="ABC" size=10>' becomes '<span>ABC</span>'. The first step
			// consumes everything up to and including value=". The second consumes the closing
			// quote, " size=" and the rest of the tag.
			mail_content = mail_content.replaceAll("<input.*?value=\\\"", "<span>");
			mail_content = mail_content.replaceAll("\\\" size=.*?>", "</span>");

			System.out.println("mail_content2->" + mail_content);

			// The cleaned mail body is placed at the ##applyCase.userVersion## marker of the mail
			// template.
			baseStr = baseStr.replaceAll("##applyCase.userVersion##",
					Matcher.quoteReplacement(mail_content));

			File file = new File(htmlFolder + "Temp4mail.html");

			System.out.println("ViewDetailPanel4Mail->processHtml->mailCase.email_content->htmlFolder->"
					+ htmlFolder + " Temp4mail.html");

			FileBox.writeToFile(file.getAbsolutePath(), baseStr.getBytes());

			return baseStr;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Only a null content is refused; a "" from a failed processHtml still goes to the report.
	 */
	public void printEmailContent() {
		if (this.content == null) {
			UIUtility.showWrong(this.getRootPane(), Message.getMsg(
					"S050.OperationWarning.Common.NoDatetoPrint", null));
			return;
		}

		FileInputStream fis = null;
		try {
			String reportName = ConstantLoader
					.getProperty("tipo.s050.constant.system.ReportFolder")
					+ File.separator + "email3.jasper";
			reportName = new File(reportName).getAbsolutePath();

			fis = new FileInputStream(reportName);

			BufferedInputStream bufferedInputStream = new BufferedInputStream(fis);
			List maps = new ArrayList();
			Map map = new HashMap();

			// The report field takes plain text, so the HTML is reduced by hand. Line breaks
			// become newlines, and bold, list, div and anchor tags are removed.
			String emailContent = content;

			// <br/>replace
			emailContent = emailContent.replaceAll("<br/>", "\n");

			// <b></b>replace
			emailContent = emailContent.replaceAll("<b>", "");
			emailContent = emailContent.replaceAll("</b>", "");

			// <ol></ol><li></li>replace
			emailContent = emailContent.replaceAll("<ol>", "");
			emailContent = emailContent.replaceAll("</ol>", "");
			// Numbers only the first three list items; a fourth <li> onward stays in the text as
			// it is.
			emailContent = emailContent.replaceFirst("<li>", "1.");
			emailContent = emailContent.replaceFirst("<li>", "2.");
			emailContent = emailContent.replaceFirst("<li>", "3.");
			emailContent = emailContent.replaceAll("</li>", "");
			// Removes one specific anchor opening tag only. Other anchors keep their opening tag,
			// while every </a> is removed.
			emailContent = emailContent.replaceAll(
					"<a href=\"http://tiponet.gardevia.gov.tw/home/index.jsp\">", "");
			emailContent = emailContent.replaceAll("</a>", "");
			emailContent = emailContent.replaceAll("<div>", "");
			emailContent = emailContent.replaceAll("</div>", "");

			// A single map in the list makes a data source with one record, whose emailContent
			// field holds the whole text.
			map.put("emailContent", emailContent);
			maps.add(map);

			JRMapCollectionDataSource dataSource = new JRMapCollectionDataSource(maps);
			JasperReport jasperReport = (JasperReport) JRLoader
					.loadObject(bufferedInputStream);

			JasperPrint jp = JasperFillManager.fillReport(jasperReport,
					new HashMap(), dataSource);

			// Passing true opens the print dialog before printing.
			JasperPrintManager.printReport(jp, true);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Jasper Exception :" + e.getMessage());
			UIUtility.showError(this.getRootPane(), "列印錯誤");
		} finally {
			// Closing fis also releases the buffered stream that wraps it; close failures are
			// ignored.
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Runs the save inside a CaseWorker started with start(). Its construct() shows a save dialog,
	 * writes content, and reports the result through statusBox and message dialogs. Right after
	 * the worker starts, the panel is refreshed and targetFrame is disabled.
	 */
	public void saveHtmlFile() {

		CaseWorker caseWorker = new CaseWorker() {

			// Captured when the worker is created, for the message dialogs shown inside
			// construct().
			JComponent parent = targetFrame.getRootPane();

			public Object construct() {

				String lineSeparator = System.getProperty("line.separator");

				String file_name = "";
				String getDir = "";
				String fileAllPaht = "";

				try {
					FileDialog fd = new FileDialog(targetFrame, "信件儲存",
							java.awt.FileDialog.SAVE);
					// Suggests mail_no plus ".html" as the file name.
					file_name = mail_no + ".html";
					fd.setFile(file_name);

					fd.setVisible(true);
					getDir = fd.getDirectory();
					// A null directory means the dialog was cancelled, so nothing is written.
					if (getDir == null)
						return null;

					StringBuffer sbPath = new StringBuffer(getDir);
					System.out.println("getDirectory:" + sbPath.toString());
					sbPath.append(fd.getFile());
					fileAllPaht = sbPath.toString();

					// Append ".html" when the chosen file name has no html extension
					int getCommonCase1 = fd.getFile().indexOf(".html");
					int getCommonCase2 = fd.getFile().indexOf(".htm");

					// Any name containing ".htm" is kept as chosen, since ".html" contains it too.
					// For example, "mail" becomes "mail.html" and "a.htm" stays "a.htm".
					if (getCommonCase1 == -1 && getCommonCase2 == -1) {
						fileAllPaht = fileAllPaht + ".html";
					}
					statusBox.updateStatus("正在另存檔案：" + lineSeparator + file_name);

					// FileWriter uses the platform default charset and overwrites an existing
					// file. It is closed even when the write fails.
					FileWriter fwriter = new FileWriter(fileAllPaht);
					try {
						fwriter.write(content);
					} finally {
						fwriter.close();
					}

					statusBox.updateStatus("另存檔案：" + lineSeparator + file_name + "完成。");
					statusBox.updateStatus("" + lineSeparator + "");
					UIUtility.showMsg(parent, "信件已另存完畢！");

				} catch (Exception e) {
					e.printStackTrace();
					UIUtility.showError(parent, "另存信件錯誤");
				}

				// Reached after both a successful save and a handled error.
				return "Success";
			}
		};

		caseWorker.start();
		// change UI
		this.updateUI();
		targetFrame.setEnabled(false);
	}

	/**
	 * init the screen layout and event listener
	 * 
	 * @throws Exception
	 */
	void jbInit() throws Exception {
		// The text given here is replaced by the page loaded from Temp4mail.html when content is
		// non-empty. Relative references in the page then resolve against the HTML folder.
		jEditorPane1 = new JEditorPane("text/html", content);

		jEditorPane1.setFont(new Font("新細明體", 0, 10));

		String htmlFolder = ConstantLoader
				.getProperty("tipo.s050.constant.system.HtmlFolder");

		File file = new File(htmlFolder + File.separator + "Temp4mail.html");

		if (content.length() > 0)
			jEditorPane1.setPage("file:" + file.getAbsolutePath());

		// ---------- buttonPane
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 10));

		// The leading glue pushes the buttons to the right edge, and the rigid areas keep 10-pixel
		// gaps between them.
		buttonPane.add(Box.createHorizontalGlue());

		buttonPane.add(Box.createRigidArea(new Dimension(10, 10)));
		buttonPane.add(jbPrint);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 10)));
		buttonPane.add(jbSave);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 10)));
		buttonPane.add(jbClose);

		// ----- 設定imgicon
		String imageFolder = ConstantLoader
				.getProperty("tipo.s050.constant.system.ImageFolder")
				+ File.separator;

		// Button icons are loaded from the configured image folder.
		Icon imgcancel = new ImageIcon(imageFolder + "Delete.gif");
		Icon imgsave = new ImageIcon(imageFolder + "SaveMail.png");
		Icon imgprint = new ImageIcon(imageFolder + "Print.gif");

		jbPrint.setIcon(imgprint);
		jbSave.setIcon(imgsave);
		jbClose.setIcon(imgcancel);
		// --------------

		jbClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UIUtility.closeDialog(ViewDetailPanel4Mail.this);
			}
		});

		jbSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveHtmlFile();
			}
		});

		jbPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				printEmailContent();
			}
		});

		this.setLayout(borderLayout1);

		// ---- screen
		this.setSize(600, 600);

		jEditorPane1.setEditable(false);
		jEditorPane1.setEnabled(true);
		this.add(jScrollPane1, BorderLayout.CENTER);
		this.add(buttonPane, BorderLayout.SOUTH);

		jScrollPane1.getViewport().add(jEditorPane1, null);
	}
}
