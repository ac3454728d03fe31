/*
 * Builds an A4 PDF with iText, writing text in a CJK font, images and Code 39 barcodes into a file
 * as they are added, and recording each element, barcode and page break in a list. The constructor
 * opens the file stream and the document, so every add call must come between construction and
 * close. close replays the recorded list into a second, in-memory PDF, optionally with a
 * print-on-open script, then closes the file document and can delete the file.
 */
package m.q.common.util;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.ImgTemplate;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.Barcode39;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class iTextUtil {

	/*
	 * 这是一个架在iText上的小应用，你可以通过这个类快速实现将Barcode添加到文档中。
	 * 对于进阶使用者，你可以在Document中添加你想要加入的Object，
	 * 当然你也可以通过扩展这个类来更方便的更改
	 */

	private OutputStream out;// 输出流

	private File file;// 本地文件

	private iTextUtil util;

	private String Path = "barcodeTest.pdf";// 路径

	private Document document; // 文档

	private PdfWriter writer; // 写出到本地

	private PdfContentByte content; // 直接写入

	private String lastName; // 最后文件的后缀 例如 "pdf"

	private Barcode39 code39; // 条码显示类

	/**
	 * Replay log for copy: Barcode39 objects are re-rendered, the String "newPage" marks a page
	 * break, and anything else is added as an Element.
	 */
	private List object = new ArrayList();

	private BaseFont bfChinese; // 中文
	private Font FontChinese;

	public OutputStream getAsStream() { // 直接输出
		return out;
	}

	public void addString(String word) throws DocumentException, IOException {
		setElement(new Paragraph(word, FontChinese));
	}

	/**
	 * A failure to load the image is printed, and the image is neither added nor logged.
	 */
	public void addImage(String ImagePath) {
		try {
			Image image = Image.getInstance(ImagePath);
			setElement(image);
		} catch (BadElementException e) {
			System.out.println(e.getMessage());
		} catch (MalformedURLException e) {
			System.out.println(e.getMessage());
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	public void addBarcode(String NextChar) {
		code39 = new Barcode39();
		// Input is upper-cased before encoding, e.g. "ab-1" becomes "AB-1".
		code39.setCode(NextChar.toUpperCase());
		code39.setStartStopText(false);
		object.add(code39);

		// The barcode object is logged above rather than this image, so copy can render it again
		// against its own content.
		Image image = code39.createImageWithBarcode(content, null, Color.blue);
		code39.setExtended(true);
		setElement(image);

	}

	/**
	 * The marker string is logged so the replay inserts the break at the same position.
	 */
	public void creatNewPage() throws DocumentException {
		document.newPage();
		object.add("newPage");

	}

	public iTextUtil(String PathOrFileName) {
		Path = PathOrFileName;
		// Takes the text after the last dot, e.g. "out/report.pdf" gives "pdf", while "report" has
		// no dot and gives "report".
		lastName = Path.substring(Path.lastIndexOf(".") + 1, Path.length());
		try {
			init();
		} catch (FileNotFoundException e) {
			// Only a file that cannot be opened stops construction; other failures are printed,
			// which can leave later fields unset.
			throw new IllegalStateException(e);
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the default Path, and lastName stays null.
	 */
	public iTextUtil() {
		try {
			init();
		} catch (FileNotFoundException e) {
			throw new IllegalStateException(e);
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void init() throws DocumentException, IOException {
		file = new File(Path);
		out = new FileOutputStream(file);
		// 创建一个Document对象，这里尺寸用的A4大小。
		document = new Document(PageSize.A4, 10, 10, 10, 10);
		// 创建和Document联系的输出流
		writer = PdfWriter.getInstance(document, out);
		// 打开文档
		document.open();
		// 直接向输出流写入
		content = writer.getDirectContent();

		bfChinese = BaseFont.createFont("MHei-Medium", "UniCNS-UCS2-H", true); // 中文
		FontChinese = new Font(bfChinese, 12, Font.NORMAL);
	}

	private OutputStream copy(boolean print) throws DocumentException,
			FileNotFoundException {
		// 创建一个新的OutOutputStream 指向内存
		ByteArrayOutputStream bot = new ByteArrayOutputStream();
		// Same page size and margins as init, so the replay lays out like the file.
		Document document2 = new Document(PageSize.A4, 10, 10, 10, 10);
		PdfWriter writer2 = PdfWriter.getInstance(document2, bot);
		document2.open();
		PdfContentByte content2 = writer2.getDirectContent();

		Iterator it = object.iterator();
		while (it.hasNext()) {
			Object e = it.next();
			if (e instanceof Barcode39) {
				Image Newimage = ((Barcode39) e).createImageWithBarcode(
						content2, null, Color.blue);
				((Barcode39) e).setExtended(true);
				document2.add(Newimage);
			} else {
				// Any String in the log counts as a page break, whatever its text.
				if (e instanceof String) {
					document2.newPage();
				} else {
					document2.add((Element) e);
				}
			}

		}
		if (print) {
			// 设置触发动作执行JavaScript脚本
			writer2.addJavaScript("this.print(false);", false);
		}
		// Closing document2 finishes the PDF into bot, the stream that close returns.
		document2.close();
		return bot;
	}

	/**
	 * Returns null if the replay throws; the file document is closed either way.
	 */
	public OutputStream close(boolean isDelete, boolean isPrint) {
		OutputStream newOut = null;
		if (isPrint) {
			try {
				newOut = copy(true);
			} catch (DocumentException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			try {
				newOut = copy(false);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}

		document.close();
		// Deletion happens only after the document has been closed.
		if (isDelete) {
			file.delete();
		}
		return newOut;
	}

	/**
	 * The object is logged only after a successful add, so a DocumentException leaves it out of
	 * both documents; ImgTemplate images are added but never logged.
	 */
	private void setElement(Object obj) {
		try {
			document.add((Element) obj);
			if (!(obj instanceof ImgTemplate)) {
				object.add((Element) obj);
			}
		} catch (DocumentException e) {
			System.out.println(e.getMessage());
		}
	}
}
