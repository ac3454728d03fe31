/*
 * Builds a read-only HTML summary of an ApplyCase and shows it in a panel with a single close
 * button. processHtml fills template files from the configured HTML folder. The case's field
 * values go into the base page, and the applicant, attorney and attachment sections are built from
 * per-row templates and spliced in. The result is written to Temp.html in that folder and also
 * kept in content. The constructor calls processHtml before jbInit, because jbInit reads content
 * and loads Temp.html back from disk into the editor pane.
 */
package tipo.s050.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.regex.Matcher;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.FileBox;
import tipo.s050.common.util.UIUtility;
import tipo.s050.common.vo.ApplyCase;
import tipo.s050.common.vo.AttachmentVO;
import tipo.s050.common.vo.Signer;

public class ViewDetailPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	BorderLayout borderLayout1 = new BorderLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	JEditorPane jEditorPane1 = null;
	JButton jbClose = new JButton("關閉視窗");
	String content = null;

	/**
	 * Builds content first, since jbInit depends on it and on the Temp.html that processHtml
	 * writes. Layout errors are only printed, which can leave a partly built panel.
	 */
	public ViewDetailPanel(ApplyCase applyCase) {

		content = this.processHtml(applyCase);

		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the filled page, or "" if any step throws, such as a missing template or a null
	 * field passed to Matcher.quoteReplacement. A "" result tells jbInit not to load the page from
	 * disk. Each section uses a header template, a row template repeated once per item, and a
	 * fallback template when the list is null or empty.
	 */
	public String processHtml(ApplyCase applyCase) {
		try {
			String htmlFolder = ConstantLoader
					.getProperty("tipo.s050.constant.system.HtmlFolder")
					+ File.separator;
			String baseStr = FileBox.getFileStr(htmlFolder + "VewInfo.htm");
			String applicantStr1 = FileBox.getFileStr(htmlFolder
					+ "VewInfo_AP1.htm");
			String applicantStr2 = FileBox.getFileStr(htmlFolder
					+ "VewInfo_AP2.htm");
			String applicantStr3 = FileBox.getFileStr(htmlFolder
					+ "VewInfo_AP3.htm");
			String attorneyStr1 = FileBox.getFileStr(htmlFolder
					+ "VewInfo_AT1.htm");
			String attorneyStr2 = FileBox.getFileStr(htmlFolder
					+ "VewInfo_AT2.htm");
			String attorneyStr3 = FileBox.getFileStr(htmlFolder
					+ "VewInfo_AT3.htm");
			String fileStr1 = FileBox.getFileStr(htmlFolder + "VewInfo_F1.htm");
			String fileStr2 = FileBox.getFileStr(htmlFolder + "VewInfo_F2.htm");

			String fileStr = null;

			if (applyCase.attachments != null && applyCase.attachments.size() > 0) {
				StringBuffer sbuf = new StringBuffer();
				AttachmentVO attachment = null;
				String fileName = null;
				int i = 0;
				for (i = 0; i < applyCase.attachments.size(); i++) {
					attachment = (AttachmentVO) applyCase.attachments.get(i);
					// Keeps only the part after the last backslash, so "C:\docs\a.pdf" gives
					// "a.pdf". A path with no backslash gives lastIndexOf -1, and the +1 keeps the
					// whole path.
					fileName = attachment.originalPath.substring(attachment.originalPath
							.lastIndexOf("\\") + 1);

					sbuf.append(fileStr1.replaceAll("##fileName##", Matcher.quoteReplacement(fileName)));
				}
				fileStr = sbuf.toString();
			} else {
				// With no attachments, the fallback template stands in for the whole list.
				fileStr = fileStr2;
			}

			Signer signer = null;
			String dispId = null;
			String isSigned = null;
			String signDate = null;
			String attorneyStr = null;
			if (applyCase.attorneyVOs != null && applyCase.attorneyVOs.size() > 0) {
				StringBuffer sbuf = new StringBuffer();
				sbuf.append(attorneyStr1);

				for (int i = 0; i < applyCase.attorneyVOs.size(); i++) {
					signer = (Signer) applyCase.attorneyVOs.get(i);

					dispId = signer.id;
					// Masks ids longer than four characters as the first character, five asterisks
					// and the last four, so "A123456789" becomes "A*****6789". Ids of four
					// characters or fewer, and null ids, pass through unchanged.
					if (dispId != null && dispId.length() > 4)
						dispId = signer.id.substring(0, 1) + "*****"
								+ signer.id.substring(dispId.length() - 4);

					// A signature counts only when it is non-null and not blank after trimming;
					// otherwise the row shows "(無)".
					isSigned = (signer.signature != null && !signer.signature.trim().equals(
							"")) ? "<img src=\"SelectAll.gif\" >" : "(無)";
					// The time is shown only when a signature also exists, so an unsigned row with
					// a stored time still shows "(無)".
					signDate = (signer.time != null && signer.signature != null
							&& !signer.signature.trim().equals("")) ? signer.time
							: "(無)";

					attorneyStr = attorneyStr2.replaceAll("##name##", Matcher.quoteReplacement(signer.name));
					attorneyStr = attorneyStr.replaceAll("##dispId##", dispId);
					attorneyStr = attorneyStr.replaceAll("##isSigned##", isSigned);
					attorneyStr = attorneyStr.replaceAll("##signDate##", signDate);

					sbuf.append(attorneyStr);
				}
				attorneyStr = sbuf.toString();
			} else {
				// With no attorneys, the fallback replaces both the header and the rows.
				attorneyStr = attorneyStr3;
			}

			String applicantStr = null;
			// Uses the same row-building rules as the attorney loop, with the applicant templates.
			if (applyCase.applicantVOs != null && applyCase.applicantVOs.size() > 0) {
				StringBuffer sbuf = new StringBuffer();
				sbuf.append(applicantStr1);
				for (int i = 0; i < applyCase.applicantVOs.size(); i++) {
					signer = (Signer) applyCase.applicantVOs.get(i);

					dispId = signer.id;
					if (dispId != null && dispId.length() > 4)
						dispId = signer.id.substring(0, 1) + "*****"
								+ signer.id.substring(dispId.length() - 4);

					isSigned = (signer.signature != null && !signer.signature.trim().equals(
							"")) ? "<img src=\"SelectAll.gif\" >" : "(無)";
					signDate = (signer.time != null && signer.signature != null
							&& !signer.signature.trim().equals("")) ? signer.time
							: "(無)";

					applicantStr = applicantStr2.replaceAll("##name##", Matcher.quoteReplacement(signer.name));
					applicantStr = applicantStr.replaceAll("##dispId##", dispId);
					applicantStr = applicantStr.replaceAll("##isSigned##", isSigned);
					applicantStr = applicantStr.replaceAll("##signDate##", signDate);

					sbuf.append(applicantStr);
				}
				applicantStr = sbuf.toString();
			} else {
				applicantStr = applicantStr3;
			}

			// quoteReplacement makes any "$" and "\" in the values literal, instead of being read
			// as group references by replaceAll.
			baseStr = baseStr.replaceAll("##applyCase.userVersion##", Matcher.quoteReplacement(applyCase.userVersion));
			baseStr = baseStr.replaceAll("##applyCase.editorVersion##", Matcher.quoteReplacement(applyCase.editorVersion));
			baseStr = baseStr.replaceAll("##applyCase.dtdVersion##", Matcher.quoteReplacement(applyCase.dtdVersion));
			baseStr = baseStr.replaceAll("##applyCase.feeVersion##", Matcher.quoteReplacement(applyCase.feeVersion));
			baseStr = baseStr.replaceAll("##applyCase.feePrice##", Matcher.quoteReplacement(applyCase.feePrice));
			baseStr = baseStr.replaceAll("##applyCase.formVersion##", Matcher.quoteReplacement(applyCase.formVersion));
			baseStr = baseStr.replaceAll("##applyCase.formType##", Matcher.quoteReplacement(applyCase.formType));
			baseStr = baseStr.replaceAll("##applyCase.formID##", Matcher.quoteReplacement(applyCase.formID));
			baseStr = baseStr.replaceAll("##applyCase.formEncoding##", Matcher.quoteReplacement(applyCase.formEncoding));
			baseStr = baseStr.replaceAll("##applyCase.caseNo##", Matcher.quoteReplacement(applyCase.applyCaseNo));
			baseStr = baseStr.replaceAll("##applyCase.caseName##", Matcher.quoteReplacement(applyCase.caseName));

			// The section strings are inserted after the case fields, so text shaped like
			// ##applyCase.…## inside signer names or file names is left as typed.
			baseStr = baseStr.replaceAll("##applicantStr##", Matcher.quoteReplacement(applicantStr));
			baseStr = baseStr.replaceAll("##attorneyStr##", Matcher.quoteReplacement(attorneyStr));
			baseStr = baseStr.replaceAll("##fileStr##", Matcher.quoteReplacement(fileStr));

			// getBytes() uses the platform default charset. jbInit reads this file back by its
			// fixed name.
			File file = new File(htmlFolder + "Temp.html");
			FileBox.writeToFile(file.getAbsolutePath(), baseStr.getBytes());

			return baseStr;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * init the screen layout and event listener
	 * 
	 * @throws Exception
	 */
	void jbInit() throws Exception {
		// The editor first gets the text, then setPage replaces it with the same page loaded from
		// Temp.html. This gives the document a file base, so relative references such as
		// SelectAll.gif resolve against the HTML folder. When processHtml failed, content is ""
		// and the empty text stays.
		jEditorPane1 = new JEditorPane("text/html", content);

		jEditorPane1.setEditable(false);

		String htmlFolder = ConstantLoader
				.getProperty("tipo.s050.constant.system.HtmlFolder");
		File file = new File(htmlFolder + File.separator + "Temp.html");

		if (content.length() > 0)
			jEditorPane1.setPage("file:" + file.getAbsolutePath());

		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		box.add(jbClose);
		box.add(Box.createHorizontalGlue());

		// ---------------jbClose

		jbClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UIUtility.closeDialog(ViewDetailPanel.this);
			}
		});

		this.setLayout(borderLayout1);

		// ---- screen
		this.setSize(400, 300);

		jEditorPane1.setEditable(false);
		// Disabled as well as non-editable, so the pane does not react to user input.
		jEditorPane1.setEnabled(false);
		this.add(jScrollPane1, BorderLayout.CENTER);
		this.add(box, BorderLayout.SOUTH);

		// The editor pane becomes the scroll pane's viewport view.
		jScrollPane1.getViewport().add(jEditorPane1, null);
	}
}
